/*
 * Shows one passenger bus station, named by the "bus_station_name" extra, on a map together with
 * its address. initView fills in the name and posts a station-list request. onHandleResponsePost
 * parses the reply into BusStationEntity, finds the first entry whose STDNAME equals that name,
 * and places a marker and the camera there. Every other outcome ends in a no-data toast.
 */
package com.cyvonia.app.qingdaopublicouting.map;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.BusStationEntity;
import com.cyvonia.app.qingdaopublicouting.domain.BusStationListEntity;
import com.cyvonia.app.qingdaopublicouting.ui.BaseActivity;
import com.cyvonia.app.qingdaopublicouting.utils.T;

/**
 * 客运站详情：地图上标出客运站位置及地址
 */
public class PSPassengerStationActivity extends BaseActivity {
	private Button btnBack;
	private TextView station_name, station_address;
	/**
	 * Set from the intent before initView; each reply entry's STDNAME is compared against it.
	 */
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_passenger_station);
		name = getIntent().getStringExtra("bus_station_name");
		setCustomTitle(name);
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		mapview = (MapView) findViewById(R.id.mapView);
		mapview.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void initView() {
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		station_name = (TextView) getView(R.id.station_name);
		station_address = (TextView) getView(R.id.station_address);
		station_name.setText(name);
		mAMap = mapview.getMap();
		onNetRequest();
	}

	@Override
	protected void onNetRequest() {
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "MD_BUSST_BASICINFO");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("ISPSGSTATION", true);
		// The reply handler below does not check the request code and parses every response the
		// same way.
		executeRequestPost("MD_BUSST_BASICINFO", true, false, "http://app.transit.example:9800/appServlet", this,
				jsonObject.toJSONString());
	}

	@Override
	protected void onHandleResponsePost(String type, String response) {
		super.onHandleResponsePost(type, response);
		BusStationEntity entity = JSON.parseObject(response, BusStationEntity.class);
		// Only a reply whose CODE is "1" and which has a non-null data list is searched for the
		// name.
		if (entity.CODE.equals("1") && entity.data != null) {
			for (BusStationListEntity station : entity.data) {
				if (station.STDNAME.equals(name)) {
					station_address.setText(station.ADDRESS);
					// WDZB is used as latitude and JDZB as longitude, both parsed from strings
					// with Double.valueOf.
					LatLng position = new LatLng(Double.valueOf(station.WDZB), Double.valueOf(station.JDZB));
					mAMap.addMarker(new MarkerOptions().position(position).title(station.STDNAME)
							.snippet(station.ADDRESS).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_i_bus)));
					mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
					// Returning after the first match skips the no-data toast.
					return;
				}
			}
		}
		// Reached when CODE is not "1", data is null, or no entry's name matches.
		T.showShort(this, getString(R.string.no_data));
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
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}
}
