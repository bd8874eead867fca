package selsadex.hungerclash;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Holds at most maxSlot distinct item entries; addItem keeps one entry per type, and amounts stack
 * inside that entry.
 */
public class Backpack {

    //==============================INITIALIZATION====================================//
    public ArrayList<Item> itemList;
    /**
     * Snapshot from the last getCraftItemCandidate call. craftItem indexes into it, so it stays
     * null until that method has run once.
     */
    private ArrayList<Item> craftItems;

    int placingPosition;
    boolean isCrafting = false;
    boolean isNearCampfire = false;
    public int maxSlot;

    public Backpack(){
        maxSlot = 8; //defaut = 8
        itemList = new ArrayList<Item>();
    }

    public Backpack(int max){
        maxSlot = max;
        itemList = new ArrayList<Item>();
    }


    //================================UPDATE=========================================//
    public boolean addItem(Item tempItem){
        boolean temp = true;
        int i = 0;

        //stack onto an existing entry of the same type, capped at 999
        for(i = 0; i < itemList.size(); i++){
            Item temp2 = itemList.get(i);
            if(temp2.getType() == tempItem.getType()){
                // Any excess over the cap is dropped and the call still returns true. For example,
                // 990 + 20 leaves 999.
                if(temp2.amount + tempItem.getAmount() > 999 ){
                    //if the sum of the 2 > 999
                    temp2.amount = 999;
                }
                else{
                    temp2.changeAmount(tempItem.getAmount());
                }
                return temp;
            }
        }
        // Only reached when no entry of this type exists, so a full backpack still accepts more of
        // a type it already holds. Only existing stacks are capped at 999; a new entry keeps
        // whatever amount it is given.
        if(itemList.size() < maxSlot){
            // Stores a copy, so later changes to the caller's item do not affect the backpack.
            Item tempAddition = new Item( tempItem.getType(), tempItem.getAmount());
            itemList.add(tempAddition);
        }
        else{
            temp = false;
        }
        return temp;

    }

    private void fullBackpageNotification(){
    }

    /**
     * position is a list index, not an item type. Item.consumeItem clamps over-consumption to 0,
     * and the entry is then removed. This shifts the index of every later entry.
     */
    public void consumeItem(int position, int consumeAmount){
        Item tempItem = itemList.get(position);
        tempItem.consumeItem(consumeAmount);
        if(tempItem.amount <= 0){
            itemList.remove(position);
        }
    }

    /**
     * Removes the first entry of type id along with its whole amount. It does nothing if that type
     * is absent.
     */
    public void abbandonItem(int id){
        ListIterator<Item> iter = itemList.listIterator();
        while(iter.hasNext()){
            Item temp = iter.next();
            if(temp.getType() == id){
                iter.remove();
                break;
            }
        }
    }

    public int getItemCount(){
        return itemList.size();
    }

    /**
     * The order of this array fixes the index that craftItem expects, so reordering it changes
     * which item each index crafts.
     */
    private int[] getCraftables(){
        return new int[]{
                21, 22, 23, 24,
                31, 32, 33, 34,
                42, 43, 44, 45,
                51, 52, 100, 16
        };
    }

    //builds the list of items craftable from the current contents and keeps it for craftItem
    public ArrayList<Item> getCraftItemCandidate(){
        // Each candidate is offered with amount 1. Only the first entry of each ingredient type is
        // checked, which matches addItem's one-entry-per-type rule.
        ArrayList<Item> items = new ArrayList<>();
        int[] craftables = getCraftables();
        for(int i = 0; i < craftables.length; i++){
            boolean enough = true;
            // Every id in getCraftables needs a case in getRecipe. An empty recipe leaves enough
            // true, so that item would be offered for free.
            ArrayList<Item> recipes = getRecipe(craftables[i]);
            for(int j = 0; j < recipes.size(); j++){
                boolean itemFound = false;
                for(int k = 0; k < itemList.size(); k++){
                    if(itemList.get(k).getType() == recipes.get(j).getType()){
                        //cooked meat can only be made near a campfire
                        if(craftables[i] == 16 && !isNearCampfire){
                            enough = false;
                        }
                        else if(itemList.get(k).amount < recipes.get(j).getAmount()){
                            enough = false;
                        }
                        else{
                            itemFound = true;
                        }
                        break;
                    }
                }
                if(!itemFound){
                    enough = false;
                    break;
                }
            }
            if(enough){
                items.add(new Item(craftables[i], 1));
            }
        }
        craftItems = items;
        return items;
    }

    /**
     * itemId is an index into the list from the last getCraftItemCandidate call, not an item type.
     * The campfire rule is not checked again here. Ingredients are taken in recipe order, and the
     * crafted item is returned without being added to itemList.
     */
    public Item craftItem(int itemId){
        //check item availability
        if(itemId >= craftItems.size()){
            return null;
        }
        else{
            Item item = craftItems.get(itemId); //initialize the item to be crafted
            ArrayList<Item> recipes = getRecipe(item.getType()); //initialize the recipe required for crafting the item
            //the list may be stale, so every ingredient is checked before any is consumed
            for(int i = 0; i < recipes.size(); i++){
                int j = 0;
                while(j < itemList.size() && itemList.get(j).getType() != recipes.get(i).getType()) j++;
                if(j == itemList.size() || itemList.get(j).amount < recipes.get(i).amount){
                    return null;
                }
            }
            for(int i = 0; i < recipes.size(); i++){
                Item recipe = recipes.get(i);
                for(int j = 0; j < itemList.size(); j++){
                    Item temp = itemList.get(j);
                    if(temp.getType() == recipe.getType()){
                        if(temp.amount < recipe.amount){
                            //when the amount is insufficient, return null to indicate failure
                            return null;
                        }
                        else{
                            //when amount is sufficient, consume the required amount of the item
                            consumeItem(j, recipe.amount);
                            // consumeItem may remove entry j. Breaking right away keeps the
                            // now-shifted indices from being read.
                            break;
                        }
                    }
                }
            }
            return item;
        }

    }

    /**
     * A tool tier lists the previous tier first, with amount 1, so crafting consumes that tool. An
     * unknown id gives an empty list.
     */
    public ArrayList<Item> getRecipe(int id){
        ArrayList<Item> recipes = new ArrayList<>();
        switch(id){
            case 21:
                //Wood*20
                recipes.add( new Item( 11, 20 ) );
                break;
            case 22:
                //Pickaxe_W + Wood * 40 + Rock * 20
                recipes.add(new Item(21, 1));
                recipes.add( new Item( 11, 40 ) );
                recipes.add( new Item( 12, 20 ) );
                break;
            case 23:
                //Pickaxe_S + Wood*60 + Rock*40 + Gold*30
                recipes.add(new Item(22, 1));
                recipes.add( new Item( 11, 60 ) );
                recipes.add( new Item( 12, 40 ) );
                recipes.add( new Item( 13, 30 ) );
                break;
            case 24:
                //Pickaxe_G + Wood * 80 + Rock * 60 + Gold * 40 + Diamond * 30
                recipes.add(new Item(23, 1));
                recipes.add( new Item( 11, 80 ) );
                recipes.add( new Item( 12, 60 ) );
                recipes.add( new Item( 13, 40 ) );
                recipes.add( new Item( 14, 30 ) );
                break;
            case 31:
                //Wood*30
                recipes.add( new Item( 11, 30 ) );
                break;
            case 32:
                //Wood * 50 + Rock * 30 + Sword_W
                recipes.add( new Item( 31,1 ) );
                recipes.add( new Item( 11, 50 ) );
                recipes.add( new Item( 12, 30 ) );
                break;
            case 33:
                //Wood * 75 + Rock * 55 + Gold * 45+ Sword_S
                recipes.add(new Item(32, 1));
                recipes.add( new Item( 11, 75 ) );
                recipes.add( new Item( 12, 55 ) );
                recipes.add( new Item( 13, 45 ) );
                break;
            case 34:
                //Wood * 100 + Rock * 80 + Gold * 60 + Diamond * 45 + Sword_G
                recipes.add(new Item(33, 1));
                recipes.add( new Item( 11, 100 ) );
                recipes.add( new Item( 12, 80 ) );
                recipes.add( new Item( 13, 60 ) );
                recipes.add( new Item( 14, 45 ) );
                break;
            case 42:
                //Wood * 60 + Rock * 20
                recipes.add( new Item( 11, 60 ) );
                recipes.add( new Item( 12, 20 ) );
                break;
            case 43:
                //Wood * 90 + Rock * 50 + Gold * 30 + Spear_S
                recipes.add(new Item(42, 1));
                recipes.add( new Item( 11, 90 ) );
                recipes.add( new Item( 12, 50 ) );
                recipes.add( new Item( 13, 30 ) );
                break;
            case 44:
                //Wood * 120 + Rock * 90  + Gold * 50 + Diamond * 30 + Spear_G
                recipes.add(new Item(43, 1));
                recipes.add( new Item( 11, 120 ) );
                recipes.add( new Item( 12, 90 ) );
                recipes.add( new Item( 13, 50 ) );
                recipes.add( new Item( 14, 30 ) );
                break;
            case 45:
                //SPEAR_D * 1 + SWORD_D * 1
                recipes.add(new Item(44, 1));
                recipes.add( new Item( 34, 1 ) );
                break;
            case 51:
                //FUR * 15 + Diamond *10
                recipes.add( new Item( 72, 15 ) );
                recipes.add( new Item( 14, 10 ) );
                break;
            case 52:
                //FUR * 25
                recipes.add( new Item( 72, 25 ) );
                break;
            case 100:
                //wood*30 + rock*15
                recipes.add(new Item(11, 30));
                recipes.add(new Item(12, 15));
                break;
            case 16:
                //meat_raw
                recipes.add(new Item(71, 1));
                break;
            default:
                return recipes;
        }
        return recipes;
    }

    /**
     * Same test as getType(), but it reads the field directly.
     */
    public boolean isItemContained(int id){
        boolean contained = false;
        for(int i = 0; i < itemList.size(); i++){
            if (itemList.get(i).itemType == id){
                contained = true;
                break;
            }
        }
        return contained;
    }
    //=======================INITIALIZE ITEM CLASS===================================//

    public static class Item{
        int itemType, amount;
        boolean isImageSet;

        public Item(){
        }

        /**
         * Amount is not checked here, so zero or negative amounts can be constructed.
         */
        public Item(int type, int amount){
            this.itemType = type;
            this.amount = amount;
            this.isImageSet = false;
        }

        public int getAmount(){
            return this.amount;
        }
        public int getType(){
            return this.itemType;
        }
        /**
         * Adds without clamping, so a negative delta can take amount below zero.
         */
        public void changeAmount(int delta){
            this.amount += delta;
        }
        public void setAmount(int newAmount) {this.amount = newAmount;}
        /**
         * Never goes below 0. For example, consuming 30 from 20 leaves 0, not -10.
         */
        public  void consumeItem(int consumeAmount){
            if(this.amount < consumeAmount){
                this.amount = 0;
            }
            else{
                this.amount -= consumeAmount;
            }
        }
        public void setImageSet(boolean isSet) { this.isImageSet = isSet;}
        public boolean getIsImageSet(){ return this.isImageSet;}

        /**
         * Unknown types give 0 instead of a drawable id, so callers must handle 0.
         */
        public int getIcon(){
            switch(this.itemType){
                case 11:
                    return R.drawable.wood;
                case 12:
                    return R.drawable.rock;
                case 13:
                    return R.drawable.gold;
                case 14:
                    return R.drawable.diamond;
                case 15:
                    return R.drawable.fruit;
                case 16:
                    return R.drawable.meat_cooked;
                case 21:
                    return R.drawable.pickaxe_wooden_icon;
                case 22:
                    return R.drawable.pickaxe_stone_icon;
                case 23:
                    return R.drawable.pickaxe_gold_icon;
                case 24:
                    return R.drawable.pickaxe_diamond_icon;
                case 31:
                    return R.drawable.sword_wooden_icon;
                case 32:
                    return R.drawable.sword_stone_icon;
                case 33:
                    return R.drawable.sword_golden_icon;
                case 34:
                    return R.drawable.sword_diamond_icon;
                case 42:
                    return R.drawable.spear_stone_icon;
                case 43:
                    return R.drawable.spear_golden_icon;
                case 44:
                    return R.drawable.spear_diamond_icon;
                case 45:
                    return R.drawable.trident_diamond_icon;
                case 51:
                    return R.drawable.hood_icon;
                case 52:
                    return R.drawable.chapka_icon;
                case 71:
                    return R.drawable.meat_raw;
                case 72:
                    return R.drawable.fur;
                case 100:
                    return R.drawable.campfire_icon;
                default:
                    return 0;
            }
        }

        /**
         * Uses the same units as its callers. Unknown types, and types that are not crafted such
         * as 11 or 71, give 0.
         */
        public int getCraftTime(){
            switch(this.itemType){
                case 21:
                    return 3000;
                case 22:
                    return 5000;
                case 23:
                    return 7000;
                case 24:
                    return 10000;
                case 31:
                    return 6000;
                case 32:
                    return 10000;
                case 33:
                    return 14000;
                case 34:
                    return 20000;
                case 42:
                    return 8000;
                case 43:
                    return 12000;
                case 44:
                    return 18000;
                case 45:
                    return 500;
                case 51:
                    return 10000;
                case 52:
                    return 15000;
                case 100:
                    return 5000;
                case 16:
                    return 4000;
                default:
                    return 0;
            }
        }
    }
}
