/*
 * Lets the logged-in user change their password. onCreate titles the toolbar and registers this
 * activity as the click listener for the submit and back buttons. A submit tap runs
 * validateAndSubmit, which applies its rules to the plain field text and stops at the first rule
 * that fails, with a toast. Only when every rule passes does requestChangePassword post the login
 * name and the encrypted text of both fields from getEncString. The response then either closes
 * the screen on success or leaves it open with a message.
 */
package com.health.lyg.content.personalCenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bangcle.safekb.PasswordEditText;
import com.bangcle.safekb.sec.SafeKBCrypter;
import com.health.lyg.LYGHealthApplication;
import com.health.lyg.R;
import com.health.lyg.constant.ApiConstants;
import com.health.lyg.constant.CryptoConstants;
import com.health.lyg.utils.InputValidator;
import com.health.lyg.utils.ResponseParser;
import com.health.lyg.base.LYGHealthBaseActivity;
import com.health.lyg.bean.RequestBaseBean;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_lyghealth_fixpw)
public class LYGHealthFixPWActivity extends LYGHealthBaseActivity implements View.OnClickListener{

    @ViewInject(R.id.lyg_health_fixpw_old)
    private PasswordEditText oldPasswordEdit;

    @ViewInject(R.id.lyg_health_fixpw_new)
    private PasswordEditText newPasswordEdit;

    @ViewInject(R.id.lyg_health_fixpw_btn)
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleView().setText("修改密码");
        SafeKBCrypter.a(CryptoConstants.SM4_KEY);
        SafeKBCrypter.a(CryptoConstants.AES_KEY, CryptoConstants.AES_IV);
        submitButton.setOnClickListener(this);
        setBackVisible(true);
        setupViews();
    }

    private void setupViews() {
        setBackListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyg_health_fixpw_btn : validateAndSubmit(); break;
            case R.id.toolbar_back : finish(); break;
        }
    }

    /**
     * The order of the checks sets which message the user sees. For example, if both fields are
     * empty, only the old-password message appears. The check that the passwords differ and the
     * format check both use the plain getString values, never the encrypted ones.
     */
    private void validateAndSubmit() {
        if (oldPasswordEdit.getString().isEmpty()) {
            showToast("原密码不能为空");
        } else if (newPasswordEdit.getString().isEmpty()) {
            showToast("新密码不能为空");
        } else if (newPasswordEdit.getString().equals(oldPasswordEdit.getString())) {
            showToast("新密码不能与原密码相同");
        } else if (!InputValidator.isValidPassword(newPasswordEdit.getString())) {
            showToast("密码格式不正确，请输入6-20位数字或字母");
        } else {
            // The login name comes from the stored user info, so this screen expects that info to
            // be present when submit is tapped.
            requestChangePassword(
                    LYGHealthApplication.getInstance().getUserInfo2().getUserInfo().getLoginName(),
                    oldPasswordEdit.getEncString(),
                    newPasswordEdit.getEncString());
        }
    }

    /**
     * showProgress here is paired with hideProgress in onFinished. The three values are added as
     * query-string parameters of a POST request to the change-password URL.
     */
    private void requestChangePassword(String loginName, String password, String newpassword) {
        showProgress();
        RequestParams params = LYGHealthApplication.getInstance().createParams(ApiConstants.URL_CHANGE_PASSWORD);
        params.addQueryStringParameter("loginName", loginName);
        params.addQueryStringParameter("password", password);
        params.addQueryStringParameter("newpassword", newpassword);
        // xUtils calls onFinished after success, error and cancel alike. The progress indicator is
        // therefore cleared on every path, while only onError and handleResponse show any message.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("修改密码失败！");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // do nothing.
            }

            @Override
            public void onFinished() {
                hideProgress();
            }


            public void handleResponse(String responseString) {

                logInfo(responseString);

                // A null or empty body returns with no toast, and the screen stays open.
                if (responseString == null || responseString.isEmpty())
                    return;

                RequestBaseBean responseBean = ResponseParser.parse(responseString);

                // Only status "200" closes the screen. "300" shows the server's own message, "400"
                // shows a generic server-error toast, and any other status does nothing.
                if (responseBean.getMessageStatus().equals("200")) {
                    showToast("修改密码成功！");
                    finish();
                } else if (responseBean.getMessageStatus().equals("300")) {
                    showToast(responseBean.getMessage());
                } else if (responseBean.getMessageStatus().equals("400")) {
                    showToast("服务器异常！");
                }
            }
        });
    }
}
