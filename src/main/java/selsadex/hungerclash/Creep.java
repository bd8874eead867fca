/*
 * A roaming creature built on GameObject that keeps its behaviour state, speed and timing flags.
 * initCreep sets its identity and spawn point, picks a random heading at walking speed, and starts
 * a Handler loop that sets readyToMove every 500 ms without end. The flags are read and cleared
 * elsewhere. startChasing and startEscaping switch to sprint speed, and endEscaping returns to
 * walking. The no-argument Handler binds to the Looper of the thread that constructs the creep.
 */
package selsadex.hungerclash;

import android.os.Handler;

public class Creep extends GameObject {
    /**
     * Values stored in behavior.
     */
    public static final int STALL = 0;
    public static final int MOVING = 1;
    public static final int CHASING = 2;
    public static final int ESCAPING = 3;

    public static final int cowMoveSpeed = 30;
    public static final int wolfMoveSpeed = 50;
    public static final int horseMoveSpeed = 50;
    /**
     * Multiplier that setMoveSpeed applies to the base speed when sprinting.
     */
    public static final int sprintRatio = 2;

    int moveSpeed, angle, nextX, nextY, targetX, targetY, behavior, attackPoint;
    boolean startMoving, readyToMove, isPlayerNear, isChasing;
    /**
     * Starts true; the attackCoolDown runnable sets it back to true.
     */
    boolean readyToAttack = true;
    boolean isAttacked;
    boolean escapeInterupted = false;
    Handler handler = new Handler();

    /**
     * objType is assigned before setMoveSpeed, which switches on it; nextX/nextY equal the spawn
     * point, so no move is pending.
     */
    public void initCreep(int ID, int type, int level, int total_amount, int spawn_x, int spawn_y) {
        objID = ID;
        objType = type;
        this.level = level;
        maxAmount = total_amount;
        amount = total_amount;
        nextX = spawn_x;
        x = spawn_x;
        nextY = spawn_y;
        y = spawn_y;
        setRandomAngle();
        startMoving = false;
        setMoveSpeed(false);
        behavior = STALL;
        // The runnable reposts itself, so readyToMove is set again every 500 ms after the first
        // tick.
        handler.postDelayed(startRoaming(), 500);
    }

    public void setPositionAndSize(int player_x, int player_y) {

    }

    public void setRandomAngle() {
        // Whole degrees from 0 to 359.
        angle = (int) (Math.random() * 360);
    }

    public Runnable startRoaming() {
        return new Runnable() {
            @Override
            public void run() {
                readyToMove = true;
                handler.postDelayed(this, 500);
            }
        };
    }

    /**
     * One-shot, unlike startRoaming: it sets the flag once and does not repost.
     */
    public Runnable attackCoolDown() {
        return new Runnable() {
            @Override
            public void run() {
                readyToAttack = true;
            }
        };
    }

    public void startEscaping() {
        behavior = ESCAPING;
        setMoveSpeed(true);
    }

    /**
     * Also clears isChasing and returns to walking speed.
     */
    public void endEscaping() {
        behavior = MOVING;
        setMoveSpeed(false);
        isChasing = false;
    }

    public void startChasing() {
        behavior = CHASING;
        setMoveSpeed(true);
        isChasing = true;
    }

    /**
     * For example, a sprinting wolf gets 2 × 50 = 100; any type other than COW, HORSE or WOLF
     * leaves moveSpeed unchanged.
     */
    public void setMoveSpeed(boolean sprint) {
        int sprintFlag = 1;
        if (sprint == true) sprintFlag = sprintRatio;
        switch (objType) {
            case ObjectTypes.COW:
                moveSpeed = sprintFlag * cowMoveSpeed;
                break;
            case ObjectTypes.HORSE:
                moveSpeed = sprintFlag * horseMoveSpeed;
                break;
            case ObjectTypes.WOLF:
                moveSpeed = sprintFlag * wolfMoveSpeed;
                break;
        }
    }

    /**
     * Only wolves deal damage, equal to their level; every other type returns 0.
     */
    public int getAttackPoint() {
        int dmg = 0;
        switch (objType) {
            case ObjectTypes.WOLF:
                dmg = level;
                break;
        }
        return dmg;

    }

    /**
     * Wolves wait 2000 ms between attacks; other types return 0.
     */
    public int getAttackCoolDown() {
        int time = 0;
        switch (objType) {
            case ObjectTypes.WOLF:
                time = 2000;
                break;
        }
        return time;
    }
}
