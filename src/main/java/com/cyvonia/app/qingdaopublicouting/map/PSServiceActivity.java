/*
 * Shows one service area, named by the "fwqmc" extra, by posting a SERVICEAREA_QUERY request built
 * from that name. Text views, an image and a map marker are then filled from the first entry of
 * the reply. The request is sent from initView after onCreate has obtained the map. The reply
 * arrives in onHandleResponsePost, which ignores other request codes. MapView lifecycle events are
 * forwarded.
 */
package com.cyvonia.app.qingdaopublicouting.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.PSHighwayDetailEntity;
import com.cyvonia.app.qingdaopublicouting.domain.PSHighwayDetailListEntity;
import com.cyvonia.app.qingdaopublicouting.ui.BaseActivity;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 一个服务区的页面（extra fwqmc 为服务区名称）：地图位置、所属高速、桩号、状态、图片和简介
 */
public class PSServiceActivity extends BaseActivity {

	private Button btnBack;
	/**
	 * Defaults to "" so the title and the request never receive null when the extra is absent.
	 */
	private String fwqmc = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_area);
		Intent intent = getIntent();
		if (intent != null && intent.getStringExtra("fwqmc") != null) {
			fwqmc = intent.getStringExtra("fwqmc");
		}
		setCustomTitle(fwqmc);
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		mapview = (MapView) findViewById(R.id.service_area_map);
		mapview.onCreate(savedInstanceState);
		// Taken before initView starts the request, so mAMap is set when the reply handler draws
		// on it.
		mAMap = mapview.getMap();
		initView();
	}

	@Override
	protected void initView() {
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		onNetRequest();
	}

	@Override
	protected void onNetRequest() {
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "SERVICEAREA_QUERY");
		jsonObject.put("FWQMC", fwqmc);
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("GSMC", "");
		executeRequestPost("SERVICEAREA_QUERY", true, true, "http://app.transit.example:9800/appServlet", this, jsonObject.toJSONString());
	}

	@Override
	protected void onHandleResponsePost(String requestCode, String response) {
		super.onHandleResponsePost(requestCode, response);
		// Any exception while parsing or filling views is caught and printed, which can leave the
		// screen partly filled with no toast.
		try {
			if (requestCode.equals("SERVICEAREA_QUERY")) {
				PSHighwayDetailEntity entity = JSONObject.parseObject(response, PSHighwayDetailEntity.class);
				// All four conditions must hold, and only the first entry is shown even if the
				// list holds several.
				if (entity.MSG.equals("成功") && entity.CODE.equals("1") && entity.data != null && entity.data.size() > 0) {
					// The route name and route code share one text view, separated by spaces.
					PSHighwayDetailListEntity area = entity.data.get(0);
					((TextView) getView(R.id.service_area_gsmc)).setText(area.SSLXMC + "    " + area.SSLXDM);
					((TextView) getView(R.id.service_area_fwqzh)).setText(area.FWQZH);
					((TextView) getView(R.id.service_area_fwqzt)).setText(area.FWQZT);
					((TextView) getView(R.id.service_area_info)).setText(area.FWQJJ);
					ImageLoader.getInstance().displayImage(area.TITLEIMGURL, (ImageView) getView(R.id.service_area_image));
					// WDZB is taken as latitude and JDZB as longitude; the marker's snippet is the
					// status FWQZT, and the camera uses zoom 14.
					LatLng latLng = new LatLng(Double.valueOf(area.WDZB), Double.valueOf(area.JDZB));
					mAMap.addMarker(new MarkerOptions().position(latLng).title(area.FWQMC).snippet(area.FWQZT));
					mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
				} else {
					T.showShort(this, getString(R.string.no_data));
				}
				// The raw response is logged for both the success and the no-data branches.
				L.i("BaseActivity", "服务区：" + response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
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
}
