package selsadex.hungerclash;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class GameActivityTest {

    private static String text(Game_Activity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    @Test
    public void gameOpensWithAFreshWorldAndStartingItems() {
        Game_Activity game = Play.newGame("Alice");

        assertEquals(View.GONE, game.findViewById(R.id.gameLoadingLayout).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.mainGameLayout).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.mapLayout).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.craftGridLayout).getVisibility());
        assertEquals(90, game.backgroundView.creepList.size());
        assertEquals(90 + 25 + 5 + 18 + 150 + 400, game.backgroundView.totalObjList.size());
        assertEquals("Day 1", text(game, R.id.DayLabel));
        for (int bar : new int[]{R.id.healthBar, R.id.warmthBar, R.id.hungerBar}) {
            assertEquals(100, ((ProgressBar) game.findViewById(bar)).getProgress());
        }
        assertEquals(R.drawable.campfire_icon, game.characterView.mainPlayer_backpack.itemList.get(0).getIcon());
        assertEquals("  1", text(game, R.id.itemLabel1));
        assertEquals(R.drawable.fruit, game.characterView.mainPlayer_backpack.itemList.get(1).getIcon());
        assertEquals(" 10", text(game, R.id.itemLabel2));
        for (int slot = 2; slot < 8; slot++) {
            assertEquals(" ", game.itemLabelList.get(slot).getText().toString());
            assertEquals(0.5f, game.itemBtnList.get(slot).getAlpha(), 0f);
        }
        assertEquals(true, game.backgroundView.isSizeSet);
    }
}
