/*
 * Shows the result screen after a payment, with two buttons and the toolbar back view. All three
 * close the activity with finish(), so every exit returns to the screen that opened it.
 */
package com.health.lyg.content.Settlement;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.health.lyg.R;
import com.health.lyg.base.LYGHealthBaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_health_pay_result)
public class LYGHealthPayResultActivity extends LYGHealthBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.lyg_health_payment_back_btn)
    private Button backButton;
    @ViewInject(R.id.lyg_health_payment_order_btn)
    private Button orderButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTitleView().setText("缴费明细");
        initViews();
        loadData();
    }

    private void initViews(){

        // Registers this activity as the back view's listener, so the toolbar_back case in onClick
        // can handle it.
        setBackListener(this);
        backButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
    }


    private void loadData(){

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.lyg_health_payment_back_btn:
                finish();
                break;
            case R.id.lyg_health_payment_order_btn:
                finish();
                break;

            case R.id.toolbar_back:
                finish();
                break;
        }
    }

}
