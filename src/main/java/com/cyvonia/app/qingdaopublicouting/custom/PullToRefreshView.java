/*
 * Gives the support library's SwipeRefreshLayout a name in this package without changing its
 * behaviour; both constructors pass straight through, and the two-argument one is the one used
 * when inflating from XML.
 */
package com.cyvonia.app.qingdaopublicouting.custom;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新控件：包住一个列表，下拉时回调 OnRefreshListener.onRefresh()，
 * setRefreshing(false) 结束刷新
 */
public class PullToRefreshView extends SwipeRefreshLayout {

    public PullToRefreshView(Context context) {
        super(context);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
