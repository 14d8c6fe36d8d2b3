/*
 * Reads the drive path and result from the extras "drive_path" and "drive_result" and lists each
 * step's instruction text. It passes a summary of duration, distance and taxi fare to the parent's
 * showRoute.
 */
package com.cyvonia.app.qingdaopublicouting.map;

import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线详情：全程时间、距离、打车费用和每一步的说明
 */
public class DriveRouteDetailActivity extends RouteDetailActivity {
	private DrivePath mDrivePath;
	private DriveRouteResult mDriveRouteResult;

	@Override
	protected void initView() {
		mDrivePath = getIntent().getParcelableExtra("drive_path");
		mDriveRouteResult = getIntent().getParcelableExtra("drive_result");
		List<String> steps = new ArrayList<String>();
		for (DriveStep step : mDrivePath.getSteps()) {
			steps.add(step.getInstruction());
		}
		// The int cast drops the fraction of the taxi cost, so 35.8 shows as 35.
		showRoute("驾车路线详情", "驾车", summary(mDrivePath.getDuration(), mDrivePath.getDistance())
				+ " | 打车约" + (int) mDriveRouteResult.getTaxiCost() + "元", steps);
	}
}
