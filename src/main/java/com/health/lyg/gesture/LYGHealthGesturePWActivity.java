/*
 * Unlocks the app with a drawn gesture instead of an account password. The Lock9View callback
 * joins the touched node indexes into a digit string. verifyGesture rejects short patterns, hashes
 * the string twice with MD5 and sends it with the stored login name to the login endpoint. A "200"
 * reply saves the JSESSIONID cookie and the user info, then opens the home screen. A "300" reply
 * shows the server message, and the text link leads to the account login page.
 */
package com.health.lyg.gesture;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.health.lyg.LYGHealthApplication;
import com.health.lyg.R;
import com.health.lyg.constant.ApiConstants;
import com.health.lyg.utils.GestureSettings;
import com.health.lyg.base.LYGHealthBaseActivity;
import com.health.lyg.bean.LoginUserInfo;
import com.health.lyg.home.LYGHealthHomeActivity;
import com.health.lyg.login.LYGHealthLoginActivity;
import com.health.lyg.publicUI.Lock9View;

import java.net.HttpCookie;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_lyghealth_gestrue)
public class LYGHealthGesturePWActivity extends LYGHealthBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.lock_9_view)
    private Lock9View lockView;
    @ViewInject(R.id.lyg_gesture_login_s)
    private TextView loginLink;
    @ViewInject(R.id.lyg_gesture_login_error)
    private TextView errorText;
    /**
     * Holds the login reply parsed in onSuccess; it is still null until a request succeeds.
     */
    private LoginUserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView dereferences injected views and the base title bar, so it has to run after
        // super.onCreate.
        initView();
        initData();
    }

    private void initView() {
        getTitleView().setText("");
        // The back arrow is hidden, so the title bar offers no way back past the lock screen.
        getBackView().setVisibility(View.GONE);
        loginLink.setOnClickListener(this);
        lockView.setGestureCallback(new Lock9View.GestureCallback() {
            @Override
            public void onGestureFinished(@NonNull int[] password) {
                // Node indexes are appended with no separator, e.g. {0, 1, 2, 5} becomes "0125".
                StringBuilder pwString = new StringBuilder();
                for (int i : password)
                    pwString.append(i);
                verifyGesture(pwString.toString());
            }

            @Override
            public void onGestureChanged(@NonNull int[] password) {
            }
        });
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.lyg_gesture_login_s:
                // goToLogin already finishes this activity; the second finish call has no further
                // effect.
                goToLogin();
                finish();
                break;
            default:
                break;
        }
    }

    private void verifyGesture(String pattern) {
        // This counts characters of the digit string, not the int array, so single-digit indexes
        // make it equal to the number of points.
        if (pattern.length() < 4) {
            showToast("手势密码必须使用4个及以上点");
            return;
        }
        // The login name is read from GestureSettings under "Login-ac", defaulting to an empty
        // string. The password is MD5 applied to the MD5 of the digit string, the same transform
        // LYGHealthGestureSetActivity uses when it registers the gesture, so the server can
        // compare the two.
        requestLogin(GestureSettings.getInstance(this).getString("Login-ac", ""), MD5.md5(MD5.md5(pattern)));
    }

    /**
     * 跳转至账号登录页
     */
    private void goToLogin() {
        Intent intent = new Intent(this, LYGHealthLoginActivity.class);
        // Adds a "FLAG" extra with the value "Login" to the intent that opens the login screen.
        intent.putExtra("FLAG", "Login");
        startActivity(intent);
        finish();
    }

    /**
     * 手势正确后跳转至首页
     */
    private void goToHome() {
        // The lock screen finishes first so it drops off the back stack, then the home screen is
        // started with request code 911.
        finish();
        Intent intent = new Intent(this, LYGHealthHomeActivity.class);
        startActivityForResult(intent, 911);
    }

    /**
     * 用加密后的手势登录
     *
     * @param loginName
     * @param gesturePassword
     */
    private void requestLogin(String loginName, String gesturePassword) {
        // The spinner shown here is hidden in onFinished, which xUtils calls after success, error
        // or cancellation alike.
        showProgress();
        RequestParams requestParams = new RequestParams(ApiConstants.LOGIN);
        requestParams.addQueryStringParameter("loginName", loginName);
        requestParams.addQueryStringParameter("gesturePassword", gesturePassword);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                logInfo("phoneLogin : " + result);
                if (result == null || result.isEmpty()) {
                    showToast("");
                } else {
                    Gson gson = new Gson();
                    // Gson throws on malformed JSON, and a missing messageStatus would make the
                    // equals calls below fail.
                    userInfo = gson.fromJson(result, LoginUserInfo.class);

                    // Status codes arrive as strings. Any code other than "200", "300" or "400"
                    // produces no feedback at all.
                    if (userInfo.getMessageStatus().equals("200")) {
                        // Scans the cookies xUtils kept from the login reply and copies only the
                        // JSESSIONID value into GestureSettings under the same key.
                        List<HttpCookie> cookies = DbCookieStore.INSTANCE.getCookies();
                        for (HttpCookie cookie : cookies) {
                            String sessionKey = cookie.getName();
                            String sessionValue = cookie.getValue();
                            if (sessionKey.equals("JSESSIONID")) {
                                GestureSettings.getInstance(LYGHealthGesturePWActivity.this)
                                        .putString("JSESSIONID", sessionValue);
                            }
                        }
                        showToast("");
                        // User info is saved before goToHome so it is already stored when the home
                        // screen opens.
                        LYGHealthApplication.getInstance().saveUserInfo(userInfo);
                        goToHome();
                    } else if (userInfo.getMessageStatus().equals("300")) {
                        showToast(userInfo.getMessage());
                        // The server message is also written into the error text view, so it stays
                        // visible after the toast fades.
                        errorText.setText(userInfo.getMessage());
                    } else if (userInfo.getMessageStatus().equals("400")) {
                        showToast("");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // ex.getMessage() can be null; string concatenation then logs the word "null".
                logInfo("isOnCallback" + isOnCallback + "" + ex.getMessage());
                showToast("");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                hideProgress();
            }
        });
    }
}
