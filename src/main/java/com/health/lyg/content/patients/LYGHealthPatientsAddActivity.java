/*
 * Screen for adding a patient: the submit button validates name, ID card number and phone in that
 * order, then posts them with the account's login name to ADD_PATIENT. A "200" status closes the
 * screen with RESULT_OK, "300" shows the server's message and "400" shows a generic error. The
 * progress dialog shown before the request is hidden in onFinished, whichever way the call ends.
 */
package com.health.lyg.content.patients;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.health.lyg.LYGHealthApplication;
import com.health.lyg.R;
import com.health.lyg.constant.ApiConstants;
import com.health.lyg.utils.IdCardUtils;
import com.health.lyg.utils.InputValidator;
import com.health.lyg.utils.ResponseParser;
import com.health.lyg.base.LYGHealthBaseActivity;
import com.health.lyg.bean.RequestBaseBean;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加就诊人：成功后返回 RESULT_OK，列表页据此刷新
 */
@ContentView(R.layout.activity_lyghealth_patients_add)
public class LYGHealthPatientsAddActivity extends LYGHealthBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.lyg_patients_add_name)
    private EditText nameEdit;
    @ViewInject(R.id.lyg_patients_add_id)
    private EditText idEdit;
    @ViewInject(R.id.lyg_patients_add_phone)
    private EditText phoneEdit;
    @ViewInject(R.id.lyg_patients_add_btn)
    private Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleView().setText("添加就诊人");
        // Back arrow clicks come to onClick, which closes the screen without setting a result, so
        // the caller sees RESULT_CANCELED.
        setBackListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyg_patients_add_btn:
                submit();
                break;
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    private void submit() {
        // Checks stop at the first failure, so only one toast shows. A one-character name such as
        // "A" fails here, and the ID and phone are not checked until the name has at least two
        // characters. Input is not trimmed, so two spaces pass this check.
        if (nameEdit.getText().toString().length() < 2) {
            showToast("姓名输入有误");
        } else if (!IdCardUtils.isIdCardValid(idEdit.getText().toString())) {
            showToast("请输入正确格式18位二代身份证号码");
        } else if (!InputValidator.isValidPhone(phoneEdit.getText().toString())) {
            showToast("手机号码输入不正确");
        } else {
            addPatient(nameEdit.getText().toString(), idEdit.getText().toString(), phoneEdit.getText().toString());
        }
    }

    private void addPatient(String name, String idCardNo, String phone) {
        showProgress();
        RequestParams params = LYGHealthApplication.getInstance().createParams(ApiConstants.ADD_PATIENT);
        // Needs a signed-in user; the account is identified by its login name, not by its id.
        params.addQueryStringParameter("accountNumber", LYGHealthApplication.getInstance().getUserInfo2().getUserInfo().getLoginName());
        params.addQueryStringParameter("name", name);
        params.addQueryStringParameter("idCardNo", idCardNo);
        params.addQueryStringParameter("phone", phone);
        // The parameters go on the query string even though the request is a POST.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                handleAddResult(s);
            }

            public void handleAddResult(String result) {
                logInfo("addPatient : " + result);
                // A null or empty body counts as failure; otherwise the envelope's status decides
                // the outcome.
                if (result != null && !result.isEmpty()) {
                    RequestBaseBean base = ResponseParser.parse(result);
                    // Any status other than these three leaves the screen open with no message.
                    if (base.getMessageStatus().equals("200")) {
                        showToast("添加就诊人成功！");
                        // setResult comes before finish, so the list screen receives RESULT_OK in
                        // its onActivityResult and can refresh.
                        setResult(RESULT_OK);
                        finish();
                    } else if (base.getMessageStatus().equals("300")) {
                        showToast(base.getMessage());
                    } else if (base.getMessageStatus().equals("400")) {
                        showToast("服务器异常！");
                    }
                } else {
                    showToast("添加就诊人失败");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Network or server errors only show a toast; the form stays filled, so the user
                // can submit again.
                logInfo("isOnCallback" + b + "异常原因是" + throwable.getMessage());
                showToast("添加就诊人失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the dialog is closed on every path.
                hideProgress();
            }
        });
    }
}
