/*
 * Shows the unpaid tab of the payment records as a list. PaymentNoAdapter draws one row for each
 * entry in items, filling in only the user's name and a "去缴费" button. Tapping a row's button calls
 * openPaymentDetail, which starts LYGHealthPaymentDetailActivity. context is not declared here, so
 * it comes from BaseFragment, and the injected list must be ready before initViews runs in
 * onViewCreated.
 */
package com.health.lyg.content.Settlement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.health.lyg.LYGHealthApplication;
import com.health.lyg.R;
import com.health.lyg.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_payment_no)
public class LYGHealthPaymentNoFragment extends BaseFragment {

    @ViewInject(R.id.lyg_payment_no_list)
    private ListView recordList;

    /**
     * Only the length matters: two entries give two rows, and getView never reads the Strings
     * themselves.
     */
    private String[] items = {"",""};

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        initViews();
    }

    private void initViews(){

        recordList.setFocusable(false);
        // Uses the context inherited from BaseFragment, both for the adapter's inflation and for
        // the detail Intent.
        recordList.setAdapter(new PaymentNoAdapter(context));

    }

    @Override
    public void onLoadData() {
        super.onLoadData();

    }

    @Override
    public void onClick(View v) {

    }

    private void openPaymentDetail(){
        startActivity(new Intent(context,LYGHealthPaymentDetailActivity.class));
    }

    class PaymentNoAdapter extends BaseAdapter {

        private Context context;

        public PaymentNoAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Recycled rows reuse their tagged holder. A new row is inflated from
            // lyg_health_payment_list_item, the same layout the paid tab uses.
            if(convertView != null){
                holder = (ViewHolder) convertView.getTag();
            }else{

                convertView = View.inflate(context,R.layout.lyg_health_payment_list_item,null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.lyg_payment_item_name);
                holder.hospitalView = (TextView) convertView.findViewById(R.id.lyg_payment_item_hospital);
                holder.typeView = (TextView) convertView.findViewById(R.id.lyg_payment_item_type);
                holder.amountView = (TextView) convertView.findViewById(R.id.lyg_payment_item_amount);
                holder.timeView = (TextView) convertView.findViewById(R.id.lyg_payment_item_time);
                holder.payButton = (Button) convertView.findViewById(R.id.lyg_payment_item_btn);
                convertView.setTag(holder);
            }

            // Only the name and the button are set per row. The hospital, type, amount and time
            // views keep whatever the layout gives them.
            holder.nameView.setText(LYGHealthApplication.getInstance().getUserName());
            // 0xff03b18e is an opaque ARGB colour for the button text. The 0x00000000 background
            // below is fully transparent, so only the text stands out.
            holder.payButton.setTextColor(0xff03b18e);
            holder.payButton.setText("去缴费");
            holder.payButton.setBackgroundColor(0x00000000);
            // A new listener is attached on every bind, replacing the one a recycled row had
            // before. Every row therefore opens the same detail screen, whatever its position.
            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPaymentDetail();
                }
            });
            return convertView;
        }

        class ViewHolder{

            private TextView nameView;
            private TextView hospitalView;
            private TextView typeView;
            private TextView amountView;
            private TextView timeView;
            private Button payButton;
        }
    }
}
