package selsadex.hungerclash;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

import org.robolectric.Robolectric;

/** Drives the app as a player does: the menu first, then the game it starts. */
class Play {
    static Menu_Activity openMenu() {
        return Robolectric.buildActivity(Menu_Activity.class).setup().get();
    }

    /** Types the nickname and presses Enter; the Intent the menu started, or null. */
    static Intent enter(Menu_Activity menu, String nickname) {
        ((EditText) menu.findViewById(R.id.edt_nickname)).setText(nickname);
        menu.findViewById(R.id.btn_menu_enterGame).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    static Game_Activity startGame(Intent intent) {
        Game_Activity game = Robolectric.buildActivity(Game_Activity.class, intent).setup().get();
        draw(game);
        return game;
    }

    static Game_Activity newGame(String nickname) {
        return startGame(enter(openMenu(), nickname));
    }

    /** Lays the window out and draws it, as the screen would. */
    static void draw(Game_Activity game) {
        shadowOf(Looper.getMainLooper()).idle();
        View screen = game.getWindow().getDecorView();
        screen.getViewTreeObserver().dispatchOnPreDraw();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
