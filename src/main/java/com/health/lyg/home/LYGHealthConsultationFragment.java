/*
 * Opens the consultation service inside a WebView with an encrypted user profile. After the
 * WebView is configured, the current user's fields are put into a map, serialized to JSON,
 * encrypted with CryptoUtil using encryptKey, and Base64-encoded as keyValue. keyValue goes into a
 * second JSON object with channelId and type, which is POSTed as the request body to authUrl. A
 * progress overlay stays up until the page finishes or reports 100 percent. Navigations are
 * filtered so some schemes leave the WebView or are swallowed.
 */
package com.health.lyg.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.health.lyg.LYGHealthApplication;
import com.health.lyg.R;
import com.health.lyg.constant.ApiConstants;
import com.health.lyg.utils.Base64Util;
import com.health.lyg.utils.CryptoUtil;
import com.health.lyg.base.BaseFragment;
import com.health.lyg.bean.LoginUserInfo;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_lyghealth_record)
public class LYGHealthConsultationFragment extends BaseFragment {

    @ViewInject(R.id.lyghealth_static_webview)
    private WebView webView;
    @ViewInject(R.id.lyghealth_static_pd)
    private LinearLayout progressLayout;
    @ViewInject(R.id.lyghealth_static_progress)
    private TextView progressText;

    private String authUrl = "http://consult-service.example/healthconsult/authorization";
    /**
     * encryptKey is parsed by CryptoUtil.parseKey each time the page loads; channelId is sent
     * unencrypted in the outer JSON.
     */
    private String encryptKey = "";
    private String channelId = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadAuthPage();
    }

    private void loadAuthPage() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(true);// 可以缩放
        webView.getSettings().setBuiltInZoomControls(false); // 不显示控制条
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//支持通过js打开新窗口

        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The cache mode is set twice; this later LOAD_NO_CACHE call is the one in effect.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 支持内容重新布局, 缩小适应内部图片
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSavePassword(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                }
                try {
                    if (url.startsWith("mailto://") || url.startsWith("")) {
                        // Matching URLs are handed to an external app via ACTION_VIEW instead of
                        // loading in the page.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else if (url.startsWith("weixin://") || url.startsWith("alipays://")
                            || url.startsWith("baidumap://")) {
                        // These schemes are swallowed: returning true without loading means
                        // nothing happens when the page links to them.
                        return true;
                    }
                } catch (Exception e) {//没有可处理的应用时 startActivity 会抛出 ActivityNotFoundException
                    // When startActivity finds no handler, the WebView gets the URL back to try
                    // itself.
                    return false;
                }
                // Ordinary links are loaded in this same WebView so navigation stays inside the
                // fragment.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressLayout.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: a progress of 45 shows "45 %"; at 100 the overlay is hidden, as
                // onPageFinished also does.
                progressText.setText("" + newProgress + " %");
                if (newProgress == 100) {
                    progressText.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                }
            }
        });
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        Map paramMap = new HashMap();
        // Assumes a logged-in user; getUserInfo2() and its inner UserInfo are dereferenced without
        // a null check.
        LoginUserInfo.UserInfo userInfo = LYGHealthApplication.getInstance().getUserInfo2().getUserInfo();
        paramMap.put("offRampWay", "");
        paramMap.put("nickName", "");
        // The avatar URL is built by concatenating BASE_URL with the user's stored head path.
        paramMap.put("selfImage", ApiConstants.BASE_URL + userInfo.getHeadUrl());
        paramMap.put("name", userInfo.getName());
        paramMap.put("telphone", userInfo.getLoginName());
        // A null sex and each recognized value add different entries, while an unrecognized
        // non-null value adds none.
        if (userInfo.getSex() == null) {
            paramMap.put("", "");
        } else {
            if (userInfo.getSex().equals("")) {
                paramMap.put("", "1");
            } else if (userInfo.getSex().equals("")) {
                paramMap.put("", "0");
            }
        }

        // accountId and telphone both carry the login name.
        paramMap.put("accountId", userInfo.getLoginName());
        paramMap.put("idCard", userInfo.getIdcardNo());

        Map dataMap = new HashMap();
        Gson gson = new Gson();
        // offer_data is the plaintext profile JSON; only its encrypted form leaves the device.
        String offer_data = gson.toJson(paramMap);
        logInfo(" paramMap : " + offer_data);
        dataMap.put("channelId", channelId);
        dataMap.put("type", "2");
        // 加密参数
        try {
            // getBytes uses the platform default charset, which is UTF-8 on Android, before
            // encryption and Base64 encoding.
            String value = Base64Util.encode(CryptoUtil.encrypt(CryptoUtil.parseKey(encryptKey), offer_data.getBytes()));
            logInfo("value : " + value);

            dataMap.put("keyValue", value);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("uuuuu", e.getMessage());
        }

        String paramData = gson.toJson(dataMap);

        logInfo("dataMap : " + paramData);
        //模拟 POST 提交
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // postUrl sends the JSON bytes as the POST body, and authUrl is trimmed of surrounding
        // whitespace first.
        webView.postUrl(authUrl.trim(), paramData.getBytes());


    }

    @Override
    public void refreshData() {
        super.refreshData();
    }

    @Override
    public void onClick(View v) {

    }


}
