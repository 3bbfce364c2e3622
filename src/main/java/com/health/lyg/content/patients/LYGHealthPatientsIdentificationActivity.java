/*
 * Collects a patient's name, sex, phone and bank card for real-name verification, then hands them
 * to LYGHealthPatientsAuthWebViewActivity. When the launching intent carries all of name, idNo and
 * phone, the form is prefilled and the ID field is locked, while the full number stays in idNo.
 * submit checks the fields in a fixed order and starts the web view for a result. onActivityResult
 * then either finishes with RESULT_OK or posts the same data itself through submitAuth. The sex
 * and idNo fields are shared: the radio listeners, fillFromIntent and submit write them, and
 * onActivityResult reads them later.
 */
package com.health.lyg.content.patients;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.bangcle.safekb.PasswordEditText;
import com.bangcle.safekb.sec.SafeKBCrypter;
import com.health.lyg.LYGHealthApplication;
import com.health.lyg.R;
import com.health.lyg.constant.ApiConstants;
import com.health.lyg.constant.CryptoConstants;
import com.health.lyg.constant.RequestCodes;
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

@ContentView(R.layout.activity_lyghealth_patients_identification)
public class LYGHealthPatientsIdentificationActivity extends LYGHealthBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.lyg_realname_name)
    private EditText nameEdit;
    @ViewInject(R.id.lyg_realname_id)
    private EditText idEdit;
    @ViewInject(R.id.lyg_realname_phone)
    private EditText phoneEdit;
    @ViewInject(R.id.lyg_realname_btn)
    private Button submitBtn;
    @ViewInject(R.id.lyg_realname_bank)
    private PasswordEditText bankEdit;
    @ViewInject(R.id.lyg_realname_sex_m)
    private RadioButton maleRadio;
    @ViewInject(R.id.lyg_realname_sex_w)
    private RadioButton femaleRadio;
    /**
     * Null until a radio button is checked, then "男" or "女"; submit rejects a null or empty value.
     */
    private String sex;
    /**
     * Full ID number from the intent, or the typed number once submit runs; onActivityResult sends
     * whatever it holds at that time.
     */
    private String idNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays
        // while card and ID data are on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        SafeKBCrypter.a(CryptoConstants.SM4_KEY);
        SafeKBCrypter.a(CryptoConstants.AES_KEY, CryptoConstants.AES_IV);
        getTitleView().setText("实名认证");
        bindListeners();
        fillFromIntent();
    }

    private void bindListeners() {
        getBackView().setOnClickListener(this);
        // Unchecking does not clear sex; checking the other radio overwrites it, so sex always
        // follows the last checked button.
        femaleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sex = "女";
                }
            }
        });

        maleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sex = "男";
                }
            }
        });

        submitBtn.setOnClickListener(this);
    }

    private void fillFromIntent() {
        String name = getIntent().getStringExtra("name");
        idNo = getIntent().getStringExtra("idNo");
        String phone = getIntent().getStringExtra("phone");
        // All three extras must be present, otherwise the form stays blank and the ID field stays
        // editable.
        if (name != null && idNo != null && phone != null) {
            nameEdit.setText(name);
            idEdit.setText(IdCardUtils.maskIdCard(idNo));
            phoneEdit.setText(phone);
            // Locking the field makes submit take the stored idNo instead of the masked text
            // shown.
            idEdit.setFocusable(false);
            idEdit.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyg_realname_btn:
                submit();
                break;
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    private void submit() {
        // The length test alone rejects empty input too; a one-character name such as "王" is
        // refused, two characters pass.
        if (nameEdit.getText().toString().isEmpty() || nameEdit.getText().toString().length() < 2) {
            showToast("姓名输入有误");
        } else if (sex == null || sex.equals("")) {
            showToast("请选择性别");
        } else if (!InputValidator.isValidPhone(phoneEdit.getText().toString())) {
            showToast("手机号码输入不正确");
        } else if (bankEdit.getString().length() < 12) {
            showToast("银行卡格式不正确");
        } else {
            // A prefilled, locked ID field holds the masked form, so idNo is passed then; an
            // editable field holds the number the user typed, which becomes idNo.
            idNo = idEdit.isEnabled() ? idEdit.getText().toString() : idNo;
            gotoAuthWebView(nameEdit.getText().toString(), sex, idNo, phoneEdit.getText().toString(), bankEdit.getEncString());
        }
    }

    /**
     * The phone number goes out twice, as sendPhoneNo and phoneNo; userId comes from the
     * application, not from the form.
     */
    private void submitAuth(String idcard, String loginName, String name, String sex, String bankNo, String phone) {
        showProgress();
        RequestParams params = LYGHealthApplication.getInstance().createParams(ApiConstants.AUTH_PATIENT);
        params.addQueryStringParameter("idcardNo", idcard);
        params.addQueryStringParameter("sendPhoneNo", phone);
        params.addQueryStringParameter("name", name);
        params.addQueryStringParameter("sex", sex);
        params.addQueryStringParameter("bankCardNumber", bankNo);
        params.addQueryStringParameter("phoneNo", phone);
        params.addQueryStringParameter("userId", LYGHealthApplication.getInstance().getUserId2());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                handleAuthResult(s);
            }

            public void handleAuthResult(String result) {
                logInfo(result);
                if (result != null && !result.isEmpty()) {
                    RequestBaseBean base = ResponseParser.parse(result);
                    // "200" finishes with RESULT_OK so the calling list reloads; "300" shows the
                    // server's message; any other status leaves the screen as it is.
                    if (base.getMessageStatus().equals("200")) {
                        setResult(RESULT_OK);
                        finish();
                    } else if (base.getMessageStatus().equals("300")) {
                        showToast(base.getMessage());
                    } else if (base.getMessageStatus().equals("400")) {
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                showToast("就诊人认证失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                hideProgress();
            }
        });
    }

    private void gotoAuthWebView(String name, String sex, String idNo, String phone, String bankNumber) {
        Intent intent = new Intent(this, LYGHealthPatientsAuthWebViewActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("sex", sex);
        intent.putExtra("idCardNo", idNo);
        intent.putExtra("phone", phone);
        intent.putExtra("bank", bankNumber);
        // AUTH_REQUEST is the code onActivityResult checks before treating a return as finished.
        startActivityForResult(intent, RequestCodes.AUTH_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other combination, including a plain back press from the web view, posts the current
        // form through submitAuth, using idNo as submit last set it.
        if (requestCode == RequestCodes.AUTH_REQUEST && resultCode == RequestCodes.AUTH_RESULT) {
            setResult(RESULT_OK);
            finish();
        } else {
            submitAuth(idNo, LYGHealthApplication.getInstance().getUserInfo2().getUserInfo().getLoginName(), nameEdit.getText().toString(), sex, bankEdit.getEncString(), phoneEdit.getText().toString());
        }
    }
}
