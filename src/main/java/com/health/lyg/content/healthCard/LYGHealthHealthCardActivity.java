/*
 * Shows the resident health card screen for the account holder and for the patients bound to the
 * account. onCreate calls refreshCardState, which switches between the verified and unverified
 * layouts, starts loadPatientsList and installs the turn listener on the card list. The patient
 * response is stored in patientsInfo, which is shared by the turn listener, onClick and
 * PatientCardAdapter. With one patient a single card and its QR code from loadQRCode are shown;
 * with more, a turning card list is shown. A RESULT_OK return from either verification screen
 * reloads the affected state.
 */
package com.health.lyg.content.healthCard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.github.czy1121.view.TurnCardListView;
import com.health.lyg.LYGHealthApplication;
import com.health.lyg.R;
import com.health.lyg.constant.ApiConstants;
import com.health.lyg.constant.RequestCodes;
import com.health.lyg.utils.BitmapUtils;
import com.health.lyg.base.LYGHealthBaseActivity;
import com.health.lyg.bean.HealthCardQRBean;
import com.health.lyg.bean.PatientsInfo;
import com.health.lyg.content.patients.LYGHealthPatientsIdentificationActivity;
import com.health.lyg.content.personalCenter.LYGHealthIdentificationActivity;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_health_card)
public class LYGHealthHealthCardActivity extends LYGHealthBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.lyg_health_card_iv)
    private ImageView cardImageView;
    @ViewInject(R.id.lyg_health_card_name)
    private TextView nameView;
    @ViewInject(R.id.lyg_health_card_bind_ok)
    private LinearLayout boundLayout;                                       //绑定成功
    @ViewInject(R.id.lyg_health_card_bind_one)
    private LinearLayout singleBindLayout;                                   //单个绑定
    @ViewInject(R.id.lyg_health_card_bind_more)
    private LinearLayout multiBindLayout;                                    //卡包
    @ViewInject(R.id.lyg_health_card_no)
    private LinearLayout unboundLayout;                                     //未绑定成功
    @ViewInject(R.id.health_card_QRCode)
    private ImageView qrCodeView;
    @ViewInject(R.id.lyg_health_card_no_des_tv)
    private TextView unboundDescView;
    @ViewInject(R.id.lyg_health_card_no_card_bt)
    private Button bindButton;
    @ViewInject(R.id.lyg_health_card_item_des_tv)   //卡包描述
            private TextView itemDescView;
    @ViewInject(R.id.lyg_health_card_item_ide_tv)
    private TextView itemIdView;
    @ViewInject(R.id.lyg_health_card_list)
    private TurnCardListView cardListView;


    /**
     * Set only by the turn listener and read when the per-card verify link is tapped; it stays 0
     * until the first turn event.
     */
    private int selectedIndex;                                  //当前列表翻到的位置
    /**
     * Last patient response whose list was non-null; it stays null until such a response arrives.
     */
    private PatientsInfo patientsInfo;
    /**
     * Replaced with a new instance on every response that has two or more patients.
     */
    private PatientCardAdapter adapter;
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        getTitleView().setText("居民健康卡");
        setBackVisible(true);
        initViews();
        refreshCardState();
    }

    private void initViews(){
        // The back button, the main card image, the verify button and the per-card verify link all
        // go to onClick, which tells them apart by view id.
        setBackListener(this);
        cardImageView.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        itemIdView.setOnClickListener(this);
    }

    /**
     * 加载卡状态
     */
    private void refreshCardState(){
        // A verified account sees the bound layout with its name. An unverified one sees the
        // unbound layout, with the button relabelled to start verification.
        if(LYGHealthApplication.getInstance().isAuthenticated()) {
            boundLayout.setVisibility(View.VISIBLE);
            unboundLayout.setVisibility(View.GONE);
            logInfo("name:" + LYGHealthApplication.getInstance().getUserName());
            nameView.setText(LYGHealthApplication.getInstance().getUserName());
        } else {
            unboundLayout.setVisibility(View.VISIBLE);
            boundLayout.setVisibility(View.GONE);
            bindButton.setText("立即认证");
            unboundDescView.setText("您还未实名认证，请先进行认证！");
        }
        // The patient list is requested whether or not the account is verified.
        loadPatientsList(LYGHealthApplication.getInstance().getUserId2());
        // The listener indexes patientsInfo at the turned position, so it relies on a list already
        // being loaded. Unverified patients get the verify link and verified ones have it hidden.
        // Each call of refreshCardState installs a new listener in place of the old one.
        cardListView.setOnTurnListener(new TurnCardListView.a() {
            @Override
            public void a(int index) {
                selectedIndex = index;
                if(!patientsInfo.getObjList().get(index).isAuthStatus()){
                    itemDescView.setText("绑定就诊人需要通过认证后才能加载健康卡。");
                    itemIdView.setVisibility(View.VISIBLE);
                } else {
                    itemDescView.setText("就诊人已通过实名认证，点击卡片使用");
                    itemIdView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyg_health_card_no_card_bt:
                openIdentification();
                break;
            case R.id.lyg_health_card_iv:
                // Tapping the main card opens the account holder's own card with type "0" and the
                // user's virtual card number.
                openCardInfo(LYGHealthApplication.getInstance().getUserName(), LYGHealthApplication.getInstance().getIdCardNo(), LYGHealthApplication.getInstance().getSex2(),
                      LYGHealthApplication.getInstance().getUserId2(), "0", LYGHealthApplication.getInstance().getUserInfo2().getUserInfo().getVirtualCardNum());
                break;
            case R.id.lyg_health_card_item_ide_tv:
                // Prefills patient verification with the name, ID number and phone of the entry at
                // selectedIndex, the card last turned to.
                openPatientIdentification(patientsInfo.getObjList().get(selectedIndex).getName(), patientsInfo.getObjList().get(selectedIndex).getIdcardNo(),
                        patientsInfo.getObjList().get(selectedIndex).getPhoneNo());
                break;
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    /**
     * 打开居民卡信息页面
     * @param name
     * @param idCardNo
     * @param sex
     * @param id
     * @param type
     * @param virtualCardNum
     */
    private void openCardInfo(String name, String idCardNo, String sex, String id, String type, String virtualCardNum){
        // These extra keys are the ones LYGHealthHealthCardInfoActivity reads back. Renaming a key
        // on only one side leaves that field null on the card screen.
        Intent intent = new Intent(this, LYGHealthHealthCardInfoActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("idcardno", idCardNo);
        intent.putExtra("sex", sex);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("virtualCardNum", virtualCardNum);
        startActivity(intent);
    }

    /**
     * 打开实名认证页面
     */
    private void openIdentification(){
        Intent intent = new Intent(this, LYGHealthIdentificationActivity.class);
        // The result returns to onActivityResult under IDENTIFICATION, which reruns
        // refreshCardState.
        startActivityForResult(intent, RequestCodes.IDENTIFICATION);
    }

    /**
     * 打开就诊人认证
     */
    private void openPatientIdentification(String name, String idCardNo, String phone){
        Intent intent = new Intent(this, LYGHealthPatientsIdentificationActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("idNo", idCardNo);
        intent.putExtra("phone", phone);
        // The result returns under PATIENT_IDENTIFICATION, which reloads only the patient list.
        startActivityForResult(intent, RequestCodes.PATIENT_IDENTIFICATION);
    }

    /**
     * 获取患者列表信息
     * @param userId
     */
    private void loadPatientsList(String userId){
        // The progress indicator is hidden in onFinished, which xUtils calls after success, error
        // or cancel alike.
        showProgress();
        RequestParams params = LYGHealthApplication.getInstance().createParams(ApiConstants.PATIENTS_LIST);
        params.addQueryStringParameter("userId", userId);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String result) {
                logInfo("getPatientsList : " + result);
                // An empty body changes nothing: patientsInfo, the layouts and the QR image stay
                // as they were.
                if (result == null || result.isEmpty()) {
                    return;
                }
                Gson jsonParser = new Gson();
                PatientsInfo loaded = jsonParser.fromJson(result, PatientsInfo.class);
                // A response without a list keeps the previous patientsInfo, which the card list
                // and its turn listener still read.
                if (loaded.getObjList() != null) {
                    patientsInfo = loaded;
                }
                // Picks the layout from the patient count. For example, one patient shows the
                // single card and fetches a QR code, while three patients show the turning list
                // with three cards from a new adapter.
                if (loaded.getObjList() != null && loaded.getObjList().size() > 0) {
                    // patientsInfo was assigned from loaded just above, since its list is
                    // non-null, so this size is the new response's.
                    if(patientsInfo.getObjList().size() == 1) {
                        multiBindLayout.setVisibility(View.GONE);
                        singleBindLayout.setVisibility(View.VISIBLE);
                        // The single card's QR is requested for the account holder, with type "0"
                        // and the user's virtual card number, not from the one list entry.
                        loadQRCode(LYGHealthApplication.getInstance().getUserId2(), "0",
                                LYGHealthApplication.getInstance().getUserInfo2().getUserInfo().getVirtualCardNum());
                    } else {
                        singleBindLayout.setVisibility(View.GONE);
                        multiBindLayout.setVisibility(View.VISIBLE);
                        adapter = new PatientCardAdapter();
                        cardListView.setAdapter(adapter);
                        // Asks for a new layout pass so the list measures the cards it has just
                        // been given.
                        cardListView.requestLayout();
                    }
                } else  {
                    // Reached for an empty or missing list. It only hides the per-card verify
                    // link; the single and multi layouts keep their previous visibility.
                    itemIdView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure only logs and shows a toast; patientsInfo and the layouts stay as
                // before.
                logInfo("isOnCallback" + isOnCallback + "异常原因是" + ex.getMessage());
                showToast("获取就诊人失败");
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

    /**
     * 加载二维码
     * @param id
     * @param type
     * @param virtualCardNum
     */
    private void loadQRCode(String id, String type, String virtualCardNum){
        showProgress();
        RequestParams params = LYGHealthApplication.getInstance().createParams(ApiConstants.HEALTH_CARD_QR_URL);
        // A non-empty virtual card number is sent alone. Otherwise the card is identified by id
        // and type, with virtualCardNum sent empty; for example, a null number with id "U1" and
        // type "0" sends id=U1, type=0 and an empty virtualCardNum.
        if(virtualCardNum != null && !virtualCardNum.isEmpty()){
            params.addQueryStringParameter("virtualCardNum", virtualCardNum);
        } else {
            params.addQueryStringParameter("id", id);
            params.addQueryStringParameter("type", type);
            params.addQueryStringParameter("virtualCardNum", "");
        }
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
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
                // Status "200" turns the response's img string into a bitmap through BitmapUtils.
                // "300" shows the server's own message, "400" shows a fixed server-error toast,
                // and any other status does nothing.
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
                // Network errors are only logged, so the QR view keeps whatever image it had.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // The two checks are independent. Patient verification reloads just the list, while
        // account verification reruns refreshCardState, which also reloads the list and reinstalls
        // the turn listener.
        if(resultCode == RESULT_OK && requestCode == RequestCodes.PATIENT_IDENTIFICATION) {
            loadPatientsList(LYGHealthApplication.getInstance().getUserId2());
        }
        if(resultCode == RESULT_OK && requestCode == RequestCodes.IDENTIFICATION){
            refreshCardState();
        }
    }

    /**
     * Every call reads patientsInfo live, so the adapter is only attached after a non-empty list
     * has been stored, as loadPatientsList does.
     */
    private class PatientCardAdapter extends BaseAdapter{
        @Override
        public int getCount(){
            return patientsInfo.getObjList().size();
        }

        @Override
        public Object getItem(int position){
            return patientsInfo.getObjList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent){
            View view = convertView;
            // A new card view is inflated only when there is none to recycle. The name and the
            // click listener are reset on every call, so a recycled view shows the current
            // position's patient.
            if(view == null) {
                view = View.inflate(LYGHealthHealthCardActivity.this, R.layout.lyg_health_cardpackage_item, null);
            }
            TextView name = (TextView) view.findViewById(R.id.lyg_health_card_package_name);
            name.setText(patientsInfo.getObjList().get(position).getName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on unverified patients do nothing; their route to verification is the
                    // verify link under the list.
                    if(patientsInfo.getObjList().get(position).isAuthStatus()){
                        // The account holder's own entry uses the app's user data with type "0".
                        // Any other patient uses the entry's own fields, type "1" and its own
                        // virtual card number.
                        if(patientsInfo.getObjList().get(position).isOneselfStatus()){
                            openCardInfo(LYGHealthApplication.getInstance().getUserName(), LYGHealthApplication.getInstance().getIdCardNo(), LYGHealthApplication.getInstance().getSex2(),
                                    LYGHealthApplication.getInstance().getUserId2(), "0", LYGHealthApplication.getInstance().getUserInfo2().getUserInfo().getVirtualCardNum());
                        } else {
                            openCardInfo(patientsInfo.getObjList().get(position).getName(), patientsInfo.getObjList().get(position).getIdcardNo(),
                                    patientsInfo.getObjList().get(position).getSex(), patientsInfo.getObjList().get(position).getId(), "1",
                                    patientsInfo.getObjList().get(position).getVirtualCardNum());
                        }
                    }
                }
            });
            return view;
        }
    }
}
