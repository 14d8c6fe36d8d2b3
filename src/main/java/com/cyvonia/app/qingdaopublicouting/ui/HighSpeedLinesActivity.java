/*
 * Lists highway names for the user to pick one, then opens a toll-gate or snapshot screen
 * depending on the int "flag" extra. The list is filled by a ROAD_QUERY request, both on start and
 * on pull-to-refresh, and the reply comes back to onHandleResponsePost. That method rebuilds
 * tiEntity in place with one entry per distinct LXMC, because the adapter holds that same list.
 * Umeng page tracking runs in onResume and onPause.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.HighSpeedAdapter;
import com.cyvonia.app.qingdaopublicouting.custom.PullToRefreshView;
import com.cyvonia.app.qingdaopublicouting.domain.PSHighwayEntity;
import com.cyvonia.app.qingdaopublicouting.domain.PSHighwayListEntity;
import com.cyvonia.app.qingdaopublicouting.utils.AnimateFirstDisplayListener;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 高速线路列表
 *
 */
public class HighSpeedLinesActivity extends BaseActivity {
	public static final String EXTRA = "extra";
	public static final String TAG = "HighSpeedLinesActivity";
	private Button btnBack;// 返回按钮
	private ListView lv_tourist_information;// 高速线路列表
	/**
	 * The adapter keeps this list after the first reply; later replies refill it instead of
	 * replacing it, so notifyDataSetChanged reaches the bound data.
	 */
	private ArrayList<PSHighwayListEntity> tiEntity;
	private HighSpeedAdapter adapter;

	/**
	 * Parallel scratch lists: index i of nameList matches index i of codeList while a reply is
	 * processed.
	 */
	private List<String> nameList = new ArrayList<String>();
	private List<String> codeList = new ArrayList<String>();

	String params;

	String roud;
	String toll;

	/**
	 * Only 4 (PSTollGateInfoActivity) and 5 (VideoSnapshotActivity) set a target class in
	 * MyItemClick; the default is 0 when the extra is missing.
	 */
	int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_high_speed);
		setCustomTitle("高速线路名称");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		// Read before initView so the flag is known before any row can be tapped.
		getExtra();
		initView();
	}

	private void getExtra() {
		Intent intent = getIntent();
		if (intent != null) {
			flag = intent.getIntExtra("flag", 0);
		}
	}

	@Override
	protected void initView() {
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		lv_tourist_information = (ListView) getView(R.id.lv_tourist_information);
		btnBack.setOnClickListener(this);

		onNetRequest();

		// 下拉刷新
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.table_info_pull_refresh);
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {

				toJson();
				// Same query as onNetRequest; only the first boolean argument differs.
				executeRequestPost("ROAD_QUERY", false, true, "http://app.transit.example:9800/appServlet",
						HighSpeedLinesActivity.this, params);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_actionbar_back:
				finish();
				openOrCloseActivity();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}

	/**
	 * Builds the request into the shared params field, which both callers of executeRequestPost
	 * read right after.
	 */
	private void toJson() {
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "ROAD_QUERY");
		jsonObject.put("LXLX", "HIGHWAY");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("LXMC", "");
		params = jsonObject.toJSONString();
	}

	// 高速线路查询请求
	@Override
	protected void onNetRequest() {
		toJson();
		executeRequestPost("ROAD_QUERY", true, true, "http://app.transit.example:9800/appServlet",
				this, params);
	}

	@Override
	protected void onHandleResponsePost(String requestType, String response) {
		super.onHandleResponsePost(requestType, response);

		try {
			if (requestType.equals("ROAD_QUERY")) {
				PSHighwayEntity entity = JSONObject.parseObject(
						response, PSHighwayEntity.class);
				if (entity.CODE.equals("1")) {
					if (tiEntity == null) {
						// On the first reply the entity's own list is adopted; on later replies an
						// empty or null data keeps the current entries and rebuilds from them.
						tiEntity = entity.data;
					} else if (entity.data != null && entity.data.size() != 0) {
						tiEntity.clear();
						tiEntity.addAll(entity.data);
					}
					nameList.clear();
					codeList.clear();
					if (tiEntity != null && tiEntity.size() != 0) {
						for (int i = 0; i < tiEntity.size(); i++) {
							nameList.add(tiEntity.get(i).LXMC);
							// Keeps only the text before the first "(", so "G15(x)" becomes "G15";
							// codes without "(" pass through unchanged.
							if (tiEntity.get(i).LXDM.indexOf("(") != -1) {
								codeList.add(tiEntity.get(i).LXDM.substring(0, tiEntity.get(i).LXDM.indexOf("(")));
							} else {
								codeList.add(tiEntity.get(i).LXDM);
							}
						}

						// The list is emptied here and refilled below, so the adapter's list ends
						// up holding only the deduplicated entries.
						tiEntity.clear();
						List<String> newcodelist = new ArrayList<String>();
						// For each distinct name in first-seen order, the code at its first
						// occurrence is kept. For example, names [A,B,A] with codes [x,y,z] give
						// codes [x,y]. This must run before removeDuplicate, which rewrites
						// nameList in place and shifts the indices.
						for (String name : new LinkedHashSet<String>(nameList)) {
							newcodelist.add(codeList.get(nameList.indexOf(name)));
						}
						// This returns nameList itself, now reduced to [A,B] for the example
						// above, in the same order as newcodelist.
						List<String> newnamelist = removeDuplicate(nameList);

						for (int i = 0; i < newnamelist.size(); i++) {
							PSHighwayListEntity entity1 = new PSHighwayListEntity();
							entity1.LXMC = newnamelist.get(i);
							entity1.LXDM = newcodelist.get(i);
							tiEntity.add(entity1);
						}
						// 设置适配器
						refreshAdapter();
					} else {
						L.i(TAG, "返回数据为 null 高速路况");
					}
				} else {
					T.showShort(this.getApplicationContext(), getResources().getString(R.string.no_data));
				}
				L.i(TAG, "返回结果" + response);
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	/**
	 * 移除集合中的重复项
	 */
	public static List<String> removeDuplicate(List<String> list) {
		// LinkedHashSet keeps the first occurrence of each value in its original order; the
		// argument list is cleared and refilled rather than copied.
		Set<String> set = new LinkedHashSet<String>();
		set.addAll(list);
		list.clear();
		list.addAll(set);
		return list;
	}

	/**
	 * 刷新适配器
	 */
	private void refreshAdapter() {
		// The adapter is created once, on the first reply with data; later calls only notify it,
		// since tiEntity is the same object.
		if (adapter == null) {

			imageLoader = ImageLoader.getInstance();
			animateFirstListener = new AnimateFirstDisplayListener();

			adapter = new HighSpeedAdapter(tiEntity, this, animateFirstListener, imageLoader);
			lv_tourist_information.setAdapter(adapter);
			lv_tourist_information.setDividerHeight(0);
			lv_tourist_information.setOnItemClickListener(new MyItemClick());
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	class MyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The name is read from the row's title view instead of tiEntity, then passed on as
			// the "gsmc" extra.
			String name = ((TextView) view.findViewById(R.id.adapter_text_title_tourisinformation)).getText().toString().trim();

			L.i(TAG, "点击了第：" + position + "高速名称是：" + name);
			Intent intent = new Intent();
			if (intent != null) {
				switch (flag) {
					case 4:
						intent.setClass(HighSpeedLinesActivity.this, PSTollGateInfoActivity.class);
						break;
					case 5:
						intent.setClass(HighSpeedLinesActivity.this, VideoSnapshotActivity.class);
						break;
				}
				intent.putExtra("gsmc", name);
				startActivity(intent);
				openOrCloseActivity();
			}
		}
	}

	@Override
	protected void openOrCloseActivity() {
		// Overrides the base transition with slide animations for every open and close on this
		// screen.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears the adapter and list when the screen is destroyed.
		clearListAndAdapter(adapter, tiEntity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking must be paired with onPageEnd in onPause, using the same TAG.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
