/*
 * Tests the gesture lock. Turning it on from settings needs the same pattern drawn twice. With an
 * account and the lock stored, the launch opens the gesture screen, which logs in when the drawing
 * matches the value the server holds. Points on the lock view are numbered one to nine, and draw()
 * takes them in the order drawn.
 */
package com.health.lyg.gesture;

import android.widget.CheckBox;
import android.widget.TextView;

import com.health.lyg.AppTest;
import com.health.lyg.R;
import com.health.lyg.content.personalCenter.LYGHealthGestureSWActivity;
import com.health.lyg.content.personalCenter.LYGHealthSettingActivity;
import com.health.lyg.home.LYGHealthHomeActivity;
import com.health.lyg.login.LYGHealthLoginActivity;
import com.health.lyg.utils.GestureSettings;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.util.MD5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GestureTest extends AppTest {

    @Test
    public void settingsSwitchSetsTheGestureTwiceDrawn() {
        String phone = newPhone();
        server.addUser(phone, "abc123");
        LYGHealthHomeActivity home = login(phone, "abc123");
        click(home, R.id.lyghealth_home_tab_mine);
        click(home, R.id.lyg_mine_setting);
        LYGHealthSettingActivity setting = follow(home, LYGHealthSettingActivity.class);
        click(setting, R.id.lyg_setting_gesture);
        LYGHealthGestureSWActivity sw = follow(setting, LYGHealthGestureSWActivity.class);
        CheckBox box = view(sw, R.id.lyg_gesture_card_openpw_cb);
        // Checking the box by itself opens the set screen.
        box.setChecked(true);
        LYGHealthGestureSetActivity set = follow(sw, LYGHealthGestureSetActivity.class);

        // Cleared first, so an empty latest-toast text proves that the short drawing raised none.
        ShadowToast.reset();
        // A three-point pattern is ignored without a toast.
        draw(view(set, R.id.lock_9_view), 1, 2, 3);
        assertEquals("", ShadowToast.getTextOfLatestToast());
        // The first four-point drawing is kept, and a differing second one is refused.
        draw(view(set, R.id.lock_9_view), 1, 2, 3, 6);
        draw(view(set, R.id.lock_9_view), 1, 2, 3, 5);
        assertEquals("两次绘制图案不一致，请重新绘制", ShadowToast.getTextOfLatestToast());
        // The same five points drawn twice are accepted; this enables the lock and closes the
        // screen.
        draw(view(set, R.id.lock_9_view), 1, 2, 3, 6, 9);
        draw(view(set, R.id.lock_9_view), 1, 2, 3, 6, 9);
        waitForToast("解锁图案设置成功");
        assertTrue(set.isFinishing());
        assertTrue(GestureSettings.getInstance(set).isGestureEnabled());

        click(setting, R.id.lyg_setting_gesture);
        LYGHealthGestureSWActivity reopened = follow(setting, LYGHealthGestureSWActivity.class);
        CheckBox again = view(reopened, R.id.lyg_gesture_card_openpw_cb);
        assertTrue(again.isChecked());
        // With the lock already on, the reopened switch starts no set screen.
        assertNull(Shadows.shadowOf(reopened).getNextStartedActivity());
        again.setChecked(false);
        // Unchecking turns the lock off at once, with no drawing.
        assertFalse(GestureSettings.getInstance(set).isGestureEnabled());
    }

    @Test
    public void gestureScreenLogsInWithTheDrawing() {
        String phone = newPhone();
        server.addUser(phone, "abc123");
        // The server holds MD5 applied twice to the points as a digit string, here points 1, 4, 7,
        // 8 and 9.
        server.setGesture(phone, MD5.md5(MD5.md5("14789")));
        GestureSettings settings = GestureSettings.getInstance(launchApp());
        // The same three values as in the welcome test route the launch to the gesture screen.
        settings.putBoolean("FIRST-USE", false);
        settings.putString("Login-ac", phone);
        settings.setGestureEnabled(true);

        LYGHealthGesturePWActivity gesture = follow(launchApp(), LYGHealthGesturePWActivity.class);
        // One point short of the stored pattern: the error line shows and the screen stays open.
        draw(view(gesture, R.id.lock_9_view), 1, 4, 7, 8);
        TextView error = view(gesture, R.id.lyg_gesture_login_error);
        waitUntil("error line", () -> "手势密码错误".equals(error.getText().toString()));
        draw(view(gesture, R.id.lock_9_view), 1, 4, 7, 8, 9);
        waitUntil("home", gesture::isFinishing);
        follow(gesture, LYGHealthHomeActivity.class);
        // A matching drawing logs in as the stored account.
        assertEquals(phone, com.health.lyg.LYGHealthApplication.getInstance().getUserInfo2().getUserInfo().getLoginName());

        LYGHealthGesturePWActivity again = follow(launchApp(), LYGHealthGesturePWActivity.class);
        // The switch link leaves the gesture screen for password login.
        click(again, R.id.lyg_gesture_login_s);
        follow(again, LYGHealthLoginActivity.class);
    }
}
