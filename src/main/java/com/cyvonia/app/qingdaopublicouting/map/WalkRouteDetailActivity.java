/*
 * Shows a walking route's total time, distance and step instructions. It reads a WalkPath from the
 * Intent and passes its data to the shared detail screen.
 */
package com.cyvonia.app.qingdaopublicouting.map;

import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行路线详情：全程时间、距离和每一步的说明
 */
public class WalkRouteDetailActivity extends RouteDetailActivity {
	private WalkPath mWalkPath;

	@Override
	protected void initView() {
		// The "walk_path" extra must hold a parcelled WalkPath. The base onCreate calls this
		// method after the layout is set.
		mWalkPath = getIntent().getParcelableExtra("walk_path");
		List<String> steps = new ArrayList<String>();
		// Only each step's instruction text is kept, and the steps keep the path's order.
		for (WalkStep step : mWalkPath.getSteps()) {
			steps.add(step.getInstruction());
		}
		showRoute("步行路线详情", "步行", summary(mWalkPath.getDuration(), mWalkPath.getDistance()), steps);
	}
}
