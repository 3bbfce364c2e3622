/*
 * Shows the paid tab of the payment records. Each row shows the user's name and a "已缴费" label in
 * orange, and the whole row is clickable. PaymentOKAdapter draws one row for each entry in items.
 * A row click calls openPaymentDetail, which starts LYGHealthPaymentOKDetailActivity no matter
 * which row was tapped.
 */
package com.health.lyg.content.Settlement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.health.lyg.LYGHealthApplication;
import com.health.lyg.R;
import com.health.lyg.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_payment_ok)
public class LYGHealthPaymentOKFragment extends BaseFragment {

    @ViewInject(R.id.lyg_payment_ok_list)
    private ListView recordList;

    /**
     * Two entries give two rows; their String contents are not shown anywhere.
     */
    private String[] items = {"",""};

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }

    private void initViews(){
        recordList.setFocusable(false);
        // Unlike the unpaid tab, the click is handled on the whole row rather than on a button
        // inside it. The position argument is ignored, so every row opens the same detail screen.
        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                openPaymentDetail();
            }
        });
        recordList.setAdapter(new PaymentOKAdapter(context));
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
    }

    @Override
    public void onClick(View v) {

    }

    private void openPaymentDetail(){
        startActivity(new Intent(context,LYGHealthPaymentOKDetailActivity.class));
    }

    class PaymentOKAdapter extends BaseAdapter {

        private Context context;

        public PaymentOKAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int i) {
            return items[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder holder;

            // A recycled row keeps its holder in the tag. A new row is inflated from the list item
            // layout the unpaid tab also uses.
            if(view != null){
                holder = (ViewHolder) view.getTag();
            }else{

                view = View.inflate(context,R.layout.lyg_health_payment_list_item,null);
                holder = new ViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.lyg_payment_item_name);
                holder.hospitalView = (TextView) view.findViewById(R.id.lyg_payment_item_hospital);
                holder.typeView = (TextView) view.findViewById(R.id.lyg_payment_item_type);
                holder.amountView = (TextView) view.findViewById(R.id.lyg_payment_item_amount);
                holder.timeView = (TextView) view.findViewById(R.id.lyg_payment_item_time);
                holder.payButton = (Button) view.findViewById(R.id.lyg_payment_item_btn);
                view.setTag(holder);
            }

            holder.nameView.setText(LYGHealthApplication.getInstance().getUserName());
            // The button is used only as a label: it gets an opaque orange ARGB text colour and a
            // transparent background, and no click listener is set on it here.
            holder.payButton.setTextColor(0xffef8d0d);
            holder.payButton.setText("已缴费");
            holder.payButton.setBackgroundColor(0x00000000);
            return view;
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
