/*
 * Drives the launch screen through its routes. On first use it shows a three-page guide, and start
 * or skip clears the FIRST-USE flag and opens login. Later launches choose login or the gesture
 * screen from values stored in GestureSettings, so later launches in a test read what earlier
 * steps wrote. One test also checks that a denied permission prompt is not repeated when the guide
 * or the login screen is paused and resumed.
 */
package com.health.lyg;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.health.lyg.gesture.LYGHealthGesturePWActivity;
import com.health.lyg.login.LYGHealthLoginActivity;
import com.health.lyg.utils.GestureSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class WelcomeTest extends AppTest {

    @Test
    public void firstUseShowsTheGuideAndStartOpensLogin() {
        LYGHealthWelcomeActivity welcome = launchApp();
        ViewPager pager = view(welcome, R.id.lyghealth_welcome_vp);
        assertEquals(3, pager.getAdapter().getCount());
        View start = view(welcome, R.id.lyghealth_welcome_bt);
        // The start button stays hidden on the middle page and appears only once the last of the
        // three pages is current.
        pager.setCurrentItem(1);
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());

        click(welcome, R.id.lyghealth_welcome_bt);
        // Read with a default of true, so the assertion passes only if the click actually stored
        // false.
        assertFalse(GestureSettings.getInstance(welcome).getBoolean("FIRST-USE", true));
        follow(welcome, LYGHealthLoginActivity.class);
        assertTrue(welcome.isFinishing());
    }

    /** A denied prompt closes and the screen resumes: neither the guide nor the login screen asks again. */
    @Test
    public void deniedPermissionsAreNotAskedForAgainOnResume() {
        // Denied for the whole application, so both the guide and the login screen built after it
        // meet the same refusal.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.CAMERA");
        ActivityController<LYGHealthWelcomeActivity> guide = Robolectric.buildActivity(LYGHealthWelcomeActivity.class).setup();
        askedOnce(guide);
        click(guide.get(), R.id.lyghealth_welcome_skip);
        // The login screen is built from the exact intent the guide started on skip, so it
        // receives whatever extras the guide passed.
        askedOnce(Robolectric.buildActivity(LYGHealthLoginActivity.class, Shadows.shadowOf(guide.get()).getNextStartedActivity()).setup());
    }

    /**
     * Takes the request a screen made during setup, then pauses and resumes it. A new request
     * would leave a different object as the latest, so assertSame proves none was made.
     */
    private static void askedOnce(ActivityController<? extends Activity> screen) {
        Object asked = Shadows.shadowOf(screen.get()).getLastRequestedPermission();
        assertNotNull(asked);
        screen.pause().resume();
        assertSame(asked, Shadows.shadowOf(screen.get()).getLastRequestedPermission());
    }

    @Test
    public void skipClearsFirstUseAndLaterStartsOpenLogin() {
        LYGHealthWelcomeActivity welcome = launchApp();
        click(welcome, R.id.lyghealth_welcome_skip);
        follow(welcome, LYGHealthLoginActivity.class);

        // A saved account alone is not enough for the gesture screen.
        GestureSettings.getInstance(welcome).putString("Login-ac", "13900000000");
        // FIRST-USE was cleared by the skip, yet with no gesture enabled the launch still goes to
        // login.
        follow(launchApp(), LYGHealthLoginActivity.class);
    }

    @Test
    public void laterStartWithAccountAndGestureOpensGestureScreen() {
        // The launched screen only supplies a context for the settings instance.
        GestureSettings settings = GestureSettings.getInstance(launchApp());
        settings.putBoolean("FIRST-USE", false);
        settings.putString("Login-ac", "13900000000");
        settings.setGestureEnabled(true);
        // All three values are set together here; the skip test shows that the account alone still
        // leads to login.
        follow(launchApp(), LYGHealthGesturePWActivity.class);
    }
}
