/*
 * Health-card tab that shows the user's virtual card or a prompt to obtain one. When the view is
 * created, the real-name authentication flag and the stored card string decide what happens. An
 * authenticated user with no stored card triggers requestCard. One who already has a card sees the
 * bound layout. Otherwise the button opens identification. requestCard calls VirtualCardApi on a
 * background AsyncTask with a hex-encoded parameter, stores the reply and switches from the
 * unbound layout to the bound one.
 */
package com.health.lyg.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.lyg.LYGHealthApplication;
import com.health.lyg.R;
import com.health.lyg.base.BaseFragment;
import com.health.lyg.content.healthCard.LYGHealthHealthCardInfoActivity;
import com.health.lyg.content.personalCenter.LYGHealthIdentificationActivity;
import com.vcard.sdk.api.VirtualCardApi;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_lyghealth_card)
public class LYGHealthCardFragment extends BaseFragment {

    /**
     * boundLayout and unboundLayout are toggled as a pair: one visible, the other gone.
     */
    @ViewInject(R.id.lyg_health_card_bind_ok)
    private LinearLayout boundLayout;
    @ViewInject(R.id.lyg_health_card_no)
    private LinearLayout unboundLayout;
    @ViewInject(R.id.lyg_health_card_name)
    private TextView nameText;
    @ViewInject(R.id.lyg_health_card_iv)
    private ImageView cardImage;

    @ViewInject(R.id.lyg_health_card_no_card_bt)
    private Button applyButton;
    @ViewInject(R.id.lyg_health_card_no_des_tv)
    private TextView unboundDesc;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment itself is the click listener; onClick dispatches on the view id.
        cardImage.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        if (LYGHealthApplication.getInstance().isAuthenticated()) {
            // 实名认证后，虚拟卡信息为空则申请虚拟卡
            if (LYGHealthApplication.getInstance().getUserCardInfo().equals("")) {
                requestCard(LYGHealthApplication.getInstance().getUserName(),
                        LYGHealthApplication.getInstance().getUserId2());
            } else { // 实名认证后，已有虚拟卡信息则显示虚拟卡
                showBoundCard();
            }

        } else { // 没有实名认证
            applyButton.setText("");
            unboundDesc.setText("您还未实名认证，请先进行认证！");
        }
    }


    @Override
    public void refreshData() {
        super.refreshData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyg_health_card_no_card_bt:
                applyOrIdentify();
                break;
            case R.id.lyg_health_card_iv:
                openCardInfo();
                break;
            default:
                break;
        }
    }

    // 打开健康卡详情
    private void openCardInfo() {
        Intent intent = new Intent(context, LYGHealthHealthCardInfoActivity.class);
        startActivity(intent);
    }


    private void openIdentification() {
        startActivity(new Intent(context, LYGHealthIdentificationActivity.class));
    }

    // 区分点击事件，实名认证加载虚拟卡，否则进行实名认证
    private void applyOrIdentify() {
        if (LYGHealthApplication.getInstance().isAuthenticated()) {
            requestCard(LYGHealthApplication.getInstance().getUserName(),
                    LYGHealthApplication.getInstance().getUserId2());
        } else {
            openIdentification();
        }

    }

    private void showBoundCard() {
        boundLayout.setVisibility(View.VISIBLE);
        unboundLayout.setVisibility(View.GONE);
        nameText.setText(LYGHealthApplication.getInstance().getUserName());
    }

    private void requestCard(String userName, String userId) {
        showProgress();
        // Example: user name "A" and id "7" give "Decode_A_7", which toHex encodes before sending.
        String cardParam = "Decode_" + userName + "_" + userId;
        String implementUrl = "http://203.0.113.10:8691";
        String funNo = "123456";
        // doInBackground runs on a worker thread for the blocking SDK call; onPostExecute runs on
        // the main thread, where views can be touched.
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                // Only params[2], the cardParam, is used; userName and userId fill positions 0 and
                // 1 of execute.
                return VirtualCardApi.request(implementUrl, funNo, toHex(params[2]));
            }

            @Override
            protected void onPostExecute(String s) {
                hideProgress();
                Log.i("uhealth", "applyVirtualCard : " + s);
                // A null reply counts as failure. Any non-null string is stored as is, so the next
                // onViewCreated shows the bound card without a new request.
                if (s != null) {
                    logInfo("info : " + s);
                    LYGHealthApplication.getInstance().saveUserCardInfo(s);
                    showBoundCard();
                } else {
                    boundLayout.setVisibility(View.GONE);
                    unboundLayout.setVisibility(View.VISIBLE);
                    unboundDesc.setText("");
                }
            }
        }.execute(userName, userId, cardParam);

    }

    // 每个字符编码为四位十六进制（高字节在前）
    public String toHex(String text) {
        // A null input is treated as empty, so the method then returns an empty string.
        if (text == null) {
            text = "";
        }
        // The capacity of 1000 is only an initial size; the buffer grows for longer input.
        StringBuffer buf = new StringBuffer(1000);
        buf.setLength(0);
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            buf.append("");
            // Shifts out the high byte of the 16-bit char. Integer.toHexString gives lowercase
            // digits with no padding, so one-digit results get a leading zero.
            int h = ch >>> 8;
            String h1 = Integer.toHexString(h);
            if (h1.length() == 1) {
                buf.append("0");
            }

            buf.append(h1);
            // Masks to the low byte. Example: 'A' (0x0041) gives "00" then "41", i.e. "0041", and
            // U+4E2D gives "4e2d". Characters outside the BMP appear as two surrogate units of
            // four digits each.
            int l = ch & 0xff;
            String l1 = Integer.toHexString(l);
            if (l1.length() == 1) {
                buf.append("0");
            }
            buf.append(l1);
        }
        return new String(buf);
    }

}
