/*
 * Shows the app's about screen. onCreate titles the toolbar, shows the back button and calls
 * showVersion, which makes this activity the back listener and writes the app name followed by "
 * V" and the version name the application reports. A back tap then finishes the activity.
 */
package com.health.lyg.content.personalCenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.health.lyg.LYGHealthApplication;
import com.health.lyg.R;
import com.health.lyg.base.LYGHealthBaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_lyghealth_about)
public class LYGHealthAboutActivity extends LYGHealthBaseActivity implements View.OnClickListener{

    @ViewInject(R.id.lyg_health_about_vs)
    private TextView versionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleView().setText("关于健康连云港");
        setBackVisible(true);
        showVersion();
    }

    private void showVersion() {
        setBackListener(this);
        versionView.setText("健康连云港 V" + LYGHealthApplication.getInstance().getVersionName(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back : finish(); break;
        }
    }
}
