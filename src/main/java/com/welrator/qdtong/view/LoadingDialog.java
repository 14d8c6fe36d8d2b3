/*
 * A Dialog whose content is a single padded TextView holding the given tips.
 */
package com.welrator.qdtong.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * 加载框：只显示一行提示文字，不可取消
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String tips) {
        super(context);
        TextView textView = new TextView(context);
        // setPadding takes raw pixels, so the margin looks smaller on denser screens.
        textView.setPadding(48, 32, 48, 32);
        textView.setText(tips);
        setContentView(textView);
        setCancelable(false);
    }
}
