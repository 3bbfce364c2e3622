/*
 * Turns the gesture password on or off. Each onResume first detaches the checkbox listener, then
 * copies the stored GestureSettings flag into the box, then installs the listener again through
 * setupViews. Checking the box opens LYGHealthGestureSetActivity. Unchecking it turns the gesture
 * off in GestureSettings at once.
 */
package com.health.lyg.content.personalCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.health.lyg.R;
import com.health.lyg.utils.GestureSettings;
import com.health.lyg.base.LYGHealthBaseActivity;
import com.health.lyg.gesture.LYGHealthGestureSetActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_lyghealth_gesture_sw)
public class LYGHealthGestureSWActivity extends LYGHealthBaseActivity implements View.OnClickListener{

    @ViewInject(R.id.lyg_gesture_card_openpw_cb)
    private CheckBox gestureCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleView().setText("手势密码");
        setBackVisible(true);
    }

    private void setupViews() {
        setBackListener(this);
        gestureCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                logInfo("checked : " + isChecked);
                if (isChecked) {
                    openGestureSet();
                } else {
                    GestureSettings.getInstance(LYGHealthGestureSWActivity.this).setGestureEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back : finish(); break;
        }
    }



    /*
     * 打开手势密码
     * */
    private void openGestureSet() {
        // Checking the box only opens the setup screen. When this activity resumes, the box is
        // reset from whatever GestureSettings then holds.
        startActivity(new Intent(LYGHealthGestureSWActivity.this, LYGHealthGestureSetActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is detached first so that syncing the box does not act as a user tap.
        // Without this, setChecked(true) on an enabled gesture would open the setup screen again
        // on every return.
        gestureCheckBox.setOnCheckedChangeListener(null);
        if (GestureSettings.getInstance(this).isGestureEnabled()) {
            gestureCheckBox.setChecked(true);
        } else {
            gestureCheckBox.setChecked(false);
        }
        setupViews();
    }




}
