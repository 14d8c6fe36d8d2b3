/*
 * Lists top news and opens a tapped item in HotNewsWebActivity, fetching lazily. onCreateView
 * inflates and caches rootView once and sets isPrepared. setUserVisibleHint tracks isVisible and
 * retries the request on becoming visible. onNetRequest sends only when both flags are set, so the
 * first fetch happens at whichever of the two events comes second. The response flagged "热点" fills
 * datas, which refreshAdapter binds to a HotNewsAdapter.
 */
package com.cyvonia.app.qingdaopublicouting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.HotNewsAdapter;
import com.cyvonia.app.qingdaopublicouting.custom.PullToRefreshView;
import com.cyvonia.app.qingdaopublicouting.domain.HotNews;
import com.cyvonia.app.qingdaopublicouting.domain.HotNewsResult;
import com.cyvonia.app.qingdaopublicouting.domain.HotNewsResultData;
import com.cyvonia.app.qingdaopublicouting.utils.AnimateFirstDisplayListener;
import com.cyvonia.app.qingdaopublicouting.utils.Constants;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 热点新闻
 */
public class HotFragment extends BaseFragment {
	public final static String TAG = "HotFragment";

	private static final String ARG_POSITION = "position";

	private ListView lv_hot;

	private int position;

	private HotNewsResult hotNewsResult;

	private ArrayList<HotNewsResultData> datas;

	private HotNewsAdapter adapter;

	View rootView;

	private static String   type="top";

	public final static String EXTRA = "extra";

	private boolean isPrepared;
	/**
	 * 是否已加载过数据
	 */
	private boolean mHasLoadedOnce;

	/**
	 * 是否可见状态
	 */
	protected boolean isVisible;
	private final int FIRST_FRAGMENT = 0;
	private final int SECOND_FRAGMENT = 1;
	private final int THIRD_FRAGMENT = 2;
	/**
	 * 定义fragment的index
	 */
	private static final String FRAGMENT_INDEX = "fragment_index";
	private int mCurIndex = -1;

	private TextView mFragmentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		L.i(TAG,"onCreateView 重新加载 热点新闻");
		// Inflated once per fragment instance and reused when the view is recreated. The parent
		// check below detaches it first, since a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_hot, container,false);
			// 获得 Bundle中的 Fragment index ,用于判断显示的 Fragment
			Bundle bundle = getArguments();
			if (bundle != null) {
				mCurIndex = bundle.getInt(FRAGMENT_INDEX);
			}

			isPrepared = true;
			// 第一次加载进行网络
			onNetRequest();

		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		initView(rootView);
		return rootView;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The pager calls this as pages switch. It can arrive before onCreateView, while
		// isPrepared is still false, in which case the request returns early.
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	/**
	 * 不可见
	 */
	private void onInvisible() {
		L.i(TAG,"不可见");
	}

	/**
	 * 可见
	 */
	private void onVisible() {
		L.i(TAG,"可见");
		onNetRequest();
	}

	@Override
	protected void onNetRequest() {
		// Example: the hint turns visible first, so isPrepared is false and the request returns.
		// Then onCreateView sets isPrepared, and its call goes through.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		executeRequestGet(false,true,Constants.newsCenter(type), getActivity(), "热点");
	}

	@Override
	protected void onHandleResponse(String response,String flag){
		super.onHandleResponse(response,flag);
		if (flag.equals("热点")) {
			try {
				HotNews entity = JSON
						.parseObject(response, HotNews.class);
				if(entity.reason.equals("成功的返回")){
					if (entity != null && !entity.equals("")) {
						this.hotNewsResult = entity.result;
						if (hotNewsResult != null) {
							// Refilling the existing list keeps it in step with the adapter that
							// holds it. The first response's list is adopted directly.
							if (datas != null) {
								datas.clear();
								if (hotNewsResult.data != null) {
									datas.addAll(hotNewsResult.data);
								}
							} else {
								this.datas = hotNewsResult.data;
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
	 * Builds the adapter with the image loader the first time data arrives, and afterwards only
	 * notifies it of changes.
	 */
	private void refreshAdapter() {
		if (adapter == null) {
			imageLoader = ImageLoader.getInstance();
			animateFirstListener = new AnimateFirstDisplayListener();
			adapter = new HotNewsAdapter(datas, getActivity(),
					animateFirstListener, imageLoader);
			lv_hot.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void initView(View view) {
		lv_hot = (ListView) view.findViewById(R.id.lv_hot);
		lv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (datas != null) {
					final HotNewsResultData informationDataEntity = datas
							.get(position);

					if (informationDataEntity != null) {
						Intent intent = new Intent(getActivity(),
								HotNewsWebActivity.class);
						final String url = informationDataEntity.url;

						intent.putExtra(EXTRA, url);
						startActivity(intent);
						openOrCloseActivity();
					}
				}
			}
		});

		// A second attempt on each view creation. The guards in onNetRequest decide whether it is
		// sent.
		onNetRequest();

		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.table_info_pull_refresh);
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh passes the same guards, so it sends only while the page is
				// prepared and visible.
				onNetRequest();
			}
		});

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
		// The datas list is kept but emptied, so the next response refills it and builds a new
		// adapter for the ListView found in initView.
		if (adapter != null) {
			adapter = null;
		}
		if (datas != null) {
			datas.clear();
		}
		super.onDestroyView();
	}
}
