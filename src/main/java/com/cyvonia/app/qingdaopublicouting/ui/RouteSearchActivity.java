/*
 * Searches places for the route planner. Every edit of the search box sends an asynchronous AMap
 * input-tips query limited to cityName, and the callback rebuilds two parallel lists: poiList with
 * coordinates, and names for display. The flag extra picks the title. When a row is tapped, flag
 * also picks the result code and key that are handed to forResultTwo together with poiList and the
 * tapped position. Only tips that carry a point are kept, so a row position always indexes poiList
 * directly.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.utils.AMapUtil;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 出行规划选择起点、终点、途经点：输入地名，从高德输入提示中选一个地点，带经纬度返回
 */
public class RouteSearchActivity extends BaseActivity implements Inputtips.InputtipsListener {
	private EditText et_route_search;
	private ListView lv_route_search;
	private Button btnBack;
	/**
	 * poiList and names are filled together and in the same order, which is the only reason a
	 * list-view position can be used as an index into poiList.
	 */
	private ArrayList<PoiAddressBean> poiList = new ArrayList<PoiAddressBean>();
	private ArrayList<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	/**
	 * Holds "start", "tujing" or anything else, which is treated as the end point; it picks both
	 * the title and the result code.
	 */
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_poi_search);
		Intent intent = getIntent();
		flag = intent.getStringExtra(RoutePlanActivity.FLAG);
		// With no extra the screen acts as the end-point picker, so flag is never null after this.
		if (flag == null) {
			flag = "end";
		}
		setCustomTitle(flag.equals("start") ? "选择起点" : flag.equals("tujing") ? "选择途经点" : "选择终点");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		initView();
	}

	@Override
	protected void initView() {
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		et_route_search = (EditText) getView(R.id.et_route_search);
		lv_route_search = (ListView) getView(R.id.lv_route_search);
		// The adapter wraps names itself, so changing names and then calling notifyDataSetChanged
		// is enough to refresh the rows.
		adapter = new ArrayAdapter<String>(this, R.layout.route_search_item, names);
		lv_route_search.setAdapter(adapter);
		lv_route_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 起点、终点、途经点各有自己的结果码和键，见出行规划页的onActivityResult
				if (flag.equals("start")) {
					forResultTwo(poiList, 2, position, "locationA", RouteSearchActivity.this);
				} else if (flag.equals("tujing")) {
					forResultTwo(poiList, 4, position, "LOCATION_J", RouteSearchActivity.this);
				} else {
					forResultTwo(poiList, 1, position, "locationB", RouteSearchActivity.this);
				}
			}
		});
		et_route_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This runs after every edit, so each keystroke starts a new query.
				onNetRequest();
			}
		});
	}

	/**
	 * 按输入的文字在青岛查询输入提示
	 */
	@Override
	protected void onNetRequest() {
		String keyword = etString(et_route_search);
		// Blank or whitespace-only input clears both lists instead of querying.
		if (AMapUtil.IsEmptyOrNullString(keyword)) {
			poiList.clear();
			names.clear();
			adapter.notifyDataSetChanged();
			return;
		}
		InputtipsQuery query = new InputtipsQuery(keyword, cityName);
		// Results are kept inside the given city rather than only ranked by it.
		query.setCityLimit(true);
		Inputtips inputtips = new Inputtips(this, query);
		inputtips.setInputtipsListener(this);
		// The answer arrives later in onGetInputtips.
		inputtips.requestInputtipsAsyn();
	}

	@Override
	public void onGetInputtips(List<Tip> tips, int rCode) {
		// Any code other than 1000 is ignored, which leaves the previous rows on screen.
		if (rCode != 1000) {
			return;
		}
		poiList.clear();
		names.clear();
		for (Tip tip : tips) {
			// 没有坐标的提示（如公交线路）不能作为起终点
			if (tip.getPoint() == null) {
				continue;
			}
			// Coordinates are kept in their decimal string form, e.g. 36.5 becomes "36.5".
			poiList.add(new PoiAddressBean(tip.getName(), String.valueOf(tip.getPoint().getLatitude()),
					String.valueOf(tip.getPoint().getLongitude())));
			names.add(tip.getName());
		}
		adapter.notifyDataSetChanged();
		// The toast also shows when tips came back but none of them had coordinates.
		if (poiList.isEmpty()) {
			T.showShort(getApplicationContext(), getString(R.string.no_result));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_actionbar_back) {
			finish();
			openOrCloseActivityBottom();
		}
	}

	/**
	 * 查询到的一个地点，经纬度是字符串
	 */
	public static class PoiAddressBean {
		/**
		 * This is filled with the tip's name, not a full address.
		 */
		private String detailAddress;
		private String latitude;
		private String longitude;

		public PoiAddressBean(String detailAddress, String latitude, String longitude) {
			this.detailAddress = detailAddress;
			this.latitude = latitude;
			this.longitude = longitude;
		}

		public String getLongitude() {
			return longitude;
		}

		public String getLatitude() {
			return latitude;
		}

		public String getDetailAddress() {
			return detailAddress;
		}
	}
}
