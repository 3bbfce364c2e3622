/*
 * Shows the lines of a bill that is already paid: the user's name and a list of name, count and
 * price rows. It mirrors the unpaid detail screen but has no pay button, so the toolbar back view
 * is its only action. loadData builds two fixed lines and binds them through OKDetailAdapter,
 * reusing the detail item layout.
 */
package com.health.lyg.content.Settlement;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.health.lyg.LYGHealthApplication;
import com.health.lyg.R;
import com.health.lyg.base.LYGHealthBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_health_payment_ok_detail)
public class LYGHealthPaymentOKDetailActivity extends LYGHealthBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.lyg_payment_item_name)
    private TextView itemName;
    @ViewInject(R.id.lyg_health_payment_ok_list)
    private ListView detailList;

    /**
     * Rows of at least three Strings each, read by index as name, count and price.
     */
    private List<String[]> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTitleView().setText("缴费明细");
        initViews();
        // loadData runs after initViews and assigns items before setting the adapter, since
        // getCount reads items.size() and would throw on null.
        loadData();

    }

    private void initViews(){
        setBackListener(this);
        detailList.setFocusable(false);
    }

    private void loadData(){

        itemName.setText(LYGHealthApplication.getInstance().getUserName());

        String[] item1 = {"西药","2","100.00"};
        String[] item2 = {"中药","2","56.00"};
        items = new ArrayList<>();
        items.add(item1);
        items.add(item2);

        // Passing the activity as the context lets the adapter inflate rows with the activity's
        // theme.
        detailList.setAdapter(new OKDetailAdapter(this));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    class OKDetailAdapter extends BaseAdapter{

        private Context context;

        public OKDetailAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // The tag on a recycled row holds its ViewHolder, so the three child lookups happen
            // once per inflated row.
            if(convertView != null){
                holder = (ViewHolder) convertView.getTag();
            }else{

                convertView = View.inflate(context,R.layout.lyg_health_payment_detial_item,null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.lyg_health_payment_detial_name);
                holder.numberView = (TextView) convertView.findViewById(R.id.lyg_health_payment_detial_number);
                holder.priceView = (TextView) convertView.findViewById(R.id.lyg_health_payment_detial_price);
                convertView.setTag(holder);
            }

            // Each row reads the same array three times, by index 0, 1 and 2. An array shorter
            // than three throws ArrayIndexOutOfBoundsException.
            holder.nameView.setText(items.get(position)[0]);
            holder.numberView.setText(items.get(position)[1]);
            holder.priceView.setText(items.get(position)[2]);

            return convertView;
        }

        class ViewHolder{

            private TextView nameView;
            private TextView numberView;
            private TextView priceView;
        }
    }
}
