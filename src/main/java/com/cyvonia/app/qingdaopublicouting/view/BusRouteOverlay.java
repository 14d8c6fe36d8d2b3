/*
 * Draws a public-transport route step by step. Walking sub-steps get a node marker at their first
 * point and a line in the walk colour. The first bus line of a step gets boarding and alighting
 * station markers plus its polyline in the route colour. Start and end markers, removal and
 * zooming come from RouteOverlay.
 */
package com.cyvonia.app.qingdaopublicouting.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.WalkStep;

/**
 * 公交路线图层：步行段、乘车段及上下车站
 */
public class BusRouteOverlay extends RouteOverlay {
	private BusPath busPath;

	public BusRouteOverlay(Context context, AMap amap, BusPath path, LatLonPoint start, LatLonPoint end) {
		super(context, amap, start, end);
		busPath = path;
	}

	/** 是否显示各节点（步行起点、上下车站）的标记 */
	public void setNodeIconVisibility(boolean visible) {
		// Must be set before addToMap, because addNode checks the flag only while markers are
		// being added.
		nodeIconVisible = visible;
	}

	@Override
	protected void addRoute() {
		for (BusStep step : busPath.getSteps()) {
			if (step.getWalk() != null) {
				for (WalkStep walk : step.getWalk().getSteps()) {
					// A walk sub-step with an empty polyline gets no marker, and addLine skips any
					// line with fewer than two points.
					addNode(walk.getPolyline().isEmpty() ? null : walk.getPolyline().get(0), walk.getInstruction(),
							getWalkBitmapDescriptor());
					addLine(walk.getPolyline(), getWalkColor());
				}
			}
			if (step.getBusLines() != null && !step.getBusLines().isEmpty()) {
				// Only the first bus line is drawn, and any other lines listed for the same step
				// are ignored.
				RouteBusLineItem line = step.getBusLines().get(0);
				BusStationItem on = line.getDepartureBusStation();
				BusStationItem off = line.getArrivalBusStation();
				// The boarding title joins station name, boarding label and line name, while the
				// alighting title has only station name and label.
				addNode(on.getLatLonPoint(), on.getBusStationName() + "上车 " + line.getBusLineName(), getBusBitmapDescriptor());
				addNode(off.getLatLonPoint(), off.getBusStationName() + "下车", getBusBitmapDescriptor());
				addLine(line.getPolyline(), getRouteColor());
			}
		}
	}

	protected BitmapDescriptor getWalkBitmapDescriptor() {
		return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
	}

	protected BitmapDescriptor getBusBitmapDescriptor() {
		return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE);
	}
}
