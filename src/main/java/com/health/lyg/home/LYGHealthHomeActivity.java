/*
 * Main screen: a RadioGroup of five tabs drives one container holding five fragments, all added
 * once and then shown or hidden, with currentFragment tracking the visible one. Checking a tab
 * sets the title, swaps visibility and recolors the labels. Creating the screen and opening the
 * messages tab both fetch the unread count and pass it to the message fragment. Camera and album
 * results reach this activity and are forwarded to the mine fragment.
 */
package com.health.lyg.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.health.lyg.LYGHealthApplication;
import com.health.lyg.R;
import com.health.lyg.base.LYGHealthBaseActivity;
import com.health.lyg.bean.MsgNumberBean;
import com.health.lyg.constant.ApiConstants;
import com.health.lyg.utils.AlbumUtils;
import com.health.lyg.utils.CameraUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页：五个标签（首页、咨询、健康卡、消息、我的）共用一个容器，
 * 五个Fragment一次性加入，切换时只显示/隐藏，所以各自的 onHiddenChanged 会被调用。
 */
@ContentView(R.layout.activity_lyghealth_home)
public class LYGHealthHomeActivity extends LYGHealthBaseActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.lyghealth_home_tabs)
    private RadioGroup tabGroup;

    private LYGHealthHomeFragment homeFragment;
    private LYGHealthConsultationFragment consultationFragment;
    private LYGHealthCardFragment cardFragment;
    private LYGHealthMsgFragment msgFragment;
    private LYGHealthMineFragment mineFragment;

    // 当前显示的Fragment
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackVisible(false);
        initFragments();
        // The listener is set before check, so checking the home tab runs onCheckedChanged and
        // sets the title; swapping these two lines would leave the title unset.
        tabGroup.setOnCheckedChangeListener(this);
        tabGroup.check(R.id.lyghealth_home_tab_home);
        requestMsgNumber();
    }

    private void initFragments() {
        homeFragment = new LYGHealthHomeFragment();
        consultationFragment = new LYGHealthConsultationFragment();
        cardFragment = new LYGHealthCardFragment();
        msgFragment = new LYGHealthMsgFragment();
        mineFragment = new LYGHealthMineFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A recreated screen gets its old tabs back from the manager; they go, so that only the
        // set added here is shown.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            transaction.remove(fragment);
        }
        // All five fragments are added and four hidden in one commit, so each view is created up
        // front and tab switches only toggle visibility.
        transaction.add(R.id.lyghealth_home_content, homeFragment)
                .add(R.id.lyghealth_home_content, consultationFragment)
                .add(R.id.lyghealth_home_content, cardFragment)
                .add(R.id.lyghealth_home_content, msgFragment)
                .add(R.id.lyghealth_home_content, mineFragment)
                .hide(consultationFragment)
                .hide(cardFragment)
                .hide(msgFragment)
                .hide(mineFragment)
                .commit();
        // This must match the one fragment left visible, because showTab hides currentFragment.
        currentFragment = homeFragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.lyghealth_home_tab_home:
                // On the first check this hides and shows the same homeFragment, which leaves it
                // visible.
                showTab(homeFragment, "首页");
                break;
            case R.id.lyghealth_home_tab_consultation:
                showTab(consultationFragment, "咨询");
                break;
            case R.id.lyghealth_home_tab_card:
                showTab(cardFragment, "健康卡");
                break;
            case R.id.lyghealth_home_tab_msg:
                showTab(msgFragment, "消息");
                // 每次进入消息页都刷新未读数
                requestMsgNumber();
                break;
            case R.id.lyghealth_home_tab_mine:
                showTab(mineFragment, "我的");
                break;
        }
        // 选中的标签用主色，其余用正文色
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child of the group is cast to RadioButton, so the layout must hold nothing
            // else inside the group.
            RadioButton tab = (RadioButton) group.getChildAt(i);
            tab.setTextColor(getResources().getColor(
                    tab.getId() == checkedId ? R.color.colorMain : R.color.colorTextMain));
        }
    }

    private void showTab(Fragment fragment, String title) {
        setTitleText(title);
        // The transaction commits asynchronously, but currentFragment is updated right away, so
        // the next switch hides the right fragment.
        getSupportFragmentManager().beginTransaction()
                .hide(currentFragment)
                .show(fragment)
                .commit();
        currentFragment = fragment;
    }

    /**
     * 请求未读消息数，成功后交给消息页显示
     */
    private void requestMsgNumber() {
        RequestParams params = LYGHealthApplication.getInstance().createParams(ApiConstants.MSG_NUMBER_URL);
        params.addQueryStringParameter("userId", LYGHealthApplication.getInstance().getUserId2());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                logInfo("getMsgNumber : " + result);
                // An empty body is ignored, so the message fragment is not updated.
                if (result == null || result.isEmpty())
                    return;
                MsgNumberBean bean = new Gson().fromJson(result, MsgNumberBean.class);
                // Only a "200" status updates the message fragment; other statuses and network
                // errors are only logged.
                if (bean.getMessageStatus().equals("200")) {
                    // xUtils delivers this on the main thread, and msgFragment was created in
                    // initFragments before the first request.
                    msgFragment.updateMsgNumber(bean);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                logInfo("isOnCallback" + isOnCallback + "异常原因是" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 相机、相册由“我的”页以本Activity发起，结果在这里转交给它；
     * Fragment 自己发起的请求（设置、实名认证）由 super 分发。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super must run first: FragmentActivity routes results for requests that a fragment
        // started itself back to that fragment.
        super.onActivityResult(requestCode, resultCode, data);
        // These three codes come from requests started through the activity, so the fragment would
        // not receive them otherwise; they are forwarded whatever the resultCode.
        if (requestCode == CameraUtils.REQUEST_CAMERA
                || requestCode == AlbumUtils.REQUEST_ALBUM_LOW
                || requestCode == AlbumUtils.REQUEST_ALBUM_HIGH) {
            mineFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
