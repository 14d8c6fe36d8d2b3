package com.welrator.qdtong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 侧滑删除行：内容在左，右侧的操作视图在内容（或本行）上长按时展开，shrink 收起
 */
public class SwipeLayout extends LinearLayout {

    private View contentView;
    private View rightView;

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
        addView(view, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        OnLongClickListener expand = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (rightView != null) {
                    rightView.setVisibility(VISIBLE);
                }
                return true;
            }
        };
        view.setOnLongClickListener(expand);
        setOnLongClickListener(expand);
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
