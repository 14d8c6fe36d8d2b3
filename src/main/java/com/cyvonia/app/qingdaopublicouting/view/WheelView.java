/*
 * Vertical picker that shows the current adapter item in the middle, with visibleItems/2 rows
 * above and below it. It rebuilds every child row whenever the selection, the adapter or the row
 * count changes. A tap on a row or a vertical drag ends in setCurrentItem, which clamps the index,
 * rebuilds the rows and notifies the listeners. Both touch handlers share downY as the last finger
 * position.
 */
package com.cyvonia.app.qingdaopublicouting.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvonia.app.qingdaopublicouting.adapter.WheelViewAdapter;
import com.cyvonia.app.qingdaopublicouting.utils.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖排显示当前项及其上下各几项，上下拖动或点选某一项切换当前项
 */
public class WheelView extends LinearLayout {
	private WheelViewAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private float downY;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Resetting to 0 here does not notify the listeners.
		currentItem = 0;
		buildItems();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		buildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// Clamped to the adapter's range: with 10 items, a request for 12 becomes 9 and a request
		// for -3 becomes 0.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			buildItems();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** 当前项居中，上下各显示visibleItems/2项 */
	private void buildItems() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int half = visibleItems / 2;
		// With visibleItems 5 and currentItem 0 this asks for indices -2 to 2, so the adapter must
		// also return a row for out-of-range indices. An even count such as 4 still gives 5 rows.
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View item = viewAdapter.getItem(i, null, this);
			if (i == currentItem) {
				item.setBackgroundColor(Color.rgb(0xdd, 0xea, 0xf7));
			}
			final int index = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		}
		// A drag of more than half a row's height takes the gesture away from the row click
		// listeners so the wheel can scroll.
		return event.getAction() == MotionEvent.ACTION_MOVE && getChildCount() > 0
				&& Math.abs(event.getY() - downY) > getChildAt(0).getHeight() / 2;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				// The max with 1 avoids dividing by zero before the rows are laid out.
				int itemHeight = getChildCount() > 0 ? Math.max(1, getChildAt(0).getHeight()) : 1;
				// Truncates toward zero. With 40-pixel rows, moving the finger up 90 pixels gives
				// 2 steps forward, and the leftover 10 pixels are dropped when downY resets.
				int steps = (int) ((downY - event.getY()) / itemHeight);
				if (steps != 0) {
					downY = event.getY();
					setCurrentItem(currentItem + steps);
				}
				return true;
		}
		return super.onTouchEvent(event);
	}
}
