/*
 * Draws one AMap bus line. addToMap adds the route as a polyline plus a marker per station,
 * removeFromMap deletes what was added, and zoomToSpan fits the camera to the route. The flag only
 * changes station order, and so which ends get the start and end icons; the polyline always
 * follows the line's direction coordinates as given.
 */
package com.cyvonia.app.qingdaopublicouting.utils;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.cyvonia.app.qingdaopublicouting.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 公交线路图层：线路走向及各站点，flag "1" 按线路顺序，"2" 反向（起终点互换）
 */
public class BusLineOverlay {
	private Context context;
	private AMap aMap;
	private BusLineItem busLineItem;
	private Polyline polyline;
	/**
	 * Markers from every addToMap call accumulate here until removeFromMap clears them, while
	 * polyline holds only the latest line.
	 */
	private List<Marker> stationMarkers = new ArrayList<Marker>();

	public BusLineOverlay(Context context, AMap aMap, BusLineItem busLineItem) {
		this.context = context;
		this.aMap = aMap;
		this.busLineItem = busLineItem;
	}

	public void addToMap(String flag) {
		List<LatLng> points = new ArrayList<LatLng>();
		for (LatLonPoint point : busLineItem.getDirectionsCoordinates()) {
			points.add(AMapUtil.convertToLatLng(point));
		}
		polyline = aMap.addPolyline(new PolylineOptions().addAll(points).color(Color.rgb(0x1E, 0x88, 0xE5)).width(12));
		// Copying before reversing leaves the line item's own station list untouched.
		List<BusStationItem> stations = new ArrayList<BusStationItem>(busLineItem.getBusStations());
		// Only the exact string "2" reverses the order; null or any other value keeps the original
		// order.
		if ("2".equals(flag)) {
			Collections.reverse(stations);
		}
		for (int i = 0; i < stations.size(); i++) {
			BusStationItem station = stations.get(i);
			LatLonPoint point = station.getLatLonPoint();
			// The first station gets the start icon, the last the end icon and the rest the bus
			// icon; a single station gets the start icon.
			BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(i == 0 ? R.drawable.dir_start
					: i == stations.size() - 1 ? R.drawable.dir_end : R.drawable.icon_i_bus);
			stationMarkers.add(aMap.addMarker(new MarkerOptions()
					.position(AMapUtil.convertToLatLng(point))
					.title(station.getBusStationName()).snippet(busLineItem.getBusLineName()).icon(icon)));
		}
	}

	public void removeFromMap() {
		if (polyline != null) {
			polyline.remove();
			// Nulling the field makes a repeated call skip the polyline.
			polyline = null;
		}
		for (Marker marker : stationMarkers) {
			marker.remove();
		}
		stationMarkers.clear();
	}

	/** 移动镜头以显示整条线路 */
	public void zoomToSpan() {
		List<LatLonPoint> points = busLineItem.getDirectionsCoordinates();
		// Without coordinates there is nothing to frame, so the camera stays where it is.
		if (points == null || points.isEmpty()) {
			return;
		}
		LatLngBounds.Builder b = LatLngBounds.builder();
		for (LatLonPoint point : points) {
			b.include(AMapUtil.convertToLatLng(point));
		}
		// The 50 px padding keeps the route away from the screen edges.
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
	}
}
