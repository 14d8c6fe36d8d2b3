/*
 * Finds where a route polyline comes nearest to a given point. One method searches anywhere on the
 * segments, the other only at the stored vertices. Both return the index and position as a Pair,
 * or null when the list is missing or empty or the point is missing.
 */
package com.cyvonia.app.qingdaopublicouting.utils;

import android.util.Pair;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * 轨迹点工具：求线路上离某点最近的位置
 */
public class PointsUtil {

	/**
	 * 线路上离centerPoint最近的点（落在线段上的垂足）
	 *
	 * @return first: 该点所在线段的起点下标; second: 该点
	 */
	public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng centerPoint) {
		if (points == null || points.isEmpty() || centerPoint == null) {
			return null;
		}
		int index = 0;
		LatLng nearest = points.get(0);
		double min = Double.MAX_VALUE;
		// Point i is paired with the next point to form segment i. The last point pairs with
		// itself, so it is tested as a single vertex.
		for (int i = 0; i < points.size(); i++) {
			LatLng a = points.get(i);
			LatLng b = i + 1 < points.size() ? points.get(i + 1) : a;
			LatLng foot = footPoint(a, b, centerPoint);
			// Distance is the AMap line distance in metres, although the foot point itself comes
			// from a flat degree-based projection.
			double d = AMapUtils.calculateLineDistance(foot, centerPoint);
			// Strict less-than keeps the earliest segment when two are equally near.
			if (d < min) {
				min = d;
				index = i;
				nearest = foot;
			}
		}
		return new Pair<Integer, LatLng>(index, nearest);
	}

	/**
	 * 线路上离centerPoint最近的轨迹点
	 *
	 * @return first: 该点下标; second: 该点
	 */
	public static Pair<Integer, LatLng> calShortestDistancePointTwo(List<LatLng> points, LatLng centerPoint) {
		if (points == null || points.isEmpty() || centerPoint == null) {
			return null;
		}
		int index = 0;
		double min = Double.MAX_VALUE;
		for (int i = 0; i < points.size(); i++) {
			double d = AMapUtils.calculateLineDistance(points.get(i), centerPoint);
			if (d < min) {
				min = d;
				index = i;
			}
		}
		// The same tie rule applies here, so the first of equally near vertices wins.
		return new Pair<Integer, LatLng>(index, points.get(index));
	}

	/** p在线段ab上的垂足（超出线段时取端点），按经纬度平面近似 */
	private static LatLng footPoint(LatLng a, LatLng b, LatLng p) {
		double dx = b.longitude - a.longitude;
		double dy = b.latitude - a.latitude;
		// This is the squared segment length in degrees. Zero means a and b coincide, leaving no
		// direction to project onto.
		double len = dx * dx + dy * dy;
		if (len == 0) {
			return a;
		}
		// t is p's projection onto ab as a fraction of its length, 0 at a and 1 at b. With a at
		// (lat 0, lon 0), b at lon 2 and p at (lat 1, lon 3): t=(3·2+1·0)/4=1.5. The clamp brings
		// it to 1, so b is returned.
		double t = ((p.longitude - a.longitude) * dx + (p.latitude - a.latitude) * dy) / len;
		t = Math.max(0, Math.min(1, t));
		return new LatLng(a.latitude + dy * t, a.longitude + dx * t);
	}
}
