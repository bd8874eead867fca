/*
 * A world object (a resource node, a bush or a creature) with an ID, type, level, position, size
 * and a remaining amount. generateDropItems applies one hit with a tool: it lowers amount by a
 * rule that depends on the object's category, taken from ID ranges in ObjectTypes, and refills the
 * dropItems list that getDropItems returns. setAmount caps amount at maxAmount, and reduceAmount
 * floors it at 0.
 */
package selsadex.hungerclash;

import java.util.ArrayList;

public class GameObject {
    int objID, objType, level, maxAmount, x, y, size;
    int amount;// if creature,then amount = hp
    private ArrayList<Backpack.Item> dropItems;
    public boolean displayAlter = false;

    /**
     * Defaults to a level-1 TREE holding 10 units, with size 1.
     */
    public GameObject() {
        objType = ObjectTypes.TREE;
        level = 1;
        maxAmount = 10;
        size = 1;
        amount = maxAmount;
        dropItems = new ArrayList<>();
    }

    public GameObject(int ID, int objType, int level, int resourceTotalAmount, int x, int y) {

    }

    /**
     * radius is stored as size.
     */
    public GameObject(int objID, int objType, int level, int resourceTotalAmount, int radius, int x, int y) {
        this.objID = objID;
        this.objType = objType;
        this.level = level;
        this.maxAmount = resourceTotalAmount;
        this.size = radius;
        this.x = x;
        this.y = y;
        amount = maxAmount;
        dropItems = new ArrayList<>();
    }

    public int getObjID() {
        return objID;
    }

    public int getObjType() {
        return objType;
    }

    public int getLevel() {
        return level;
    }

    public int getMaxAmount() {
        return maxAmount;
    }

    public int getAmount() {
        return amount;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int newS) {
        size = newS;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Caps but does not floor: with max 10, 15 becomes 10, while a negative value is stored as
     * given.
     */
    public void setAmount(int newAmount) {
        if (newAmount <= maxAmount) {
            amount = newAmount;
        } else {
            amount = maxAmount;
        }
    }

    /**
     * Floors at zero: amount 3 with a toll of 5 becomes 0.
     */
    public void reduceAmount(int reduceToll) {
        if (amount < reduceToll) {
            amount = 0;
        } else {
            amount -= reduceToll;
        }
    }

    /**
     * Returns the same list object each time; the next generateDropItems call clears it.
     */
    public ArrayList<Backpack.Item> getDropItems() {
        return dropItems;
    }

    /**
     * Clears and refills dropItems on each call. False means the tool cannot collect from this
     * object. The yield per hit is tool − 18 − objType: tool 22 on type 2 yields 2 of item 12, and
     * tool 20 on type 1 yields 1.
     */
    public boolean generateDropItems(int tool) {
        dropItems.clear();
        int toolIDToAmount = tool - ObjectTypes.HAND + 2;
        if (objType <= ObjectTypes.DIAMONDMINE && objType >= ObjectTypes.TREE) {//resource objects
            // Swords, spears and other IDs above the diamond pickaxe cannot gather.
            if (tool > ObjectTypes.PICKAXE_DIAMOND) return false;//check if can collect
            int collectRawMaterialAmount = toolIDToAmount - objType;
            if (collectRawMaterialAmount <= 0) return false;
            // The last hit takes what is left: amount 1 with a yield of 2 drops 1; at amount 0 the
            // method still returns true, with an empty list.
            if (amount > collectRawMaterialAmount) {
                dropItems.add(new Backpack.Item(10 + objType, collectRawMaterialAmount));
                amount -= collectRawMaterialAmount;
            } else if (amount > 0) {
                dropItems.add(new Backpack.Item(10 + objType, amount));
                amount = 0;
            }
        } else if (objType == ObjectTypes.BUSH) {
            if (amount > 0) {
                dropItems.add(new Backpack.Item(ObjectTypes.FRUIT, 1));
                amount -= 1;
            }
        } else if (objType >= ObjectTypes.COW && objType <= ObjectTypes.WOLF) {
            // Relies on consecutive IDs within each family: the wooden sword hits for 3, and each
            // higher sword for one more; the stone spear hits for 2, and each higher spear for one
            // more.
            int attack = 2;
            if (tool >= ObjectTypes.SWORD_WOODEN && tool <= ObjectTypes.SWORD_DIAMOND) {
                attack = (tool - ObjectTypes.SWORD_WOODEN) + 3;
            } else if (tool >= ObjectTypes.SPEAR_STONE && tool <= ObjectTypes.SPEAR_DIAMOND) {
                attack = (tool - ObjectTypes.SPEAR_STONE) + 2;
            } else if (tool == ObjectTypes.TRIDENT_DIAMOND) attack = (tool - ObjectTypes.SPEAR_STONE) + 5;
            else attack = 2;
            // A killing hit drops raw meat, plus fur for wolves, each in a quantity equal to
            // level. For example, amount 5 with attack 3 goes to 2, then the next hit drops and
            // sets 0; at amount 0 the else branch subtracts again and drops nothing.
            if (amount != 0 && amount - attack <= 0) {
                if(objType==ObjectTypes.WOLF)dropItems.add(new Backpack.Item(ObjectTypes.FUR, level));
                dropItems.add(new Backpack.Item(ObjectTypes.MEAT_RAW, level));
                amount = 0;
            } else {
                amount -= attack;
            }
        } else {
            // Any other type yields nothing and leaves dropItems empty.
            return false;
        }
        return true;
    }
}
