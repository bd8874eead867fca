/*
 * Plain holder pairing a creature type with its level.
 */
package selsadex.hungerclash;

public class CreepInfo{
    public int level;
    public int type;
    public CreepInfo() {}
    public CreepInfo(int type, int level) {
        this.type = type;
        this.level = level;
    }
}
