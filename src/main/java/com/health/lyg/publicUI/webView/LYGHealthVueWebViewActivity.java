/*
 * Reuses the parent web screen and changes only the address: the "url" extra is appended to
 * ApiConstants.VUE_URL, so route "/a" loads VUE_URL + "/a".
 */
package com.health.lyg.publicUI.webView;

import com.health.lyg.R;
import com.health.lyg.constant.ApiConstants;

import org.xutils.view.annotation.ContentView;

/**
 * Vue页面：extra "url" 为路由，接在 VUE_URL 之后
 */
@ContentView(R.layout.activity_lyghealth_webview)
public class LYGHealthVueWebViewActivity extends LYGHealthStaticWebViewActivity {

    @Override
    protected String getPageUrl() {
        return ApiConstants.VUE_URL + getIntent().getStringExtra("url");
    }
}
