package selsadex.hungerclash;

/**
 * A map resource for the Firebase database: type code, level and world position.
 */
public class Resource {
    //for object resource in firebase

    public Resource()
    {

    }

    public Resource(int type, int level, int x, int y) {
        this.type = type;
        this.level = level;
        this.x = x;
        this.y = y;
    }

    public int type, level, x, y;

}
