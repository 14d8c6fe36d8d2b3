/*
 * Shows one bus plan passed in the extras "bus_path" and "bus_result". Each BusStep becomes
 * readable text lines, which the parent RouteDetailActivity renders through showRoute. The right
 * action-bar button forwards the same two extras to BusLineAddmapActivity so the plan can be drawn
 * on a map.
 */
package com.cyvonia.app.qingdaopublicouting.map;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.utils.AMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条公交方案的详情：步行和乘车各段；右上角"地图"在地图上显示这条方案
 */
public class BusRouteDetailActivity extends RouteDetailActivity {
	private BusPath mBuspath;
	private BusRouteResult mBusRouteResult;

	@Override
	protected void initView() {
		Intent intent = getIntent();
		mBuspath = intent.getParcelableExtra("bus_path");
		mBusRouteResult = intent.getParcelableExtra("bus_result");
		setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
		setCustomButtonText("", "地图");
		((Button) getView(R.id.btn_actionbar_right)).setOnClickListener(this);
		List<String> steps = new ArrayList<String>();
		// A step may hold a walk, a ride or both. The walk is listed first, walks of zero distance
		// are dropped, and only the first candidate bus line is described.
		for (BusStep step : mBuspath.getSteps()) {
			if (step.getWalk() != null && step.getWalk().getDistance() > 0) {
				steps.add("步行" + AMapUtil.getFriendlyLength((int) step.getWalk().getDistance()));
			}
			if (step.getBusLines() != null && !step.getBusLines().isEmpty()) {
				RouteBusLineItem line = step.getBusLines().get(0);
				// The displayed station count is the pass-station number plus one; for example, 3
				// becomes "经过4站".
				steps.add("乘坐" + line.getBusLineName() + "，在" + line.getDepartureBusStation().getBusStationName()
						+ "上车，经过" + (line.getPassStationNum() + 1) + "站，在"
						+ line.getArrivalBusStation().getBusStationName() + "下车");
			}
		}
		steps.add("到达终点");
		showRoute("公交路线详情", AMapUtil.getBusPathTitle(mBuspath), AMapUtil.getBusPathDes(mBuspath), steps);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_actionbar_right) {
			Intent intent = new Intent(getApplicationContext(), BusLineAddmapActivity.class);
			intent.putExtra("bus_path", mBuspath);
			intent.putExtra("bus_result", mBusRouteResult);
			startActivity(intent);
			// This screen is not finished, so Back from the map returns here.
			openOrCloseActivity();
		} else {
			super.onClick(v);
		}
	}
}
