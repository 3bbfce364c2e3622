/*
 * Wraps a Dialog whose content is an inflated layout and shows it pinned to the bottom of the
 * screen at full width. The caller creates it, optionally sets an animation, calls show, then
 * finds buttons through getView and closes it with dismiss.
 */
package com.health.lyg.publicUI;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 从屏幕底部弹出的对话框，内容为传入的布局（如选择相册/拍照）。
 * 按钮由调用方在 show 之后通过 getView().findViewById 取得并设置监听。
 */
public class BottomPhotoDialog {

    private Dialog dialog;
    private View contentView;
    // 窗口动画样式，0 表示不设置
    private int animationStyle;

    public BottomPhotoDialog(Context context, int theme, int layoutId) {
        dialog = new Dialog(context, theme);
        // Inflated without a parent, so the sizes on the layout's root are decided by the dialog
        // window.
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        dialog.setContentView(contentView);
    }

    /**
     * Takes effect only if called before show, which reads it.
     */
    public void setAnimation(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    /**
     * @param canceledOnTouchOutside 点击对话框外部是否关闭
     */
    public void show(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        if (animationStyle != 0) {
            window.setWindowAnimations(animationStyle);
        }
        dialog.show();
        // 宽度铺满屏幕，高度随内容
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public View getView() {
        return contentView;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
