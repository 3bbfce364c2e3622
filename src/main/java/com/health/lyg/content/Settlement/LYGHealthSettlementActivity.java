/*
 * Shows the logged-in user's list of pending payments, with the user's name and a circular avatar
 * above it. onCreate sets the title, attaches the back listener and the row adapter, fills in the
 * name and starts the avatar load, in that order. The injected views must already be bound when
 * these steps run. The adapter draws one row per entry of paymentItems, and each row's pay button
 * opens LYGHealthPaymentDetailActivity. Both the name and the id sent with the avatar request come
 * from the application singleton's user data.
 */
package com.health.lyg.content.Settlement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.health.lyg.LYGHealthApplication;
import com.health.lyg.R;
import com.health.lyg.constant.ApiConstants;
import com.health.lyg.base.LYGHealthBaseActivity;

import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_health_settlement)
public class LYGHealthSettlementActivity extends LYGHealthBaseActivity implements View.OnClickListener{

    @ViewInject(R.id.lyg_health_settlement_head)
    private ImageView headImageView;                                        //头像
    @ViewInject(R.id.lyg_health_settlement_name)
    private TextView nameView;                                       //患者姓名
    @ViewInject(R.id.lyg_health_settlement_list) //缴费清单列表
    private ListView paymentListView;

    /**
     * The adapter uses only this array's length, so the list always shows two rows.
     */
    private String[] paymentItems = { "", ""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleView().setText("待缴费列表");
        initViews();
        showUserName();
        loadHeadImage();
    }

    private void initViews(){
        // The activity is its own back listener, so taps on toolbar_back reach onClick below and
        // finish the screen.
        setBackListener(this);
        paymentListView.setFocusable(false);
        paymentListView.setAdapter(new PaymentListAdapter(this));
    }


    private void showUserName(){
        nameView.setText(LYGHealthApplication.getInstance().getUserName());
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    /**
     * 获取头像
     */
    private void loadHeadImage(){
        // Options for a 70dp cropped circle with the default head icon on failure. The memory
        // cache is turned off, so each bind does not reuse an in-memory bitmap.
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
        // The stored head URL only decides whether to load anything. With a null or empty head URL
        // no request is made and the view keeps its layout image.
        if(LYGHealthApplication.getInstance().getUserInfo2().getUserInfo().getHeadUrl() != null
                 && !LYGHealthApplication.getInstance().getUserInfo2().getUserInfo().getHeadUrl().isEmpty()) {
            x.image().bind(headImageView, ApiConstants.HEAD_IMAGE_URL, imageOptions);
        }
    }

    private void openPaymentDetail(){
        Intent intent = new Intent(this,LYGHealthPaymentDetailActivity.class);
        startActivity(intent);
    }

    /**
     * Row adapter over the outer paymentItems array, which it reads at call time rather than
     * copying.
     */
    class PaymentListAdapter extends BaseAdapter {
        private Context context;

        public PaymentListAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getCount() {
            return paymentItems.length;
        }

        @Override
        public Object getItem(int position) {
            return paymentItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PaymentItemHolder holder;
            // A recycled row carries its holder in the tag set below, so the findViewById lookups
            // run once per inflated row, not on every bind.
            if (convertView != null) {
                holder = (PaymentItemHolder) convertView.getTag();
            } else {
                convertView = View.inflate(context, R.layout.lyg_health_payment_list_item, null);
                holder = new PaymentItemHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.lyg_payment_item_name);
                holder.hospitalView = (TextView) convertView.findViewById(R.id.lyg_payment_item_hospital);
                holder.typeView = (TextView) convertView.findViewById(R.id.lyg_payment_item_type);
                holder.amountView = (TextView) convertView.findViewById(R.id.lyg_payment_item_amount);
                holder.timeView = (TextView) convertView.findViewById(R.id.lyg_payment_item_time);
                holder.payButton = (Button) convertView.findViewById(R.id.lyg_payment_item_btn);
                convertView.setTag(holder);
            }
            // Every row shows the user's name whatever its position; the other holder views are
            // not set here, so they keep the layout's text.
            holder.nameView.setText(LYGHealthApplication.getInstance().getUserName());
            // A fresh listener replaces the old one on each bind. Every row opens the same detail
            // screen with no extras, so the position is not passed on.
            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPaymentDetail();
                }
            });
            return convertView;
        }
        /**
         * Holds one row's child views; it is stored as that row view's tag.
         */
        class PaymentItemHolder {
            private TextView nameView,
                    hospitalView,
                    typeView,
                    amountView,
                    timeView;
            private Button payButton;
        }
    }
}
