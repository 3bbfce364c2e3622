/*
 * Covers three settings actions for a fresh logged-in account: changing the password, reading the
 * about screen and logging out. The password test first checks the same-password rule on the
 * screen and then the server's check of the old password. It then logs in again after a relaunch
 * to show that only the new password works.
 */
package com.health.lyg.content.personalCenter;

import android.widget.TextView;

import com.health.lyg.AppTest;
import com.health.lyg.LYGHealthWelcomeActivity;
import com.health.lyg.R;
import com.health.lyg.home.LYGHealthHomeActivity;
import com.health.lyg.login.LYGHealthLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends AppTest {

    /**
     * Reaches the settings screen through the mine tab of home.
     */
    private static LYGHealthSettingActivity settings(LYGHealthHomeActivity home) {
        click(home, R.id.lyghealth_home_tab_mine);
        click(home, R.id.lyg_mine_setting);
        return follow(home, LYGHealthSettingActivity.class);
    }

    @Test
    public void changePasswordReplacesTheOldOne() {
        String phone = newPhone();
        server.addUser(phone, "abc123");
        LYGHealthSettingActivity setting = settings(login(phone, "abc123"));
        click(setting, R.id.lyg_setting_fixpw);
        LYGHealthFixPWActivity fix = follow(setting, LYGHealthFixPWActivity.class);
        type(fix, R.id.lyg_health_fixpw_old, "abc123");
        type(fix, R.id.lyg_health_fixpw_new, "abc123");
        click(fix, R.id.lyg_health_fixpw_btn);
        // Read at once after the click, because identical passwords are refused before any
        // request.
        assertEquals("新密码不能与原密码相同", ShadowToast.getTextOfLatestToast());
        type(fix, R.id.lyg_health_fixpw_old, "wrong1");
        type(fix, R.id.lyg_health_fixpw_new, "new456");
        click(fix, R.id.lyg_health_fixpw_btn);
        // Checking a wrong old password needs the server, so the toast is awaited.
        waitForToast("原密码错误");
        type(fix, R.id.lyg_health_fixpw_old, "abc123");
        // The new field still holds new456, so only the old password changes here.
        click(fix, R.id.lyg_health_fixpw_btn);
        waitForToast("修改密码成功！");
        assertTrue(fix.isFinishing());

        // The relaunch leads to the login screen.
        LYGHealthWelcomeActivity welcome = launchApp();
        LYGHealthLoginActivity login = follow(welcome, LYGHealthLoginActivity.class);
        // Only the password is typed before the first attempt.
        type(login, R.id.lyghealth_login_pw_et, "abc123");
        click(login, R.id.lyghealth_login_btn);
        // The old password is now refused with an error line instead of a toast.
        waitUntil("refusal", () -> "用户名或密码错误".equals(
                ((TextView) view(login, R.id.lyghealth_login_error_tv)).getText().toString()));
        submitLogin(login, phone, "new456");
    }

    @Test
    public void aboutShowsTheVersion() {
        String phone = newPhone();
        server.addUser(phone, "abc123");
        LYGHealthSettingActivity setting = settings(login(phone, "abc123"));
        click(setting, R.id.lyg_setting_about);
        LYGHealthAboutActivity about = follow(setting, LYGHealthAboutActivity.class);
        assertEquals("健康连云港 V1.0.0", ((TextView) view(about, R.id.lyg_health_about_vs)).getText().toString());
    }

    @Test
    public void logoutClosesHomeAndOpensLogin() {
        String phone = newPhone();
        server.addUser(phone, "abc123");
        LYGHealthHomeActivity home = login(phone, "abc123");
        LYGHealthSettingActivity setting = settings(home);
        click(setting, R.id.lyg_setting_logout);
        LYGHealthLoginActivity login = follow(setting, LYGHealthLoginActivity.class);
        // Handing the settings result back to home is what closes it.
        returnResult(setting, home);
        assertTrue(home.isFinishing());
        // The login screen opens with the logged-out account's phone already filled in.
        assertEquals(phone, ((TextView) view(login, R.id.lyghealth_login_phone_et)).getText().toString());
    }
}
