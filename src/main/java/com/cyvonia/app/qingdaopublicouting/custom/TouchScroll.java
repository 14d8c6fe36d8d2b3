/*
 * A ScrollView that reports its vertical scroll position to one listener, both while touched and
 * while the view keeps moving after release. onTouchEvent reports on each touch event, and
 * ACTION_UP starts a handler loop that polls every 5 ms. The loop keeps going until two reads of
 * getScrollY match.
 */
package com.cyvonia.app.qingdaopublicouting.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class TouchScroll extends ScrollView {

	private OnScrollListener onScrollListener;
	/**
	 * The last scroll position seen; polling ends when a fresh read equals it.
	 */
	private int lastScrollY;

	public TouchScroll(Context context) {
		this(context, null);
	}

	public TouchScroll(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TouchScroll(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 设置滚动接口
	 * 
	 * @param onScrollListener
	 */
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	/**
	 * 用于用户手指离开TouchScroll的时候获取TouchScroll滚动的Y距离，然后回调给onScroll方法中
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int scrollY = TouchScroll.this.getScrollY();

			// 此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息
			if (lastScrollY != scrollY) {
				// The position is still changing, so poll again; reads of 300 and then 300 send no
				// further message.
				lastScrollY = scrollY;
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			// Runs on every poll, including the last one where the position has stopped, so the
			// listener gets the settled value.
			if (onScrollListener != null) {
				onScrollListener.onScroll(scrollY);

			}

		}

	};

	/**
	 * 重写onTouchEvent， 当用户的手在TouchScroll上面的时候，
	 * 直接将TouchScroll滑动的Y方向距离回调给onScroll方法中，满足快速滚动的需求
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {
			lastScrollY = this.getScrollY();
			onScrollListener.onScroll(lastScrollY);

		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// Polling starts only on release, because the view can keep scrolling after the finger
			// lifts.
			handler.sendMessageDelayed(handler.obtainMessage(), 5);
			break;

		}
		// Still hands the event to ScrollView so that normal scrolling and flinging happen.
		return super.onTouchEvent(ev);
	}

	/**
	 * 滚动回调接口
	 */
	public interface OnScrollListener {

		public void onScroll(int scrollY);
	}
}
