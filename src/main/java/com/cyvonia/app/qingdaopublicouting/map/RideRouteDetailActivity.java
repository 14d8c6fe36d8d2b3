/*
 * Shows a cycling route's total time, distance and step instructions. It reads a RidePath from the
 * Intent and passes its data to the shared detail screen.
 */
package com.cyvonia.app.qingdaopublicouting.map;

import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑行路线详情：全程时间、距离和每一步的说明
 */
public class RideRouteDetailActivity extends RouteDetailActivity {
	private RidePath mRidePath;

	@Override
	protected void initView() {
		// The "ride_path" extra must hold a parcelled RidePath. The base onCreate calls this
		// method after the layout is set.
		mRidePath = getIntent().getParcelableExtra("ride_path");
		List<String> steps = new ArrayList<String>();
		// Only each step's instruction text is kept, and the steps keep the path's order.
		for (RideStep step : mRidePath.getSteps()) {
			steps.add(step.getInstruction());
		}
		showRoute("骑行路线详情", "骑行", summary(mRidePath.getDuration(), mRidePath.getDistance()), steps);
	}
}
