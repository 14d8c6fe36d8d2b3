/*
 * Draws a driving route step by step. Each step's first point becomes a node marker and its
 * polyline a route-coloured line. Straight walk-coloured links join the start point to the first
 * step and the last step to the end point.
 */
package com.cyvonia.app.qingdaopublicouting.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.List;

/**
 * 驾车路线图层
 */
public class DrivingRouteOverlay extends RouteOverlay {
	private DrivePath drivePath;

	public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end) {
		super(context, amap, start, end);
		drivePath = path;
	}

	@Override
	protected void addRoute() {
		List<DriveStep> steps = drivePath.getSteps();
		for (int i = 0; i < steps.size(); i++) {
			DriveStep step = steps.get(i);
			List<LatLonPoint> line = step.getPolyline();
			if (i == 0 && !line.isEmpty()) {
				// This link closes any gap between the requested start and where the road route
				// begins.
				addWalkLink(startPoint, line.get(0));
			}
			// A step with an empty polyline gets no node and no line.
			addNode(line.isEmpty() ? null : line.get(0), step.getInstruction(), getDriveBitmapDescriptor());
			addLine(line, getRouteColor());
			// With a single step, both links come from that same step.
			if (i == steps.size() - 1 && !line.isEmpty()) {
				addWalkLink(endPoint, line.get(line.size() - 1));
			}
		}
	}

	protected BitmapDescriptor getDriveBitmapDescriptor() {
		return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);
	}
}
