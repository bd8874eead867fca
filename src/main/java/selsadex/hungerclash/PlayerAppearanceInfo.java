package selsadex.hungerclash;

/**
 * PlayerAppearanceInfo deals with the playerInfo that can be dealt in multi-player mode.
 */
public class PlayerAppearanceInfo {
    /**
     * New instances start at (600, 600) with moveSpeed 4.
     */
    public int tool,toolOnBack=0,
            cloth,x=600,y=600;
    public boolean isAttacking;
    public boolean isMoving;
    public float moveSpeed=4,rotateDegree;

    //Use the setPlayerInfo whenever new players joined in your view. also for other initialization.
    public void setPlayerInfo(int tool, int toolOnBack, int cloth, float rotateDegree, int x, int y)
    {
        this.toolOnBack=toolOnBack;
        this.tool=tool;
        this.rotateDegree=rotateDegree;
        this.x=x;
        this.y=y;
        this.cloth=cloth;
        isMoving=false;
        isAttacking=false;
        moveSpeed=4;
    }

    //if it is walking or not.
    public void setIsWalking(boolean isWalking)
    {
        this.isMoving=isWalking;
    }

    //set rotate degree
    public void setRotateDegree(float rotateDegree)
    {
        this.rotateDegree=rotateDegree;
    }
}
