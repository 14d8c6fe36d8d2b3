/*
 * Lists video points for the value passed under gsmc. toJson packs the request fields into params,
 * and executeRequestPost sends it under type VMPOINT_QUERY. onHandleResponsePost parses the reply
 * into VideoSnapshotEntity and refreshes the list. The first successful reply's data becomes the
 * backing list, and later replies replace its contents in place, so the adapter holding that same
 * list only needs notifyDataSetChanged. Pull-to-refresh repeats the request, and tapping a row
 * passes that entry's fields to VideoSnapshotMapActivity.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.VideoSnapshotAdapter;
import com.cyvonia.app.qingdaopublicouting.custom.PullToRefreshView;
import com.cyvonia.app.qingdaopublicouting.domain.VideoSnapshotEntity;
import com.cyvonia.app.qingdaopublicouting.domain.VideoSnapshotListEntity;
import com.cyvonia.app.qingdaopublicouting.map.VideoSnapshotMapActivity;
import com.cyvonia.app.qingdaopublicouting.utils.AnimateFirstDisplayListener;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 视频站信息 Class
 * 
 */
public class VideoSnapshotActivity extends BaseActivity {
	private Button btnBack;                                   //  返回按钮
	private ListView lv_tourist_information;                 // ListView
	private VideoSnapshotAdapter adapter;                    // Adapter
	private RelativeLayout noData;                           // 没有数据显示
	private ArrayList<VideoSnapshotListEntity> tiEntity;    // VideoSnapshotListEntity
	/**
	 * JSON body built by toJson, rebuilt before every request.
	 */
	String  params;                                    // 参传
	/**
	 * Sent as GSMC in every request.
	 */
	String flag;                                 // 获得上一个页面传值
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_high_speed_three);
		setCustomTitle("视频站信息");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");

		
		// 获得传值
		getParams_2();
		
		// Runs after getParams_2 so flag is set before the first request is built.
		initView();
	}
	
	
	/**
	 * 获得上一个页面传值
	 */
	private void getParams_2() {

		Intent intent = getIntent();
		if (intent != null) {
			// Stays null if the extra is absent, and is then sent as GSMC.
			flag = intent.getStringExtra("gsmc");
		}
	}

	@Override
	protected void initView() {

		// 初始化控件
		lv_tourist_information = (ListView) getView(R.id.lv_tourist_information);
		noData = (RelativeLayout) getView(R.id.no_data_image);
		
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		
		
		// post请求
		onNetRequest();

		/**
		 * 初始化 PullToRefreshView
		 */
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.table_info_pull_refresh);
		// The refresh repeats the initial request, differing only in passing false as the second
		// argument.
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			
			/**
			 * 上拉下拉刷新
			 */
			@Override
			public void onRefresh() {
				// Rebuilds params before sending.
				toJson();
				// post请求
				executeRequestPost("VMPOINT_QUERY", false, true, "http://app.transit.example:9800/qdjwAppServlet", VideoSnapshotActivity.this, params);

			}
		});

	}

	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_actionbar_back) {
			finish();
			openOrCloseActivity();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}
	
	@Override
	protected void onNetRequest() {
		// 请求参数转Json
		toJson();
		/** 发送 POST 请求 */
		executeRequestPost("VMPOINT_QUERY", true, true, "http://app.transit.example:9800/qdjwAppServlet", this, params);
	}

	/**
	 * 返回后台 Json 对象
	 */
	@Override
	protected void onHandleResponsePost(String TYPE, String result) {
		super.onHandleResponsePost(TYPE, result);
		// Other response types are left to the superclass.
		if (TYPE.equals("VMPOINT_QUERY")) {
			VideoSnapshotEntity ti = JSONObject.parseObject(result, VideoSnapshotEntity.class);
			// Counts as success only when MSG is the success text and CODE is "1".
			if (ti.MSG.equals("成功") && ti.CODE.equals("1")) {
				// A successful reply with no data keeps the current list unchanged.
				if (ti.data != null && ti.data.size() != 0) {
					if (tiEntity == null) {
						tiEntity = ti.data;
					} else {
						// Changes the list in place, because the adapter holds this same object.
						tiEntity.clear();
						tiEntity.addAll(ti.data);
					}
					refreshAdapter();
					
				} else {
					L.i("BaseActivity", "返回数据为 null 高速路况");
				}
			} else {
				// On failure, refreshAdapter shows the no-data view if nothing has loaded yet, or
				// redraws the existing rows.
				refreshAdapter();
				L.i("BaseActivity", "返回数据为 null 高速路况");
			}

			L.i("BaseActivity", "返回结果" + result);

		}
	}

	/**
	 * With no adapter yet, it either builds one from tiEntity or, if there is no data, hides the
	 * list and shows the no-data view.
	 */
	private void refreshAdapter() {
		if (adapter == null) {
			if (tiEntity != null) {
				// 初始化异步加载图片
				imageLoader = ImageLoader.getInstance();
				animateFirstListener = new AnimateFirstDisplayListener();
				adapter = new VideoSnapshotAdapter(tiEntity, this, animateFirstListener, imageLoader);
				lv_tourist_information.setAdapter(adapter);
				lv_tourist_information.setOnItemClickListener(new MyItemClick());
			} else {

				mPullToRefreshView.setVisibility(View.GONE);
				noData.setVisibility(View.VISIBLE);
			}
		} else {
			adapter.notifyDataSetChanged();
		}
	}
    
	/**
	 * Replaces the base transition with slide-in animations, used for back, finish and opening the
	 * map.
	 */
	@Override
	protected void openOrCloseActivity() {
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
	}

	@Override
	protected void onDestroy() {
		if (adapter != null) {
			adapter = null;
		}
		super.onDestroy();
	}

	/**
	 * 参数打包
	 */
	private void toJson() {
		// Reuses the inherited jsonObject field, replacing it on every call.
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "VMPOINT_QUERY");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("ISNEEDSNAP", true);
		jsonObject.put("GSMC", flag);
		// Serialized request string stored for executeRequestPost.
		params = jsonObject.toJSONString();
	}

	// item 点击事件
	class MyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Position indexes tiEntity, the same list the adapter displays.
			String spkztp = tiEntity.get(position).SPKZTP;
			String spdjdz = tiEntity.get(position).SPDJDZ;
			String spdwdz = tiEntity.get(position).SPDWDZ;
			String spdwz = tiEntity.get(position).SPDWZ;
			String spdmc = tiEntity.get(position).SPDMC;

			Intent intent = new Intent();
			intent.setClass(VideoSnapshotActivity.this, VideoSnapshotMapActivity.class);
			// The SPKZTP field is passed under the key byteMap.
			intent.putExtra("byteMap", spkztp);
			intent.putExtra("spdjdz", spdjdz);
			intent.putExtra("spdwdz", spdwdz);
			intent.putExtra("spdwz", spdwz);
			intent.putExtra("spdmc", spdmc);
			startActivity(intent);

			openOrCloseActivity();
		}

	}

}
