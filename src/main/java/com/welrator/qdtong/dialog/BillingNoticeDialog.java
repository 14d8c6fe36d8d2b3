/*
 * Builds the billing-notice alert. showShareDialog sets the title, message and two buttons, and
 * the caller then calls show().
 */
package com.welrator.qdtong.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 开票提示（开票前）：发票按开票人信息开具、发到其邮箱；"返回修改"回调去改开票人信息，"继续开票"关闭提示
 */
public class BillingNoticeDialog extends AlertDialog {

    private final OnBackClickListen listen;

    public BillingNoticeDialog(Context context, OnBackClickListen listen) {
        super(context);
        this.listen = listen;
    }

    /** 填好标题、说明和按钮，之后由调用方 show() */
    public void showShareDialog() {
        setTitle("开票提示");
        setMessage("发票将按开票人信息开具并发送到开票人邮箱，请核对开票人信息");
        // No listener is given, so this button only closes the dialog through AlertDialog's own
        // dismissal after a button click.
        setButton(BUTTON_NEGATIVE, "继续开票", (OnClickListener) null);
        setButton(BUTTON_POSITIVE, "返回修改", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing before the callback means the listener runs with the notice already
                // closed.
                dismiss();
                if (listen != null) {
                    listen.onBackClick();
                }
            }
        });
    }

    public interface OnBackClickListen {
        void onBackClick();
    }
}
