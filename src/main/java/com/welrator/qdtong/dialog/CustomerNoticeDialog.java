/*
 * Builds the invoicing-notice alert. With needCheck, a "我已阅读并同意" checkbox is added as the dialog's
 * view, and the confirm button notifies the listener only while the box is ticked. Without
 * needCheck, confirming always dismisses and notifies.
 */
package com.welrator.qdtong.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * 开票须知：needCheck 时须勾选"已阅读"才能确认，确认后回调
 */
public class CustomerNoticeDialog extends AlertDialog {

    private final boolean needCheck;
    private final OnConfirmClickListen listen;
    /**
     * Created only when needCheck is true and null otherwise, which is why the click handler tests
     * needCheck before reading it.
     */
    private CheckBox checkBox;

    public CustomerNoticeDialog(Context context, boolean needCheck) {
        // Without a listener, confirming only closes the dialog.
        this(context, needCheck, null);
    }

    public CustomerNoticeDialog(Context context, boolean needCheck, OnConfirmClickListen listen) {
        super(context);
        this.needCheck = needCheck;
        this.listen = listen;
    }

    public void showShareDialog() {
        setTitle("开票须知");
        setMessage("电子发票依据充值记录开具，每张卡仅可开具本人绑定后的充值记录");
        if (needCheck) {
            checkBox = new CheckBox(getContext());
            checkBox.setText("我已阅读并同意");
            // setView has to be called before show() for the checkbox to appear.
            setView(checkBox);
        }
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With the box unticked this returns before the callback, so onConfirmClick is
                // never reached without the acknowledgment.
                if (needCheck && !checkBox.isChecked()) {
                    return;
                }
                dismiss();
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
