/*
 * Simulated navigation on a map. onCreate prepares the MapView, and initView wires the buttons and
 * starts an asynchronous drive-route search between the coordinates in the Intent. When the result
 * arrives, the first path is drawn with DriverRoute, its total distance and time are shown, and
 * the next button is enabled. Each tap on next shows the following step's instruction and moves
 * the camera to that step. After the last step it reports arrival and disables itself. The MapView
 * receives the resume, pause and destroy calls.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.map.DriverRoute;
import com.cyvonia.app.qingdaopublicouting.utils.AMapUtil;

import java.util.ArrayList;

/**
 * 模拟导航：高德导航SDK不在本工程中，这里在地图上显示从起点到终点的驾车路线，
 * "下一步"逐段显示行驶说明并把地图移到该段
 */
public class EmulatorActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener {
	private MapView mapView;
	private AMap aMap;
	private TextView tv_emulator_info, tv_emulator_step;
	private Button btn_emulator_next;
	private DrivePath drivePath;
	/**
	 * Starts at -1 so that the first tap on next shows step 0.
	 */
	private int stepIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emulator);
		setCustomTitle("模拟导航");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		mapView = (MapView) findViewById(R.id.emulator_map);
		// The MapView needs onCreate with the saved state before initView calls getMap.
		mapView.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void initView() {
		aMap = mapView.getMap();
		((Button) getView(R.id.btn_actionbar_back)).setOnClickListener(this);
		tv_emulator_info = (TextView) getView(R.id.tv_emulator_info);
		tv_emulator_step = (TextView) getView(R.id.tv_emulator_step);
		btn_emulator_next = (Button) getView(R.id.btn_emulator_next);
		btn_emulator_next.setOnClickListener(this);
		// Stays disabled until onDriveRouteSearched stores drivePath, because the next-button
		// handler reads it.
		btn_emulator_next.setEnabled(false);
		onNetRequest();
	}

	/**
	 * _qian是经度，_hou是纬度；drivingType是出行规划页的驾车偏好
	 */
	@Override
	protected void onNetRequest() {
		Intent intent = getIntent();
		// LatLonPoint takes latitude first, so each point is built from the _hou extra, then the
		// _qian extra.
		LatLonPoint start = new LatLonPoint(Double.valueOf(intent.getStringExtra("start_hou")),
				Double.valueOf(intent.getStringExtra("start_qian")));
		LatLonPoint end = new LatLonPoint(Double.valueOf(intent.getStringExtra("end_hou")),
				Double.valueOf(intent.getStringExtra("end_qian")));
		String type = intent.getStringExtra("drivingType");
		// "four" maps to mode 1 and "five" to mode 4. Anything else gives 0, including a null
		// extra, because equals is called on the literal.
		int mode = "four".equals(type) ? 1 : "five".equals(type) ? 4 : 0;
		RouteSearch routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		// The dialog is closed at the start of onDriveRouteSearched, whether or not the search
		// succeeded.
		showProgressDialog(this, "");
		// Searches with an empty waypoint list, no avoid areas and an empty avoid-road string. The
		// result comes back through onDriveRouteSearched.
		routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(
				new RouteSearch.FromAndTo(start, end), mode, new ArrayList<LatLonPoint>(), null, ""));
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		closeProgressDialog();
		// Only code 1000 with at least one path goes on. In every other case the no-result text
		// shows and next stays disabled.
		if (rCode != 1000 || result == null || result.getPaths() == null || result.getPaths().isEmpty()) {
			tv_emulator_info.setText(getString(R.string.no_result));
			return;
		}
		// Only the first path is drawn and stepped through.
		drivePath = result.getPaths().get(0);
		DriverRoute route = new DriverRoute(this, aMap, drivePath, result.getStartPos(), result.getTargetPos());
		route.removeFromMap();
		route.addToMap();
		route.zoomToSpan();
		tv_emulator_info.setText("全程" + AMapUtil.getFriendlyLength((int) drivePath.getDistance()) + "  约"
				+ AMapUtil.getFriendlyTime((int) drivePath.getDuration()));
		// Enabled only after drivePath is set, so the next-button handler always has a path.
		btn_emulator_next.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_actionbar_back:
				finish();
				openOrCloseActivity();
				break;
			case R.id.btn_emulator_next:
				stepIndex++;
				// An index equal to the step count means every step has been shown. For example,
				// with 3 steps, taps show steps 0, 1 and 2, and the fourth tap ends the
				// navigation.
				if (stepIndex >= drivePath.getSteps().size()) {
					tv_emulator_step.setText("已到达目的地，导航结束");
					btn_emulator_next.setEnabled(false);
					break;
				}
				DriveStep step = drivePath.getSteps().get(stepIndex);
				tv_emulator_step.setText(step.getInstruction());
				// The camera moves to the first polyline point of the step at zoom 16. AMapUtil
				// converts that LatLonPoint to the map's LatLng.
				LatLonPoint at = step.getPolyline().get(0);
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(at), 16));
				break;
		}
	}

	/**
	 * Only drive searches are started, so the bus, walk and ride callbacks do nothing.
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
	}

	@Override
	public void onRideRouteSearched(RideRouteResult result, int rCode) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each lifecycle call is passed on to the MapView so the map follows the activity.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
