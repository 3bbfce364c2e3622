/*
 * The real-name identification form. onViewCreated makes the gender radios write the chosen gender
 * into a field and wires the submit button. refreshData fills the phone, limits the name input
 * and, for a user who is already authenticated, shows masked stored details and locks every field.
 * A valid submission opens LYGHealthUserAuthWebViewActivity with the entered values, sending the
 * ID card and bank card encrypted. When that activity returns, the pass result closes the host
 * with RESULT_OK, and any other result posts the same data to the real-name service through
 * submitIdentification.
 */
package com.health.lyg.content.personalCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bangcle.safekb.PasswordEditText;
import com.bangcle.safekb.sec.SafeKBCrypter;
import com.health.lyg.LYGHealthApplication;
import com.health.lyg.R;
import com.health.lyg.constant.ApiConstants;
import com.health.lyg.constant.CryptoConstants;
import com.health.lyg.constant.RequestCodes;
import com.health.lyg.utils.IdCardUtils;
import com.health.lyg.utils.InputValidator;
import com.health.lyg.base.BaseFragment;
import com.health.lyg.bean.LoginUserInfo;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_identification_info)
public class LYGHealthIdentificationInfoFragment extends BaseFragment {

    @ViewInject(R.id.lyg_realname_name)
    private EditText nameEdit;
    @ViewInject(R.id.lyg_realname_id)
    private PasswordEditText idCardEdit;
    @ViewInject(R.id.lyg_realname_phone)
    private EditText phoneEdit;
    @ViewInject(R.id.lyg_realname_bank)
    private PasswordEditText bankCardEdit;
    @ViewInject(R.id.lyg_realname_info)
    private TextView infoText;
    @ViewInject(R.id.lyg_realname_btn)
    private Button submitButton;
    @ViewInject(R.id.lyg_realname_sex_m)
    private RadioButton maleRadio;
    @ViewInject(R.id.lyg_realname_sex_w)
    private RadioButton femaleRadio;
    /**
     * Stays null until a radio is checked or refreshData loads a stored sex, and validateAndSubmit
     * rejects the form while it is null or empty. Its values are "男" or "女".
     */
    private String gender;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SafeKBCrypter.a(CryptoConstants.SM4_KEY);
        SafeKBCrypter.a(CryptoConstants.AES_KEY, CryptoConstants.AES_IV);
        // Each listener acts only when its radio becomes checked. Unchecking one radio never
        // clears gender, so the value always belongs to whichever radio was checked last.
        femaleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) gender = "女";
            }
        });
        maleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) gender = "男";
            }
        });
        submitButton.setOnClickListener(this);
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // The phone from getPhone2 is only a default. For an authenticated user it is replaced
        // below by the phone in the stored user info.
        phoneEdit.setText(LYGHealthApplication.getInstance().getPhone2());
        LoginUserInfo.UserInfo userInfo =
                LYGHealthApplication.getInstance().getUserInfo2().getUserInfo();
        // setFilters replaces the field's filter array, so calling this on every refresh still
        // leaves exactly one name filter.
        restrictInput(nameEdit);
        if (LYGHealthApplication.getInstance().isAuthenticated()) {
            submitButton.setVisibility(View.GONE);
            nameEdit.setText(userInfo.getName());
            idCardEdit.setText(IdCardUtils.maskIdCard(userInfo.getIdcardNo()));
            phoneEdit.setText(userInfo.getPhone());
            bankCardEdit.setText(maskBankCard(userInfo.getBankCardNumber()));
            infoText.setText("恭喜您，您已完成实名认证");
            phoneEdit.setFocusable(false);
            nameEdit.setFocusable(false);
            idCardEdit.setFocusable(false);
            bankCardEdit.setFocusable(false);
            // The two encrypted-input fields are also made to consume every touch, so tapping them
            // does nothing once the user is authenticated.
            idCardEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }});
            bankCardEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }});
            // A stored sex other than these two values leaves both radios unchecked and gender
            // unchanged. Both radios are disabled either way.
            if (userInfo.getSex().equals("男")) {
                maleRadio.setChecked(true);
                gender = "男";
            } else if (userInfo.getSex().equals("女")) {
                femaleRadio.setChecked(true);
                gender = "女";
            }
            maleRadio.setEnabled(false);
            femaleRadio.setEnabled(false);
        }
    }

    // 姓名最多 10 个字符，只允许汉字和 "."
    public static void restrictInput(EditText edit) {
        // Returning "" throws away the whole inserted text, while null keeps it unchanged. The
        // length rule only looks at where the insertion starts (dstart), not at how long the text
        // becomes. Letters and digits must fall in the range U+4E00 to U+9FA5. For example,
        // pasting "张A" is dropped entirely because 'A' is a letter outside that range, and "1" is
        // dropped the same way.
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                if (dstart >= 10) return "";
                for (int i = start; i < end; i++) {
                    boolean flag = Character.isLetterOrDigit(src.charAt(i));
                    if (!flag) {
                        if (!Character.toString(src.charAt(i)).equals(".")) {
                            return "";
                        }
                    } else {
                        if (src.toString().substring(i, i + 1).matches("[^\\u4E00-\\u9FA5]"))
                            return "";
                    }

                }
                return null;
            }
        };
        edit.setFilters(new InputFilter[]{filter});
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyg_realname_btn : validateAndSubmit(); break;
        }
    }

    /**
     * The rules stop at the first failure. The name must have at least 2 chars, a gender must be
     * set, the phone must pass InputValidator, the plain ID card must pass IdCardUtils, and the
     * bank card needs at least 12 chars (so an 11-digit card is refused). Only the ID card and
     * bank card are then sent encrypted; the name and phone are sent as plain text.
     */
    private void validateAndSubmit() {
        if (nameEdit.getText().toString().isEmpty()) {
            showToast("姓名不能为空");
        } else if (nameEdit.getText().toString().length() < 2) {
            showToast("姓名输入有误");
        } else if (gender == null || gender.equals("")) {
            showToast("请选择性别");
        } else if (!InputValidator.isValidPhone(phoneEdit.getText().toString())) {
            showToast("手机号码输入不正确");
        } else if (!IdCardUtils.isIdCardValid(idCardEdit.getString())) {
            showToast("请输入正确格式18位二代身份证号码");
        } else if (bankCardEdit.getString().length() < 12) {
            showToast("银行卡格式不正确");
        } else {
            startUserAuth(
                    nameEdit.getText().toString(),
                    gender,
                    idCardEdit.getEncString(),
                    phoneEdit.getText().toString(),
                    bankCardEdit.getEncString());
        }
    }

    /*
    * 实名认证
    * */
    private void submitIdentification(String idcardNo, String loginName, String name, String sex, String bankCardNumber, String phoneNo) {
        // The parameter order here differs from startUserAuth's order, so callers must match
        // arguments by name. All six values go into the query string of a POST, and onFinished
        // hides the progress indicator shown here.
        showProgress();
        RequestParams params = LYGHealthApplication.getInstance().createParams(ApiConstants.URL_REAL_NAME_AUTH);
        params.addQueryStringParameter("idcardNo", idcardNo);
        params.addQueryStringParameter("loginName", loginName);
        params.addQueryStringParameter("name", name);
        params.addQueryStringParameter("sex", sex);
        params.addQueryStringParameter("bankCardNumber", bankCardNumber);
        params.addQueryStringParameter("phoneNo", phoneNo);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("实名认证失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // do nothing.
            }

            @Override
            public void onFinished() {
                hideProgress();
            }


            // The body is read straight into LoginUserInfo, so on status "200" the whole response
            // is stored as the user's info. refreshData then redraws this form from that saved
            // info before the pass page is shown. Statuses "400" and any others show nothing.
            public void handleResponse(String responseString) {

                logInfo(responseString);

                if (responseString == null || responseString.isEmpty())
                    return;

                // "200" shows the pass page, "300" the failed page; others leave the form as it is.
                LoginUserInfo responseBean = new Gson().fromJson(responseString, LoginUserInfo.class);

                if (responseBean.getMessageStatus().equals("200")) {
                    showToast("实名认证成功");
                    LYGHealthApplication.getInstance().saveUserInfo(responseBean);
                    refreshData();
                    ((LYGHealthIdentificationActivity) activity).showFragment(LYGHealthIdentificationActivity.FRAGMENT_PASS, "pass");
                } else if (responseBean.getMessageStatus().equals("300")) {
                    ((LYGHealthIdentificationActivity) activity).showFragment(LYGHealthIdentificationActivity.FRAGMENT_FAILED, "failed");
                } else if (responseBean.getMessageStatus().equals("400")) {
                }
            }
        });
    }

    /*
    * 开启认证页面
    * */
    private void startUserAuth(String name, String sex, String id, String phone, String bank) {
        // The web page's result comes back to this fragment's onActivityResult under
        // REQUEST_USER_AUTH. The extras carry the already-encrypted ID card and bank card.
        Intent intent = new Intent(activity, LYGHealthUserAuthWebViewActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("sex", sex);
        intent.putExtra("idCardNo", id);
        intent.putExtra("phone", phone);
        intent.putExtra("bank", bank);
        startActivityForResult(intent, RequestCodes.REQUEST_USER_AUTH);
    }


    /**
     * Keeps the first and last four characters and puts six asterisks between them. For example,
     * "1234567890123456" becomes "1234******3456". A null value or one shorter than 10 chars gives
     * "".
     */
    public static String maskBankCard(String card) {
        return card != null && card.length() >= 10 ?
                card.substring(0, 4) + "******" + card.substring(card.length() - 4)
                : "";
    }

    /**
     * Only REQUEST_USER_AUTH together with RESULT_USER_AUTH_PASSED closes the host with RESULT_OK.
     * Every other pair, including the user backing out of the web page, falls to the else branch.
     * That branch posts the current form values, read again from the fields, to
     * submitIdentification.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCodes.REQUEST_USER_AUTH && resultCode == RequestCodes.RESULT_USER_AUTH_PASSED) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            submitIdentification(
                    idCardEdit.getEncString(),
                    LYGHealthApplication.getInstance().getUserInfo2().getUserInfo().getLoginName(),
                    nameEdit.getText().toString(),
                    gender,
                    bankCardEdit.getEncString(),
                    phoneEdit.getText().toString());
        }
    }
}
