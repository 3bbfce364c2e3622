/*
 * Hosts the two payment-record tabs inside lyg_record_payment_root_view. switchTab hides whichever
 * fragments exist, then adds or shows the chosen one. Tab 0 is the unpaid list
 * (LYGHealthPaymentNoFragment, tag "no") and tab 1 is the paid list (LYGHealthPaymentOKFragment,
 * tag "ok"). Both radio buttons and the first call in initViews go through switchTab, so at most
 * one of the two fragments is visible at a time.
 */
package com.health.lyg.content.Settlement;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.health.lyg.R;
import com.health.lyg.base.LYGHealthBaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_health_payment_record)
public class LYGHealthPaymentRecordActivity extends LYGHealthBaseActivity implements View.OnClickListener{

    @ViewInject(R.id.lyg_record_payment_ok)
    private RadioButton okRadio;
    @ViewInject(R.id.lyg_record_payment_no)
    private RadioButton noRadio;

    /**
     * okFragment and noFragment stay null until switchTab first adds them or findFragmentByTag
     * returns them. hideFragments relies on these null checks.
     */
    protected FragmentManager fragmentManager;
    private int currentTab;
    private FragmentTransaction transaction;
    private LYGHealthPaymentOKFragment okFragment;
    private LYGHealthPaymentNoFragment noFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTitleView().setText("缴费列表");
        initViews();
    }

    private void initViews(){

        setBackListener(this);

        fragmentManager = getSupportFragmentManager();
        // After a recreation the manager has restored the fragments added before; they are taken
        // back by tag, so switchTab shows and hides them instead of adding new ones over them.
        okFragment = (LYGHealthPaymentOKFragment) fragmentManager.findFragmentByTag("ok");
        noFragment = (LYGHealthPaymentNoFragment) fragmentManager.findFragmentByTag("no");
        // The unpaid list is shown first, before any radio button has been tapped.
        switchTab(0);

        okRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unchecking also fires this listener, with b false. Only the checked button
                // switches tabs, so one tap causes one transaction.
                if(b){
                    switchTab(1);
                }
            }
        });
        noRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    switchTab(0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    /**
     * 切换Fragment
     */
    private void switchTab(int tab){

        // A new transaction is started on every call, because a committed FragmentTransaction
        // cannot be reused.
        currentTab = tab;
        transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);

        switch (tab){
            case 0:// 未缴费列表

                if(noFragment == null){
                    noFragment = new LYGHealthPaymentNoFragment();
                    // The tag passed here matches the one initViews looks up, which lets a
                    // recreated activity find this fragment again instead of adding a second copy.
                    transaction.add(R.id.lyg_record_payment_root_view, noFragment, "no");
                }else{
                    transaction.show(noFragment);
                }

                break;
            case 1:// 已缴费列表

                if(okFragment == null){
                    okFragment = new LYGHealthPaymentOKFragment();
                    transaction.add(R.id.lyg_record_payment_root_view,okFragment, "ok");
                }else{
                    transaction.show(okFragment);
                }
                break;
        }
        // commit schedules the hide, add and show steps together, so the old tab disappears and
        // the new one appears in the same update.
        transaction.commit();
    }

    /**
     * 隐藏全部Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {

        // Each fragment is hidden only if it has been created. Before the first add of a tab, its
        // field is null and there is nothing to hide.
        if(okFragment != null){
            transaction.hide(okFragment);
        }
        if(noFragment != null){
            transaction.hide(noFragment);
        }
    }
}
