/*
 * Integer codes for every kind of object, item, tool, wearable and creature in the game, grouped
 * by tens: 1-5 map resources, 11-16 gathered items and food, 20-24 the bare hand and pickaxes,
 * 31-45 weapons, 51-52 headwear, 60-62 animals, 71-72 animal drops, and 100 the campfire. The
 * order of the codes matters, since MapView draws only the range TREE to BUSH and PlayerInfo
 * treats codes below SWORD_WOODEN as tools.
 */
package selsadex.hungerclash;

/**
 * Provide definition of objects to be used to display by defining corresponding integers.
 */
public class ObjectTypes {
    public static final int EMPTY=0;

    public static final int TREE=1;
    public static final int STONEMINE=2;
    public static final int GOLDMINE=3;
    public static final int DIAMONDMINE=4;
    public static final int BUSH=5;

    public static final int WOOD=11;
    public static final int STONE=12;
    public static final int GOLD=13;
    public static final int DIAMOND=14;
    public static final int FRUIT=15;
    public static final int MEAT_COOKED=16;

    /**
     * HAND and the pickaxes are below SWORD_WOODEN, so PlayerInfo gives them the tool angle and
     * not the weapon angle.
     */
    public static final int HAND=20;
    public static final int PICKAXE_WOODEN=21;
    public static final int PICKAXE_STONE=22;
    public static final int PICKAXE_GOLD=23;
    public static final int PICKAXE_DIAMOND=24;

    public static final int SWORD_WOODEN=31;
    public static final int SWORD_STONE=32;
    public static final int SWORD_GOLD=33;
    public static final int SWORD_DIAMOND=34;

    public static final int SPEAR_STONE=42;
    public static final int SPEAR_GOLD=43;
    public static final int SPEAR_DIAMOND=44;

    public static final int TRIDENT_DIAMOND=45;

    public static final int HOOD=51;
    public static final int CHAPKA=52;

    public static final int MEAT_RAW=71;
    public static final int FUR=72;

    public static final int WOLF=62;
    public static final int COW=60;
    public static final int HORSE=61;

    public static final int CAMPFIRE=100;



}
