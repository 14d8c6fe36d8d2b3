/*
 * Draws a walking path on the map by giving each step of the stored WalkPath to the base overlay
 * as one marker and one line. The path is held in a field, so it must be set before addRoute reads
 * it.
 */
package com.cyvonia.app.qingdaopublicouting.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

/**
 * 步行路线图层
 */
public class WalkRouteOverlay extends RouteOverlay {
	private WalkPath walkPath;

	public WalkRouteOverlay(Context context, AMap amap, WalkPath path, LatLonPoint start, LatLonPoint end) {
		super(context, amap, start, end);
		walkPath = path;
	}

	@Override
	protected void addRoute() {
		for (WalkStep step : walkPath.getSteps()) {
			// A step with an empty polyline gets a null marker position. Otherwise the marker sits
			// at the step's first point and shows the step's instruction.
			addNode(step.getPolyline().isEmpty() ? null : step.getPolyline().get(0), step.getInstruction(),
					getWalkBitmapDescriptor());
			addLine(step.getPolyline(), getWalkColor());
		}
	}

	protected BitmapDescriptor getWalkBitmapDescriptor() {
		return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
	}
}
