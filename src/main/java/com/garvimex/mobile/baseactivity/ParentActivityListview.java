/*
 * Gives list screens paging on scroll: subclasses fill dataList, keep listSize current and
 * implement dealWithData to fetch the page numbered by page. onScroll records the last visible
 * position, and onScrollStateChanged uses it to bump page and call dealWithData when the end is
 * reached. The inner Adapter serves rows straight from dataList and leaves building row views to
 * handleView.
 */
package com.garvimex.mobile.baseactivity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public abstract class ParentActivityListview extends ParentActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {
	public List<Object> dataList = new ArrayList<Object>();
	public Context this_suffer;
	protected int listSize;
	private int lastItem;
	public MyListView listView;
	public int page = 1;
	public boolean isTasking = false;
	protected boolean lb_working = true;
	public int itemCount = 10;
	public boolean isToTop = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);

		// The subclass layout must already be set and contain a MyListView with this id, or
		// setOnScrollListener fails on null.
		listView = (MyListView) findViewById(R.id.mylistview);
		listView.setOnScrollListener(this);
	}

	public abstract void dealWithData();

	@Override
	public void onClick(View v) {

	}

	public abstract class Adapter extends BaseAdapter {

		public int getCount() {
			return dataList.size();
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		/**
		 * Row ids are just positions, so they change whenever dataList is reordered.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			return handleView(position, convertView);
		}

		public abstract View handleView(int position, View convertView);

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.firstItemIndex = firstVisibleItem;
		lastItem = view.getLastVisiblePosition();
		Common.printLog("visibleItemCount:" + visibleItemCount + "totalItemCount:" +totalItemCount);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// load the next page once the last item is reached and the current page was full
		if (lastItem == listSize && listSize % itemCount == 0 && !isTasking
				&& lb_working) {

			page++;
			isToTop = false;
			dealWithData();
		}
	}

}
