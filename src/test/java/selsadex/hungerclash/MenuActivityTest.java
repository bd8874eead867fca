/*
 * Robolectric tests of Menu_Activity, opened with Play.openMenu. They cover screen setup, the
 * campfire image that changes every 500 ms, nickname checks before Game_Activity is launched, the
 * exit button and hiding the keyboard. Play.enter returns the launch Intent, or null when the
 * nickname is refused, and the latest toast tells why.
 */
package selsadex.hungerclash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    private static int shownImage(Menu_Activity menu) {
        // Gives the resource id the campfire image was loaded from.
        return shadowOf(((ImageView) menu.findViewById(R.id.imageView_campfire)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void menuOpensFullScreenWithTheBlinkingCampfire() {
        Menu_Activity menu = Play.openMenu();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, menu.getRequestedOrientation());
        // Masking keeps only the fullscreen bit, so other window flags do not affect the check.
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                menu.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals("ver 1.0.2", ((TextView) menu.findViewById(R.id.versionLabel)).getText().toString());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menuLayout).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.loadingLayout).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.chooseSeverLayout).getVisibility());

        // The image alternates between campfire1 and campfire2 every 500 ms.
        assertEquals(R.drawable.campfire1, shownImage(menu));
        Play.idle(500);
        assertEquals(R.drawable.campfire2, shownImage(menu));
        Play.idle(500);
        assertEquals(R.drawable.campfire1, shownImage(menu));
    }

    @Test
    public void enterNeedsANicknameOfThreeCharacters() {
        Menu_Activity menu = Play.openMenu();

        // A nickname of spaces only counts as empty, and " ab " trims to two characters, which is
        // too short; the loading screen stays hidden.
        assertNull(Play.enter(menu, "   "));
        assertEquals("Please enter a nickname.", ShadowToast.getTextOfLatestToast());
        assertNull(Play.enter(menu, " ab "));
        assertEquals("Nickname needs to contain at least 3 characters.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, menu.findViewById(R.id.loadingLayout).getVisibility());

        // "  Alice " is trimmed to "Alice", and with no server picked the server extra is 0.
        Intent game = Play.enter(menu, "  Alice ");
        assertNotNull(game);
        assertEquals(Game_Activity.class.getName(), game.getComponent().getClassName());
        assertEquals("Alice", game.getStringExtra("nickname"));
        assertEquals(0, game.getIntExtra("server", -1));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.loadingLayout).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.menuLayout).getVisibility());
    }

    @Test
    public void exitFinishesAndEndsTheProcess() {
        Menu_Activity menu = Play.openMenu();
        int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        // checkPermission is overridden to allow everything, and checkExit records the code and
        // throws, so System.exit cannot end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            menu.findViewById(R.id.btn_exit).performClick();
            fail("the process was not ended");
        } catch (RuntimeException exited) {
            assertEquals(0, status[0]);
        } finally {
            // The earlier manager is put back even on failure, so later tests run as before.
            System.setSecurityManager(before);
        }
        // The activity is already finishing when the process is told to end.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void nicknameFieldHidesTheKeyboardWhenItLosesFocus() {
        Menu_Activity menu = Play.openMenu();
        EditText field = (EditText) menu.findViewById(R.id.edt_nickname);
        InputMethodManager keyboard = (InputMethodManager) menu.getSystemService(Context.INPUT_METHOD_SERVICE);
        field.requestFocus();
        keyboard.showSoftInput(field, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        // Only losing focus is needed to hide the keyboard.
        field.clearFocus();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
