/*
 * Animates one AMap marker along a polyline at constant speed. setPoints copies the points,
 * precomputes cumulative lengths, and creates or moves the marker to the first point.
 * startSmoothMove then reposts a runnable on the main thread about every 100 ms; each run maps
 * elapsed time to a fraction of the total length and places the marker there. setPoints must come
 * first, since startSmoothMove does nothing without a marker and at least two points.
 */
package com.cyvonia.app.qingdaopublicouting.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 沿轨迹点平滑移动的Marker：setPoints后显示在第一个点，startSmoothMove后在总时长内匀速走完全部轨迹
 */
public class SmoothMarker {
	/**
	 * Milliseconds between position updates.
	 */
	private static final long STEP = 100;
	private AMap aMap;
	private String title;
	private Marker marker;
	private BitmapDescriptor descriptor;
	private List<LatLng> points = new ArrayList<LatLng>();
	/**
	 * lengths[i] is the route distance from the first point to point i, in degree units.
	 * lengths[0] is 0 and the last entry is the total.
	 */
	private double[] lengths;
	private long totalDuration = 10000;
	private long startTime;
	/**
	 * Bound to the main looper, so mover runs on the main thread whichever thread calls
	 * startSmoothMove.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable mover = new Runnable() {
		@Override
		public void run() {
			// Elapsed time over duration, capped at 1. With 10000 ms and 2500 ms elapsed, t=0.25,
			// a quarter of the total length.
			float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) totalDuration);
			marker.setPosition(positionAt(t));
			// Rescheduling stops once the end is reached, leaving the marker on the last point.
			if (t < 1f) {
				handler.postDelayed(this, STEP);
			}
		}
	};

	public SmoothMarker(AMap aMap, String title) {
		this.aMap = aMap;
		this.title = title;
	}

	public void setDescriptor(BitmapDescriptor descriptor) {
		this.descriptor = descriptor;
		if (marker != null) {
			marker.setIcon(descriptor);
		}
	}

	/** 设置轨迹点，Marker放到第一个点 */
	public void setPoints(List<LatLng> points) {
		// The list is copied so later changes to the caller's list do not affect the animation.
		this.points = new ArrayList<LatLng>(points);
		lengths = new double[this.points.size()];
		for (int i = 1; i < this.points.size(); i++) {
			LatLng a = this.points.get(i - 1), b = this.points.get(i);
			// Uses the plain hypotenuse of degree differences, a flat approximation.
			lengths[i] = lengths[i - 1] + Math.hypot(b.latitude - a.latitude, b.longitude - a.longitude);
		}
		// An empty list leaves any existing marker where it was.
		if (this.points.isEmpty()) {
			return;
		}
		if (marker == null) {
			MarkerOptions options = new MarkerOptions().position(this.points.get(0)).title(title).anchor(0.5f, 0.5f);
			if (descriptor != null) {
				options.icon(descriptor);
			}
			marker = aMap.addMarker(options);
		} else {
			marker.setPosition(this.points.get(0));
		}
	}

	public void setTotalDuration(int duration) {
		// The minimum of 1 ms keeps the division in mover from dividing by zero.
		totalDuration = Math.max(1, duration);
	}

	public void startSmoothMove() {
		if (marker == null || points.size() < 2) {
			return;
		}
		// Removing pending callbacks first makes a second start restart from the beginning instead
		// of running two loops.
		handler.removeCallbacks(mover);
		startTime = SystemClock.uptimeMillis();
		handler.post(mover);
	}

	public void stopMove() {
		handler.removeCallbacks(mover);
	}

	public void remove() {
		stopMove();
		if (marker != null) {
			marker.remove();
			// Clearing the reference lets a later setPoints create a new marker.
			marker = null;
		}
	}

	/** 走过总长度的t（0~1）时的位置 */
	private LatLng positionAt(float t) {
		// This is the target distance along the route, and the loop finds the first cumulative
		// length that reaches it. With lengths 0, 3, 5 and t=0.8, the target is 4; segment 2 has
		// length 2, so f=0.5, halfway between points 1 and 2.
		double target = lengths[lengths.length - 1] * t;
		for (int i = 1; i < points.size(); i++) {
			if (lengths[i] >= target) {
				double segment = lengths[i] - lengths[i - 1];
				// Zero-length segments from repeated points take f=0 to avoid dividing by zero.
				double f = segment == 0 ? 0 : (target - lengths[i - 1]) / segment;
				LatLng a = points.get(i - 1), b = points.get(i);
				return new LatLng(a.latitude + (b.latitude - a.latitude) * f, a.longitude + (b.longitude - a.longitude) * f);
			}
		}
		// Fallback when no cumulative length reaches the target.
		return points.get(points.size() - 1);
	}
}
