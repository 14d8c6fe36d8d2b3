/*
 * Styles a bus route overlay for the map: walking color, start and end marker icons, walking icon
 * and line width. Each icon method decodes a drawable resource, wraps it as a map BitmapDescriptor
 * and recycles the decoded bitmap, returning null if any step throws. BusLineAddmapActivity builds
 * one per chosen path and asks it to clear, draw and zoom.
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
import com.amap.api.services.route.BusPath;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.view.BusRouteOverlay;

public class BusRoute extends BusRouteOverlay {
	public static final String TAG = "BusRoute";
	private Bitmap bitmapA;
	private Bitmap bitmapB;
	private Bitmap bitmapC;
	private Context context;
	public BusRoute(Context context, AMap amap, BusPath buspath,
			LatLonPoint startpoint, LatLonPoint endpoint) {
		super(context, amap, buspath, startpoint, endpoint);
		this.context = context;
	}

	@Override
	protected int getWalkColor() {
		// A six-digit hex string parses to a fully opaque color.
		return Color.parseColor("#1d9ff1");
	}

	@Override
	protected BitmapDescriptor getStartBitmapDescriptor() {
		try {
			bitmapA = BitmapFactory.decodeResource(context.getResources(),R.drawable.dir_start);
			BitmapDescriptor bm = BitmapDescriptorFactory.fromBitmap(bitmapA);
			// After recycle, bitmapA holds no usable pixels; only the descriptor is returned.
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
	protected BitmapDescriptor getWalkBitmapDescriptor() {
		try {
			bitmapC =BitmapFactory.decodeResource(context.getResources(),R.drawable.bg_transparent);
			BitmapDescriptor bm = BitmapDescriptorFactory.fromBitmap(bitmapC);
			bitmapC.recycle();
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
