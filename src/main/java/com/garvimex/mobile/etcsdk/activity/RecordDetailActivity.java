/*
 * Shows a card's consumption records in a list with sticky date headers and pull-to-refresh. The
 * card number and title come from intent extras. getRecodeDetails asks GetData for records and
 * passes the JSON reply to dealData. dealData flattens each date's entries into dataListResult,
 * builds one header key per row in mGroups, and gives both to a new RecordDetailAdapter. An empty
 * result shows a no-record layout instead of the list.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.etcsdk.adapter.RecordDetailAdapter;
import com.garvimex.mobile.etcsdk.data.GetData;
import com.garvimex.mobile.etcsdk.entity.RecordResult;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnStickyHeaderChangedListener;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnStickyHeaderOffsetChangedListener;
import com.garvimex.mobile.interf.HttpData;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.ParentFunction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordDetailActivity extends ParentActivity implements
		OnStickyHeaderOffsetChangedListener, OnStickyHeaderChangedListener {

	/**
	 * When true, the sticky header fades as it is pushed, as computed in
	 * onStickyHeaderOffsetChanged.
	 */
	private boolean fadeHeader = true;
	private StickyListHeadersListView stickyList;
	private RecordDetailAdapter mAdapter;
	private String[] mGroups;
	private String payCard = "", plantNum = "";
	private SwipeRefreshLayout refreshLayout;
	private int currentPage = 1;
	private boolean flag = false, isLast = false;
	/**
	 * Collects every parsed record row and is the adapter's whole data set; dealData only appends
	 * to it, and only the refresh listener clears it.
	 */
	private ArrayList<RecordResult> dataListResult = new ArrayList<RecordResult>();
	private RelativeLayout layoutNoresult;
	private TextView headTips;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.garvimex_recorddetail);
		super.onCreate(savedInstanceState);
		setInitHeadStatus(true, false, true, "", R.color.my_color_16, 0, 0, 1);
		payCard = getIntent().getStringExtra("etcno");
		plantNum = getIntent().getStringExtra("plantname");
		head_title.setText(plantNum);
		layoutNoresult = (RelativeLayout) findViewById(R.id.layoutNoresult);
		headTips = (TextView) findViewById(R.id.txtShip);
		headTips.setText("此卡暂无消费记录");
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		refreshLayout.setColorScheme(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);

		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing first stops a refresh from appending a second copy of the same rows.
				dataListResult.clear();
				getRecodeDetails(1);
			}
		});

		// The first load starts before stickyList is assigned, which is why dealData looks the
		// list view up again itself.
		getRecodeDetails(1);
		stickyList = (StickyListHeadersListView) findViewById(R.id.stickyList);
		stickyList.setOnStickyHeaderChangedListener(this);
		stickyList.setOnStickyHeaderOffsetChangedListener(this);
		stickyList.setEmptyView(findViewById(R.id.empty));
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setAreHeadersSticky(true);
		stickyList.setDividerHeight(5);
		stickyList.setDivider(getResources().getDrawable(
				R.color.my_color_line));
		stickyList.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				if ((firstVisibleItem + visibleItemCount) == totalItemCount
						&& flag == false) {
					flag = true;
				} else {
					flag = false;
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
		});
		refreshLayout.setRefreshing(false);

	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onStickyHeaderOffsetChanged(
			StickyListHeadersListView instance, View header, int offset) {
		if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Alpha falls linearly with the offset: for a header 80 pixels high, offset 0 gives
			// 1.0 and offset 20 gives 0.75. The version check guards setAlpha, which exists only
			// from Honeycomb on.
			header.setAlpha(1 - (float) offset / header.getMeasuredHeight());
		}
	}

	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header,
			int itemPosition, long headerId) {
	}

	private void getRecodeDetails(final int currentPage) {
		// The request always asks for page 1; the currentPage argument is only handed on to
		// dealData.
		GetData.getInstance().getRecodeDetails(
				RecordDetailActivity.this, progress_layout, payCard, 1,
				new HttpData() {
					@Override
					public void onSuccess(Object response) {
						dealData(currentPage, (String) response);
					}

					@Override
					public void onFailed(String code) {

					}
				});
	}

	private void dealData(int currentPage, String response) {
		try {
			JSONObject json = new JSONObject(response);
			JSONObject body = json.getJSONObject("body");
			JSONArray arr = body.getJSONArray("list");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject temp = arr.getJSONObject(i);
				// Only the first date in the reply gets the delay note appended, so the note
				// appears once, on the first group.
				String exdate = i == 0 ? ParentFunction.myfunction.getString(
						temp, "exDate") + "(部分数据会延迟)" : ParentFunction.myfunction
						.getString(temp, "exDate");
				String sumMoney = ParentFunction.myfunction.getString(temp,
						"sumMoney");
				JSONArray detailList = temp.getJSONArray("detailList");
				// Each detail entry becomes its own row but carries its parent's date and day
				// total, so rows of one date share those values.
				for (int j = 0; j < detailList.length(); j++) {
					JSONObject detilobject = detailList.getJSONObject(j);
					RecordResult result = new RecordResult();
					result.setExDate(exdate);
					result.setSumMoney(sumMoney);
					result.setExitAddr(ParentFunction.myfunction.getString(
							detilobject, "exitAddr"));
					result.setExTime(ParentFunction.myfunction.getString(
							detilobject, "exTime"));
					result.setInputAdd(ParentFunction.myfunction.getString(
							detilobject, "inputAddr"));
					result.setLastMoney(ParentFunction.myfunction.getString(
							detilobject, "lastMoney"));
					result.setInputTime(ParentFunction.myfunction.getString(
							detilobject, "inputTime"));
					dataListResult.add(result);
				}
			}
			// The check is on the whole accumulated list, not just on this reply, so it stays
			// false while any earlier rows remain.
			if (dataListResult.size() == 0) {
				layoutNoresult.setVisibility(View.VISIBLE);
				refreshLayout.setRefreshing(false);
				if (stickyList != null) {
					stickyList.setAdapter(null);
				}
			} else {
				layoutNoresult.setVisibility(View.GONE);
				mGroups = new String[dataListResult.size()];
				// 按日期分组：同一日期共用一个字母前缀，作为表头标识
				char begin = (char) 65;
				String tempdate = dataListResult.get(0).getExDate();
				// Worked example: dates d1, d1, d2 give A0, A1, B2. The index suffix makes every
				// key unique, and the letter moves on only when a row's date differs from the
				// previous row's. After 26 date changes the letter runs past Z into the characters
				// that follow it.
				for (int i = 0; i < dataListResult.size(); i++) {
					if (dataListResult.get(i).getExDate().equals(tempdate)) {
						mGroups[i] = "" + begin + i;
					} else {
						tempdate = dataListResult.get(i).getExDate();
						begin += 1;
						mGroups[i] = "" + begin + i;
					}
				}
				refreshLayout.setRefreshing(false);
				mAdapter = new RecordDetailAdapter(this, dataListResult,
						mGroups);
				// The view is looked up again here rather than relying on the field, which may not
				// be set yet when the first reply is handled.
				stickyList = (StickyListHeadersListView) findViewById(R.id.stickyList);
				if (stickyList != null) {
					stickyList.setAdapter(mAdapter);
				}
			}
		} catch (JSONException e) {
			// A malformed reply is only logged. Rows parsed before the error stay in
			// dataListResult without reaching the adapter, and the refresh spinner is not stopped.
			e.printStackTrace();
		}

	}
}
