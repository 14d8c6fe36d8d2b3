/*
 * Lists finance news fetched from a news endpoint and opens a tapped item's link in
 * FinanceWebActivity. initView wires item clicks and pull-to-refresh, then fires the first
 * request. The response flagged "财经" is parsed with fastjson into FinanceNews, and its data list
 * goes into datas. refreshAdapter then either creates the FinanceAdapter or notifies it.
 * onDestroyView drops the adapter and empties datas, so a recreated view gets a new adapter.
 */
package com.cyvonia.app.qingdaopublicouting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.FinanceAdapter;
import com.cyvonia.app.qingdaopublicouting.custom.PullToRefreshView;
import com.cyvonia.app.qingdaopublicouting.domain.FinanceNews;
import com.cyvonia.app.qingdaopublicouting.domain.FinanceNewsResult;
import com.cyvonia.app.qingdaopublicouting.domain.FinanceNewsResultData;
import com.cyvonia.app.qingdaopublicouting.utils.AnimateFirstDisplayListener;
import com.cyvonia.app.qingdaopublicouting.utils.Constants;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 财经新闻
 */
public class FinanceFragment extends BaseFragment {
	public final static String TAG = "FinanceFragment";

	private static final String ARG_POSITION = "position";

	private ListView lv_finance;

	private int position;

	private FinanceNewsResult financeNewsResult;

	private ArrayList<FinanceNewsResultData> datas;
	
	private FinanceAdapter adapter;
	
	View rootView;

	/**
	 * Category value passed to Constants.newsCenter to build the request URL.
	 */
	private static String   type="caijing";

	public final static String EXTRA = "extra";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_finance, null);

		initView(rootView);
		return rootView;
	}

	@Override
	protected void initView(View view) {
		lv_finance = (ListView) view.findViewById(R.id.lv_finance);
		lv_finance.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// datas stays null until the first successful response, so taps before then do
				// nothing.
				if (datas != null) {
					final FinanceNewsResultData informationDataEntity = datas
							.get(position);

					if (informationDataEntity != null) {
						Intent intent = new Intent(getActivity(),
								FinanceWebActivity.class);
						final String url = informationDataEntity.url;

						// FinanceWebActivity reads this back through HotFragment.EXTRA. Both
						// constants hold "extra", so the key matches.
						intent.putExtra(EXTRA, url);
						startActivity(intent);
						openOrCloseActivity();
					}
				}
			}
		});

		// Sent as soon as the views are wired, with no visibility check.
		onNetRequest();

		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.table_info_pull_refresh);
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				onNetRequest();
			}
		});
	}

	@Override
	protected void onNetRequest() {
		executeRequestGet(false, true, Constants.newsCenter(type),
				getActivity(), "财经");
	}

	@Override
	protected void onHandleResponse(String response, String flag) {
		super.onHandleResponse(response, flag);
		// Matches the flag passed in onNetRequest, so only this fragment's request is handled
		// here.
		if (flag.equals("财经")) {
			
			try {
				FinanceNews entity = JSON
						.parseObject(response, FinanceNews.class);
				// Only the reason "成功的返回" counts as success, and any other reason shows the
				// no-data toast. Parse failures and null fields are caught below and logged.
				if(entity.reason.equals("成功的返回")){
				if (entity != null && !entity.equals("")) {
					this.financeNewsResult = entity.result;
					if (financeNewsResult != null) {
						// Once an adapter exists it holds the datas list, so that list is refilled
						// in place. Before that, the response list is adopted as is.
						if (adapter != null && datas != null) {
							datas.clear();
							if (financeNewsResult.data != null) {
								datas.addAll(financeNewsResult.data);
							}
						} else {
							this.datas = financeNewsResult.data;
						}
						refreshAdapter();
					}
				}
				}else{
					T.showShort(getActivity(), getResources().getString(R.string.no_data));
				}

			} catch (Exception e) {
				L.i(TAG, "错误信息:" + e);
			}
			L.i(TAG, response);
		}
	}
	
	/**
	 * The ImageLoader and fade-in listener are created on the first call only and passed to the
	 * adapter for item images.
	 */
	private void refreshAdapter() {
		if (adapter == null) {
			imageLoader = ImageLoader.getInstance();
			animateFirstListener = new AnimateFirstDisplayListener();
			adapter = new FinanceAdapter(datas, getActivity(),
					animateFirstListener, imageLoader);
			lv_finance.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	public static HotFragment newInstance(int position) {
		HotFragment f = new HotFragment();

		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);

		f.setArguments(b);

		return f;
	}

	@Override
	public void onDestroyView() {
		// With the adapter nulled, the next response after the view is recreated builds a fresh
		// adapter for the new ListView.
		if (adapter != null) {
			adapter = null;
		}
		if (datas != null) {
			datas.clear();
		}
		super.onDestroyView();
	}
}
