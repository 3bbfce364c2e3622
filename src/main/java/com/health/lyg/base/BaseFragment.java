/*
 * Base for the app's fragments: onCreateView lets xUtils inflate the subclass's @ContentView
 * layout and fill its @ViewInject fields, then onActivityCreated runs four empty hooks in a fixed
 * order for subclasses to override. The host is kept from onAttach. The log, toast and progress
 * helpers forward to that host cast as LYGHealthBaseActivity, so a fragment may only live in such
 * an activity.
 */
package com.health.lyg.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * 基类Fragment
 * 子类用 @ContentView 指定布局，@ViewInject 的控件在 onCreateView 注入；
 * 视图建好后依次调用 initData、setupGridAdapter、refreshData、onLoadData。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    // 宿主Activity，onAttach 时赋值
    protected Activity activity;
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast needs an Activity host; activity and context hold the same object.
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 子类的 onViewCreated 已执行完，控件和监听都已就绪
        initData();
        setupGridAdapter();
        refreshData();
        onLoadData();
    }

    public void initData() {
    }

    public void setupGridAdapter() {
    }

    public void refreshData() {
    }

    public void onLoadData() {
    }

    // 日志、提示与加载框都交给宿主Activity（均为 LYGHealthBaseActivity）
    public void logInfo(String str) {
        ((LYGHealthBaseActivity) activity).logInfo(str);
    }

    /**
     * Before onAttach, activity is still null and these helpers throw.
     */
    public void showToast(String content) {
        ((LYGHealthBaseActivity) activity).showToast(content);
    }

    public void showProgress() {
        ((LYGHealthBaseActivity) activity).showProgress();
    }

    public void hideProgress() {
        ((LYGHealthBaseActivity) activity).hideProgress();
    }
}
