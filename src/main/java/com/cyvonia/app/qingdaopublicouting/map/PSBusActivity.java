/*
 * Finds bus stops within 1000 m of a point and shows them both as map markers and as a list. If
 * the "flag" extra contains a comma, the point is parsed from it as latitude then longitude;
 * otherwise a single location fix supplies it. Both paths end in doSearchQuery, whose asynchronous
 * reply fills poiItems and names in parallel. Tapping a list row or a marker's info window opens
 * BusLineNumberActivity with the stop's title. MapView lifecycle calls are forwarded from the
 * activity.
 */
package com.cyvonia.app.qingdaopublicouting.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.utils.AMapUtil;
import com.cyvonia.app.qingdaopublicouting.ui.BaseActivity;
import com.cyvonia.app.qingdaopublicouting.ui.BusLineNumberActivity;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边公交站：flag为"纬度,经度"时查该点周边，为空时查当前位置周边；点选站点查看经过的线路
 */
public class PSBusActivity extends BaseActivity implements AMap.OnInfoWindowClickListener,
		PoiSearch.OnPoiSearchListener, AMapLocationListener {
	private Button btnBack;
	private ListView lv_bus_station;
	/**
	 * Kept index-aligned with names, so list position i maps to poiItems.get(i).
	 */
	private List<PoiItem> poiItems = new ArrayList<PoiItem>();
	/**
	 * The adapter's backing list: it is changed in place and then notifyDataSetChanged is called,
	 * so the adapter must keep holding this same list object.
	 */
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_bus);
		setCustomTitle("周边公交站");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		mapview = (MapView) findViewById(R.id.mapView);
		mapview.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void initView() {
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		mAMap = mapview.getMap();
		mAMap.setOnInfoWindowClickListener(this);
		lv_bus_station = (ListView) getView(R.id.lv_bus_station);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		lv_bus_station.setAdapter(adapter);
		lv_bus_station.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openStation(poiItems.get(position).getTitle());
			}
		});
		String flag = getIntent().getStringExtra("flag");
		// Only the first two comma-separated parts are read, trimmed; "36.07, 120.38" gives
		// latitude 36.07 and longitude 120.38.
		if (flag != null && flag.indexOf(",") != -1) {
			String[] point = flag.split(",");
			latLonPoint = new LatLonPoint(Double.valueOf(point[0].trim()), Double.valueOf(point[1].trim()));
			doSearchQuery();
		} else {
			mlocationClient = new AMapLocationClient(getApplicationContext());
			mLocationOption = new AMapLocationClientOption();
			// One fix is enough, because the search runs once from the first usable callback.
			mLocationOption.setOnceLocation(true);
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.setLocationListener(this);
			mlocationClient.startLocation();
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// The latLonPoint == null guard ignores any later callback once a point exists. A city
		// code other than "0532" makes the search use the default point lp instead of the device
		// position.
		if (location != null && latLonPoint == null) {
			latLonPoint = "0532".equals(location.getCityCode())
					? new LatLonPoint(location.getLatitude(), location.getLongitude()) : lp;
			doSearchQuery();
		}
	}

	/** 查询周边1000米内的公交站 */
	private void doSearchQuery() {
		// The camera centres on the search point at zoom 15 before the reply arrives.
		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
				AMapUtil.convertToLatLng(latLonPoint), 15));
		query = new PoiSearch.Query("公交站", "", cityName);
		query.setPageSize(20);
		query.setPageNum(0);
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		// The search is limited to 1000 m around latLonPoint.
		poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 1000, true));
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Any code other than 1000, or an empty result, only shows a toast; the previous list
		// stays as it was.
		if (rCode != 1000 || result == null || result.getPois() == null || result.getPois().isEmpty()) {
			T.showShort(this, getString(R.string.no_data));
			return;
		}
		// Both lists are cleared and refilled in the same loop, so their indexes stay aligned with
		// the list rows.
		poiItems.clear();
		names.clear();
		for (PoiItem item : result.getPois()) {
			poiItems.add(item);
			names.add(item.getTitle() + "  " + item.getSnippet());
			mAMap.addMarker(new MarkerOptions()
					.position(AMapUtil.convertToLatLng(item.getLatLonPoint()))
					.title(item.getTitle()).snippet(item.getSnippet())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_i_bus)));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Marker titles are set to the POI title, so this opens the same screen as tapping the
		// list row.
		openStation(marker.getTitle());
	}

	/** 经过该站点的线路 */
	private void openStation(String name) {
		Intent intent = new Intent(this, BusLineNumberActivity.class);
		intent.putExtra("end_place", name);
		// The "id" extra is always empty from this screen.
		intent.putExtra("id", "");
		startActivity(intent);
		openOrCloseActivity();
	}

	@Override
	protected void onNetRequest() {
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
	protected void onDestroy() {
		super.onDestroy();
		mapview.onDestroy();
		// The client is null in the flag path, where it is never created.
		if (mlocationClient != null) {
			mlocationClient.onDestroy();
			mlocationClient = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}
}
