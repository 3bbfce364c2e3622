/*
 * Displays one health card: the holder's name, gender icon, age, an optional avatar and a QR code
 * fetched from the server. onCreate marks the window secure, and then loadCardInfo reads the
 * extras written by LYGHealthHealthCardActivity.openCardInfo, fills in the header and calls
 * loadQRCode. The extras carry the id, card type and virtual card number that loadQRCode sends.
 * The QR request and its response handling follow the same rules as loadQRCode in
 * LYGHealthHealthCardActivity.
 */
package com.health.lyg.content.healthCard;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.health.lyg.LYGHealthApplication;
import com.health.lyg.R;
import com.health.lyg.constant.ApiConstants;
import com.health.lyg.utils.BitmapUtils;
import com.health.lyg.utils.IdCardUtils;
import com.health.lyg.base.LYGHealthBaseActivity;
import com.health.lyg.bean.HealthCardQRBean;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_health_card_info)
public class LYGHealthHealthCardInfoActivity extends LYGHealthBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.health_card_QRCode)
    private ImageView qrCodeView;
    @ViewInject(R.id.health_card_info_head)
    private ImageView headView;
    @ViewInject(R.id.health_card_info_sex)
    private ImageView sexView;
    @ViewInject(R.id.health_card_info_name)
    private TextView nameView;
    @ViewInject(R.id.health_card_info_age)
    private TextView ageView;
    @ViewInject(R.id.lyg_health_card_info_name)
    private TextView cardNameView;

    /**
     * Copied from the launching intent's extras in loadCardInfo; any missing extra leaves its
     * field null.
     */
    private String name,
            idCardNo,
            gender,
            virtualCardNum,
            userId,
            cardType;

    private String serverUrl = "http://203.0.113.10:8691", fallbackCode = "123456";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content, including the QR code, out of screenshots and
        // screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        getTitleView().setText("我的健康卡");
        setBackVisible(true);
        initViews();
        loadCardInfo();
    }

    private void initViews(){
        setBackListener(this);
    }

    private void loadCardInfo(){
        name = getIntent().getStringExtra("name");
        idCardNo = getIntent().getStringExtra("idcardno");
        gender = getIntent().getStringExtra("sex");
        virtualCardNum = getIntent().getStringExtra("virtualCardNum");
        userId = getIntent().getStringExtra("id");
        cardType = getIntent().getStringExtra("type");
        nameView.setText(name);
        cardNameView.setText(name);
        // Any non-empty value other than "男" selects the woman icon; a null or empty gender leaves
        // the layout's default image.
        if(gender != null && !gender.isEmpty()) {
            sexView.setImageDrawable(getResources().getDrawable(gender.equals("男") ?
            R.mipmap.health_card_info_icon_man : R.mipmap.health_card_info_icon_woman));
        }
        // Age is derived only from ID numbers longer than 14 characters. A computed age outside 1
        // to 119 leaves the age text as laid out.
        if(idCardNo != null && idCardNo.length() > 14) {
            int age = IdCardUtils.getAgeFromIdCard(idCardNo);
            if(age > 0 && age < 120) {
                ageView.setText(age + "岁");
            }
            // The avatar request carries the logged-in user's id, so the avatar is loaded only
            // when this card's ID number matches the account holder's.
            if(idCardNo.equals(LYGHealthApplication.getInstance().getIdCardNo())){
                loadHeadImage();
            }
        }
        // The virtual card number decides the request form; when it is null or empty, userId and
        // cardType identify the card instead.
        loadQRCode(userId, cardType, virtualCardNum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    /**
     * 加载头像
     */
    private void loadHeadImage(){
        // A 70dp cropped circle with the default head icon on failure and no memory cache. Each
        // request carries the current user id as a body parameter, and the fixed HEAD_IMAGE_URL is
        // the target.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setSize(DensityUtil.dip2px(70), DensityUtil.dip2px(70))
                .setCircular(true)
                .setFailureDrawableId(R.mipmap.lyg_icon_head_m)
                .setUseMemCache(false)
                .setParamsBuilder(new ImageOptions.ParamsBuilder() {
                    @Override
                    public RequestParams buildParams(RequestParams request, ImageOptions options) {
                        logInfo("id: " + LYGHealthApplication.getInstance().getUserId2());
                        request.addBodyParameter("id", LYGHealthApplication.getInstance().getUserId2());
                        return request;
                    }
                })
                .setRadius(DensityUtil.dip2px(5))
                .build();
        // The stored head URL only gates the load. When it is null or empty, headView keeps its
        // layout image.
        if(LYGHealthApplication.getInstance().getUserInfo2().getUserInfo().getHeadUrl() != null
                && !LYGHealthApplication.getInstance().getUserInfo2().getUserInfo().getHeadUrl().isEmpty()) {
            x.image().bind(headView, ApiConstants.HEAD_IMAGE_URL, imageOptions);
        }
    }

    private void loadQRCode(String id, String type, String virtualCardNum){
        showProgress();
        RequestParams params = LYGHealthApplication.getInstance().createParams(ApiConstants.HEALTH_CARD_QR_URL);
        // A non-empty virtual card number is sent alone. Otherwise id and type are sent with an
        // empty virtualCardNum.
        if(virtualCardNum != null && !virtualCardNum.isEmpty()){
            params.addQueryStringParameter("virtualCardNum", virtualCardNum);
        } else {
            params.addQueryStringParameter("id", id);
            params.addQueryStringParameter("type", type);
            params.addQueryStringParameter("virtualCardNum", "");
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String result){
                logInfo(result);
                if(result == null || result.isEmpty()){
                    return;
                }
                Gson jsonParser = new Gson();
                HealthCardQRBean entity = jsonParser.fromJson(result, HealthCardQRBean.class);
                // "200" sets the decoded QR bitmap, "300" shows the server's message and "400"
                // shows a fixed error toast. Any other status leaves the view unchanged.
                if(entity.getMessageStatus().equals("200")){
                    qrCodeView.setImageBitmap(BitmapUtils.stringToBitmap(entity.getObj().getImg()));
                } else if(entity.getMessageStatus().equals("300")){
                    showToast(entity.getMessage());
                } else if(entity.getMessageStatus().equals("400")) {
                    showToast("服务器异常！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged, and hideProgress still runs in onFinished.
                logInfo("ex : " + ex);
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
}
