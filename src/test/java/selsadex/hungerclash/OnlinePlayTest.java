/*
 * Robolectric tests of online play on server1. They read and write the Firebase Realtime Database
 * directly to set up state and to check what the game writes. A player joins by picking server1 in
 * the menu and launching the Intent returned by Play.enter. A player leaves by pausing, stopping
 * and destroying the activity. Tests that change shared server values put them back in finally
 * blocks or before they leave, since other tests read the same paths, such as playerCount and
 * resourceAmount.
 */
package selsadex.hungerclash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class OnlinePlayTest {

    /**
     * Each slash-separated part becomes one child call from the root, so "server1/playerName/Olga"
     * is three nested children.
     */
    private static DatabaseReference at(String path) {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        for (String key : path.split("/")) reference = reference.child(key);
        return reference;
    }

    private static DataSnapshot server(String path) {
        DataSnapshot[] read = new DataSnapshot[1];
        at(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                read[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // This returns whatever the listener stored before addListenerForSingleValueEvent
        // returned; if the callback has not run by then, or the read is cancelled, it returns
        // null.
        return read[0];
    }

    private static int playerCount() {
        // The Integer is unboxed, so a missing playerCount node throws NullPointerException.
        return server("server1/playerCount").getValue(Integer.class);
    }

    private static Menu_Activity menuOnServer1() {
        Menu_Activity menu = Play.openMenu();
        menu.findViewById(R.id.btn_chooseServer).performClick();
        menu.findViewById(R.id.radioBtn_server1).performClick();
        return menu;
    }

    private static ActivityController<Game_Activity> join(String nickname) {
        return Play.launch(Play.enter(menuOnServer1(), nickname));
    }

    /**
     * Tearing down in pause, stop, destroy order is what triggers the game's leaving steps that
     * the tests check.
     */
    private static void leave(ActivityController<Game_Activity> player) {
        player.pause().stop().destroy();
    }

    private static void tapItem(Game_Activity game, int type, int amount) {
        Play.give(game, type, amount);
        Play.slotOf(game, type).performClick();
    }

    @Test
    public void serverListShowsTheStoredPlayerCount() {
        Menu_Activity menu = Play.openMenu();
        menu.findViewById(R.id.btn_chooseServer).performClick();

        assertEquals(View.VISIBLE, menu.findViewById(R.id.chooseSeverLayout).getVisibility());
        // The server1 label shows the stored player count in parentheses.
        assertEquals("Server 1 (" + playerCount() + ")",
                ((RadioButton) menu.findViewById(R.id.radioBtn_server1)).getText().toString());
    }

    @Test
    public void pickingAServerNamesTheButtonAndChecksTheVersion() {
        Menu_Activity menu = menuOnServer1();
        Button choose = (Button) menu.findViewById(R.id.btn_chooseServer);
        RadioButton server1 = (RadioButton) menu.findViewById(R.id.radioBtn_server1);
        assertEquals("Server 1", choose.getText().toString());
        assertEquals(View.GONE, menu.findViewById(R.id.chooseSeverLayout).getVisibility());
        assertTrue(server1.isChecked());
        assertTrue(server1.isEnabled());
        // When the server's version matches, no toast appears; choosing Single player afterwards
        // unchecks server1.
        assertNull(ShadowToast.getTextOfLatestToast());

        menu.findViewById(R.id.radioBtn_singlePlayer).performClick();
        assertEquals("Single player", choose.getText().toString());
        assertFalse(server1.isChecked());
    }

    @Test
    public void anotherVersionOnTheServerDisablesIt() {
        int version = server("server1/version").getValue(Integer.class);
        // Raising the stored version by one makes the menu refuse server1, and the finally block
        // puts the old value back.
        at("server1/version").setValue(version + 1);
        try {
            Menu_Activity menu = menuOnServer1();
            RadioButton server1 = (RadioButton) menu.findViewById(R.id.radioBtn_server1);
            assertEquals("Please update to the newest version of the game", ShadowToast.getTextOfLatestToast());
            assertFalse(server1.isEnabled());
            assertEquals(Color.GRAY, ((ColorDrawable) server1.getBackground()).getColor());
            assertEquals("Single player", ((Button) menu.findViewById(R.id.btn_chooseServer)).getText().toString());
            // A refused server falls back to Single player, so entering gives server 0.
            assertEquals(0, Play.enter(menu, "Vera").getIntExtra("server", -1));
        } finally {
            at("server1/version").setValue(version);
        }
    }

    @Test
    public void aNameTakenOnTheServerIsRefused() {
        // Marking the name as taken on the server makes the menu refuse it, while another name
        // launches with server 1.
        at("server1/playerName/Taken").setValue(true);
        try {
            Menu_Activity menu = menuOnServer1();
            assertNull(Play.enter(menu, "Taken"));
            assertEquals("Name already exists in this server. Please choose a different name.",
                    ShadowToast.getTextOfLatestToast());

            Intent game = Play.enter(menu, "Fresh");
            assertEquals("Fresh", game.getStringExtra("nickname"));
            assertEquals(1, game.getIntExtra("server", 0));
        } finally {
            at("server1/playerName/Taken").removeValue();
        }
    }

    @Test
    public void joiningWritesThePlayerAndLoadsTheServerLayout() {
        int count = playerCount();
        ActivityController<Game_Activity> olga = join("Olga");
        Game_Activity game = olga.get();
        PlayerAppearanceInfo me = game.characterView.mainPlayer.playerInfo;

        // Joining raises playerCount by one and writes the name, position and tool; the player's
        // own name is kept out of playerMap.
        assertEquals(count + 1, playerCount());
        assertEquals(true, server("server1/playerName/Olga").getValue(Boolean.class));
        PlayerPosition position = server("server1/playerPosition/Olga").getValue(PlayerPosition.class);
        assertEquals(me.x, position.x);
        assertEquals(me.y, position.y);
        assertEquals(ObjectTypes.HAND, server("server1/playerTool/Olga").getValue(PlayerTool.class).tool);
        assertFalse(game.characterView.playerMap.containsKey("Olga"));

        // On server1, object 90 is a bush at 13000, 9000.
        GameObject bush = game.backgroundView.totalObjList.get(90);
        assertEquals(ObjectTypes.BUSH, bush.objType);
        assertEquals(13000, bush.x);
        assertEquals(9000, bush.y);
        for (int id = 90; id <= 95; id++) {
            assertEquals((int) server("server1/resourceAmount/" + id).getValue(Integer.class),
                    game.backgroundView.totalObjList.get(id).amount);
        }
        int amount = server("server1/resourceAmount/91").getValue(Integer.class);
        at("server1/resourceAmount/91").setValue(amount - 1);
        assertEquals(amount - 1, game.backgroundView.totalObjList.get(91).amount);
        at("server1/resourceAmount/91").setValue(amount);
        leave(olga);
    }

    @Test
    public void playersSeeEachOtherAndWhoLeaves() {
        ActivityController<Game_Activity> olga = join("Olga"), bert = join("Bert");
        Game_Activity first = olga.get(), second = bert.get();
        assertTrue(second.characterView.playerMap.containsKey("Olga"));
        PlayerAppearanceInfo seen = first.characterView.playerMap.get("Bert").playerInfo;
        PlayerAppearanceInfo bertself = second.characterView.mainPlayer.playerInfo;
        // Olga's copy of Bert starts at Bert's own position and stays in step after Bert walks 10
        // steps.
        assertEquals(bertself.x, seen.x);
        assertEquals(bertself.y, seen.y);

        GameObject tree = Play.nearestReachable(second, ObjectTypes.TREE);
        Play.walkTo(second, tree.x, tree.y, 10);
        assertEquals(bertself.x, seen.x);
        assertEquals(bertself.y, seen.y);
        tapItem(second, ObjectTypes.HOOD, 1);
        tapItem(second, ObjectTypes.PICKAXE_WOODEN, 1);
        Play.give(second, ObjectTypes.SWORD_WOODEN, 2);
        Play.slotOf(second, ObjectTypes.SWORD_WOODEN).performLongClick();
        // Clothing, tool in hand and tool on back set on Bert's device all reach Olga's copy of
        // Bert.
        assertEquals(ObjectTypes.HOOD, seen.cloth);
        assertEquals(ObjectTypes.PICKAXE_WOODEN, seen.tool);
        assertEquals(ObjectTypes.SWORD_WOODEN, seen.toolOnBack);

        tree = Play.nearestReachable(first, ObjectTypes.TREE);
        Play.walkTo(first, tree.x, tree.y, 10);
        Play.idle(1000);
        // After walking and then idling a second, the local appearance info matches the world
        // coordinates.
        assertEquals(first.backgroundView.player_x, first.characterView.mainPlayer.playerInfo.x);
        assertEquals(first.backgroundView.player_y, first.characterView.mainPlayer.playerInfo.y);

        leave(bert);
        // When Bert leaves, Olga's game removes him from playerMap.
        assertFalse(first.characterView.playerMap.containsKey("Bert"));
        leave(olga);
    }

    @Test
    public void movesToolsAndHarvestsAreWrittenToTheServer() {
        ActivityController<Game_Activity> olga = join("Olga");
        Game_Activity game = olga.get();
        PlayerAppearanceInfo me = game.characterView.mainPlayer.playerInfo;
        GameObject tree = Play.nearestReachable(game, ObjectTypes.TREE);
        Play.walkTo(game, tree.x, tree.y, 5000);

        PlayerPosition position = server("server1/playerPosition/Olga").getValue(PlayerPosition.class);
        assertEquals(me.x, position.x);
        assertEquals(me.y, position.y);
        // After the walk, the stored position matches x, y and the heading.
        assertEquals(me.rotateDegree, position.angle, 0f);
        tapItem(game, ObjectTypes.CHAPKA, 1);
        tapItem(game, ObjectTypes.PICKAXE_WOODEN, 1);
        PlayerTool tool = server("server1/playerTool/Olga").getValue(PlayerTool.class);
        // Wearing the chapka and equipping the pickaxe are both written to playerTool.
        assertEquals(ObjectTypes.PICKAXE_WOODEN, tool.tool);
        assertEquals(ObjectTypes.CHAPKA, tool.cloth);

        Play.touch(game.findViewById(R.id.imgBtn_action), MotionEvent.ACTION_DOWN, 10, 10);
        // One press on the action button strikes the tree, and the new amount is written under the
        // tree's objID.
        assertNotEquals(tree.maxAmount, tree.amount);
        assertEquals(tree.amount, (int) server("server1/resourceAmount/" + tree.objID).getValue(Integer.class));
        leave(olga);
    }

    @Test
    public void leavingRemovesThePlayerAndRefillsRegrowingResources() {
        int count = playerCount();
        ActivityController<Game_Activity> olga = join("Olga");
        Game_Activity game = olga.get();
        GameObject tree = Play.nearestReachable(game, ObjectTypes.TREE);
        Play.walkTo(game, tree.x, tree.y, 5000);
        Play.touch(game.findViewById(R.id.imgBtn_action), MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(tree.amount, (int) server("server1/resourceAmount/" + tree.objID).getValue(Integer.class));

        leave(olga);
        // Leaving lowers playerCount back, deletes the player's three nodes, and sets the struck
        // tree back to maxAmount on the server.
        assertEquals(count, playerCount());
        assertFalse(server("server1/playerName/Olga").exists());
        assertFalse(server("server1/playerPosition/Olga").exists());
        assertFalse(server("server1/playerTool/Olga").exists());
        assertEquals(tree.maxAmount, (int) server("server1/resourceAmount/" + tree.objID).getValue(Integer.class));

        // Nothing of the closed game runs on: no server listener, no roaming creature.
        at("server1/playerName/Zed").setValue(true);
        assertFalse(game.characterView.playerMap.containsKey("Zed"));
        at("server1/playerName/Zed").removeValue();
        Creep cow = game.backgroundView.creepList.get(0);
        // The flag is cleared by hand; the check expects nothing to set it again during the second
        // that follows.
        cow.readyToMove = false;
        Play.idle(1000);
        assertFalse(cow.readyToMove);
    }
}
