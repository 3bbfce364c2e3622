/*
 * Base class for Robolectric tests that drive the app through its real screens against one
 * StubServer shared by every test class. launchApp and loginScreen start from the welcome screen.
 * follow turns the last Intent an activity started into the next running activity. waitUntil keeps
 * the main looper turning while server replies arrive on other threads. Helpers read Robolectric
 * state such as the started-activity queue, the latest toast and the latest dialog, so calls must
 * follow the order a user would take through the screens.
 */
package com.health.lyg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.health.lyg.home.LYGHealthHomeActivity;
import com.health.lyg.login.LYGHealthLoginActivity;
import com.health.lyg.stub.StartApp;
import com.health.lyg.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs the app against one stub server for the whole run: ApiConstants reads its address once.
 * The helpers drive screens as a user would: launch, type, click, and follow the started activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static in the abstract base, so every subclass sees the same instance, created at most once
     * in the test JVM.
     */
    protected static StubServer server;
    /**
     * Added by newPhone so two calls in the same microsecond still differ.
     */
    private static int phones;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new StubServer().start();
        }
    }

    /** The user has granted what the app asks for at start, so no permission dialog comes up. */
    @Before
    public void grantPermissions() {
        // Robolectric builds a new application for each test, so the grant is repeated before
        // every test.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.CAMERA");
    }

    /** A phone number no earlier test has used. */
    protected static String newPhone() {
        // Microseconds plus the counter, reduced mod 10^8 and zero-padded to 8 digits after "139",
        // always give 11 digits starting with 1; for example 123456789012 µs and a counter of 0
        // give "13956789012".
        return String.format("139%08d", (System.nanoTime() / 1000 + phones++) % 100000000);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be clicked and measured.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the app as the launcher does. */
    protected static LYGHealthWelcomeActivity launchApp() {
        return launch(LYGHealthWelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** The activity that `from` started last, checked to be of the given type, now running. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the Intent from the queue, so each started activity can
        // be followed only once.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The new activity gets the very Intent the app started, which returnResult later relies
        // on to match the request.
        return launch(type, next);
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // Allows 15 seconds; each pass runs the main looper's pending tasks before testing, then
        // sleeps 20 ms so other threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static void waitForToast(String text) {
        try {
            waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            // Adds the latest toast text to the timeout message.
            throw new AssertionError(e.getMessage() + ", last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Hands the result `child` finished with back to `parent`, which started it for a result. */
    protected static void returnResult(Activity child, Activity parent) {
        org.robolectric.shadows.ShadowActivity c = Shadows.shadowOf(child);
        assertTrue(child.isFinishing());
        // receiveResult matches child.getIntent() against the parent's pending requests to find
        // the request code, so the child must have been launched with the Intent the parent
        // started, as follow does.
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), c.getResultCode(), c.getResultIntent());
    }

    /** From the app's start (guide skipped) through the login screen to the home screen. */
    protected static LYGHealthHomeActivity login(String phone, String password) {
        return submitLogin(loginScreen(), phone, password);
    }

    /** From the app's start, the guide skipped, to the login screen. */
    protected static LYGHealthLoginActivity loginScreen() {
        LYGHealthWelcomeActivity welcome = launchApp();
        click(welcome, R.id.lyghealth_welcome_skip);
        return follow(welcome, LYGHealthLoginActivity.class);
    }

    protected static LYGHealthHomeActivity submitLogin(LYGHealthLoginActivity login, String phone, String password) {
        type(login, R.id.lyghealth_login_phone_et, phone);
        type(login, R.id.lyghealth_login_pw_et, password);
        click(login, R.id.lyghealth_login_btn);
        // The toast is the sign of a successful login; the home screen must then be the next
        // activity started.
        waitForToast("登录成功");
        return follow(login, LYGHealthHomeActivity.class);
    }

    /** Draws a pattern on a 3x3 lock view, nodes numbered 1..9 row by row. */
    protected static void draw(View lock, int... nodes) {
        float side = Math.min(lock.getWidth(), lock.getHeight());
        assertTrue("lock view not laid out", side > 0);
        for (int i = 0; i < nodes.length; i++) {
            int n = nodes[i] - 1;
            // Repeats the centred-square geometry of Lock9View.onSizeChanged, so each point is a
            // node centre: a 600x900 view puts node 5 at (300, 450).
            float x = (lock.getWidth() - side) / 2 + side / 3 * (n % 3 + 0.5f);
            float y = (lock.getHeight() - side) / 2 + side / 3 * (n / 3 + 0.5f);
            // The first node goes down and the rest move; an ACTION_UP at the last point then
            // triggers onGestureFinished, so a single node gives DOWN then UP.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            long now = SystemClock.uptimeMillis();
            lock.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
            if (i == nodes.length - 1) {
                lock.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Taps the avatar, then a button of the photo dialog; gives the picker that it started. */
    protected static Intent photo(Activity home, int button) {
        click(home, R.id.lyg_mine_head);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Gives null if the button started nothing; a returned Intent is removed from the queue.
        return Shadows.shadowOf(home).getNextStartedActivity();
    }

    protected static void write(File file, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Encoding an empty ARGB bitmap as JPEG gives a real image file of the requested size,
            // whose header ImageUtils.getImageSize can read.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(Activity a, int id) {
        V v = a.findViewById(id);
        assertNotNull("no view " + id, v);
        return v;
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        view(a, id).performClick();
        // Runs the tasks the click handler posted before the caller inspects the screen.
        ShadowLooper.idleMainLooper();
    }

    /** Every visible text on the screen, one line each. */
    protected static String screen(View v) {
        return StartApp.screen(v);
    }
}
