/*
 * Reuses the user verification web page for a patient and changes only the code returned on a
 * pass, to AUTH_RESULT, so the caller can tell the two flows apart.
 */
package com.health.lyg.content.patients;

import com.health.lyg.R;
import com.health.lyg.constant.RequestCodes;
import com.health.lyg.content.personalCenter.LYGHealthUserAuthWebViewActivity;

import org.xutils.view.annotation.ContentView;

/**
 * 就诊人实名认证页：同用户认证页，通过时返回 AUTH_RESULT
 */
@ContentView(R.layout.activity_lyghealth_webview)
public class LYGHealthPatientsAuthWebViewActivity extends LYGHealthUserAuthWebViewActivity {

    @Override
    protected int getPassedResultCode() {
        return RequestCodes.AUTH_RESULT;
    }
}
