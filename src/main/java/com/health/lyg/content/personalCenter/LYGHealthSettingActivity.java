/*
 * Settings screen: each row opens its own screen with startActivity. The logout button clears the
 * stored session id, sets RESULT_EXIT, opens the login screen and closes this one. Only the logout
 * path sets a result; leaving by the back arrow returns RESULT_CANCELED.
 */
package com.health.lyg.content.personalCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.health.lyg.R;
import com.health.lyg.base.LYGHealthBaseActivity;
import com.health.lyg.constant.RequestCodes;
import com.health.lyg.login.LYGHealthLoginActivity;
import com.health.lyg.utils.GestureSettings;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置：手势密码、修改密码、关于、退出登录。
 * 退出登录时返回 RESULT_EXIT，由“我的”页关闭首页。
 */
@ContentView(R.layout.activity_lyghealth_setting)
public class LYGHealthSettingActivity extends LYGHealthBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.lyg_setting_gesture)
    private LinearLayout gestureLayout; //手势密码
    @ViewInject(R.id.lyg_setting_fixpw)
    private LinearLayout fixPasswordLayout; //修改密码
    @ViewInject(R.id.lyg_setting_about)
    private LinearLayout aboutLayout; //关于
    @ViewInject(R.id.lyg_setting_logout)
    private Button logoutButton; //退出登录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleView().setText("设置");
        // The back arrow is shown and routed to onClick, where it finishes without setting a
        // result.
        setBackVisible(true);
        setBackListener(this);
        gestureLayout.setOnClickListener(this);
        fixPasswordLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.lyg_setting_gesture:
                startActivity(new Intent(this, LYGHealthGestureSWActivity.class));
                break;
            case R.id.lyg_setting_fixpw:
                startActivity(new Intent(this, LYGHealthFixPWActivity.class));
                break;
            case R.id.lyg_setting_about:
                startActivity(new Intent(this, LYGHealthAboutActivity.class));
                break;
            case R.id.lyg_setting_logout:
                logout();
                break;
        }
    }

    /**
     * 清除会话，回到账号登录页
     */
    private void logout() {
        // Overwrites the saved JSESSIONID with an empty string rather than removing it, so code
        // that reads it must treat an empty value as signed out.
        GestureSettings.getInstance(this).putString("JSESSIONID", "");
        // Set before finish, so the result is delivered when this screen closes.
        setResult(RequestCodes.RESULT_EXIT);
        Intent intent = new Intent(this, LYGHealthLoginActivity.class);
        // The login screen is started fresh with the FLAG extra, not for a result.
        intent.putExtra("FLAG", "Login");
        startActivity(intent);
        finish();
    }
}
