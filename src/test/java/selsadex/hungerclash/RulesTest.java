/*
 * Checks the game's rules one at a time: what gathering drops, how creatures die and respawn, how
 * the backpack stacks and crafts, how steps meet obstacles and creatures, and how health, reach
 * and hand swing respond. Most tests build bare game objects, a backpack, a world or a player view
 * directly and then read their fields back. One test instead starts a full game through Play and
 * hits a wolf until it dies. The helpers below clear the generated world, so only the objects a
 * test adds take part in collisions and lookups.
 */
package selsadex.hungerclash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ProgressBar;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules the jobs rest on, each part on its own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class RulesTest {

    /**
     * Flattens the drop list into type, amount, type, amount, … so assertArrayEquals can compare
     * it in one call; an empty drop list gives an empty array.
     */
    private static int[] dropped(GameObject target) {
        ArrayList<Backpack.Item> drops = target.getDropItems();
        int[] flat = new int[drops.size() * 2];
        for (int i = 0; i < drops.size(); i++) {
            flat[2 * i] = drops.get(i).getType();
            flat[2 * i + 1] = drops.get(i).getAmount();
        }
        return flat;
    }

    /**
     * Builds a level-1 object at the origin whose fourth argument is the amount left, as the tests
     * read it back from the amount field.
     */
    private static GameObject resource(int type, int amount) {
        return new GameObject(1, type, 1, amount, 100, 0, 0);
    }

    @Test
    public void toolsGatherOnlyWhatTheyAreGoodFor() {
        // With ten in the tree, a bare hand yields one wood, while a sword is refused and
        // generateDropItems returns false.
        GameObject tree = resource(ObjectTypes.TREE, 10);
        assertTrue(tree.generateDropItems(ObjectTypes.HAND));
        assertArrayEquals(new int[]{ObjectTypes.WOOD, 1}, dropped(tree));
        assertFalse(tree.generateDropItems(ObjectTypes.SWORD_WOODEN));

        // Three stone: the first stone-pickaxe hit yields 2, leaving 1; the next yields that 1;
        // the third still counts as a hit but drops nothing.
        GameObject stone = resource(ObjectTypes.STONEMINE, 3);
        assertFalse(stone.generateDropItems(ObjectTypes.HAND));
        assertTrue(stone.generateDropItems(ObjectTypes.PICKAXE_STONE));
        assertArrayEquals(new int[]{ObjectTypes.STONE, 2}, dropped(stone));
        assertTrue(stone.generateDropItems(ObjectTypes.PICKAXE_STONE));
        assertArrayEquals(new int[]{ObjectTypes.STONE, 1}, dropped(stone));
        assertTrue(stone.generateDropItems(ObjectTypes.PICKAXE_STONE));
        assertArrayEquals(new int[0], dropped(stone));

        assertFalse(resource(ObjectTypes.DIAMONDMINE, 10).generateDropItems(ObjectTypes.PICKAXE_STONE));
        GameObject diamonds = resource(ObjectTypes.DIAMONDMINE, 10);
        assertTrue(diamonds.generateDropItems(ObjectTypes.PICKAXE_DIAMOND));
        assertArrayEquals(new int[]{ObjectTypes.DIAMOND, 2}, dropped(diamonds));

        assertFalse(resource(ObjectTypes.CAMPFIRE, 10).generateDropItems(ObjectTypes.HAND));
    }

    @Test
    public void bushesGiveOneFruitAHitWhateverTheTool() {
        // A diamond sword gets a single fruit, like any tool; a hit on the emptied bush is
        // accepted but drops nothing, and the amount stays at 0, not below.
        GameObject bush = resource(ObjectTypes.BUSH, 1);
        assertTrue(bush.generateDropItems(ObjectTypes.SWORD_DIAMOND));
        assertArrayEquals(new int[]{ObjectTypes.FRUIT, 1}, dropped(bush));
        assertTrue(bush.generateDropItems(ObjectTypes.HAND));
        assertArrayEquals(new int[0], dropped(bush));
        assertEquals(0, bush.amount);
    }

    @Test
    public void weaponsHurtCreaturesAndAKillDropsMeatAndFur() {
        int[][] toolAndDamage = {{ObjectTypes.HAND, 2}, {ObjectTypes.SWORD_WOODEN, 3}, {ObjectTypes.SWORD_DIAMOND, 6},
                {ObjectTypes.SPEAR_STONE, 2}, {ObjectTypes.SPEAR_DIAMOND, 4}, {ObjectTypes.TRIDENT_DIAMOND, 8}};
        // Each row is tool then damage; a hit on a 40-point cow lowers its amount by that damage
        // and drops nothing while it lives.
        for (int[] pair : toolAndDamage) {
            GameObject cow = resource(ObjectTypes.COW, 40);
            assertTrue(cow.generateDropItems(pair[0]));
            assertEquals(40 - pair[1], cow.amount);
            assertArrayEquals(new int[0], dropped(cow));
        }
        // At 3 left, a wooden sword's 3 damage takes it to 0, and the kill drops 2 raw meat.
        GameObject cow = new GameObject(1, ObjectTypes.COW, 2, 40, 100, 0, 0);
        cow.amount = 3;
        cow.generateDropItems(ObjectTypes.SWORD_WOODEN);
        assertArrayEquals(new int[]{ObjectTypes.MEAT_RAW, 2}, dropped(cow));
        assertEquals(0, cow.amount);
        // A hand's 2 damage kills a wolf with 2 left; fur comes before meat in the drops.
        GameObject wolf = new GameObject(1, ObjectTypes.WOLF, 2, 2, 100, 0, 0);
        wolf.generateDropItems(ObjectTypes.HAND);
        assertArrayEquals(new int[]{ObjectTypes.FUR, 2, ObjectTypes.MEAT_RAW, 2}, dropped(wolf));
    }

    @Test
    public void killedCreaturesReappearElsewhereWithFullHealth() {
        Game_Activity game = Play.newGame("Alice");
        Creep wolf = null;
        // Keeps the last level-2 wolf in the list, since each match overwrites the previous one.
        for (Creep creep : game.backgroundView.creepList) {
            if (creep.objType == ObjectTypes.WOLF && creep.level == 2) wolf = creep;
        }
        int x = wolf.x, y = wolf.y;
        game.backgroundView.targetObjs.add(wolf);
        int hits = 0;
        // The loop ends only once the kill takes the wolf off the target list; a new game needs 30
        // hits for it.
        while (game.backgroundView.targetObjs.contains(wolf)) {
            game.getTargetDropItems();
            hits++;
        }
        assertEquals(30, hits);
        // After dying, the wolf is back to its maximum amount at a different spot.
        assertEquals(wolf.maxAmount, wolf.amount);
        assertTrue(wolf.x != x || wolf.y != y);
        Backpack backpack = game.characterView.mainPlayer_backpack;
        // Slots 0 and 1 are already taken at the start of a game, so the wolf's fur and meat land
        // in slots 2 and 3.
        assertEquals(ObjectTypes.FUR, backpack.itemList.get(2).getType());
        assertEquals(2, backpack.itemList.get(2).getAmount());
        assertEquals(ObjectTypes.MEAT_RAW, backpack.itemList.get(3).getType());
        assertEquals(2, backpack.itemList.get(3).getAmount());
    }

    @Test
    public void backpackStacksUpTo999AndHoldsEightKinds() {
        Backpack backpack = new Backpack();
        assertTrue(backpack.addItem(new Backpack.Item(ObjectTypes.WOOD, 990)));
        // The second add reports success even though only 9 of its 20 fit under the cap of 999.
        assertTrue(backpack.addItem(new Backpack.Item(ObjectTypes.WOOD, 20)));
        assertEquals(999, backpack.itemList.get(0).getAmount());
        // Seven more kinds fill the backpack to eight; a ninth kind is refused, while STONE still
        // goes in because it stacks onto a kind already held.
        for (int type = 12; type <= 18; type++) {
            assertTrue(backpack.addItem(new Backpack.Item(type, 1)));
        }
        assertFalse(backpack.addItem(new Backpack.Item(ObjectTypes.FUR, 1)));
        assertTrue(backpack.addItem(new Backpack.Item(ObjectTypes.STONE, 1)));
        assertEquals(8, backpack.getItemCount());

        // Slot 1 holds 2 after the extra stone; taking one leaves 1, and asking for 5 empties the
        // slot and removes it, so only seven kinds remain.
        backpack.consumeItem(1, 1);
        assertEquals(1, backpack.itemList.get(1).getAmount());
        backpack.consumeItem(1, 5);
        assertEquals(7, backpack.getItemCount());
        assertFalse(backpack.isItemContained(ObjectTypes.STONE));
    }

    private static ArrayList<Integer> craftable(Backpack backpack) {
        ArrayList<Integer> types = new ArrayList<>();
        for (Backpack.Item item : backpack.getCraftItemCandidate()) types.add(item.getType());
        return types;
    }

    @Test
    public void craftingOffersWhatTheIngredientsAllowAndTakesTheRecipe() {
        Backpack backpack = new Backpack();
        backpack.addItem(new Backpack.Item(ObjectTypes.PICKAXE_WOODEN, 1));
        backpack.addItem(new Backpack.Item(ObjectTypes.WOOD, 45));
        backpack.addItem(new Backpack.Item(ObjectTypes.STONE, 20));
        backpack.addItem(new Backpack.Item(ObjectTypes.MEAT_RAW, 1));
        assertEquals(java.util.Arrays.asList(21, 22, 31, 100), craftable(backpack));
        // Type 16 is offered only near a campfire, and it is appended after the other candidates.
        backpack.isNearCampfire = true;
        assertEquals(java.util.Arrays.asList(21, 22, 31, 100, 16), craftable(backpack));

        // Crafting consumes the wooden pickaxe and all 20 stone; wood drops from 45 to 5 and moves
        // up to slot 0 once the pickaxe's slot is gone.
        Backpack.Item pickaxe = backpack.craftItem(1);
        assertEquals(ObjectTypes.PICKAXE_STONE, pickaxe.getType());
        assertFalse(backpack.isItemContained(ObjectTypes.PICKAXE_WOODEN));
        assertFalse(backpack.isItemContained(ObjectTypes.STONE));
        assertEquals(5, backpack.itemList.get(0).getAmount());
        // With a single candidate left, index 1 yields null.
        assertEquals(java.util.Arrays.asList(16), craftable(backpack));
        assertNull(backpack.craftItem(1));
    }

    @Test
    public void creaturesRunAtTheirSpeedsAndOnlyWolvesBite() {
        // Each row is type, base speed, bite damage and bite cooldown in milliseconds.
        int[][] typeSpeedBiteCooldown = {{ObjectTypes.COW, 30, 0, 0}, {ObjectTypes.HORSE, 50, 0, 0}, {ObjectTypes.WOLF, 50, 2, 2000}};
        for (int[] row : typeSpeedBiteCooldown) {
            Creep creep = new Creep();
            creep.initCreep(1, row[0], 2, 60, 0, 0);
            assertEquals(row[1], creep.moveSpeed);
            // Chasing multiplies the speed by sprintRatio, and endEscaping puts the base speed
            // back.
            creep.startChasing();
            assertEquals(row[1] * Creep.sprintRatio, creep.moveSpeed);
            creep.endEscaping();
            assertEquals(row[1], creep.moveSpeed);
            assertEquals(row[2], creep.getAttackPoint());
            assertEquals(row[3], creep.getAttackCoolDown());
        }
    }

    /**
     * A 28000 by 19000 map seen through a 640 by 360 screen, emptied of generated objects and
     * creeps. The attack point starts on the player, so no resource is aimed at.
     */
    private static BackgroundView world(int playerX, int playerY) {
        BackgroundView world = new BackgroundView(RuntimeEnvironment.getApplication());
        world.initBackgroundView(28000, 19000, 640, 360, playerX, playerY);
        world.totalObjList.clear();
        world.creepList.clear();
        world.setBitmapSize(120, 120);
        world.player_attack_position = new int[]{playerX, playerY};
        return world;
    }

    /**
     * Collision checks only see what the last draw pass laid out, so tests draw after adding
     * objects.
     */
    private static void draw(BackgroundView world) {
        world.draw(new Canvas(Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888)));
    }

    private static GameObject rock(BackgroundView world, int x, int y) {
        GameObject rock = world.addResourcesWithData(world.totalObjList.size() + 1, ObjectTypes.STONEMINE, 2, x, y);
        rock.setSize(100);
        return rock;
    }

    @Test
    public void resourcesStopTheStepOnTheAxisTheyBlock() {
        // A 100-size rock sits 100 below the player. A short step passes, but a 60-down step loses
        // only its y part, and targetDir becomes 0.
        BackgroundView world = world(1000, 1000);
        GameObject below = rock(world, 1000, 1100);
        draw(world);
        assertArrayEquals(new int[]{3, 4}, world.playerNextMoveWithCollision(3, 4));
        assertArrayEquals(new int[]{3, 0}, world.playerNextMoveWithCollision(3, 60));
        assertEquals(0, world.targetDir);

        // With the attack point aimed at the rock below and a second rock to the right, both axes
        // are blocked; only the rock under the attack point becomes a target.
        world.player_attack_position = new int[]{1000, 1060};
        rock(world, 1100, 1000);
        draw(world);
        assertArrayEquals(new int[]{0, 0}, world.playerNextMoveWithCollision(60, 60));
        assertTrue(world.targetObjs.contains(below));
        assertEquals(1, world.targetObjs.size());

        // The campfire is not counted until a draw pass has taken it in, which is why the first
        // check still reads false.
        GameObject fire = world.addResourcesWithData(9, ObjectTypes.CAMPFIRE, 1, 1050, 950);
        fire.setSize(180);
        world.playerNextMoveWithCollision(0, 0);
        assertFalse(world.isNearCampfire);
        draw(world);
        world.playerNextMoveWithCollision(0, 0);
        assertTrue(world.isNearCampfire);
    }

    @Test
    public void headingsTurnIntoStepsInAllFourQuarters() {
        BackgroundView world = world(1000, 1000);
        // Heading 0 points down (+y) and headings turn toward -x: 45° gives 10·0.707 ≈ 7.07 on
        // each axis, kept as 7.
        assertArrayEquals(new int[]{0, 10}, world.calcNextByAngleNLength(0, 10));
        assertArrayEquals(new int[]{-7, 7}, world.calcNextByAngleNLength(45, 10));
        assertArrayEquals(new int[]{-10, 0}, world.calcNextByAngleNLength(90, 10));
        assertArrayEquals(new int[]{-7, -7}, world.calcNextByAngleNLength(135, 10));
        assertArrayEquals(new int[]{0, -10}, world.calcNextByAngleNLength(180, 10));
        assertArrayEquals(new int[]{7, -7}, world.calcNextByAngleNLength(225, 10));
        assertArrayEquals(new int[]{10, 0}, world.calcNextByAngleNLength(270, 10));
        assertArrayEquals(new int[]{7, 7}, world.calcNextByAngleNLength(-45, 10));
    }

    @Test
    public void spotsAreTakenOutsideTheMapNearThePlayerAndOnResources() {
        BackgroundView world = world(1000, 1000);
        GameObject rock = rock(world, 5000, 5000);
        world.addCreep(7, ObjectTypes.COW, 1, 8000, 8000);

        // Spots off the map count as taken, and so does a spot near the player position given in
        // the last two arguments.
        assertTrue(world.isCoordinateContained(-1, -1, 500, 0, 0));
        assertTrue(world.isCoordinateContained(-1, 500, 19001, 0, 0));
        assertTrue(world.isCoordinateContained(-1, 1100, 1100, 1000, 1000));
        assertFalse(world.isCoordinateContained(-1, 1100, 1100, -1, 0));
        // A point 40 from the rock's centre is taken but one 60 away is free; passing the rock's
        // own id makes the rock ignore itself.
        assertTrue(world.isCoordinateContained(-1, 5040, 5000, 0, 0));
        assertFalse(world.isCoordinateContained(-1, 5060, 5000, 0, 0));
        assertTrue(world.isCoordinateContained(-1, 5140, 5000, 1000, 1000));
        assertFalse(world.isCoordinateContained(rock.objID, 5040, 5000, 0, 0));
        // A creep at the spot does not make it taken.
        assertFalse(world.isCoordinateContained(-1, 8000, 8000, 0, 0));
    }

    @Test
    public void wolvesChaseAndBiteWhileOtherCreaturesFlee() {
        BackgroundView world = world(5000, 5000);
        // The wolf stands 20 to the player's right and the cow 80 below.
        world.addCreep(1, ObjectTypes.WOLF, 2, 5020, 5000);
        world.addCreep(2, ObjectTypes.COW, 1, 5000, 5080);
        Creep wolf = world.creepList.get(0), cow = world.creepList.get(1);
        for (Creep creep : world.creepList) {
            creep.setSize(60);
            creep.readyToMove = true;
        }
        world.updateCreepPosition();
        // The first update makes the wolf bite for its 2 at once and turn to 90, toward the player
        // on its -x side; readyToAttack then stays false for the cooldown. The cow turns to 0,
        // straight away from the player.
        assertEquals(2, world.playerDropHP);
        assertEquals(Creep.CHASING, wolf.behavior);
        assertEquals(90, wolf.angle);
        assertFalse(wolf.readyToAttack);
        assertEquals(Creep.ESCAPING, cow.behavior);
        assertEquals(0, cow.angle);

        world.updateCreepPosition();
        // Both creatures now move at twice their base speed.
        assertEquals(5020 - 2 * Creep.wolfMoveSpeed, wolf.x);
        assertEquals(5080 + 2 * Creep.cowMoveSpeed, cow.y);
        wolf.readyToMove = true;
        // With the player moved onto the wolf, a further update does not bite during the cooldown;
        // only after 2000 ms of looper time is the wolf ready again.
        world.setxChar(wolf.x);
        world.updateCreepPosition();
        assertEquals(0, world.playerDropHP);
        Play.idle(2000);
        assertTrue(wolf.readyToAttack);
    }

    private static ProgressBar bar(Application app) {
        return new ProgressBar(app, null, android.R.attr.progressBarStyleHorizontal);
    }

    /**
     * Three horizontal bars stand in for health, hunger and warmth, and the map matches the world
     * helper's size.
     */
    private static CharacterView player() {
        Application app = RuntimeEnvironment.getApplication();
        CharacterView view = new CharacterView(app);
        view.initCharacterView(bar(app), bar(app), bar(app));
        view.initMainPlayer(28000, 19000, "Alice");
        return view;
    }

    @Test
    public void hungerAndColdCostHealthOnlyOnceEmpty() {
        CharacterView player = player();
        // Ten losses empty hunger and warmth from 10 without touching health; the next loss of
        // each costs 1 HP apiece, leaving 8, which the bar shows as 80.
        for (int i = 0; i < 10; i++) {
            player.lostHunger(1);
            player.lostWarmth(1);
        }
        assertEquals(10, player.getHp());
        player.lostHunger(1);
        player.lostWarmth(1);
        assertEquals(8, player.getHp());
        assertEquals(80, player.hpBar.getProgress());
        // Hunger caps at 10 (0 + 3 + 9 = 12 becomes 10), and health caps at 10 after three
        // regenerations from 8.
        player.regainHunger(3);
        player.regainHunger(9);
        assertEquals(10, player.getHunger());
        player.regainWarmth(9);
        assertEquals(9, player.getWarmth());
        player.regenHP(1);
        player.regenHP(1);
        player.regenHP(1);
        assertEquals(10, player.getHp());
        assertTrue(player.isFullHP());
        player.loseHP(10);
        assertTrue(player.isDead());
    }

    @Test
    public void theToolDecidesReachAndTheBestSwordIsCarriedOnTheBack() {
        CharacterView player = player();
        CharacterView.hand_size = 24;
        // With a hand size of 24, reach is half the hand size for a bare hand, once for the gold
        // pickaxe, twice for the stone sword and three times for the diamond trident.
        int[][] toolAndReach = {{ObjectTypes.HAND, 12}, {ObjectTypes.PICKAXE_GOLD, 24}, {ObjectTypes.SWORD_STONE, 48},
                {ObjectTypes.TRIDENT_DIAMOND, 72}};
        for (int[] pair : toolAndReach) {
            player.mainPlayer.changeTool(pair[0]);
            assertEquals(pair[1], player.getMainPlayerAttackRange());
        }
        player.mainPlayer.changeCloth(ObjectTypes.HOOD);
        // The trident is still held here; with the hood on, speed is 5, and swapping to a bare
        // hand raises it to 6.
        assertEquals(5, player.getMainPlayerMoveSpeed(), 0f);
        player.mainPlayer.changeTool(ObjectTypes.HAND);
        assertEquals(6, player.getMainPlayerMoveSpeed(), 0f);

        player.updateMainPlayerToolOnBack();
        assertEquals(ObjectTypes.HAND, player.mainPlayer.playerInfo.toolOnBack);
        // The gold sword wins over the diamond spear and the stone sword for the back slot.
        player.mainPlayer_backpack.addItem(new Backpack.Item(ObjectTypes.SWORD_GOLD, 1));
        player.mainPlayer_backpack.addItem(new Backpack.Item(ObjectTypes.SPEAR_DIAMOND, 1));
        player.mainPlayer_backpack.addItem(new Backpack.Item(ObjectTypes.SWORD_STONE, 1));
        player.updateMainPlayerToolOnBack();
        assertEquals(ObjectTypes.SWORD_GOLD, player.mainPlayer.playerInfo.toolOnBack);
    }

    @Test
    public void walkingHandsSwingBetweenTheirBounds() {
        CharacterView.playerFrameWidth = 288;
        PlayerInfo player = new PlayerInfo();
        player.updateFrame(player.playerInfo.x, player.playerInfo.y);
        player.resetHandPostion();
        assertEquals(1, player.animationSpeed);
        player.playerInfo.isMoving = true;
        // Over 100 frames, the left hand must reach exactly handMinY and handMaxY, and it mirrors
        // the right hand around the rest height.
        int lowest = player.leftHandY, highest = player.leftHandY;
        for (int i = 0; i < 100; i++) {
            player.updateHandAnimation();
            lowest = Math.min(lowest, player.leftHandY);
            highest = Math.max(highest, player.leftHandY);
            assertEquals(2 * player.handY_rest, player.leftHandY + player.rightHandY);
        }
        assertEquals(player.handMinY, lowest);
        assertEquals(player.handMaxY, highest);
        // Moved down the screen by more than its swing, the body takes its hands along.
        player.updateFrame(player.playerInfo.x, player.playerInfo.y - 100);
        for (int i = 0; i < 100; i++) {
            player.updateHandAnimation();
            assertTrue(player.leftHandY >= player.handMinY && player.leftHandY <= player.handMaxY);
            assertEquals(2 * player.handY_rest, player.leftHandY + player.rightHandY);
        }

        // Stopping puts the hand straight back at rest; one attacking frame with a wooden sword
        // tilts the tool 2 degrees below its default.
        player.playerInfo.isMoving = false;
        player.updateHandAnimation();
        assertEquals(player.handY_rest, player.leftHandY);
        player.playerInfo.tool = ObjectTypes.SWORD_WOODEN;
        player.playerInfo.isAttacking = true;
        player.resetHandPostion();
        player.updateHandAnimation();
        assertEquals(CharacterView.defaultWeaponDegree - 2, player.toolRotateDegree, 0f);
    }
}
