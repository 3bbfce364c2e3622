/*
 * Counts down sixty seconds in one-second ticks on a verification-code button. It disables the
 * button during the count, then restores the text the button had when the timer was built.
 */
package com.health.lyg.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的60秒倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复原文字
 */
public class CodeCountdownTimer extends CountDownTimer {

    private final TextView textView;
    private final CharSequence originalText;

    public CodeCountdownTimer(Context context, TextView textView) {
        super(60 * 1000, 1000);
        this.textView = textView;
        this.originalText = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        // Rounds up, so 59,400 ms left shows 60秒 and 1 ms left shows 1秒.
        textView.setText((millisUntilFinished + 999) / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        textView.setEnabled(true);
        textView.setText(originalText);
    }
}
