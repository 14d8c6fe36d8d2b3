/*
 * Base class for route drawings on an AMap map. addToMap records start and end, places their
 * markers, then lets the subclass add its steps through addNode, addLine and addWalkLink. Every
 * marker and polyline added is kept in a list so removeFromMap can take them all off. Every drawn
 * point is kept in span so zoomToSpan can frame the whole route, and subclasses change icons,
 * colours and width by overriding the getters.
 */
package com.cyvonia.app.qingdaopublicouting.view;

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
import com.amap.api.services.core.LatLonPoint;
import com.cyvonia.app.qingdaopublicouting.utils.AMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线图层的共同部分：起终点标记、折线、节点标记，以及移除和缩放到整条路线
 */
public abstract class RouteOverlay {
	protected Context mContext;
	protected AMap mAMap;
	protected LatLng startPoint;
	protected LatLng endPoint;
	/**
	 * addNode reads this flag at drawing time, so a change affects only markers added afterwards.
	 */
	protected boolean nodeIconVisible = true;
	private List<Marker> markers = new ArrayList<Marker>();
	private List<Polyline> lines = new ArrayList<Polyline>();
	/**
	 * Holds every point that should stay on screen: start, end and each point of every drawn line.
	 * It is cleared on removal.
	 */
	private List<LatLng> span = new ArrayList<LatLng>();

	public RouteOverlay(Context context, AMap amap, LatLonPoint start, LatLonPoint end) {
		mContext = context;
		mAMap = amap;
		startPoint = AMapUtil.convertToLatLng(start);
		endPoint = AMapUtil.convertToLatLng(end);
	}

	/** 把整条路线画到地图上 */
	public void addToMap() {
		// Calling addToMap again without removeFromMap draws everything a second time.
		span.add(startPoint);
		span.add(endPoint);
		addMarker(startPoint, "起点", null, getStartBitmapDescriptor());
		addMarker(endPoint, "终点", null, getEndBitmapDescriptor());
		addRoute();
	}

	protected abstract void addRoute();

	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.remove();
		}
		for (Polyline line : lines) {
			line.remove();
		}
		markers.clear();
		lines.clear();
		// After removal, zoomToSpan does nothing until addToMap runs again.
		span.clear();
	}

	/** 移动镜头，使整条路线都在屏幕内 */
	public void zoomToSpan() {
		if (span.isEmpty()) {
			return;
		}
		LatLngBounds.Builder b = LatLngBounds.builder();
		for (LatLng p : span) {
			b.include(p);
		}
		// 50 is the padding in pixels kept around the bounds.
		mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
	}

	protected void addMarker(LatLng position, String title, String snippet, BitmapDescriptor icon) {
		// Every marker is stored so removeFromMap can remove it. Anchor 0.5, 0.5 centres the icon
		// on the position.
		markers.add(mAMap.addMarker(new MarkerOptions().position(position).title(title).snippet(snippet)
				.icon(icon).anchor(0.5f, 0.5f)));
	}

	/** 节点标记：每一段的起点，标题为该段的说明 */
	protected void addNode(LatLonPoint point, String title, BitmapDescriptor icon) {
		// Null points come from empty step polylines and are skipped.
		if (nodeIconVisible && point != null) {
			addMarker(AMapUtil.convertToLatLng(point), title, null, icon);
		}
	}

	protected void addLine(List<LatLonPoint> points, int color) {
		List<LatLng> latLngs = new ArrayList<LatLng>();
		for (LatLonPoint p : points) {
			latLngs.add(AMapUtil.convertToLatLng(p));
		}
		addLatLngLine(latLngs, color);
	}

	protected void addLatLngLine(List<LatLng> latLngs, int color) {
		// Fewer than two points cannot form a line, so they are neither drawn nor added to span.
		if (latLngs.size() < 2) {
			return;
		}
		span.addAll(latLngs);
		lines.add(mAMap.addPolyline(new PolylineOptions().addAll(latLngs).color(color).width(getRouteWidth())));
	}

	/** 起点、终点之间未被路线覆盖的部分用步行线补上 */
	protected void addWalkLink(LatLng from, LatLonPoint to) {
		// A null target draws nothing.
		if (to == null) {
			return;
		}
		List<LatLng> link = new ArrayList<LatLng>();
		link.add(from);
		link.add(AMapUtil.convertToLatLng(to));
		addLatLngLine(link, getWalkColor());
	}

	protected BitmapDescriptor getStartBitmapDescriptor() {
		return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
	}

	protected BitmapDescriptor getEndBitmapDescriptor() {
		return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
	}

	protected int getWalkColor() {
		return Color.parseColor("#6db74d");
	}

	protected int getRouteColor() {
		return Color.parseColor("#537edc");
	}

	protected float getRouteWidth() {
		// The line width is in pixels.
		return 18f;
	}
}
