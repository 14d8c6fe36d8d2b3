/*
 * Draws a cycling route. Each step gets a node marker at its first point and a polyline in a
 * colour of its own, which overrides RouteOverlay's default.
 */
package com.cyvonia.app.qingdaopublicouting.view;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;

/**
 * 骑行路线图层
 */
public class RideRouteOverlay extends RouteOverlay {
	private RidePath ridePath;

	public RideRouteOverlay(Context context, AMap amap, RidePath path, LatLonPoint start, LatLonPoint end) {
		super(context, amap, start, end);
		ridePath = path;
	}

	@Override
	protected void addRoute() {
		for (RideStep step : ridePath.getSteps()) {
			// A step with an empty polyline adds no node, and through addLine's size check no line
			// either.
			addNode(step.getPolyline().isEmpty() ? null : step.getPolyline().get(0), step.getInstruction(),
					getRideBitmapDescriptor());
			addLine(step.getPolyline(), getRouteColor());
		}
	}

	protected BitmapDescriptor getRideBitmapDescriptor() {
		return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE);
	}

	@Override
	protected int getRouteColor() {
		// Only the route colour is overridden, so the start and end markers and the walk colour
		// keep the base class look.
		return Color.parseColor("#f5a623");
	}
}
