/*
 * Hosts LYGHealthConsultationFragment under a fixed title; setBackListener routes the back
 * control's clicks to onClick, which finishes the activity.
 */
package com.health.lyg.publicUI.webView;

import android.os.Bundle;
import android.view.View;

import com.health.lyg.R;
import com.health.lyg.base.LYGHealthBaseActivity;
import com.health.lyg.home.LYGHealthConsultationFragment;

import org.xutils.view.annotation.ContentView;

/**
 * 健康资讯：承载 LYGHealthConsultationFragment，由它把当前用户的资料提交给咨询服务
 */
@ContentView(R.layout.activity_lyghealth_consultation)
public class LYGHealthConsultationWebViewActivity extends LYGHealthBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleView().setText("健康资讯");
        setBackListener(this);
        // 重建时片段由系统恢复
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.lyghealth_consultation_container, new LYGHealthConsultationFragment())
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only toolbar_back is handled; other views routed here are ignored.
            case R.id.toolbar_back:
                finish();
                break;
        }
    }
}
