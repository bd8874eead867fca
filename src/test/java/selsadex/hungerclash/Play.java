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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowView;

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

    static ActivityController<Game_Activity> launch(Intent intent) {
        // Animations run on the looper's clock, as on a phone, rather than jumping it to their end.
        ShadowView.setUseRealViewAnimations(true);
        ActivityController<Game_Activity> game = Robolectric.buildActivity(Game_Activity.class, intent).setup();
        draw(game.get());
        return game;
    }

    static Game_Activity startGame(Intent intent) {
        return launch(intent).get();
    }

    static Game_Activity newGame(String nickname) {
        return startGame(enter(openMenu(), nickname));
    }

    /** Lays the window out and draws it, as the screen would. */
    static void draw(Game_Activity game) {
        shadowOf(Looper.getMainLooper()).idle();
        paint(game);
    }

    /** Draws the window without running the looper, as each frame does while the player walks. */
    static void paint(Game_Activity game) {
        View screen = game.getWindow().getDecorView();
        screen.getViewTreeObserver().dispatchOnPreDraw();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Holds the joystick toward a point of the map, steering at every step, for at most maxSteps
     * steps or until the player stands blocked, then lets go. Returns the steps walked.
     */
    static int walkTo(Game_Activity game, int x, int y, int maxSteps) {
        View stick = game.findViewById(R.id.joystickLayout);
        BackgroundView world = game.backgroundView;
        int steps = 0, still = 0;
        for (int action = MotionEvent.ACTION_DOWN; steps < maxSteps && still < 3; action = MotionEvent.ACTION_MOVE) {
            double dx = x - world.player_x, dy = y - world.player_y, length = Math.max(1, Math.hypot(dx, dy));
            touch(stick, action, (float) (stick.getWidth() / 2 + 40 * dx / length),
                    (float) (stick.getHeight() / 2 + 40 * dy / length));
            int oldX = world.player_x, oldY = world.player_y;
            int[] oldAttack = world.player_attack_position;
            for (int task = 0; world.player_attack_position == oldAttack && task < 1000; task++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            steps++;
            still = oldX == world.player_x && oldY == world.player_y ? still + 1 : 0;
            paint(game);
        }
        touch(stick, MotionEvent.ACTION_UP, stick.getWidth() / 2, stick.getHeight() / 2);
        shadowOf(Looper.getMainLooper()).idle();
        return steps;
    }

    /**
     * The nearest object of the type whose straight way from the player passes clear of every
     * other resource.
     */
    static GameObject nearestReachable(Game_Activity game, int type) {
        BackgroundView world = game.backgroundView;
        GameObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (GameObject target : world.totalObjList) {
            double distance = Math.hypot(target.x - world.player_x, target.y - world.player_y);
            if (target.objType != type || distance >= bestDistance) continue;
            boolean clear = true;
            for (GameObject other : world.totalObjList) {
                boolean behind = (other.x - world.player_x) * (target.x - world.player_x)
                        + (other.y - world.player_y) * (target.y - world.player_y) <= 0;
                if (other != target && other.objType <= 5 && !behind
                        && distanceToWay(other, world.player_x, world.player_y, target) < other.size * 7 / 10 + 10) {
                    clear = false;
                    break;
                }
            }
            if (clear) {
                best = target;
                bestDistance = distance;
            }
        }
        return best;
    }

    private static double distanceToWay(GameObject o, int fromX, int fromY, GameObject to) {
        double wayX = to.x - fromX, wayY = to.y - fromY;
        double t = Math.max(0, Math.min(1, ((o.x - fromX) * wayX + (o.y - fromY) * wayY) / (wayX * wayX + wayY * wayY)));
        return Math.hypot(o.x - fromX - t * wayX, o.y - fromY - t * wayY);
    }

    static int amountOf(Game_Activity game, int type) {
        for (Backpack.Item item : game.characterView.mainPlayer_backpack.itemList) {
            if (item.getType() == type) return item.getAmount();
        }
        return 0;
    }

    static View slotOf(Game_Activity game, int type) {
        Backpack backpack = game.characterView.mainPlayer_backpack;
        for (int i = 0; i < backpack.itemList.size(); i++) {
            if (backpack.itemList.get(i).getType() == type) return game.itemBtnList.get(i);
        }
        throw new AssertionError("no item " + type);
    }

    /** What the reward does: an item put into the backpack. */
    static void give(Game_Activity game, int type, int amount) {
        game.characterView.mainPlayer_backpack.addItem(new Backpack.Item(type, amount));
    }

    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
