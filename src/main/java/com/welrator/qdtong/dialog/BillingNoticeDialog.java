package com.welrator.qdtong.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 开票提示：发票已提交开具，开具结果将发送到您的邮箱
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
        setMessage("发票已提交开具，开具结果将发送到您的邮箱");
        setButton(BUTTON_POSITIVE, "返回", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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
