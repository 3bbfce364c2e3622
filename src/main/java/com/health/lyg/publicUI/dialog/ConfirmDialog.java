/*
 * Shows a message with OK and Cancel buttons and routes their clicks to two optional listeners set
 * after construction. OK always dismisses the dialog before calling OnConfirmListener. Cancel only
 * calls OnCancelListener, so the dialog stays open unless that listener closes it.
 */
package com.health.lyg.publicUI.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.health.lyg.R;

/**
 * 确认对话框：一条提示信息，取消和确定两个按钮。
 * 确定会先关闭对话框再回调；取消只回调，由调用方决定是否关闭。
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView messageView;

    private OnConfirmListener onConfirmListener;
    private OnCancelListener onCancelListener;

    public ConfirmDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView, or the platform rejects
        // the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        messageView = (TextView) findViewById(R.id.dialog_confirm_message);
        findViewById(R.id.dialog_confirm_ok).setOnClickListener(this);
        findViewById(R.id.dialog_confirm_cancel).setOnClickListener(this);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    /**
     * Overloads Dialog.setOnCancelListener with this class's own interface, so closing by back key
     * or outside touch does not reach this listener.
     */
    public void setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_confirm_ok:
                dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
                break;
            case R.id.dialog_confirm_cancel:
                if (onCancelListener != null) {
                    onCancelListener.onCancel();
                }
                break;
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
