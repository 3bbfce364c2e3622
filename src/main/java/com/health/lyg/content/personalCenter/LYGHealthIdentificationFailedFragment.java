/*
 * Failed page of the identification flow. Its one button sends the user back to the info form by
 * calling showFragment on the host, which must be LYGHealthIdentificationActivity for the cast in
 * onClick to work.
 */
package com.health.lyg.content.personalCenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.health.lyg.R;
import com.health.lyg.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_identification_failed)
public class LYGHealthIdentificationFailedFragment extends BaseFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fixButton.setOnClickListener(this);
    }




    @ViewInject(R.id.lyg_realname_fix_btn)
    private Button fixButton;


    @Override
    public void refreshData() {
        super.refreshData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switching to the info page shows the existing form fragment again, so the values
            // entered earlier are still in place.
            case R.id.lyg_realname_fix_btn :
                ((LYGHealthIdentificationActivity)activity)
                        .showFragment(LYGHealthIdentificationActivity.FRAGMENT_INFO, "info");
                break;
        }
    }

}
