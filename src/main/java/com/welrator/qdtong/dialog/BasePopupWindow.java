/*
 * Base class for bottom pop-ups. A subclass builds view, sets its listener field, and calls setViw
 * to install that view full-width and content-height, focusable, over a translucent dark
 * background.
 */
package com.welrator.qdtong.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 底部弹出窗口基类：子类填好 view 后调用 setViw()
 */
public class BasePopupWindow extends PopupWindow {

    protected View view;
    protected onSubmitListener onSubmit;
    protected onItemSubmitListener onItemSubmit;

    public BasePopupWindow(Context context) {
        super(context);
    }

    protected void setViw() {
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable, together with the background drawable, lets the back key and outside
        // touches dismiss the window.
        setFocusable(true);
        // ARGB value: alpha 0x53 (83 of 255, about a third) over black.
        setBackgroundDrawable(new ColorDrawable(0x53000000));
    }

    public interface onSubmitListener {
        void onSubmit(String str);
    }

    public interface onItemSubmitListener {
        void onItemSubmit(String str, int index);
    }
}
