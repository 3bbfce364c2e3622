/*
 * Pass page of the identification flow. Its button sets RESULT_OK on the host activity and
 * finishes it, which passes the success back to the screen that started identification.
 */
package com.health.lyg.content.personalCenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.health.lyg.R;
import com.health.lyg.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_identification_pass)
public class LYGHealthIdentificationPassFragment extends BaseFragment {


    @ViewInject(R.id.lyghealth_application_card_btn)
    private Button confirmButton;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void refreshData() {
        super.refreshData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyghealth_application_card_btn :
                // The result is set before finish so that the starting screen receives RESULT_OK.
                // Both calls go to the host through BaseFragment's activity field.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
        }
    }
}
