/*
 * Styles a bus route overlay much like BusRoute, with the same walking color and line width of 9,
 * but all three icons, start, end and walking, are built from the bg_transparent drawable. Each
 * icon method decodes the resource, wraps it as a BitmapDescriptor, recycles the decoded bitmap
 * and returns null if anything throws.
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

public class BusRouteTwo extends BusRouteOverlay{
	/**
	 * Holds the same tag text as BusRoute.
	 */
	public static final String TAG = "BusRoute";
	private Bitmap bitmapA;
	private Bitmap bitmapB;
	private Bitmap bitmapC;
	private Context context;
	public BusRouteTwo(Context context, AMap amap, BusPath buspath,
			LatLonPoint startpoint, LatLonPoint endpoint) {
		super(context, amap, buspath, startpoint, endpoint);
		this.context = context;
	}

	@Override
	protected int getWalkColor() {
		return Color.parseColor("#1d9ff1");
	}

	@Override
	protected BitmapDescriptor getStartBitmapDescriptor() {
		try {
			// Unlike BusRoute, the start marker uses bg_transparent instead of dir_start.
			bitmapA =BitmapFactory.decodeResource(context.getResources(),R.drawable.bg_transparent);
			BitmapDescriptor bm = BitmapDescriptorFactory.fromBitmap(bitmapA);
			// The decoded bitmap is recycled once wrapped, leaving bitmapA unusable afterwards.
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
			bitmapB =BitmapFactory.decodeResource(context.getResources(),R.drawable.bg_transparent);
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
