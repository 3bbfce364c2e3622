/*
 * Runs the login screen. On create it blocks screen capture, sets up the keyboard crypter and
 * wires the listeners. It then closes itself if the root or emulator check fires, and fills in the
 * last successful login name from GestureSettings. A login attempt checks the phone and password,
 * turns off gesture login when the phone differs from the stored name, and posts the phone with
 * the encrypted password. A "200" reply stores the JSESSIONID cookie and the login name, saves the
 * user info and opens the home screen. Returning from registration refills the name, and
 * permissions are requested once per instance on the first resume.
 */
package com.health.lyg.login;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bangcle.safekb.PasswordEditText;
import com.bangcle.safekb.sec.SafeKBCrypter;
import com.health.lyg.LYGHealthApplication;
import com.health.lyg.R;
import com.health.lyg.constant.ApiConstants;
import com.health.lyg.constant.CryptoConstants;
import com.health.lyg.constant.RequestCodes;
import com.health.lyg.utils.EmulatorDetector;
import com.health.lyg.utils.GestureSettings;
import com.health.lyg.utils.InputValidator;
import com.health.lyg.utils.RootDetector;
import com.health.lyg.utils.StatusBarHelper;
import com.health.lyg.base.LYGHealthBaseActivity;
import com.health.lyg.bean.LoginUserInfo;
import com.health.lyg.home.LYGHealthHomeActivity;

import java.net.HttpCookie;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_lyghealth_login)
public class LYGHealthLoginActivity extends LYGHealthBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.lyghealth_login_phone_et)
    private EditText phoneEditText;
    @ViewInject(R.id.lyghealth_login_pw_et)
    private PasswordEditText passwordEditText;
    @ViewInject(R.id.lyghealth_login_btn)
    private Button loginButton;
    @ViewInject(R.id.lyghealth_login_register_tv)
    private TextView registerTextView;
    @ViewInject(R.id.lyghealth_login_forgot_pw_tv)
    private TextView forgotPwTextView;
    @ViewInject(R.id.lyghealth_login_error_tv)
    private TextView errorTextView;
    @ViewInject(R.id.lyghealth_login_qq)
    private ImageView qqImageView;
    @ViewInject(R.id.lyghealth_login_wx)
    private ImageView wxImageView;

    /**
     * Replaced by each parsed login reply; on "200" this object is passed to saveUserInfo.
     */
    private LoginUserInfo userInfo;
    /**
     * A plain field that starts false, so each new instance of the screen asks for permissions
     * once more.
     */
    private boolean permissionsRequested;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //防截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        //安全键盘初始化
        SafeKBCrypter.a(CryptoConstants.SM4_KEY);
        // Both keys are set before any getEncString call on the password field.
        SafeKBCrypter.a(CryptoConstants.AES_KEY, CryptoConstants.AES_IV);

        getTitleView().setText("登录");

        getToolbar().setBackgroundColor(Color.WHITE);
        //初始化监听器
        initListeners();
        //Root检测
        checkRoot();
        //模拟器检测
        checkEmulator();
        //恢复上次的登录名
        restoreLoginName();
    }


    private void initListeners() {
        StatusBarHelper.setLightMode(this);
        StatusBarHelper.setColor(this, R.color.white);
        wxImageView.setOnClickListener(this);
        qqImageView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerTextView.setOnClickListener(this);
        forgotPwTextView.setOnClickListener(this);
    }

    private void restoreLoginName() {
        // "Login-ac" is written on each successful login; the empty default means nothing is
        // stored, and the field is then left as it is.
        String name = GestureSettings.getInstance(this).getString("Login-ac","");
        if (!name.isEmpty()){
            phoneEditText.setText(name);
        }
    }

    @Override
    public void onClick(View v) {
        // Register and forgot-password both clear the password field, so a typed password is not
        // kept when the user comes back.
        switch (v.getId()){
            case R.id.lyghealth_login_btn:
                attemptLogin();
                break;
            case R.id.lyghealth_login_register_tv:
                openRegister();
                passwordEditText.setText("");
                break;
            case R.id.lyghealth_login_forgot_pw_tv:
                passwordEditText.setText("");
                openForgotPassword();
                break;
        }
    }

    private void attemptLogin(){
        if (phoneEditText.getText().toString().isEmpty()){
            showToast("手机号码不能为空");
            return;
        }
        if (!InputValidator.isValidPhone(phoneEditText.getText().toString())){
            showToast("手机号码输入有误");
            return;
        }
        if (passwordEditText.getString().isEmpty()){
            showToast("密码不能为空");
            return;
        }
        if (!InputValidator.isValidPassword(passwordEditText.getString())){
            showToast("密码格式不正确，请输入6-20位数字或字母");
            return;
        }
        // When the typed phone differs from the saved login name, including when none is saved,
        // gesture login is turned off before the request, even if that login then fails.
        if (!phoneEditText.getText().toString().equals(GestureSettings.getInstance(this).getString("Login-ac",""))){
            GestureSettings.getInstance(this).setGestureEnabled(false);
        }

        login(phoneEditText.getText().toString(),passwordEditText.getEncString());
    }

    /**
     * username is final because the callback saves it as "Login-ac" on success.
     */
    private void login(final String username,String pw){
        showProgress();
        RequestParams params = LYGHealthApplication.getInstance().createParams(ApiConstants.LOGIN);
        params.addQueryStringParameter("loginName", username);
        params.addQueryStringParameter("password", pw);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleLoginResult(result);
            }

            public void handleLoginResult(String result) {
                logInfo("phoneLogin : " + result);
                if (result != null && !result.isEmpty()) {
                    Gson jsonParser = new Gson();
                    // The whole reply is parsed into LoginUserInfo, and its status string decides
                    // the branch below.
                    userInfo = jsonParser.fromJson(result, LoginUserInfo.class);
                    if (userInfo.getMessageStatus().equals("200")) {
                        // Scans every cookie in the xUtils DbCookieStore and stores the value of
                        // any named JSESSIONID. If several match, the last one wins; if none
                        // match, the earlier stored value stays.
                        List<HttpCookie> cookies = DbCookieStore.INSTANCE.getCookies();
                        for (HttpCookie cookie : cookies) {
                            String name = cookie.getName();
                            String value = cookie.getValue();
                            if (name.equals("JSESSIONID")){
                                GestureSettings.getInstance(LYGHealthLoginActivity.this).putString("JSESSIONID", value);
                            }
                        }
                        showToast("登录成功");
                        // Saved only on success; this is the value that restoreLoginName fills in
                        // and that attemptLogin compares against.
                        GestureSettings.getInstance(LYGHealthLoginActivity.this).putString("Login-ac", username);
                        LYGHealthApplication.getInstance().saveUserInfo(userInfo);
                        openHome();
                    } else if (userInfo.getMessageStatus().equals("300")) {
                        showToast(userInfo.getMessage());
                        // A "300" message is shown both as a toast and in errorTextView, which is
                        // written only here and so keeps the last such message.
                        errorTextView.setText(userInfo.getMessage());
                    } else if (userInfo.getMessageStatus().equals("400")) {
                        showToast("登录失败");
                    }
                } else {
                    // A null or empty body gets the same toast as "400"; any other status shows
                    // nothing.
                    showToast("登录失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                logInfo("isOnCallback" + isOnCallback + "异常原因是" + ex.getMessage());
                showToast("登录失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                hideProgress();
            }
        });
    }

    private void openForgotPassword() {
        startActivity(new Intent(this,LYGHealthForgotPWActivity.class));
    }

    private void openRegister(){
        // RequestCodes.REGISTER is the code onActivityResult matches to refill the login name.
        startActivityForResult(new Intent(this,LYGHealthRegisterActivity.class), RequestCodes.REGISTER);
    }

    private void openHome(){
        startActivityForResult(new Intent(this,LYGHealthHomeActivity.class), 911);
        // The login screen closes right after starting home, so Back from home does not return
        // here.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // permission遍历
        for (int i = 0; i < permissions.length; i++) {
            // permissions and grantResults are parallel arrays, so each permission is logged with
            // its own grant result.
            System.out.println("--->遍历:" + permissions[i] + "," + grantResults[i]);
        }
        // Passes the result to PermissionGen so it can handle the outcome of request code 100.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        stopLoginCheck();
        // Asked once per screen: the permission dialog pauses this screen and resumes it on
        // closing, so asking on every resume would bring the prompt back after each denial.
        if (!permissionsRequested) {
            permissionsRequested = true;
            // Storage, phone-state and camera permissions are asked in one prompt under request
            // code 100.
            PermissionGen.with(this)
                    .addRequestCode(100)
                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE,Manifest.permission.CAMERA)
                    .request();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    private void stopLoginCheck() {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from registration refreshes the field, which reloads whatever
        // "Login-ac" holds at that moment.
        if (resultCode == RESULT_OK && requestCode == RequestCodes.REGISTER){
            restoreLoginName();
        }
    }

    private void checkEmulator(){
        EmulatorDetector emulatorDetector = new EmulatorDetector();
        // Any one of the three checks is enough; evaluation stops at the first true result, in the
        // order build, device, environment.
        if (emulatorDetector.isEmulatorByBuild() || emulatorDetector.isEmulatorByDevice(this) || emulatorDetector.isEmulatorByEnvironment(this)){
            showToast(getString(R.string.emulator_msg));
            finish();
        }
    }

    private void checkRoot(){
        RootDetector rootDetector = new RootDetector();
        if (rootDetector.isRooted()){
            // The toast is shown before finishing so the user sees why the screen closed.
            showToast("Root设备无法运行该应用");
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes every key to the base class unchanged.
        return super.onKeyDown(keyCode, event);
    }
}
