/*
 * Registers a new unlock gesture in two rounds. The first draw is kept in firstPattern and the
 * second must match it exactly. A match is hashed twice with MD5 and posted with the stored login
 * name. A "200" reply turns on the gesture flag in GestureSettings and closes the screen, while
 * "300" or "400" clears firstPattern so enrollment restarts from the first draw.
 */
package com.health.lyg.gesture;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.health.lyg.LYGHealthApplication;
import com.health.lyg.R;
import com.health.lyg.constant.ApiConstants;
import com.health.lyg.utils.GestureSettings;
import com.health.lyg.utils.ResponseParser;
import com.health.lyg.base.LYGHealthBaseActivity;
import com.health.lyg.bean.RequestBaseBean;
import com.health.lyg.publicUI.Lock9View;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_lyghealth_gestrue_set)
public class LYGHealthGestureSetActivity extends LYGHealthBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.lock_9_view)
    private Lock9View lockView;
    @ViewInject(R.id.lyg_gesture_img)
    private TextView gestureHint;
    /**
     * A null or empty value means the next draw is the first one. Resets use "" and the check in
     * handleGesture treats it the same as null.
     */
    private String firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        // Routes the toolbar back button to onClick, whose toolbar_back case finishes the screen.
        setBackListener(this);
        getTitleView().setText("设置手势密码");
        lockView.setGestureCallback(new Lock9View.GestureCallback() {
            @Override
            public void onGestureFinished(@NonNull int[] password) {
                handleGesture(password);
            }

            @Override
            public void onGestureChanged(@NonNull int[] password) {
            }
        });
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            default:
                break;
        }
    }


    private void handleGesture(int[] pattern) {
        // Unlike the unlock screen, this checks the number of points in the int array itself.
        if (pattern.length < 4) {
            showToast("");
            return;
        }

        // Uses the same separator-free digit joining as the unlock screen, so the hashes of both
        // screens agree.
        StringBuilder pwString = new StringBuilder();
        for (int i : pattern)
            pwString.append(i);

        if (firstPattern == null || firstPattern.isEmpty()) {
            firstPattern = pwString.toString();
            gestureHint.setText("");
        } else {
            // Example: the first draw {0, 3, 6, 7} and the second draw {0, 3, 6, 7} both give
            // "0367", so md5(md5("0367")) is submitted.
            if (pwString.toString().equals(firstPattern)) {
                submitGesture(MD5.md5(MD5.md5(firstPattern)));
            } else {
                showToast("两次绘制图案不一致，请重新绘制");
                gestureHint.setText("");
                // After a mismatch the stored first pattern is dropped, so the next draw starts a
                // fresh pair.
                firstPattern = "";
            }
        }
    }

    private void submitGesture(String gesturePassword) {
        showProgress();
        // Parameters come from the application's createParams helper rather than a bare
        // RequestParams.
        RequestParams requestParams = LYGHealthApplication.getInstance().createParams(ApiConstants.GESTURE_URL);
        requestParams.addQueryStringParameter("gesturePassword", gesturePassword);
        requestParams.addQueryStringParameter("loginName", GestureSettings.getInstance(this).getString("Login-ac", ""));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                logInfo(result);
                // An empty reply returns without feedback; onFinished still hides the spinner.
                if (result == null || result.isEmpty())
                    return;
                RequestBaseBean baseBean = ResponseParser.parse(result);

                if (baseBean.getMessageStatus().equals("200")) {
                    showToast("解锁图案设置成功");
                    // The local gesture flag is set only after the server confirms, so a failed
                    // upload leaves gesture unlock off.
                    GestureSettings.getInstance(LYGHealthGestureSetActivity.this).setGestureEnabled(true);
                    finish();
                } else if (baseBean.getMessageStatus().equals("300")) {
                    showToast(baseBean.getMessage());
                    gestureHint.setText("");
                    firstPattern = "";
                } else if (baseBean.getMessageStatus().equals("400")) {
                    showToast("");
                    gestureHint.setText("");
                    firstPattern = "";
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                logInfo(ex + "");
                showToast("访问超时，请稍后再试！");
                // A network error closes the screen, so the user must reopen it and draw both
                // patterns again.
                LYGHealthGestureSetActivity.this.finish();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                hideProgress();
            }
        });
    }

}
