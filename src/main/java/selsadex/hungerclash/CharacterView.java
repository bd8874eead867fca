/*
 * Draws the local player and any other players near them as sprites, and holds the local player's
 * survival stats (hp, warmth, hunger), mirroring them onto three ProgressBars at ten times their
 * 0–10 value. Before the first draw, initMainPlayer must create mainPlayer and the three-argument
 * initCharacterView must load the bitmaps, because onDraw and drawPlayer read both. onDraw draws
 * the main player, then every playerMap entry whose frame overlaps the screen-sized window centred
 * on the main player. drawPlayer places each sprite relative to the main player's world position,
 * rotates the canvas, and layers the parts in turn. All draws share one Paint and one Rect.
 */
package selsadex.hungerclash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import java.util.HashMap;

public class CharacterView extends View {
    /**
     * Frame size used by onDraw's visibility test and for the name's vertical offset in
     * drawPlayer.
     */
    public static int playerFrameWidth, playerFrameHeight;
    /**
     * Initial rotateDegree of the main player, in degrees as passed to canvas.rotate.
     */
    public static final float defaultToolAngle = 40;

    /**
     * Base speed that getMainPlayerMoveSpeed adds to when a HOOD is worn.
     */
    static int defaultMoveSpeed = 4;
    static int actionCoolDownInMilli = 600;
    /**
     * Remote players keyed by name; onDraw draws mainPlayer separately before it walks this map.
     */
    HashMap<String, PlayerInfo> playerMap = new HashMap<>();
    /**
     * Set to 10 by the three-argument initCharacterView; the bars show value × 10, so 10 fills a
     * bar to 100.
     */
    int max_hp, hp, ap;
    int warmth, hunger;
    ProgressBar hpBar, warmthBar, hungerBar;
    /**
     * initBitmaps loads the held-tool images; bitmap_toolOnBack is reassigned from getToolBitmap
     * on each draw, and bitmap_placing is drawn only while isPlacing.
     */
    Bitmap bitmap_character, bitmap_hand, bitmap_pickaxe_wood, bitmap_pickaxe_stone
            , bitmap_pickaxe_gold, bitmap_pickaxe_diamond, bitmap_sword_wood, bitmap_sword_stone
            , bitmap_sword_gold, bitmap_sword_diamond, bitmap_spear_stone
            , bitmap_spear_gold, bitmap_spear_diamond, bitmap_trident_diamond
            , bitmap_toolOnBack, bitmap_placing;
    Bitmap bitmap_hood, bitmap_chapka;
    Bitmap bitmap_tool;
    PlayerInfo mainPlayer;
    String mainPlayerName;
    Backpack mainPlayer_backpack;
    public static final float defaultWeaponDegree = 10;
    /**
     * Base unit for every sprite offset in drawPlayer and for getMainPlayerAttackRange.
     */
    public static int hand_size;
    /**
     * Shared by every draw call; rect is overwritten before each drawBitmap, so no shape survives
     * between steps.
     */
    Paint paint;
    Rect rect;
    boolean isSizeSet = false;
    /**
     * placingItemID selects the footprint in getPlacingSize; placingLeft and placingTop are
     * recomputed on each frame while placing.
     */
    int placingItemID = 0, placingLeft, placingTop;
    /**
     * Width at index 0 and height at index 1 of the placement preview.
     */
    int[] placingSize = new int[2];
    boolean isPlacing = false;
    boolean isActionBtnReleased = true;

    public CharacterView(Context context) {
        super(context);
        paint = new Paint();
        rect = new Rect();
        // paint must already exist, because the no-argument initCharacterView styles it.
        initCharacterView();
    }

    public CharacterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        rect = new Rect();
        initCharacterView();
    }

    /**
     * Styles the shared paint for player names; this overload differs from the three-argument
     * initCharacterView, which sets up stats and bitmaps.
     */
    public void initCharacterView() {
        paint.setColor(Color.parseColor("#ff00ddff"));
        paint.setTextSize(getResources().getDimension(R.dimen.name_size));
        // Centre alignment lets drawPlayer pass the player's screen x and get the name centred
        // over the sprite.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(2);
    }

    /**
     * Keeps a remote player if its frame, centred at (x, y), overlaps the screen window around the
     * main player; for example, with screenWidth 1080, mainX 2000 and frame width 100, the window
     * is 1460..2540, so x = 1420 passes because 1420 + 50 > 1460.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn first and without culling, so overlapping remote players paint over it; this line
        // fails if initMainPlayer has not run.
        drawPlayer(canvas, mainPlayer, mainPlayerName);//main player anyway
        int mainX = mainPlayer.playerInfo.x;
        int mainY = mainPlayer.playerInfo.y;
        for (String str : playerMap.keySet()) {
            PlayerInfo tempPlayer = playerMap.get(str);
            PlayerAppearanceInfo info = tempPlayer.playerInfo;
            if (info.x + playerFrameWidth / 2 > mainX - Game_Activity.screenWidth / 2
                    && info.x - playerFrameWidth / 2 < mainX + Game_Activity.screenWidth / 2
                    && info.y + playerFrameHeight / 2 > mainY - Game_Activity.screenHeight / 2
                    && info.y - playerFrameHeight / 2 < mainY + Game_Activity.screenHeight / 2) {
                drawPlayer(canvas, tempPlayer, str);
            }
        }
    }

    /**
     * Spawn uses Math.random in [0, 1); with max_x 3000, x falls in 500..2999.
     */
    public void initMainPlayer(int max_x, int max_y, String playerName) {
        mainPlayerName = playerName;
        mainPlayer = new PlayerInfo();
        mainPlayer.playerInfo.rotateDegree = defaultToolAngle;
        mainPlayer.playerInfo.x = (int) (500 + Math.random() * (max_x - 500));
        mainPlayer.playerInfo.y = (int) (500 + Math.random() * (max_y - 500));
        mainPlayer.playerInfo.tool = ObjectTypes.HAND;
        mainPlayer_backpack = new Backpack();
        mainPlayer.playerInfo.moveSpeed = defaultMoveSpeed;
    }

    /**
     * HashMap.put replaces any existing entry with the same name with a fresh PlayerInfo.
     */
    public void addPlayer(String player) {
        PlayerInfo tempPlayer = new PlayerInfo();
        playerMap.put(player, tempPlayer);
    }

    /**
     * A name that isn't present leaves the map unchanged.
     */
    public void removePlayer(String player) {
        if (playerMap.containsKey(player)) playerMap.remove(player);
    }


    /**
     * Resets every stat to full and loads the bitmaps; it must run before the first onDraw, or
     * drawPlayer would draw null bitmaps.
     */
    public void initCharacterView(ProgressBar hp_bar, ProgressBar warmth_bar, ProgressBar hunger_bar) {
        max_hp = 10;
        hp = 10;
        ap = 1;
        warmth = 10;
        hunger = 10;
        hpBar = hp_bar;
        hungerBar = hunger_bar;
        warmthBar = warmth_bar;
        // 100 equals the full value 10 × 10, the scale every stat method uses.
        hpBar.setProgress(100);
        hungerBar.setProgress(100);
        warmthBar.setProgress(100);
        initBitmaps();
    }

    public int getHp() {
        return hp;
    }

    public void setHp(int x) {
        hp = x;
    }

    public int getAp() {
        return ap;
    }

    public void setAp(int x) {
        ap = x;
    }

    /**
     * Computed from cloth and tool, not from playerInfo.moveSpeed; with defaultMoveSpeed 4, a hood
     * gives 6 with an empty hand and 5 with a tool, and no hood gives 4.
     */
    public float getMainPlayerMoveSpeed() {
        if (mainPlayer.playerInfo.cloth == ObjectTypes.HOOD) {

            return (mainPlayer.playerInfo.tool != ObjectTypes.HAND) ?
                    defaultMoveSpeed + 1
                    : defaultMoveSpeed + 2;
        }
        return defaultMoveSpeed;
    }

    public int getWarmth() {
        return warmth;
    }

    public int getHunger() {
        return hunger;
    }

    /**
     * hp is not clamped at zero: 2 − 5 leaves −3, which isDead reports as dead.
     */
    public void loseHP(int i) {
        hp -= i;
        hpBar.setProgress(hp * 10);
        if (hp <= 0) {
        }
    }

    /**
     * Adds only when the whole amount fits: hp 9 with i = 2 and max 10 stays 9, unlike
     * regainWarmth, which caps at 10.
     */
    public void regenHP(int i) {
        if (hp <= max_hp - i) {
            hp += i;
        }
        hpBar.setProgress(hp * 10);
    }

    /**
     * Once warmth is 0 or below, each call costs 1 hp instead; warmth 1 with num 3 leaves −2.
     */
    public void lostWarmth(int num) {
        if (warmth > 0) warmth -= num;
        else loseHP(1);
        warmthBar.setProgress(warmth * 10);
    }

    /**
     * Same rule as lostWarmth: an empty hunger value drains hp by 1 per call.
     */
    public void lostHunger(int num) {
        if (hunger > 0) hunger -= num;
        else loseHP(1);
        hungerBar.setProgress(hunger * 10);
    }

    /**
     * Caps at 10: warmth 8 plus 5 gives 10.
     */
    public void regainWarmth(int num) {
        if (warmth <= 10 - num) warmth += num;
        else warmth = 10;
        warmthBar.setProgress(warmth * 10);
    }

    public void regainHunger(int num) {
        if (hunger <= 10 - num) hunger += num;
        else hunger = 10;
        hungerBar.setProgress(hunger * 10);
    }

    public boolean isDead() {
        if (hp <= 0) return true;
        else return false;
    }

    /**
     * True only when hp equals max_hp exactly.
     */
    public boolean isFullHP() {
        if (hp != max_hp) return false;
        else return true;
    }

    /**
     * Each image is decoded once at full size; drawPlayer scales it into the destination rect.
     */
    private void initBitmaps() {
        bitmap_character = BitmapFactory.decodeResource(getResources(), R.drawable.character_still);
        bitmap_hand = BitmapFactory.decodeResource(getResources(), R.drawable.hand);
        bitmap_pickaxe_wood = BitmapFactory.decodeResource(getResources(), R.drawable.pickaxe_wooden);
        bitmap_pickaxe_stone = BitmapFactory.decodeResource(getResources(), R.drawable.pickaxe_stone);
        bitmap_pickaxe_gold = BitmapFactory.decodeResource(getResources(), R.drawable.pickaxe_gold);
        bitmap_pickaxe_diamond = BitmapFactory.decodeResource(getResources(), R.drawable.pickaxe_diamond);

        bitmap_sword_wood = BitmapFactory.decodeResource(getResources(), R.drawable.sword_wood);
        bitmap_sword_stone = BitmapFactory.decodeResource(getResources(), R.drawable.sword_stone);
        bitmap_sword_gold = BitmapFactory.decodeResource(getResources(), R.drawable.sword_golden);
        bitmap_sword_diamond = BitmapFactory.decodeResource(getResources(), R.drawable.sword_diamond);

        bitmap_spear_stone = BitmapFactory.decodeResource(getResources(), R.drawable.spear_stone);
        bitmap_spear_gold = BitmapFactory.decodeResource(getResources(), R.drawable.spear_gold);
        bitmap_spear_diamond = BitmapFactory.decodeResource(getResources(), R.drawable.spear_diamond);
        bitmap_trident_diamond = BitmapFactory.decodeResource(getResources(), R.drawable.trident_diamond);

        bitmap_hood = BitmapFactory.decodeResource(getResources(), R.drawable.hood);
        bitmap_chapka = BitmapFactory.decodeResource(getResources(), R.drawable.chapka);
    }

    /**
     * Relies on each tool family having a contiguous ID range in ObjectTypes; with hand_size 80
     * this gives 80 for a pickaxe, 160 for a sword, 240 for a spear or trident, and 40 otherwise.
     */
    public int getMainPlayerAttackRange() {
        int tool = mainPlayer.playerInfo.tool;
        if (tool >= ObjectTypes.PICKAXE_WOODEN && tool <= ObjectTypes.PICKAXE_DIAMOND) {//pickaxe
            return hand_size;
        } else if (tool >= ObjectTypes.SWORD_WOODEN && tool <= ObjectTypes.SWORD_DIAMOND) {//sword
            return 2 * hand_size;
        } else if (tool >= ObjectTypes.SPEAR_STONE && tool <= ObjectTypes.TRIDENT_DIAMOND) {//spear
            return 3 * hand_size;
        } else {
            return hand_size / 2;
        }
    }

    /**
     * Only CAMPFIRE writes a size; any other ID keeps whatever placingSize last held. A 100×120
     * body gives a 180×120 campfire.
     */
    private void getPlacingSize() {
        switch (placingItemID) {
            case ObjectTypes.CAMPFIRE:
                placingSize[0] = mainPlayer.bodyFrame.width() * 9 / 5;
                placingSize[1] = mainPlayer.bodyFrame.height();
                break;
            default:
                break;
        }
    }

    /**
     * Resets to HAND, then keeps the largest sword ID in the backpack; with no sword, the result
     * stays HAND.
     */
    public void updateMainPlayerToolOnBack() {
        mainPlayer.playerInfo.toolOnBack = ObjectTypes.HAND;
        for (Backpack.Item item : mainPlayer_backpack.itemList) {
            if (item.itemType >= ObjectTypes.SWORD_WOODEN && item.itemType <= ObjectTypes.SWORD_DIAMOND) {
                if (item.itemType > mainPlayer.playerInfo.toolOnBack) {
                    mainPlayer.playerInfo.toolOnBack = item.itemType;
                }
            }
        }
    }

    /**
     * Returns null for any ID without a case, including HAND; drawPlayer calls it only for a tool
     * that isn't HAND.
     */
    public Bitmap getToolBitmap(int tool) {
        Bitmap map = null;
        switch (tool) {
            case ObjectTypes.PICKAXE_WOODEN:
                map = bitmap_pickaxe_wood;
                break;
            case ObjectTypes.PICKAXE_STONE:
                map = bitmap_pickaxe_stone;
                break;
            case ObjectTypes.PICKAXE_GOLD:
                map = bitmap_pickaxe_gold;
                break;
            case ObjectTypes.PICKAXE_DIAMOND:
                map = bitmap_pickaxe_diamond;
                break;
            case ObjectTypes.SWORD_WOODEN:
                map = bitmap_sword_wood;
                break;
            case ObjectTypes.SWORD_STONE:
                map = bitmap_sword_stone;
                break;
            case ObjectTypes.SWORD_GOLD:
                map = bitmap_sword_gold;
                break;
            case ObjectTypes.SWORD_DIAMOND:
                map = bitmap_sword_diamond;
                break;
            case ObjectTypes.SPEAR_STONE:
                map = bitmap_spear_stone;
                break;
            case ObjectTypes.SPEAR_GOLD:
                map = bitmap_spear_gold;
                break;
            case ObjectTypes.SPEAR_DIAMOND:
                map = bitmap_spear_diamond;
                break;
            case ObjectTypes.TRIDENT_DIAMOND:
                map = bitmap_trident_diamond;
                break;
            default:
                break;
        }
        return map;
    }

    /**
     * Returns null unless the ID is HOOD or CHAPKA.
     */
    public Bitmap getClothBitmap(int cloth) {
        Bitmap map = null;
        switch (cloth) {
            case ObjectTypes.HOOD:
                map = bitmap_hood;
                break;
            case ObjectTypes.CHAPKA:
                map = bitmap_chapka;
                break;
        }
        return map;
    }

    /**
     * updateFrame receives the main player's world position before any screen coordinate is read.
     * The outer rotation is not saved, and the negative rotate near the end undoes it, so every
     * step in between runs in the rotated frame.
     */
    public void drawPlayer(Canvas canvas, PlayerInfo tempPlayer, String name){
        tempPlayer.updateFrame(mainPlayer.playerInfo.x,mainPlayer.playerInfo.y);
        canvas.rotate(tempPlayer.playerInfo.rotateDegree, tempPlayer.xOnScreen, tempPlayer.yOnScreen);//rotate the canvas instead of the bitmap
        // The back tool is skipped when it is also the held tool, so the same sword is never drawn
        // twice, and it is drawn before the body so the body covers it.
        if(tempPlayer.playerInfo.toolOnBack>ObjectTypes.HAND&& tempPlayer.playerInfo.tool!=tempPlayer.playerInfo.toolOnBack) {
            //draw toolOnBack before Character
            canvas.save();
            canvas.rotate(30, tempPlayer.xOnScreen, tempPlayer.yOnScreen);//rotate the canvas instead of the bitmap
            // With hand_size 80 and a body at left 100, top 200, height 120, the rect is (60, 140,
            // 280, 320).
            rect.set(tempPlayer.bodyFrame.left - hand_size / 2, tempPlayer.bodyFrame.top - hand_size * 3 / 4, tempPlayer.bodyFrame.left + hand_size * 18 / 8, tempPlayer.bodyFrame.top + tempPlayer.bodyFrame.height());
            bitmap_toolOnBack = getToolBitmap(tempPlayer.playerInfo.toolOnBack);
            canvas.drawBitmap(bitmap_toolOnBack, null,
                    rect, paint);
            canvas.restore();
        }
        //draw character
        canvas.drawBitmap(bitmap_character, null,
                tempPlayer.bodyFrame, paint);
        // The hood rect grows the body by hand_size/4 on the left, top and right and by
        // hand_size/6 at the bottom.
        if(tempPlayer.playerInfo.cloth==ObjectTypes.HOOD){
            rect.set(   tempPlayer.bodyFrame.left   -hand_size/4,   tempPlayer.bodyFrame.top -hand_size/4,
                    (tempPlayer.bodyFrame.left + tempPlayer.bodyFrame.width() + hand_size/4)
                    ,(tempPlayer.bodyFrame.top + tempPlayer.bodyFrame.height()+ hand_size/6));
            canvas.drawBitmap(getClothBitmap(tempPlayer.playerInfo.cloth), null,
                    rect, paint);
        }
        // Same rect as the hood, lifted 10 px higher.
        if(tempPlayer.playerInfo.cloth==ObjectTypes.CHAPKA){
            rect.set(   tempPlayer.bodyFrame.left   -hand_size/4,   tempPlayer.bodyFrame.top -hand_size/4 - 10,
                    (tempPlayer.bodyFrame.left + tempPlayer.bodyFrame.width() + hand_size/4)
                    ,(tempPlayer.bodyFrame.top + tempPlayer.bodyFrame.height()+ hand_size/6));
            canvas.drawBitmap(getClothBitmap(tempPlayer.playerInfo.cloth), null,
                    rect, paint);
        }

        // Runs before rightHandX/Y, leftHandX/Y and toolRotateDegree are read below.
        tempPlayer.updateHandAnimation();
        //draw tool
        if(tempPlayer.playerInfo.tool!=ObjectTypes.HAND) {
            canvas.save();
            // The pivot sits near the lower-left of the right hand, so the tool swings about the
            // grip.
            canvas.rotate(tempPlayer.toolRotateDegree, tempPlayer.rightHandX - hand_size / 2, tempPlayer.rightHandY + hand_size / 2);//rotate the canvas instead of the bitmap
            // Relies on pickaxe IDs < sword IDs < spear IDs; with hand_size 80 the rect is 160×100
            // for a pickaxe, 160×180 for a sword, and 140×300 for a spear, which also starts above
            // the hand.
            if (tempPlayer.playerInfo.tool < ObjectTypes.SWORD_WOODEN )//pickaxe
                rect.set(tempPlayer.rightHandX - hand_size * 3 / 2, tempPlayer.rightHandY  + hand_size / 4,
                        tempPlayer.rightHandX  + hand_size / 2, tempPlayer.rightHandY + hand_size * 6 / 4);
            else if( tempPlayer.playerInfo.tool <= ObjectTypes.SWORD_DIAMOND) rect.set(tempPlayer.rightHandX -hand_size * 3 / 2, tempPlayer.rightHandY + hand_size / 4,
                    tempPlayer.rightHandX  + hand_size / 2, tempPlayer.rightHandY + hand_size*10/4);
            else rect.set(tempPlayer.rightHandX -hand_size * 3 / 2, tempPlayer.rightHandY - hand_size / 4,
                        tempPlayer.rightHandX  + hand_size /4 , tempPlayer.rightHandY + hand_size*14/4);
            bitmap_tool = getToolBitmap(tempPlayer.playerInfo.tool);
            canvas.drawBitmap(bitmap_tool, null,
                    rect, paint);
            canvas.restore();
        }
        // Hands are drawn after the tool so they cover its handle; the left hand extends right
        // from its point, and the right hand extends left.
        rect.set(tempPlayer.leftHandX, tempPlayer.leftHandY,
                tempPlayer.leftHandX + hand_size, tempPlayer.leftHandY + hand_size);
        canvas.drawBitmap(bitmap_hand, null,
                rect, paint);
        rect.set(tempPlayer.rightHandX - hand_size, tempPlayer.rightHandY,
                tempPlayer.rightHandX , tempPlayer.rightHandY + hand_size);
        canvas.drawBitmap(bitmap_hand, null,
                rect, paint);
        // The placement preview is drawn only for a name equal to mainPlayerName, and inside the
        // rotated frame, so it turns with the player.
        if(name.compareTo(mainPlayerName) == 0){
            if(isPlacing){
                getPlacingSize();
                // Centres the footprint under the body: body left 100, width 100 and a campfire
                // 180 wide give left 60, with the top at the body's bottom edge.
                placingLeft = mainPlayer.bodyFrame.left - (placingSize[0]-mainPlayer.bodyFrame.width())/2;
                placingTop = mainPlayer.bodyFrame.top + mainPlayer.bodyFrame.height();
                rect.set(placingLeft,
                        placingTop,
                        placingLeft + placingSize[0],
                        placingTop + placingSize[1]);
                canvas.drawBitmap(bitmap_placing, null,
                        rect, paint);
            }
        }
        //draw player name
        canvas.rotate(-tempPlayer.playerInfo.rotateDegree, tempPlayer.xOnScreen, tempPlayer.yOnScreen);
        // The rotation was undone just above, so the name is upright, centred by the paint
        // alignment, half a frame height above the player's screen centre.
        canvas.drawText(name, tempPlayer.xOnScreen, tempPlayer.yOnScreen-playerFrameHeight/2, paint);
    }
}
