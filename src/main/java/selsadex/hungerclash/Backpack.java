/*
 * Keeps a bounded list of item stacks, one per type, and crafts new items from them. addItem
 * merges an incoming item into the stack of the same type (capped at 999) or opens a new slot
 * while fewer than maxSlot stacks exist. Crafting takes two calls: getCraftItemCandidate checks
 * the fixed craftable list against getRecipe and the current stacks and stores the result in
 * craftItems, then craftItem picks by position in that stored list, rechecks the ingredients and
 * consumes them through consumeItem. The nested Item carries a type, an amount and an image flag,
 * and maps its type to an icon resource and a craft time.
 */
package selsadex.hungerclash;

import java.util.ArrayList;
import java.util.ListIterator;

public class Backpack {

    //==============================INITIALIZATION====================================//
    public ArrayList<Item> itemList;
    /**
     * Result of the last getCraftItemCandidate call, replaced on every call; craftItem indexes
     * into it and it is assigned nowhere else, so getCraftItemCandidate must run before craftItem.
     */
    private ArrayList<Item> craftItems;

    int placingPosition;
    boolean isCrafting = false;
    /**
     * Read only by getCraftItemCandidate, where false keeps cooked meat off the candidate list
     * even when raw meat is held.
     */
    boolean isNearCampfire = false;
    /**
     * Caps the number of distinct stacks, not the total amount; addItem checks it only when the
     * incoming type has no stack yet.
     */
    public int maxSlot;

    /**
     * With no argument the backpack allows 8 stacks.
     */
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
        // Returns true when the item was merged or given a new slot, and false only when its type
        // is new and all maxSlot slots are taken; for example 990 wood plus 20 wood leaves the
        // stack at 999 and still returns true, with the extra 11 dropped.
        boolean temp = true;
        int i = 0;

        //stack onto an existing entry of the same type, capped at 999
        for(i = 0; i < itemList.size(); i++){
            Item temp2 = itemList.get(i);
            // Returning right after a match means addItem never creates a second stack for a type
            // already present, which the other methods rely on when they stop at the first match.
            if(temp2.getType() == tempItem.getType()){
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
        // A full backpack still accepts more of any type it already holds, because the merge loop
        // above returns before this check.
        if(itemList.size() < maxSlot){
            // A new Item is built from the type and amount, so the caller's object is not stored
            // in the list.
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
     * position is an index into itemList; Item.consumeItem clamps at zero, so consuming 7 from a
     * stack of 5 empties it and the stack is removed, shifting every later index down by one.
     */
    public void consumeItem(int position, int consumeAmount){
        Item tempItem = itemList.get(position);
        tempItem.consumeItem(consumeAmount);
        if(tempItem.amount <= 0){
            itemList.remove(position);
        }
    }

    public void abbandonItem(int id){
        // Removing through the iterator keeps the traversal valid; with one stack per type, the
        // whole stack of that type goes.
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
     * The order here fixes the order of the candidate list, and so the positions that craftItem
     * accepts.
     */
    private int[] getCraftables(){
        return new int[]{
                ObjectTypes.PICKAXE_WOODEN, ObjectTypes.PICKAXE_STONE, ObjectTypes.PICKAXE_GOLD, ObjectTypes.PICKAXE_DIAMOND,
                ObjectTypes.SWORD_WOODEN, ObjectTypes.SWORD_STONE, ObjectTypes.SWORD_GOLD, ObjectTypes.SWORD_DIAMOND,
                ObjectTypes.SPEAR_STONE, ObjectTypes.SPEAR_GOLD, ObjectTypes.SPEAR_DIAMOND, ObjectTypes.TRIDENT_DIAMOND,
                ObjectTypes.HOOD, ObjectTypes.CHAPKA, ObjectTypes.CAMPFIRE, ObjectTypes.MEAT_COOKED
        };
    }

    //builds the list of items craftable from the current contents and keeps it for craftItem
    public ArrayList<Item> getCraftItemCandidate(){
        ArrayList<Item> items = new ArrayList<>();
        int[] craftables = getCraftables();
        // A craftable qualifies only if every ingredient in its recipe has a matching stack
        // holding at least the required amount.
        for(int i = 0; i < craftables.length; i++){
            boolean enough = true;
            ArrayList<Item> recipes = getRecipe(craftables[i]);
            for(int j = 0; j < recipes.size(); j++){
                boolean itemFound = false;
                for(int k = 0; k < itemList.size(); k++){
                    if(itemList.get(k).getType() == recipes.get(j).getType()){
                        //cooked meat can only be made near a campfire
                        if(craftables[i] == ObjectTypes.MEAT_COOKED && !isNearCampfire){
                            enough = false;
                        }
                        else if(itemList.get(k).amount < recipes.get(j).getAmount()){
                            enough = false;
                        }
                        else{
                            itemFound = true;
                        }
                        // The search stops at the first stack of the ingredient's type, since
                        // addItem keeps one stack per type.
                        break;
                    }
                }
                // Covers both a missing ingredient and one with too little, since neither sets
                // itemFound; for example 15 wood against the wooden pickaxe's 20 leaves it off the
                // list.
                if(!itemFound){
                    enough = false;
                    break;
                }
            }
            if(enough){
                // Each candidate has amount 1, and craftItem later returns this same object.
                items.add(new Item(craftables[i], 1));
            }
        }
        craftItems = items;
        return items;
    }

    /**
     * itemId is a position in the last candidate list, not an ObjectTypes id; the crafted item is
     * returned but not added to itemList, so storing it is up to the caller.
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
                // j equal to the list size means no stack of this type was found.
                if(j == itemList.size() || itemList.get(j).amount < recipes.get(i).amount){
                    return null;
                }
            }
            // Each recipe lists distinct types, and consuming one stack leaves the others
            // unchanged, so once the check above passes each stack found here holds enough; for a
            // stone pickaxe with 50 wood and 20 stone, wood drops to 10 and the stone stack is
            // removed.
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
                            break;
                        }
                    }
                }
            }
            // Ingredients have already been taken from the backpack by this point.
            return item;
        }

    }

    /**
     * Builds a new list on each call, holding the ingredient types and amounts needed to craft one
     * of id; an id with no case gives an empty list.
     */
    public ArrayList<Item> getRecipe(int id){
        ArrayList<Item> recipes = new ArrayList<>();
        switch(id){
            case ObjectTypes.PICKAXE_WOODEN:
                //Wood*20
                recipes.add( new Item( ObjectTypes.WOOD, 20 ) );
                break;
            // Each upgraded tool lists the tier below it as an ingredient, so crafting it removes
            // that tool from the backpack.
            case ObjectTypes.PICKAXE_STONE:
                //Pickaxe_W + Wood * 40 + Rock * 20
                recipes.add(new Item(ObjectTypes.PICKAXE_WOODEN, 1));
                recipes.add( new Item( ObjectTypes.WOOD, 40 ) );
                recipes.add( new Item( ObjectTypes.STONE, 20 ) );
                break;
            case ObjectTypes.PICKAXE_GOLD:
                //Pickaxe_S + Wood*60 + Rock*40 + Gold*30
                recipes.add(new Item(ObjectTypes.PICKAXE_STONE, 1));
                recipes.add( new Item( ObjectTypes.WOOD, 60 ) );
                recipes.add( new Item( ObjectTypes.STONE, 40 ) );
                recipes.add( new Item( ObjectTypes.GOLD, 30 ) );
                break;
            case ObjectTypes.PICKAXE_DIAMOND:
                //Pickaxe_G + Wood * 80 + Rock * 60 + Gold * 40 + Diamond * 30
                recipes.add(new Item(ObjectTypes.PICKAXE_GOLD, 1));
                recipes.add( new Item( ObjectTypes.WOOD, 80 ) );
                recipes.add( new Item( ObjectTypes.STONE, 60 ) );
                recipes.add( new Item( ObjectTypes.GOLD, 40 ) );
                recipes.add( new Item( ObjectTypes.DIAMOND, 30 ) );
                break;
            case ObjectTypes.SWORD_WOODEN:
                //Wood*30
                recipes.add( new Item( ObjectTypes.WOOD, 30 ) );
                break;
            case ObjectTypes.SWORD_STONE:
                //Wood * 50 + Rock * 30 + Sword_W
                recipes.add( new Item( ObjectTypes.SWORD_WOODEN,1 ) );
                recipes.add( new Item( ObjectTypes.WOOD, 50 ) );
                recipes.add( new Item( ObjectTypes.STONE, 30 ) );
                break;
            case ObjectTypes.SWORD_GOLD:
                //Wood * 75 + Rock * 55 + Gold * 45+ Sword_S
                recipes.add(new Item(ObjectTypes.SWORD_STONE, 1));
                recipes.add( new Item( ObjectTypes.WOOD, 75 ) );
                recipes.add( new Item( ObjectTypes.STONE, 55 ) );
                recipes.add( new Item( ObjectTypes.GOLD, 45 ) );
                break;
            case ObjectTypes.SWORD_DIAMOND:
                //Wood * 100 + Rock * 80 + Gold * 60 + Diamond * 45 + Sword_G
                recipes.add(new Item(ObjectTypes.SWORD_GOLD, 1));
                recipes.add( new Item( ObjectTypes.WOOD, 100 ) );
                recipes.add( new Item( ObjectTypes.STONE, 80 ) );
                recipes.add( new Item( ObjectTypes.GOLD, 60 ) );
                recipes.add( new Item( ObjectTypes.DIAMOND, 45 ) );
                break;
            case ObjectTypes.SPEAR_STONE:
                //Wood * 60 + Rock * 20
                recipes.add( new Item( ObjectTypes.WOOD, 60 ) );
                recipes.add( new Item( ObjectTypes.STONE, 20 ) );
                break;
            case ObjectTypes.SPEAR_GOLD:
                //Wood * 90 + Rock * 50 + Gold * 30 + Spear_S
                recipes.add(new Item(ObjectTypes.SPEAR_STONE, 1));
                recipes.add( new Item( ObjectTypes.WOOD, 90 ) );
                recipes.add( new Item( ObjectTypes.STONE, 50 ) );
                recipes.add( new Item( ObjectTypes.GOLD, 30 ) );
                break;
            case ObjectTypes.SPEAR_DIAMOND:
                //Wood * 120 + Rock * 90  + Gold * 50 + Diamond * 30 + Spear_G
                recipes.add(new Item(ObjectTypes.SPEAR_GOLD, 1));
                recipes.add( new Item( ObjectTypes.WOOD, 120 ) );
                recipes.add( new Item( ObjectTypes.STONE, 90 ) );
                recipes.add( new Item( ObjectTypes.GOLD, 50 ) );
                recipes.add( new Item( ObjectTypes.DIAMOND, 30 ) );
                break;
            case ObjectTypes.TRIDENT_DIAMOND:
                //SPEAR_D * 1 + SWORD_D * 1
                recipes.add(new Item(ObjectTypes.SPEAR_DIAMOND, 1));
                recipes.add( new Item( ObjectTypes.SWORD_DIAMOND, 1 ) );
                break;
            case ObjectTypes.HOOD:
                //FUR * 15 + Diamond *10
                recipes.add( new Item( ObjectTypes.FUR, 15 ) );
                recipes.add( new Item( ObjectTypes.DIAMOND, 10 ) );
                break;
            case ObjectTypes.CHAPKA:
                //FUR * 25
                recipes.add( new Item( ObjectTypes.FUR, 25 ) );
                break;
            case ObjectTypes.CAMPFIRE:
                //wood*30 + rock*15
                recipes.add(new Item(ObjectTypes.WOOD, 30));
                recipes.add(new Item(ObjectTypes.STONE, 15));
                break;
            case ObjectTypes.MEAT_COOKED:
                //meat_raw
                recipes.add(new Item(ObjectTypes.MEAT_RAW, 1));
                break;
            default:
                return recipes;
        }
        return recipes;
    }

    /**
     * Linear scan by type that stops at the first match; an empty backpack gives false.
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
        /**
         * Package-private, so Backpack reads and writes amount directly, as in addItem's cap and
         * craftItem's checks.
         */
        int itemType, amount;
        /**
         * Only stored and returned here; the two-argument constructor sets it false.
         */
        boolean isImageSet;

        /**
         * Leaves type, amount and the flag at their defaults of 0, 0 and false.
         */
        public Item(){
        }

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
         * No clamp is applied; addItem keeps stacks at 999 by checking the sum before it calls
         * this.
         */
        public void changeAmount(int delta){
            this.amount += delta;
        }
        public void setAmount(int newAmount) {this.amount = newAmount;}
        /**
         * Never goes below zero: consuming 5 from 3 leaves 0, which consumeItem in Backpack takes
         * as a signal to remove the stack.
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
         * Maps the type to an Android drawable resource id; types with no case, including any not
         * listed here, return 0.
         */
        public int getIcon(){
            switch(this.itemType){
                case ObjectTypes.WOOD:
                    return R.drawable.wood;
                case ObjectTypes.STONE:
                    return R.drawable.rock;
                case ObjectTypes.GOLD:
                    return R.drawable.gold;
                case ObjectTypes.DIAMOND:
                    return R.drawable.diamond;
                case ObjectTypes.FRUIT:
                    return R.drawable.fruit;
                case ObjectTypes.MEAT_COOKED:
                    return R.drawable.meat_cooked;
                case ObjectTypes.PICKAXE_WOODEN:
                    return R.drawable.pickaxe_wooden_icon;
                case ObjectTypes.PICKAXE_STONE:
                    return R.drawable.pickaxe_stone_icon;
                case ObjectTypes.PICKAXE_GOLD:
                    return R.drawable.pickaxe_gold_icon;
                case ObjectTypes.PICKAXE_DIAMOND:
                    return R.drawable.pickaxe_diamond_icon;
                case ObjectTypes.SWORD_WOODEN:
                    return R.drawable.sword_wooden_icon;
                case ObjectTypes.SWORD_STONE:
                    return R.drawable.sword_stone_icon;
                case ObjectTypes.SWORD_GOLD:
                    return R.drawable.sword_golden_icon;
                case ObjectTypes.SWORD_DIAMOND:
                    return R.drawable.sword_diamond_icon;
                case ObjectTypes.SPEAR_STONE:
                    return R.drawable.spear_stone_icon;
                case ObjectTypes.SPEAR_GOLD:
                    return R.drawable.spear_golden_icon;
                case ObjectTypes.SPEAR_DIAMOND:
                    return R.drawable.spear_diamond_icon;
                case ObjectTypes.TRIDENT_DIAMOND:
                    return R.drawable.trident_diamond_icon;
                case ObjectTypes.HOOD:
                    return R.drawable.hood_icon;
                case ObjectTypes.CHAPKA:
                    return R.drawable.chapka_icon;
                case ObjectTypes.MEAT_RAW:
                    return R.drawable.meat_raw;
                case ObjectTypes.FUR:
                    return R.drawable.fur;
                case ObjectTypes.CAMPFIRE:
                    return R.drawable.campfire_icon;
                default:
                    return 0;
            }
        }

        /**
         * Gives a fixed duration for each craftable type; raw materials and any other type with no
         * case return 0.
         */
        public int getCraftTime(){
            switch(this.itemType){
                case ObjectTypes.PICKAXE_WOODEN:
                    return 3000;
                case ObjectTypes.PICKAXE_STONE:
                    return 5000;
                case ObjectTypes.PICKAXE_GOLD:
                    return 7000;
                case ObjectTypes.PICKAXE_DIAMOND:
                    return 10000;
                case ObjectTypes.SWORD_WOODEN:
                    return 6000;
                case ObjectTypes.SWORD_STONE:
                    return 10000;
                case ObjectTypes.SWORD_GOLD:
                    return 14000;
                case ObjectTypes.SWORD_DIAMOND:
                    return 20000;
                case ObjectTypes.SPEAR_STONE:
                    return 8000;
                case ObjectTypes.SPEAR_GOLD:
                    return 12000;
                case ObjectTypes.SPEAR_DIAMOND:
                    return 18000;
                case ObjectTypes.TRIDENT_DIAMOND:
                    return 500;
                case ObjectTypes.HOOD:
                    return 10000;
                case ObjectTypes.CHAPKA:
                    return 15000;
                case ObjectTypes.CAMPFIRE:
                    return 5000;
                case ObjectTypes.MEAT_COOKED:
                    return 4000;
                default:
                    return 0;
            }
        }
    }
}
