/*
 * ListView with pull-to-refresh driven by raw touch events. A press counts only while
 * firstItemIndex is 0, and a release more than PULL_DISTANCE pixels lower calls onRefresh.
 * isRefreshing blocks further refreshes until onRefreshComplete runs.
 */
package com.garvimex.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的 ListView：列表在顶部时下拉超过一定距离，松手后回调 onRefresh
 */
public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int PULL_DISTANCE = 120;
	/**
	 * Nothing in this class assigns it, so it stays 0 unless outside code updates it.
	 */
	public int firstItemIndex;
	private OnRefreshListener refreshListener;
	private boolean isRefreshing;
	private float startY = -1;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 列表头部的下拉刷新提示占第 0 行
		TextView header = new TextView(context);
		header.setText("下拉刷新");
		header.setGravity(Gravity.CENTER);
		// false makes the header row unselectable.
		addHeaderView(header, null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		isRefreshing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// -1 marks that no pull is being tracked.
			startY = firstItemIndex == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			if (startY >= 0 && ev.getY() - startY > PULL_DISTANCE && !isRefreshing && refreshListener != null) {
				isRefreshing = true;
				refreshListener.onRefresh();
			}
			startY = -1;
			break;
		default:
			break;
		}
		// Every event still reaches ListView, so scrolling and clicks behave as usual.
		return super.onTouchEvent(ev);
	}
}
