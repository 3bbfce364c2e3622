// Stand-in for the outside library KProgressHUD (com.kaopiz:kprogresshud), written for this
// project, with only the members the app calls.
package com.kaopiz.kprogresshud;

import android.content.Context;

public class Helper {

    // dp 换算成像素（四舍五入）
    public static int dpToPixel(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
