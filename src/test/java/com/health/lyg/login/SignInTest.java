/*
 * Robolectric tests walk through the sign-in screens. They cover registering and returning the
 * account to the login form, the form checks that run before any request, and resetting a password
 * with an SMS code. They also check what a login stores in the gesture settings and in the
 * application, and that the login screen refuses an emulator. SMS codes are read back from the
 * server with smsCode, so no test depends on which code was drawn. Each test takes a fresh phone
 * number, so the already-registered refusal only happens where a test adds that user itself.
 */
package com.health.lyg.login;

import android.widget.CheckBox;
import android.widget.TextView;

import com.health.lyg.AppTest;
import com.health.lyg.R;
import com.health.lyg.publicUI.webView.LYGHealthStaticWebViewActivity;
import com.health.lyg.utils.GestureSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SignInTest extends AppTest {

    @Test
    public void registerReturnsToLoginWithTheAccount() {
        String phone = newPhone();
        LYGHealthLoginActivity login = loginScreen();
        click(login, R.id.lyghealth_login_register_tv);
        LYGHealthRegisterActivity register = follow(login, LYGHealthRegisterActivity.class);

        click(register, R.id.lyghealth_register_user_guid);
        LYGHealthStaticWebViewActivity agreement = follow(register, LYGHealthStaticWebViewActivity.class);
        // Only the suffix is checked, so the agreement may sit under any base address.
        assertTrue(agreement.getIntent().getStringExtra("url").endsWith("register/user-protocol"));

        type(register, R.id.lyghealth_register_phone_et, phone);
        click(register, R.id.lyghealth_register_code_tv);
        waitForToast("短信已发送");
        assertFalse(view(register, R.id.lyghealth_register_code_tv).isEnabled());
        type(register, R.id.lyghealth_register_pw_et, "abc123");
        ((CheckBox) view(register, R.id.lyghealth_register_checkbox)).setChecked(true);

        // Types whichever of 000000 and 111111 differs from the real code, so the rejection path
        // always runs.
        type(register, R.id.lyghealth_register_phone_code_et, "000000".equals(server.smsCode(phone)) ? "111111" : "000000");
        click(register, R.id.lyghealth_register_btn);
        waitForToast("验证码错误");

        click(register, R.id.lyghealth_register_code_tv);
        waitForToast("短信已发送");
        // The code is read only after the second send, so it is the one the server now holds.
        type(register, R.id.lyghealth_register_phone_code_et, server.smsCode(phone));
        click(register, R.id.lyghealth_register_btn);
        waitForToast("注册成功！");
        // The register screen's result goes back to the login screen, which must fill in the new
        // phone number.
        returnResult(register, login);
        assertEquals(phone, ((TextView) view(login, R.id.lyghealth_login_phone_et)).getText().toString());
    }

    @Test
    public void registerChecksTheFormBeforeAsking() {
        String phone = newPhone();
        server.addUser(phone, "abc123");
        LYGHealthLoginActivity login = loginScreen();
        click(login, R.id.lyghealth_login_register_tv);
        LYGHealthRegisterActivity register = follow(login, LYGHealthRegisterActivity.class);
        // A ten-digit number is refused before any code is requested.
        type(register, R.id.lyghealth_register_phone_et, "2391234567");
        click(register, R.id.lyghealth_register_code_tv);
        // These toasts are read at once, without waitForToast, because they come before any
        // request is made.
        assertEquals("手机号码输入有误", ShadowToast.getTextOfLatestToast());
        type(register, R.id.lyghealth_register_phone_et, phone);
        type(register, R.id.lyghealth_register_pw_et, "abc");
        click(register, R.id.lyghealth_register_btn);
        // Checks run in order: password format, then whether a code was requested, then the
        // agreement, and only after those the server.
        assertEquals("密码格式不正确，请输入6-20位数字或字母", ShadowToast.getTextOfLatestToast());
        type(register, R.id.lyghealth_register_pw_et, "abc123");
        click(register, R.id.lyghealth_register_btn);
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());

        click(register, R.id.lyghealth_register_code_tv);
        waitForToast("短信已发送");
        type(register, R.id.lyghealth_register_phone_code_et, server.smsCode(phone));
        click(register, R.id.lyghealth_register_btn);
        assertEquals("请阅读并同意《健康连云港服务协议》后注册", ShadowToast.getTextOfLatestToast());
        ((CheckBox) view(register, R.id.lyghealth_register_checkbox)).setChecked(true);
        click(register, R.id.lyghealth_register_btn);
        // The server refuses the number because this test added it up front.
        waitForToast("该手机号已注册");
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        String phone = newPhone();
        server.addUser(phone, "old123");
        LYGHealthLoginActivity login = loginScreen();
        click(login, R.id.lyghealth_login_forgot_pw_tv);
        LYGHealthForgotPWActivity forgot = follow(login, LYGHealthForgotPWActivity.class);
        type(forgot, R.id.lyghealth_forgot_phone_et, phone);
        click(forgot, R.id.lyghealth_forgot_code_tv);
        waitForToast("短信已发送");
        type(forgot, R.id.lyghealth_forgot_pw_et, "new456");
        type(forgot, R.id.lyghealth_forgot_phone_code_et, server.smsCode(phone));
        click(forgot, R.id.lyghealth_forgot_btn);
        waitForToast("密码修改成功！");
        // Success finishes the forgot screen, returning to the login screen the test still holds.
        assertTrue(forgot.isFinishing());

        type(login, R.id.lyghealth_login_phone_et, phone);
        type(login, R.id.lyghealth_login_pw_et, "old123");
        click(login, R.id.lyghealth_login_btn);
        // The old password now fails with an inline error line rather than a toast, so the test
        // waits on that text.
        waitUntil("error line", () -> "用户名或密码错误".equals(
                ((TextView) view(login, R.id.lyghealth_login_error_tv)).getText().toString()));
        login(phone, "new456");
    }

    @Test
    public void loginStoresSessionAndOtherAccountTurnsGestureOff() throws Exception {
        String phone = newPhone();
        server.addUser(phone, "abc123");
        LYGHealthLoginActivity login = loginScreen();
        GestureSettings settings = GestureSettings.getInstance(login);
        // A different account stored as the last login, with the gesture on, is the case where the
        // gesture must be turned off.
        settings.putString("Login-ac", "13800000000");
        settings.setGestureEnabled(true);
        submitLogin(login, phone, "abc123");
        assertFalse(settings.isGestureEnabled());
        // The new phone replaces the stored last account.
        assertEquals(phone, settings.getString("Login-ac", ""));
        assertEquals(32, settings.getString("JSESSIONID", "").length());
        assertEquals(phone, com.health.lyg.LYGHealthApplication.getInstance().getUserInfo2().getUserInfo().getLoginName());
        // A restart loses the cached user; it is read back from what the login stored.
        java.lang.reflect.Field cached = com.health.lyg.LYGHealthApplication.class.getDeclaredField("userInfo");
        cached.setAccessible(true);
        cached.set(com.health.lyg.LYGHealthApplication.getInstance(), null);
        assertEquals(phone, com.health.lyg.LYGHealthApplication.getInstance().getUserInfo2().getUserInfo().getLoginName());
    }

    @Test
    public void loginIsRefusedOnAnEmulator() {
        // The fingerprint is set before the login screen is built, because the toast and the
        // finish are expected right after creation.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/123:userdebug/dev-keys");
        LYGHealthLoginActivity login = loginScreen();
        assertEquals(login.getString(R.string.emulator_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
    }
}
