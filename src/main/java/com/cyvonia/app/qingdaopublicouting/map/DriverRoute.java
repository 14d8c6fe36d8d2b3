/*
 * Styles a driving route overlay: dir_start and dir_end icons mark the ends, driving steps get an
 * icon from bg_transparent, walking segments a fixed color, and lines a width of 9. Each icon
 * method decodes the resource, wraps it as a BitmapDescriptor, recycles the decoded bitmap and
 * returns null if any step throws.
 */
package com.cyvonia.app.qingdaopublicouting.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.view.DrivingRouteOverlay;

public class DriverRoute extends DrivingRouteOverlay {
	/**
	 * Tag text reads WalkRoute rather than the class name.
	 */
	public static final String TAG = "WalkRoute";

	private Bitmap bitmapA;
	private Bitmap bitmapB;
	private Bitmap bitmapC;
	private Context context;
	public DriverRoute(Context context, AMap amap, DrivePath drivePath,
			LatLonPoint startpoint, LatLonPoint endpoint) {
		super(context, amap, drivePath, startpoint, endpoint);
		this.context = context;
	}

	@Override
	protected BitmapDescriptor getDriveBitmapDescriptor() {
		try {
			// Driving steps share the bg_transparent drawable that bus routes use for walking.
			bitmapC =BitmapFactory.decodeResource(context.getResources(),R.drawable.bg_transparent);
			BitmapDescriptor bm = BitmapDescriptorFactory.fromBitmap(bitmapC);
			// Recycling here leaves bitmapC unusable; only the descriptor is kept.
			bitmapC.recycle();
			return bm;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected int getWalkColor() {
		return Color.parseColor("#1d9ff1");
	}

	@Override
	protected BitmapDescriptor getStartBitmapDescriptor() {
		try {
			bitmapA = BitmapFactory.decodeResource(context.getResources(),R.drawable.dir_start);
			BitmapDescriptor bm = BitmapDescriptorFactory.fromBitmap(bitmapA);
			bitmapA.recycle();
			return bm;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected BitmapDescriptor getEndBitmapDescriptor() {
		try {
			bitmapB =BitmapFactory.decodeResource(context.getResources(),R.drawable.dir_end);
			BitmapDescriptor bm = BitmapDescriptorFactory.fromBitmap(bitmapB);
			bitmapB.recycle();
			return bm;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected float getRouteWidth() {
		return 9f;
	}
}
