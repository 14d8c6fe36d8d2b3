/*
 * Shows a named place on the map by running an AMap keyword POI search in the current city and
 * marking the first hit. The name comes from the text box, and every edit triggers doSearchQuery.
 * When the "flag" extra is non-empty, initView writes the extra stored under the key that flag
 * names into the box, which fires the same search. Only the reply for the latest query is drawn,
 * and each hit clears the map before marking it. The detail panel shows the hit's title and
 * address.
 */
package com.cyvonia.app.qingdaopublicouting.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.utils.AMapUtil;
import com.cyvonia.app.qingdaopublicouting.ui.BaseActivity;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.util.List;

/**
 * 在地图上显示一个地点（景点、维修站、驾校、琴岛通网点）：
 * "flag" 是来源，地点名称在以 flag 为键的值里；flag 为空时由用户输入
 */
public class PoiSearchActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

	private RelativeLayout mPoiDetail;
	private TextView mPoiName, mPoiAddress;
	private EditText et_input;
	private Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_search);
		setCustomTitle("位置");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.Back), "");

		mapview = (MapView) findViewById(R.id.mapView);
		mapview.onCreate(savedInstanceState);// 此方法必须重写
		initView();
	}

	@Override
	protected void initView() {
		mAMap = mapview.getMap();
		// The camera starts on the default point lp at zoom 14 until a result moves it.
		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
				AMapUtil.convertToLatLng(lp), 14));
		mPoiDetail = (RelativeLayout) findViewById(R.id.poi_detail);
		mPoiName = (TextView) findViewById(R.id.poi_name);
		mPoiAddress = (TextView) findViewById(R.id.poi_address);
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		et_input = (EditText) findViewById(R.id.et_input);
		// Searches on every edit rather than on submit; each keystroke replaces the query field.
		et_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				doSearchQuery();
			}
		});
		Intent intent = getIntent();
		String flag = intent.getStringExtra("flag");
		// The text is set after the watcher is attached, so the initial name starts a search; a
		// flag of "name" makes it read getStringExtra("name").
		if (flag != null && !flag.equals("")) {
			et_input.setText(intent.getStringExtra(flag));
		}
	}

	/** 按名称在本市搜索 */
	protected void doSearchQuery() {
		// Empty input returns early, leaving the previous marker and panel as they were.
		keyWord = etString(et_input);
		if (keyWord.equals("")) {
			return;
		}
		// Searches by keyword within cityName with no distance bound, up to 10 results.
		query = new PoiSearch.Query(keyWord, "", cityName);
		query.setPageSize(10);
		query.setPageNum(0);
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	/** 第一个结果标在地图上 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Drops stale replies. Typing "ab" then "abc" sends two searches, and a late reply for
		// "ab" is ignored because it no longer equals the current query.
		if (rCode != 1000 || result == null || !query.equals(result.getQuery())) {
			return;
		}
		List<PoiItem> poiItems = result.getPois();
		if (poiItems == null || poiItems.size() == 0) {
			// Hides the panel, but the previous marker stays on the map because clear is not
			// reached.
			mPoiDetail.setVisibility(View.GONE);
			T.showShort(getApplicationContext(), "未找到该地点");
			return;
		}
		PoiItem item = poiItems.get(0);
		LatLng position = AMapUtil.convertToLatLng(item.getLatLonPoint());
		// Removes earlier markers so only the latest hit is shown.
		mAMap.clear();
		mAMap.addMarker(new MarkerOptions().position(position).title(item.getTitle()).snippet(item.getSnippet()));
		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
		mPoiName.setText(item.getTitle());
		mPoiAddress.setText(item.getSnippet());
		mPoiDetail.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_actionbar_back) {
			finish();
			openOrCloseActivity();
		}
	}

	@Override
	protected void onNetRequest() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapview.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapview.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapview.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapview.onDestroy();
	}
}
