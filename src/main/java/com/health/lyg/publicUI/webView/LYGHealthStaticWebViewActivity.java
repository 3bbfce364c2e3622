/*
 * Shows one web page in a WebView, taking the title and address from the starting Intent. onCreate
 * configures the WebView through initWebView before loading getPageUrl, so subclasses can override
 * both hooks and the first load already uses the settings. The toolbar back control and the system
 * back key share goBack, which steps back through the page history before closing the activity.
 */
package com.health.lyg.publicUI.webView;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.health.lyg.R;
import com.health.lyg.base.LYGHealthBaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 网页：标题取 extra "title"，地址取 extra "url"
 */
@ContentView(R.layout.activity_lyghealth_webview)
public class LYGHealthStaticWebViewActivity extends LYGHealthBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.lyghealth_webview)
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleView().setText(getIntent().getStringExtra("title"));
        setBackListener(this);
        initWebView();
        webView.loadUrl(getPageUrl());
    }

    /**
     * Overridable; LYGHealthVueWebViewActivity builds the address from a base plus this extra.
     */
    protected String getPageUrl() {
        return getIntent().getStringExtra("url");
    }

    protected void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 链接在本页内打开
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                goBack();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    // 有历史则后退，否则关闭
    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
