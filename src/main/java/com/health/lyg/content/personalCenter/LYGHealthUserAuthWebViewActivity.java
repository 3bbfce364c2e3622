/*
 * Opens the verification page of the Vue app in the base WebView screen, passing five intent
 * extras as query parameters, and watches the page's navigations. When an address carries a result
 * parameter, the screen closes and returns getPassedResultCode only for result=pass. Subclasses
 * change just that code.
 */
package com.health.lyg.content.personalCenter;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.health.lyg.R;
import com.health.lyg.constant.ApiConstants;
import com.health.lyg.constant.RequestCodes;
import com.health.lyg.publicUI.webView.LYGHealthStaticWebViewActivity;

import org.xutils.view.annotation.ContentView;

/**
 * 第三方实名认证页：extras name、sex、idCardNo、phone、bank 作为查询参数。
 * 页面跳转到 result=pass 的地址时返回认证通过，其余结果直接关闭
 */
@ContentView(R.layout.activity_lyghealth_webview)
public class LYGHealthUserAuthWebViewActivity extends LYGHealthStaticWebViewActivity {

    /**
     * The order here is the order of the query string; each name is both the extra key and the
     * parameter name.
     */
    private static final String[] PARAM_NAMES = {"name", "sex", "idCardNo", "phone", "bank"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleView().setText("实名认证");
    }

    /**
     * 认证通过时的结果码
     */
    protected int getPassedResultCode() {
        return RequestCodes.RESULT_USER_AUTH_PASSED;
    }

    @Override
    protected String getPageUrl() {
        StringBuilder url = new StringBuilder(ApiConstants.VUE_URL + "real-name-auth");
        for (int i = 0; i < PARAM_NAMES.length; i++) {
            // With name "A B" and the other extras set, this yields VUE_URL +
            // "real-name-auth?name=A%20B&sex=...&bank=..."; Uri.encode escapes each value.
            url.append(i == 0 ? '?' : '&').append(PARAM_NAMES[i]).append('=')
                    .append(Uri.encode(getIntent().getStringExtra(PARAM_NAMES[i])));
        }
        return url.toString();
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String result = getResult(url);
                if (result == null) {
                    // There is no result parameter, so returning false lets the WebView load the
                    // address itself.
                    return false;
                }
                if (result.equals("pass")) {
                    setResult(getPassedResultCode());
                }
                // Any other result value also closes the page and leaves the default
                // RESULT_CANCELED.
                finish();
                return true;
            }
        });
    }

    // 查询参数 result，Vue 的 hash 路由把查询放在 # 之后
    private static String getResult(String url) {
        Uri uri = Uri.parse(url);
        // getQueryParameter throws on opaque addresses such as mailto:, hence the isHierarchical
        // check.
        String result = uri.isHierarchical() ? uri.getQueryParameter("result") : null;
        // For ".../#/done?result=pass" the real query is empty, so the fragment
        // "/done?result=pass" is parsed again and gives "pass".
        if (result == null && uri.getFragment() != null) {
            result = Uri.parse(uri.getFragment()).getQueryParameter("result");
        }
        return result;
    }
}
