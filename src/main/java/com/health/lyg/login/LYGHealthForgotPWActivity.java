/*
 * Runs the forgot-password screen: the user enters a phone number, asks for an SMS code, then
 * submits a new password together with that code. Tapping the code label checks the phone, starts
 * the countdown on that label and posts a signed send-code request. A "200" reply sets codeSent,
 * and any other reply or an error stops the countdown. Submitting checks every field again,
 * refuses until codeSent is true, and posts the phone, the encrypted password and the code.
 * Whatever the reset outcome, onFinished clears codeSent and resets the countdown, so another
 * attempt needs a fresh code.
 */
package com.health.lyg.login;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bangcle.safekb.PasswordEditText;
import com.bangcle.safekb.sec.SafeKBCrypter;
import com.health.lyg.LYGHealthApplication;
import com.health.lyg.R;
import com.health.lyg.constant.ApiConstants;
import com.health.lyg.constant.CryptoConstants;
import com.health.lyg.utils.CodeCountdownTimer;
import com.health.lyg.utils.InputValidator;
import com.health.lyg.utils.ResponseParser;
import com.health.lyg.utils.StatusBarHelper;
import com.health.lyg.base.LYGHealthBaseActivity;
import com.health.lyg.bean.RequestBaseBean;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_lyghealth_forgot_pw)
public class LYGHealthForgotPWActivity extends LYGHealthBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.lyghealth_forgot_phone_et)
    private EditText phoneEditText;
    @ViewInject(R.id.lyghealth_forgot_code_tv)
    private TextView codeTextView;
    @ViewInject(R.id.lyghealth_forgot_pw_et)
    private PasswordEditText passwordEditText;
    @ViewInject(R.id.lyghealth_forgot_phone_code_et)
    private EditText phoneCodeEditText;
    @ViewInject(R.id.lyghealth_forgot_btn)
    private Button submitButton;

    /**
     * Set to true only by a "200" reply to the send-code request, and cleared whenever a reset
     * request finishes; submitResetPassword will not send while it is false.
     */
    private boolean codeSent;
    /**
     * Created in initViews and bound to codeTextView; calling cancel and then onFinish is used
     * throughout to stop the countdown early and put the label back.
     */
    private CodeCountdownTimer countdownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //防截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        //安全键盘初始化
        SafeKBCrypter.a(CryptoConstants.SM4_KEY);
        // The crypter gets the SM4 key and the AES key and IV here, before initViews, so both are
        // set ahead of any getEncString call on the password field.
        SafeKBCrypter.a(CryptoConstants.AES_KEY, CryptoConstants.AES_IV);
        //初始化标题栏
        getTitleView().setText("忘记密码");
        setBackVisible(true);
        //初始化视图
        initViews();
    }

    /**
     * Must run after the injected views exist; the code label, the submit button and the toolbar
     * back button are all routed to onClick.
     */
    private void initViews() {
        StatusBarHelper.setLightMode(this);
        StatusBarHelper.setColor(this,R.color.white);
        codeTextView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The timer is given codeTextView, so the countdown shows on the same label that triggers
        // requestVerifyCode.
        countdownTimer = new CodeCountdownTimer(this, codeTextView);
        setBackListener(this);
        setBackIcon(R.mipmap.lyg_toolbar_back);
        setTitleAndBackColor(R.color.colorTextMain);
        getToolbar().setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onClick(View v) {
        // Three ids arrive here: the code label, the submit button, and toolbar_back, which
        // reaches this listener through setBackListener(this) in initViews.
        switch (v.getId()){
            case R.id.lyghealth_forgot_code_tv:
                requestVerifyCode();
                break;
            case R.id.lyghealth_forgot_btn:
                submitResetPassword();
                break;
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    /**
     * The empty check comes before the format check so each case gets its own toast. The countdown
     * starts before the request is sent, so the label stays busy while waiting; the send callback
     * stops it again on a "300" or "400" reply or an error.
     */
    private void requestVerifyCode() {
        if (phoneEditText.getText().toString().isEmpty()){
            showToast("手机号码不能为空");
            return;
        }
        if (!InputValidator.isValidPhone(phoneEditText.getText().toString())){
            showToast("手机号码输入有误");
            return;
        }
        countdownTimer.start();
        sendVerifyCode(phoneEditText.getText().toString());
    }

    /**
     * Checks run in this order: phone empty, phone format, password empty, password format,
     * codeSent, code empty. The first failure shows one toast and returns. The plain getString
     * text is used only for checking; getEncString is what gets sent.
     */
    private void submitResetPassword() {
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
        if (!codeSent){
            showToast("请先获取验证码");
            return;
        }
        if (phoneCodeEditText.getText().toString().isEmpty()){
            showToast("请输入手机验证码");
            return;
        }
        resetPassword(phoneEditText.getText().toString(),passwordEditText.getEncString(),phoneCodeEditText.getText().toString());
    }

    /**
     * Shows progress, then posts loginName, password and code as query-string parameters;
     * onFinished hides progress on every outcome.
     */
    private void resetPassword(String phone,String pw,String code){
        showProgress();

        RequestParams params = LYGHealthApplication.getInstance().createParams(ApiConstants.RESET_PASSWORD);
        params.addQueryStringParameter("loginName", phone);
        params.addQueryStringParameter("password", pw);
        params.addQueryStringParameter("code", code);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResetResult(result);
            }

            public void handleResetResult(String result) {
                logInfo(result);
                // A null or empty body shows no toast and leaves the screen open. "200" shows
                // success and closes the screen, "300" shows the server's own message, and "400"
                // shows a generic server error. Any other status shows nothing.
                if (result != null && !result.isEmpty()){
                    RequestBaseBean bean = ResponseParser.parse(result);
                    if (bean.getMessageStatus().equals("200")) {
                        showToast("密码修改成功！");
                        finish();
                    } else if (bean.getMessageStatus().equals("300")) {
                        showToast(bean.getMessage());
                    } else if (bean.getMessageStatus().equals("400")) {
                        showToast("服务器异常！");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("修改密码失败！");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success and error alike, so codeSent is cleared even when the reset
                // failed and the user must ask for a new code; cancel followed by onFinish ends
                // the countdown at once.
                codeSent = false;
                countdownTimer.cancel();
                countdownTimer.onFinish();
                hideProgress();
            }
        });
    }

    private void sendVerifyCode(String phone){
        showProgress();
        RequestParams params = LYGHealthApplication.getInstance().createParams(ApiConstants.SEND_VERIFY_CODE);
        params.addQueryStringParameter("loginName", phone);
        // One clock read feeds both the hash input and the timestmp parameter, so the two values
        // always match.
        String timestmp = System.currentTimeMillis()+"";
        // 三重MD5签名：时间戳 + 应用密钥 + 手机号
        String data = MD5.md5(MD5.md5(MD5.md5(timestmp + LYGHealthApplication.getInstance().getPhoneCode() + phone)));
        params.addQueryStringParameter("secretKey", data);
        params.addQueryStringParameter("timestmp",timestmp);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleSendResult(result);
            }

            public void handleSendResult(String result) {
                logInfo(result);
                if (result != null && !result.isEmpty()){
                    RequestBaseBean bean = ResponseParser.parse(result);
                    if (bean.getMessageStatus().equals("200")){
                        // The only place codeSent becomes true; on this path the countdown keeps
                        // running.
                        codeSent = true;
                        showToast("短信已发送");
                    }else if (bean.getMessageStatus().equals("300")) {
                        // On "300" or "400" the countdown is stopped so the user can ask for a
                        // code again right away.
                        countdownTimer.cancel();
                        countdownTimer.onFinish();
                        showToast(bean.getMessage());
                    } else if (bean.getMessageStatus().equals("400")) {
                        countdownTimer.cancel();
                        countdownTimer.onFinish();
                        showToast("服务器异常！");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network or parse failure also stops the countdown, so the label becomes usable
                // again.
                showToast("获取验证码失败！");
                countdownTimer.cancel();
                countdownTimer.onFinish();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Only hides progress and does not touch codeSent, so a failed send leaves an
                // earlier successful send still counted.
                hideProgress();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so it stops updating codeTextView once the screen is gone.
        countdownTimer.cancel();
    }
}
