/*
 * Runs the account registration screen: the user enters a phone number, a password in the secure
 * keyboard field and an SMS code, then accepts the agreement before the form is posted. Tapping
 * the code text checks the phone number, starts the countdown on that text and requests an SMS.
 * Only a "200" reply to that request sets codeSent, and the register button requires it. Every
 * registration attempt ends in onFinished, which clears codeSent and resets the countdown, so each
 * attempt needs a new code. On success the phone number is saved, RESULT_OK goes back to the
 * caller and the screen closes.
 */
package com.health.lyg.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bangcle.safekb.PasswordEditText;
import com.bangcle.safekb.sec.SafeKBCrypter;
import com.health.lyg.LYGHealthApplication;
import com.health.lyg.R;
import com.health.lyg.constant.ApiConstants;
import com.health.lyg.constant.CryptoConstants;
import com.health.lyg.utils.CodeCountdownTimer;
import com.health.lyg.utils.GestureSettings;
import com.health.lyg.utils.InputValidator;
import com.health.lyg.utils.ResponseParser;
import com.health.lyg.utils.StatusBarHelper;
import com.health.lyg.base.LYGHealthBaseActivity;
import com.health.lyg.bean.RequestBaseBean;
import com.health.lyg.publicUI.webView.LYGHealthStaticWebViewActivity;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_lyghealth_register)
public class LYGHealthRegisterActivity extends LYGHealthBaseActivity implements View.OnClickListener{

    @ViewInject(R.id.lyghealth_register_code_tv)
    private TextView codeTv;

    @ViewInject(R.id.lyghealth_register_user_guid)
    private TextView userGuideTv;


    @ViewInject(R.id.lyghealth_register_phone_et)
    private EditText phoneEt;

    @ViewInject(R.id.lyghealth_register_pw_et)
    private PasswordEditText passwordEt;

    @ViewInject(R.id.lyghealth_register_phone_code_et)
    private EditText phoneCodeEt;


    @ViewInject(R.id.lyghealth_register_btn)
    private Button registerBtn;

    @ViewInject(R.id.lyghealth_register_checkbox)
    private CheckBox agreementCheckBox;


    private CodeCountdownTimer countDownTimer;
    /**
     * Becomes true only when the SMS request returns status "200". Every registration call resets
     * it to false, whatever the outcome.
     */
    private boolean codeSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots and away from non-secure
        // displays while passwords and codes are typed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        // Configure the secure keyboard's encryption keys
        SafeKBCrypter.a(CryptoConstants.SM4_KEY);
        SafeKBCrypter.a(CryptoConstants.AES_KEY, CryptoConstants.AES_IV);
        getTitleView().setText("注册");
        setBackVisible(true);
        initViews();
    }

    private void initViews() {
        StatusBarHelper.setLightMode(LYGHealthRegisterActivity.this);
        StatusBarHelper.setColor(LYGHealthRegisterActivity.this,R.color.white);
        codeTv.setOnClickListener(this);
        userGuideTv.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        // The timer is tied to codeTv and is driven by hand. onGetCodeClick starts it, and the
        // failure paths call cancel() and then onFinish() to put codeTv back in its idle state.
        countDownTimer = new CodeCountdownTimer(LYGHealthRegisterActivity.this, codeTv);
        // Routes the toolbar back icon into onClick, where the toolbar_back case closes the
        // screen.
        setBackListener(this);
        setBackIcon(R.mipmap.lyg_toolbar_back);
        setTitleAndBackColor(R.color.colorTextMain);
        getToolbar().setBackgroundColor(Color.WHITE);
        getTitleView().setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyghealth_register_code_tv:
                onGetCodeClick();
                break;
            case R.id.lyghealth_register_user_guid:
                openWebView("健康连云港用户协议", "https://portal.example/lygHealthvue/#/register/user-protocol");
                break;
            case R.id.lyghealth_register_btn:
                onRegisterClick();
                break;
            case R.id.toolbar_back:
                finish();
                break;
            default:
                break;
        }
    }
    private void openWebView(String title,String url) {
        Intent intent=new Intent(LYGHealthRegisterActivity.this,LYGHealthStaticWebViewActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        startActivity(intent);
    }


    /**
     * The phone number is checked twice, first for being empty and then for its format. The
     * countdown starts before the request goes out, so every failure path in requestSmsCode must
     * stop it again.
     */
    private void onGetCodeClick() {
        if (phoneEt.getText().toString().isEmpty()) {
            showToast("手机号码不能为空");
        } else {
            if (InputValidator.isValidPhone(phoneEt.getText().toString())) {
                countDownTimer.start();
                requestSmsCode(phoneEt.getText().toString());
            } else {
                showToast("手机号码输入有误");
            }
        }
    }
    /**
     * The checks run in order and stop at the first failure with a single toast. For example, a
     * valid phone number and password with no code requested yet shows "请先获取验证码", even if the code
     * field has text. The password is validated in plain form with getString() but sent encrypted
     * with getEncString().
     */
    private void onRegisterClick() {
        if (phoneEt.getText().toString().isEmpty()) {
            showToast("手机号码不能为空");
        } else {
            if (!InputValidator.isValidPhone(phoneEt.getText().toString())) {
                showToast("手机号码输入有误");
            } else {
                if (passwordEt.getString().isEmpty()) {
                    showToast("密码不能为空");
                } else {
                    if (!InputValidator.isValidPassword(passwordEt.getString())) {
                        showToast("密码格式不正确，请输入6-20位数字或字母");
                    } else {
                        if (!codeSent) {
                            showToast("请先获取验证码");
                        } else {
                            if (phoneCodeEt.getText().toString().isEmpty()) {
                                showToast("请输入手机验证码");
                            } else {
                                if (!agreementCheckBox.isChecked()){
                                    showToast("请阅读并同意《健康连云港服务协议》后注册");
                                }else {
                                    submitRegister(phoneEt.getText().toString(),passwordEt.getEncString(),phoneCodeEt.getText().toString());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends all three fields as query parameters. A "200" status saves the phone under "Login-ac"
     * in GestureSettings and returns RESULT_OK. "300" shows the server's own message and "400"
     * shows a generic toast. Any other status, or an empty body, gives no feedback.
     */
    private void submitRegister(String phone, String encString, String code) {
        showProgress();
        RequestParams params = LYGHealthApplication.getInstance().createParams(ApiConstants.REGISTER_PATH);
        params.addQueryStringParameter("loginName", phone);
        params.addQueryStringParameter("password", encString);
        params.addQueryStringParameter("code", code);
        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                logInfo(result);
                if (result != null && !result.isEmpty()) {
                    RequestBaseBean baseBean = ResponseParser.parse(result);
                    if (baseBean.getMessageStatus().equals("200")) {
                        showToast("注册成功！");
                        GestureSettings.getInstance(LYGHealthRegisterActivity.this).putString("Login-ac", phone);
                        setResult(RESULT_OK);
                        finish();
                    } else if (baseBean.getMessageStatus().equals("300")) {
                        showToast(baseBean.getMessage());
                    } else if (baseBean.getMessageStatus().equals("400")) {
                        showToast("服务器异常！");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("注册失败！");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after both success and error, so a rejected registration also spends the
                // code and re-enables requesting one.
                hideProgress();
                codeSent = false;
                countDownTimer.cancel();
                countDownTimer.onFinish();
            }
        });
    }

    private void requestSmsCode(String phone) {
        showProgress();

        RequestParams params = LYGHealthApplication.getInstance().createParams(ApiConstants.SEND_VERIFY_CODE);
        params.addQueryStringParameter("loginName", phone);

        // The same millisecond timestamp is sent as "timestmp" and hashed into secretKey.
        // secretKey is MD5 applied three times to timestamp + getPhoneCode() + phone, so both
        // values must come from this one reading.
        String timestamp = System.currentTimeMillis() + "";
        String data = MD5.md5(MD5.md5(MD5.md5(timestamp + LYGHealthApplication.getInstance().getPhoneCode() + phone)));
        logInfo("data:" + data);
        params.addQueryStringParameter("secretKey", data);
        params.addQueryStringParameter("timestmp", timestamp);

        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                logInfo(result);
                if (result != null && !result.isEmpty()) {
                    RequestBaseBean baseBean = ResponseParser.parse(result);
                    // Only "200" leaves the countdown running. "300" and "400" stop it so the user
                    // can ask again at once. Any other status leaves it running without a toast.
                    if (baseBean.getMessageStatus().equals("200")) {
                        codeSent = true;
                        showToast("短信已发送");
                    } else if (baseBean.getMessageStatus().equals("300")) {
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                        showToast(baseBean.getMessage());
                    } else if (baseBean.getMessageStatus().equals("400")) {
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                        showToast("服务器异常！");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("获取验证码失败！");
                countDownTimer.cancel();
                countDownTimer.onFinish();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Only hides the progress dialog. codeSent is changed only by the status branches
                // above.
                hideProgress();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer ticks or updates codeTv after the activity is
        // destroyed.
        countDownTimer.cancel();
    }
}
