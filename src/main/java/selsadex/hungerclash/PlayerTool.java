/*
 * Plain holder for a character's held tool, the tool carried on its back and its clothing, all as
 * ObjectTypes codes, with an empty constructor and public fields.
 */
package selsadex.hungerclash;

//PlayerTool class.
public class PlayerTool {
    public PlayerTool()
    {

    }
    public PlayerTool(int tool, int toolOnBack, int cloth) {
        this.tool = tool;
        this.toolOnBack = toolOnBack;
        this.cloth = cloth;
    }



    //about tools
    public int tool, toolOnBack,cloth;

    public int getTool(){return tool;}
    public void setTool(int _tool) { tool=_tool; }
    public int getToolOnBack() {return toolOnBack;}
    public void setToolOnBack(int _toolOnBack){toolOnBack=_toolOnBack;}



}
