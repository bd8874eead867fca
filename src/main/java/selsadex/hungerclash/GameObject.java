package selsadex.hungerclash;

import java.util.ArrayList;

public class GameObject {
    int objID, objType, level, maxAmount, x, y, size;
    int amount;// if creature,then amount = hp
    private ArrayList<Backpack.Item> dropItems;
    public boolean displayAlter = false;

    public GameObject() {
        objType = 1;
        level = 1;
        maxAmount = 10;
        size = 1;
        amount = maxAmount;
        dropItems = new ArrayList<>();
    }

    public GameObject(int ID, int objType, int level, int resourceTotalAmount, int x, int y) {

    }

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
     * Clamped to maxAmount above, with no lower bound.
     */
    public void setAmount(int newAmount) {
        if (newAmount <= maxAmount) {
            amount = newAmount;
        } else {
            amount = maxAmount;
        }
    }

    /**
     * Never goes below 0.
     */
    public void reduceAmount(int reduceToll) {
        if (amount < reduceToll) {
            amount = 0;
        } else {
            amount -= reduceToll;
        }
    }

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
        int toolIDToAmount = tool - 20 + 2;
        if (objType <= 4 && objType >= 1) {//resource objects
            // IDs above 24 (swords, spears) cannot gather resources.
            if (tool > 24) return false;//check if can collect
            int collectRawMaterialAmount = toolIDToAmount - objType;
            if (collectRawMaterialAmount <= 0) return false;
            if (amount > collectRawMaterialAmount) {
                dropItems.add(new Backpack.Item(10 + objType, collectRawMaterialAmount));
                amount -= collectRawMaterialAmount;
            } else if (amount > 0) {
                dropItems.add(new Backpack.Item(10 + objType, amount));
                amount = 0;
            }
        } else if (objType == 5) {
            if (amount > 0) {
                dropItems.add(new Backpack.Item(15, 1));
                amount -= 1;
            }
        } else if (objType >= 60 && objType <= 62) {
            // Damage to creatures: swords 31–34 deal 3–6, spears 42–44 deal 2–4, 45 deals 8, and
            // anything else deals 2.
            int attack = 2;
            if (tool >= 31 && tool <= 34) {
                attack = (tool - 31) + 3;
            } else if (tool >= 42 && tool <= 44) {
                attack = (tool - 42) + 2;
            } else if (tool == 45) attack = (tool - 42) + 5;
            else attack = 2;
            // A killing hit sets amount to 0 and drops item 71 (plus item 72 for type 62), with
            // the count equal to the level.
            if (amount != 0 && amount - attack <= 0) {
                if(objType==62)dropItems.add(new Backpack.Item(72, level));
                dropItems.add(new Backpack.Item(71, level));
                amount = 0;
            } else {
                amount -= attack;
            }
        } else {
            return false;
        }
        return true;
    }
}
