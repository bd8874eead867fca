package selsadex.hungerclash;

/**
 * A player's position, heading and state as written to the server. The public fields and the
 * no-argument constructor let Firebase write and read it.
 */
public class PlayerPosition {

    public PlayerPosition()
    {

    }

    public PlayerPosition(int x, int y, float angle, boolean isAttacking, boolean isMoving) {
        this.x = x;
        this.y = y;
        this.angle = angle;
        this.isAttacking = isAttacking;
        this.isMoving = isMoving;
    }

    public int x, y;
    public float angle;
    public boolean isAttacking, isMoving;

}
