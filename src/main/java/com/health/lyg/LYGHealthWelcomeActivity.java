/*
 * Launch screen that either shows a three-page swipe guide on first use or sends the user on at
 * once. On every start it writes a fixed PhoneCode value to GestureSettings, then reads FIRST-USE,
 * which is true when unset. On first use the guide's listeners and pages are set up, and tapping
 * skip or start clears the flag and opens login. Later launches hide the guide and open the
 * gesture password screen only when a login account is stored and gestures are enabled; otherwise
 * they open login. Both paths finish this activity, and on resume it asks once for storage, phone
 * state and camera permissions through PermissionGen.
 */
package com.health.lyg;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.lyg.utils.GestureSettings;
import com.health.lyg.gesture.LYGHealthGesturePWActivity;
import com.health.lyg.login.LYGHealthLoginActivity;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 欢迎页
 *  此类完成以下页面加载工作：
 *  1、判断是否第一次使用App。如果是，则加载应用引导页
 *  2、否则判断是否已有帐号登录且已设置手势密码，如果是，则加载手势密码页，否则加载登录页
 *
 */
@ContentView(R.layout.activity_lyghealth_welcome)
public class LYGHealthWelcomeActivity extends Activity {

    //引导页viewpager
    @ViewInject(R.id.lyghealth_welcome_vp)
    private ViewPager guidePager;
    //开启app按钮
    @ViewInject(R.id.lyghealth_welcome_bt)
    private Button startButton;
    //跳过引导页跳转至登录页文本框
    @ViewInject(R.id.lyghealth_welcome_skip)
    private TextView skipView;
    //根视图
    @ViewInject(R.id.lyghealth_welcome_rootview)
    private RelativeLayout rootView;
    /**
     * Guards the permission request in onResume; it starts false only when a new instance of this
     * screen is created.
     */
    private boolean permissionsRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Written before the routing below, so getPhoneCode in the Application has a value on any
        // screen reached from here.
        GestureSettings.getInstance(this).putString("PhoneCode", "OPIJHBNIYTFGAWSDFGYBHUJK");//设备号

        //全屏显示
        setFullScreen();
        //判断是否是第一次使用
        if (isFirstUse()) {
            bindListeners();
            initGuidePages();
        } else {
            //隐藏引导页
            rootView.setVisibility(View.INVISIBLE);

            String loginAccount = GestureSettings.getInstance(this).getString("Login-ac", "");
            boolean hasCreatedGesturePassword = GestureSettings.getInstance(this).isGestureEnabled();
            // Both conditions are needed: an account saved under Login-ac with gestures off, or
            // gestures on with no account, falls through to login.
            if (hasCreatedGesturePassword && !loginAccount.isEmpty()) {
                //显示手势密码界面
                gotoGesturePassword();
            } else {
                //显示登录页面
                gotoLogin();
            }
        }
    }

    private void bindListeners() {
        // Made visible here because onCreate hides the root for returning users.
        rootView.setVisibility(View.VISIBLE);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing FIRST-USE here means the next launch skips the guide, whether the user
                // skipped it or finished it with the start button below.
                GestureSettings.getInstance(LYGHealthWelcomeActivity.this).putBoolean("FIRST-USE", false);
                gotoLogin();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GestureSettings.getInstance(LYGHealthWelcomeActivity.this).putBoolean("FIRST-USE", false);
                gotoLogin();
            }
        });

        guidePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //引导页加载完成后按钮的显示和隐藏
                if (position == 2) {
                    startButton.setVisibility(View.VISIBLE);
                } else {
                    startButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //引导页滑动过程中按钮的显示与隐藏
                if (state == 1) {
                    startButton.setAlpha(0);
                } else {
                    startButton.setAlpha(1);
                }
            }
        });
    }

    //加载引导页
    private void initGuidePages() {
        //加载指导页
        LinearLayout guidePage1 = new LinearLayout(this);
        // Each page is a bare LinearLayout whose background is the guide image, with no child
        // views.
        guidePage1.setBackgroundResource(R.mipmap.lyg_health_guide_1);

        LinearLayout guidePage2 = new LinearLayout(this);
        guidePage2.setBackgroundResource(R.mipmap.lyg_health_guide_2);

        LinearLayout guidePage3 = new LinearLayout(this);
        guidePage3.setBackgroundResource(R.mipmap.lyg_health_guide_3);

        //引导页Views
        List<View> views = new ArrayList<>();
        views.add(guidePage1);
        views.add(guidePage2);
        views.add(guidePage3);

        // 添加指导页面adapter
        GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter(views);
        guidePager.setAdapter(guidePagerAdapter);
    }

    //判断是否第一次使用
    private boolean isFirstUse() {
        return GestureSettings.getInstance(this).getBoolean("FIRST-USE", true);
    }

    //加载登录页
    private void gotoLogin() {
        Intent i = new Intent(this, LYGHealthLoginActivity.class);
        i.putExtra("FLAG", "Login");
        startActivity(i);
        // Finishing removes the welcome screen from the back stack, so Back from the next screen
        // does not return here.
        finish();
    }

    //加载手势密码页
    private void gotoGesturePassword() {
        Intent i = new Intent(this, LYGHealthGesturePWActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void setFullScreen() {
        // Example: API 16 gets the plain fullscreen flag, API 21 gets sticky immersive mode that
        // also hides the navigation bar, and API 11 or lower keeps the normal system bars.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    //6.0权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Logs each permission with its result code, pairing the two arrays by index, before
        // handing the results to PermissionGen.
        for (int i = 0; i < permissions.length; i++) {
            System.out.println("--->遍历:" + permissions[i] + "," + grantResults[i]);

        }
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeHook();
        // Asked once per screen: the permission dialog pauses this screen and resumes it on
        // closing, so asking on every resume would bring the prompt back after each denial.
        if (!permissionsRequested) {
            permissionsRequested = true;
            // 权限请求码
            PermissionGen.with(this).addRequestCode(100)
                    .permissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.CAMERA")
                    .request();
        }
    }

    private void onResumeHook(){

    }

    //引导页PagerAdapter
    private class GuidePagerAdapter extends PagerAdapter {

        //引导页Views
        private List<View> views;

        public GuidePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page View itself as the key, so an identity comparison
            // matches a page to its key.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells ViewPager to treat every page as gone on a data change and
            // rebuild it through instantiateItem.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same View instance held in the list, so it can be added again when the
            // user swipes back to that page.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }
    }
}
