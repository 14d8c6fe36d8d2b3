/*
 * A horizontal row holding a content view that fills the remaining width and an optional right
 * view that starts hidden. Swipes detected in onInterceptTouchEvent toggle the right view's
 * visibility, and shrink hides it.
 */
package com.welrator.qdtong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 侧滑删除行：内容在左，在本行上左滑展开右侧的操作视图，右滑或 shrink 收起
 */
public class SwipeLayout extends LinearLayout {

    private View contentView;
    private View rightView;
    private float downX;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setContentView(View view) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        // Index 0 and weight 1 keep the content on the left and sized to the width the right view
        // leaves free, even if the right view was added first.
        addView(view, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 横向滑动越过 touch slop 时从可点击的内容手中接过手势：左滑展开，右滑收起
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && rightView != null
                && Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            rightView.setVisibility(ev.getX() < downX ? VISIBLE : GONE);
            // Returning true takes the gesture from the child. A drag from x 200 to 180 with a
            // slop of 16 moves 20 pixels, so the right view is shown.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setRightView(View view) {
        if (rightView != null) {
            removeView(rightView);
        }
        rightView = view;
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void shrink() {
        if (rightView != null) {
            rightView.setVisibility(GONE);
        }
    }
}
