/*
 * Robolectric tests that drive Game_Activity the way a player would, through touches, clicks and
 * long clicks on its widgets. Each test builds a new game with Play.newGame and advances time with
 * Play.idle. It then checks widgets, the world held by backgroundView and the player state held by
 * characterView. Waits are written in terms of Game_Activity's public time constants, so the tests
 * keep working if those values change. Item amounts are added with Play.give, and slots are found
 * by type with Play.slotOf.
 */
package selsadex.hungerclash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Every test runs on a landscape screen of 640 by 360 dp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class GameActivityTest {

    /**
     * Throws ClassCastException if the id does not belong to a TextView.
     */
    private static String text(Game_Activity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /** Presses the action button for the given time and lets go. */
    private static void hold(Game_Activity game, long millis) {
        View action = game.findViewById(R.id.imgBtn_action);
        Play.touch(action, MotionEvent.ACTION_DOWN, 10, 10);
        // A hold of 0 presses and releases at the same instant, which the tests use as a single
        // action.
        Play.idle(millis);
        Play.touch(action, MotionEvent.ACTION_UP, 10, 10);
        // The wait after release uses the action cooldown, so the next hold starts a new action
        // rather than falling inside the cooldown.
        Play.idle(Game_Activity.actionCoolDownInMilli);
    }

    /**
     * Robolectric records the resource id a drawable was loaded from, and comparing it tells which
     * icon a view shows.
     */
    private static int resourceOf(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void gameOpensWithAFreshWorldAndStartingItems() {
        Game_Activity game = Play.newGame("Alice");

        assertEquals(View.GONE, game.findViewById(R.id.gameLoadingLayout).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.mainGameLayout).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.mapLayout).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.craftGridLayout).getVisibility());
        // Exact object counts for a newly built world; any change in how many objects the game
        // creates must be matched here.
        assertEquals(90, game.backgroundView.creepList.size());
        assertEquals(90 + 25 + 5 + 18 + 150 + 400, game.backgroundView.totalObjList.size());
        assertEquals("Day 1", text(game, R.id.DayLabel));
        for (int bar : new int[]{R.id.healthBar, R.id.warmthBar, R.id.hungerBar}) {
            assertEquals(100, ((ProgressBar) game.findViewById(bar)).getProgress());
        }
        assertEquals(R.drawable.campfire_icon, resourceOf(game.itemBtnList.get(0).getBackground()));
        // Amount labels are padded to three characters, so 1 shows as two spaces and "1", and 10
        // as one space and "10".
        assertEquals("  1", text(game, R.id.itemLabel1));
        assertEquals(R.drawable.fruit, resourceOf(game.itemBtnList.get(1).getBackground()));
        assertEquals(" 10", text(game, R.id.itemLabel2));
        // Slots 2 to 7, six in all, start empty: each has a single-space label and is drawn at
        // half alpha.
        for (int slot = 2; slot < 8; slot++) {
            assertEquals(" ", game.itemLabelList.get(slot).getText().toString());
            assertEquals(0.5f, game.itemBtnList.get(slot).getAlpha(), 0f);
        }
    }

    @Test
    public void joystickWalksThePlayerUntilAResourceBlocksTheWay() {
        Game_Activity game = Play.newGame("Alice");
        BackgroundView world = game.backgroundView;
        GameObject tree = Play.nearestReachable(game, ObjectTypes.TREE);
        double away = Math.hypot(tree.x - world.player_x, tree.y - world.player_y);

        // walkTo returns the steps taken; with nothing in the way, all 10 of the 10 allowed steps
        // are used.
        assertEquals(10, Play.walkTo(game, tree.x, tree.y, 10));
        // Ten steps bring the player about 45 units closer, within a tolerance of 8, which is
        // roughly 4.5 units per step.
        assertEquals(away - 45, Math.hypot(tree.x - world.player_x, tree.y - world.player_y), 8);
        // The appearance info must follow the world position, or other views would draw the player
        // at a stale spot.
        assertEquals(world.player_x, game.characterView.mainPlayer.playerInfo.x);

        int x = world.player_x, y = world.player_y;
        // Once the joystick is released, a second of idle time must leave the player still, with
        // both coordinate copies equal.
        Play.idle(1000);
        assertFalse(game.characterView.mainPlayer.playerInfo.isMoving);
        assertEquals(x, world.player_x);
        assertEquals(y, world.player_y);
        assertEquals(x, game.characterView.mainPlayer.playerInfo.x);
        assertEquals(y, game.characterView.mainPlayer.playerInfo.y);

        int steps = Play.walkTo(game, tree.x, tree.y, 3000);
        // With up to 3000 steps the walk stops early because the tree blocks it.
        assertTrue(steps < 3000);
        // The bound uses integer division first: a tree of size 100 gives 100 * 9 / 20 = 45, then
        // 45 * 1.5 + 5 = 72.5.
        assertTrue(Math.hypot(tree.x - world.player_x, tree.y - world.player_y) < tree.size * 9 / 20 * 1.5 + 5);
        // Standing against the tree makes it one of the targets of the action button.
        assertTrue(world.targetObjs.contains(tree));
    }

    @Test
    public void actionButtonGathersWithTheToolInHand() {
        Game_Activity game = Play.newGame("Alice");
        GameObject mine = Play.nearestReachable(game, ObjectTypes.STONEMINE);
        Play.walkTo(game, mine.x, mine.y, 5000);

        // With only the hand equipped, the stone mine refuses the action.
        hold(game, 0);
        assertEquals("You are using the wrong tool", text(game, R.id.warningLabel));

        Play.give(game, ObjectTypes.PICKAXE_WOODEN, 1);
        // Campfire, fruit and pickaxe plus these five types fill all eight slots, which leaves no
        // room for stone.
        for (int type : new int[]{ObjectTypes.WOOD, ObjectTypes.GOLD, ObjectTypes.DIAMOND, ObjectTypes.FUR, ObjectTypes.MEAT_RAW}) {
            Play.give(game, type, 10);
        }
        Play.slotOf(game, ObjectTypes.PICKAXE_WOODEN).performClick();
        assertEquals(ObjectTypes.PICKAXE_WOODEN, game.characterView.mainPlayer.playerInfo.tool);
        hold(game, 0);
        // The mine still loses one unit even though the backpack has no room for the stone.
        assertEquals("Backpack is full", text(game, R.id.warningLabel));
        assertEquals(0, Play.amountOf(game, ObjectTypes.STONE));
        assertEquals(mine.maxAmount - 1, mine.amount);

        // Long-clicking fur drops all ten, which empties a slot so the next strike can store
        // stone.
        Play.slotOf(game, ObjectTypes.FUR).performLongClick();
        hold(game, 0);
        assertEquals(1, Play.amountOf(game, ObjectTypes.STONE));
        assertEquals(mine.maxAmount - 2, mine.amount);

        int left = mine.amount;
        // Polls in 100 ms steps, with resourceRegenTime as a cap so the loop ends even if no unit
        // comes back.
        for (int wait = 0; mine.amount == left && wait < Game_Activity.resourceRegenTime; wait += 100) {
            Play.idle(100);
        }
        assertEquals(left + 1, mine.amount);

        // At this point the mine holds maxAmount - 1 and the player holds 1 stone; holding for 600
        // ms per unit of maxAmount empties the mine, which brings the stone to exactly maxAmount.
        hold(game, 600 * mine.maxAmount);
        assertEquals(mine.maxAmount, Play.amountOf(game, ObjectTypes.STONE));
        assertEquals(0, mine.amount);
        assertEquals("Resource is empty", text(game, R.id.warningLabel));

        // An empty mine regrows one unit per resourceRegenTime.
        Play.idle(Game_Activity.resourceRegenTime);
        assertEquals(1, mine.amount);
    }

    @Test
    public void itemBarTapsEatEquipWearAndPlace() {
        Game_Activity game = Play.newGame("Alice");
        CharacterView player = game.characterView;
        Play.give(game, ObjectTypes.MEAT_RAW, 1);
        Play.give(game, ObjectTypes.MEAT_COOKED, 1);

        // At full hunger the fruit is not eaten, so the count stays at 10.
        Play.slotOf(game, ObjectTypes.FRUIT).performClick();
        assertEquals(10, Play.amountOf(game, ObjectTypes.FRUIT));
        // Three hunger periods take hunger from 10 to 7.
        Play.idle(3 * Game_Activity.hungerDecreaseTime + 100);
        assertEquals(7, player.getHunger());
        // Cooked meat takes hunger from 7 back to 10, and the one piece is used up.
        Play.slotOf(game, ObjectTypes.MEAT_COOKED).performClick();
        assertEquals(10, player.getHunger());
        assertEquals(0, Play.amountOf(game, ObjectTypes.MEAT_COOKED));
        Play.idle(Game_Activity.hungerDecreaseTime + 100);
        // After one period hunger is 9, so this time the fruit is eaten: 10 becomes 9.
        Play.slotOf(game, ObjectTypes.FRUIT).performClick();
        assertEquals(9, Play.amountOf(game, ObjectTypes.FRUIT));
        Play.idle(Game_Activity.hungerDecreaseTime + 100);
        // Raw meat takes hunger from 9 to 10, and the bar then reads 100.
        Play.slotOf(game, ObjectTypes.MEAT_RAW).performClick();
        assertEquals(10, player.getHunger());
        assertEquals(100, ((ProgressBar) game.findViewById(R.id.hungerBar)).getProgress());
        assertEquals(0, Play.amountOf(game, ObjectTypes.MEAT_RAW));

        Play.give(game, ObjectTypes.SWORD_WOODEN, 1);
        Play.slotOf(game, ObjectTypes.SWORD_WOODEN).performClick();
        // Equipping the sword sets the attack range to 2 * hand_size; tapping the sword again goes
        // back to HAND at hand_size / 2.
        assertEquals(ObjectTypes.SWORD_WOODEN, player.mainPlayer.playerInfo.tool);
        assertEquals(2 * CharacterView.hand_size, game.backgroundView.charAttackRange);
        Play.slotOf(game, ObjectTypes.SWORD_WOODEN).performClick();
        assertEquals(ObjectTypes.HAND, player.mainPlayer.playerInfo.tool);
        assertEquals(CharacterView.hand_size / 2, game.backgroundView.charAttackRange);

        Play.give(game, ObjectTypes.HOOD, 1);
        Play.slotOf(game, ObjectTypes.HOOD).performClick();
        // Tapping clothing wears it, and tapping it again takes it off, with 0 meaning nothing
        // worn.
        assertEquals(ObjectTypes.HOOD, player.mainPlayer.playerInfo.cloth);
        Play.slotOf(game, ObjectTypes.HOOD).performClick();
        assertEquals(0, player.mainPlayer.playerInfo.cloth);

        Play.slotOf(game, ObjectTypes.CAMPFIRE).performClick();
        // Tapping the campfire starts placing mode with a preview bitmap; paint draws it, and a
        // second tap cancels the mode.
        assertTrue(player.isPlacing);
        assertNotNull(player.bitmap_placing);
        Play.paint(game);
        Play.slotOf(game, ObjectTypes.CAMPFIRE).performClick();
        assertFalse(player.isPlacing);
    }

    @Test
    public void campfireIsPlacedOnAFreeSpotWarmsAndBurnsOut() {
        Game_Activity game = Play.newGame("Alice");
        BackgroundView world = game.backgroundView;
        CharacterView player = game.characterView;
        int startX = world.player_x, startY = world.player_y;
        GameObject tree = Play.nearestReachable(game, ObjectTypes.TREE);
        Play.idle(Game_Activity.warmthDecreaseTime + 100);
        // One warmth period takes warmth from 10 to 9.
        assertEquals(9, player.getWarmth());
        Play.walkTo(game, tree.x, tree.y, 5000);

        Play.slotOf(game, ObjectTypes.CAMPFIRE).performClick();
        hold(game, 0);
        // Placing against the tree is refused, and the campfire stays in the backpack.
        assertEquals("Invalid position", text(game, R.id.warningLabel));
        assertEquals(1, Play.amountOf(game, ObjectTypes.CAMPFIRE));

        // Up to 40 steps back toward the starting point reach a spot where placing is allowed.
        Play.walkTo(game, startX, startY, 40);
        hold(game, 0);
        assertFalse(player.isPlacing);
        assertEquals(0, Play.amountOf(game, ObjectTypes.CAMPFIRE));
        // The new campfire is appended as the last world object.
        GameObject fire = world.totalObjList.get(world.totalObjList.size() - 1);
        assertEquals(ObjectTypes.CAMPFIRE, fire.objType);
        // It is set down half a playerFrameHeight from the player, within 2 units.
        assertEquals(CharacterView.playerFrameHeight / 2, Math.hypot(fire.x - world.player_x, fire.y - world.player_y), 2);

        Play.paint(game);
        // Standing by the fire for one warmthIncreaseTime raises warmth from 9 to 10.
        Play.walkTo(game, fire.x, fire.y, 1);
        Play.idle(Game_Activity.warmthIncreaseTime);
        assertEquals(10, player.getWarmth());
        Play.give(game, ObjectTypes.MEAT_RAW, 1);
        game.findViewById(R.id.craftButton).performClick();
        Button first = (Button) ((GridLayout) game.findViewById(R.id.craftGridLayout)).getChildAt(0);
        // Near the fire, the first craft recipe offered is cooked meat.
        assertEquals(R.drawable.meat_cooked, resourceOf(first.getBackground()));

        // The fire still warms after 60 s and is gone after 120 s; once it is gone, warmth falls
        // again.
        Play.idle(60000);
        assertEquals(10, player.getWarmth());
        Play.idle(60000);
        assertFalse(world.totalObjList.contains(fire));
        Play.idle(Game_Activity.warmthIncreaseTime + 2 * Game_Activity.warmthDecreaseTime);
        assertTrue(player.getWarmth() < 10);
    }

    @Test
    public void longPressDropsToolsOneAtATimeAndOtherItemsByTen() {
        Game_Activity game = Play.newGame("Alice");
        Play.give(game, ObjectTypes.PICKAXE_STONE, 2);
        Play.slotOf(game, ObjectTypes.PICKAXE_STONE).performClick();

        // Long-clicking the equipped pickaxe drops one of the two and puts the hand back in use.
        assertTrue(Play.slotOf(game, ObjectTypes.PICKAXE_STONE).performLongClick());
        assertEquals(ObjectTypes.HAND, game.characterView.mainPlayer.playerInfo.tool);
        assertEquals(1, Play.amountOf(game, ObjectTypes.PICKAXE_STONE));
        assertTrue(Play.slotOf(game, ObjectTypes.FRUIT).performLongClick());
        // One long press drops all ten fruit, because other items drop by ten.
        assertEquals(0, Play.amountOf(game, ObjectTypes.FRUIT));
        // Only the campfire and the remaining pickaxe are left, so slot 2 is emptied and a long
        // press on it returns false.
        assertEquals(2, game.characterView.mainPlayer_backpack.itemList.size());
        assertEquals(" ", game.itemLabelList.get(2).getText().toString());
        assertFalse(game.itemBtnList.get(2).performLongClick());
    }

    @Test
    public void craftingTakesTheIngredientsAndAddsTheItemAfterTheCooldown() {
        Game_Activity game = Play.newGame("Alice");
        GridLayout grid = (GridLayout) game.findViewById(R.id.craftGridLayout);
        Play.give(game, ObjectTypes.WOOD, 50);
        game.findViewById(R.id.mapButton).performClick();
        // Opening crafting hides the map, and with only wood the first two recipes are the wooden
        // pickaxe and the wooden sword.
        game.findViewById(R.id.craftButton).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.mapLayout).getVisibility());
        assertEquals(R.drawable.pickaxe_wooden_icon, resourceOf(grid.getChildAt(0).getBackground()));
        assertEquals(R.drawable.sword_wooden_icon, resourceOf(grid.getChildAt(1).getBackground()));

        grid.getChildAt(0).performClick();
        // The wooden pickaxe takes its wood at the click: 50 becomes 30.
        assertEquals(30, Play.amountOf(game, ObjectTypes.WOOD));
        assertFalse(grid.getChildAt(0).isEnabled());
        ProgressBar cooldown = (ProgressBar) game.findViewById(R.id.craftCoolDownBar);
        assertEquals(View.VISIBLE, cooldown.getVisibility());
        Animation running = cooldown.getAnimation();
        assertEquals(3000, running.getDuration());
        // The first call starts the animation at time 0; at 1500 of 3000 ms the interpolated time
        // is 0.5, so a 0-to-100 range in either direction gives about 50.
        running.getTransformation(0, new Transformation());
        running.getTransformation(1500, new Transformation());
        assertEquals(50, cooldown.getProgress(), 5);
        Play.idle(2900);
        // The item only arrives when the cooldown ends: none at 2900 ms and one at 3000 ms.
        assertEquals(0, Play.amountOf(game, ObjectTypes.PICKAXE_WOODEN));
        Play.idle(100);
        assertEquals(1, Play.amountOf(game, ObjectTypes.PICKAXE_WOODEN));
        assertEquals(View.GONE, cooldown.getVisibility());
        assertTrue(grid.getChildAt(0).isEnabled());

        grid.getChildAt(1).performClick();
        // The wooden sword uses the remaining 30 wood, and since the pickaxe is not in hand the
        // new sword goes to toolOnBack.
        Play.idle(new Backpack.Item(ObjectTypes.SWORD_WOODEN, 1).getCraftTime());
        assertEquals(1, Play.amountOf(game, ObjectTypes.SWORD_WOODEN));
        assertEquals(0, Play.amountOf(game, ObjectTypes.WOOD));
        assertEquals(ObjectTypes.SWORD_WOODEN, game.characterView.mainPlayer.playerInfo.toolOnBack);

        // A panel left open after ingredients were dropped crafts nothing and takes nothing.
        Play.give(game, ObjectTypes.WOOD, 50);
        Play.give(game, ObjectTypes.STONE, 30);
        // Closing and reopening the panel rebuilds its recipes for the new stock, where the stone
        // sword is at index 3.
        game.findViewById(R.id.craftButton).performClick();
        game.findViewById(R.id.craftButton).performClick();
        assertEquals(R.drawable.sword_stone_icon, resourceOf(grid.getChildAt(3).getBackground()));
        // Dropping ten stone leaves 20, and clicking the stone sword then changes neither wood nor
        // swords.
        Play.slotOf(game, ObjectTypes.STONE).performLongClick();
        grid.getChildAt(3).performClick();
        assertEquals(50, Play.amountOf(game, ObjectTypes.WOOD));
        assertEquals(1, Play.amountOf(game, ObjectTypes.SWORD_WOODEN));
        // Five long presses drop 50 wood, ten at a time, so the pickaxe recipe then adds nothing.
        for (int i = 0; i < 5; i++) Play.slotOf(game, ObjectTypes.WOOD).performLongClick();
        grid.getChildAt(0).performClick();
        Play.idle(3000);
        assertEquals(1, Play.amountOf(game, ObjectTypes.PICKAXE_WOODEN));
    }

    @Test
    public void mapShowsTheWorldAndTappingTheWorldClosesPanels() {
        Game_Activity game = Play.newGame("Alice");
        View map = game.findViewById(R.id.mapLayout);
        View craft = game.findViewById(R.id.craftGridLayout);

        game.findViewById(R.id.craftButton).performClick();
        // Opening the map hides the craft panel, and one draw gives mapView its background bitmap.
        game.findViewById(R.id.mapButton).performClick();
        assertEquals(View.VISIBLE, map.getVisibility());
        assertEquals(View.GONE, craft.getVisibility());
        Play.draw(game);
        assertNotNull(game.mapView.bitmap_background);

        game.findViewById(R.id.mapButton).performClick();
        assertEquals(View.GONE, map.getVisibility());
        game.findViewById(R.id.mapButton).performClick();
        Play.slotOf(game, ObjectTypes.CAMPFIRE).performClick();
        // With the map open and placing active, one tap on the world closes both.
        game.backgroundView.performClick();
        assertEquals(View.GONE, map.getVisibility());
        assertFalse(game.characterView.isPlacing);
    }

    @Test
    public void hungerAndColdWearTheHealthDownUntilDeath() {
        Game_Activity game = Play.newGame("Alice");
        CharacterView player = game.characterView;
        Play.give(game, ObjectTypes.CHAPKA, 1);

        Play.idle(Game_Activity.hungerDecreaseTime + 100);
        // Hunger drops first; warmth drops one period later, at warmthDecreaseTime + 100 ms in
        // total.
        assertEquals(9, player.getHunger());
        assertEquals(10, player.getWarmth());
        Play.idle(Game_Activity.warmthDecreaseTime - Game_Activity.hungerDecreaseTime);
        assertEquals(9, player.getWarmth());
        // With the chapka worn, a full period plus one second passes with no loss, and the next
        // period takes warmth to 8.
        Play.slotOf(game, ObjectTypes.CHAPKA).performClick();
        Play.idle(Game_Activity.warmthDecreaseTime + 1000);
        assertEquals(9, player.getWarmth());
        Play.idle(Game_Activity.warmthDecreaseTime);
        assertEquals(8, player.getWarmth());

        // Total idle is now 2 * dayTime + 2100 ms, and the game reports day 2 with hunger used up
        // and health falling.
        Play.idle(2 * Game_Activity.dayTime - 3 * Game_Activity.warmthDecreaseTime + 1000);
        assertEquals(2, game.dayNum);
        assertTrue(player.getHp() < 10);
        assertEquals(0, player.getHunger());

        Play.idle(150000);
        // The player is dead after 150 more seconds, and all play controls are hidden.
        assertTrue(player.isDead());
        assertEquals("Your are dead", text(game, R.id.DayLabel));
        for (int id : new int[]{R.id.joystickLayout, R.id.actionButLayout, R.id.statusLayout, R.id.itemList_Layout, R.id.mapButton}) {
            assertEquals(View.GONE, game.findViewById(id).getVisibility());
        }
        Play.idle(3000);
        // Three seconds after death the activity finishes.
        assertTrue(game.isFinishing());
    }

    @Test
    public void rewardOnTheThirdDayGivesThirtyDiamondsForAVideo() {
        Game_Activity game = Play.newGame("Alice");
        View reward = game.findViewById(R.id.rewardButton);
        View window = game.findViewById(R.id.rewardVideoLayout);
        // The reward button stays hidden until just past 4 * dayTime: it is gone 1000 ms before
        // that time and shown 1000 ms after.
        Play.idle(2 * 2 * Game_Activity.dayTime - 1000);
        assertEquals(View.GONE, reward.getVisibility());
        Play.idle(2000);
        assertEquals(View.VISIBLE, reward.getVisibility());

        reward.performClick();
        assertEquals(View.VISIBLE, window.getVisibility());
        assertEquals("Day 3 reward:\nWatch a short video for 30 diamonds?", text(game, R.id.rewardText));
        // Closing the window keeps the reward on offer, while watching gives 30 diamonds and hides
        // both views.
        clickButton(window, R.string.btn_close);
        assertEquals(View.GONE, window.getVisibility());
        assertEquals(View.VISIBLE, reward.getVisibility());

        reward.performClick();
        game.findViewById(R.id.watchButton).performClick();
        assertEquals(30, Play.amountOf(game, ObjectTypes.DIAMOND));
        assertEquals(View.GONE, window.getVisibility());
        assertEquals(View.GONE, reward.getVisibility());
    }

    @Test
    public void skippingTheRewardClosesItForTheDay() {
        Game_Activity game = Play.newGame("Alice");
        View reward = game.findViewById(R.id.rewardButton);
        Play.idle(2 * 2 * Game_Activity.dayTime + 1000);
        reward.performClick();
        // Skipping hides the window and the button without giving any diamonds.
        clickButton(game.findViewById(R.id.rewardVideoLayout), R.string.btn_skip);
        assertEquals(View.GONE, game.findViewById(R.id.rewardVideoLayout).getVisibility());
        assertEquals(View.GONE, reward.getVisibility());
        assertEquals(0, Play.amountOf(game, ObjectTypes.DIAMOND));
    }

    /**
     * Searches only the direct children of window, which must be a ViewGroup, for a Button whose
     * text equals the string resource; if none matches, the test fails.
     */
    private static void clickButton(View window, int label) {
        String word = window.getResources().getString(label);
        for (int i = 0; i < ((android.view.ViewGroup) window).getChildCount(); i++) {
            View child = ((android.view.ViewGroup) window).getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals(word)) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + word);
    }

    @Test
    public void pressingTheStatusBarBrightensIt() {
        Game_Activity game = Play.newGame("Alice");
        View status = game.findViewById(R.id.statusLayout);
        Play.touch(status, MotionEvent.ACTION_DOWN, 5, 5);
        // Pressing raises the status bar to full alpha, and releasing sets it back to 0.7.
        assertEquals(1.0f, status.getAlpha(), 0f);
        Play.touch(status, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(0.7f, status.getAlpha(), 0f);
    }
}
