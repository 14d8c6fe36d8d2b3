/*
 * Builds the invoice-records alert with one "查看" button that dismisses the dialog and then
 * notifies the listener; the caller calls showShareDialog and then show().
 */
package com.welrator.qdtong.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 开票记录：查看本人名下已开具的电子发票
 */
public class CodeDialog extends AlertDialog {

    private final OnConfirmClickListen listen;

    public CodeDialog(Context context, OnConfirmClickListen listen) {
        super(context);
        this.listen = listen;
    }

    /** 填好标题、说明和按钮，之后由调用方 show() */
    public void showShareDialog() {
        setTitle("开票记录");
        setMessage("查看本人名下已开具的电子发票");
        setButton(BUTTON_POSITIVE, "查看", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
                // A null listener is allowed, and then the button only closes the dialog.
                if (listen != null) {
                    listen.onConfirmClick();
                }
            }
        });
    }

    public interface OnConfirmClickListen {
        void onConfirmClick();
    }
}
