/*
 * Gives the walking-route overlay from WalkRouteOverlay its look: a fixed line colour, a fixed
 * line width, and start, end and walk icons. Each icon getter decodes a drawable, wraps it in a
 * BitmapDescriptor and recycles the decoded bitmap right away. If anything throws, the getter
 * returns null.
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
import com.amap.api.services.route.WalkPath;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.view.WalkRouteOverlay;

public class WalkRoute extends WalkRouteOverlay {

	public static final String TAG = "WalkRoute";

	private Context context;
	private Bitmap bitmapA;
	private Bitmap bitmapB;
	private Bitmap bitmapC;

	public WalkRoute(Context context, AMap amap, WalkPath walkPath,
					LatLonPoint startPoint, LatLonPoint endPoint) {
		super(context, amap, walkPath, startPoint, endPoint);
		// Kept so that the icon getters can load drawables.
		this.context = context;
	}

	@Override
	protected int getWalkColor() {
		// parseColor turns the hex string into an opaque ARGB int.
		return Color.parseColor("#1d9ff1");
	}

	@Override
	protected BitmapDescriptor getStartBitmapDescriptor() {
		try {
			bitmapA = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.dir_start);
			BitmapDescriptor result = BitmapDescriptorFactory.fromBitmap(bitmapA);
			// The bitmap is recycled as soon as it has been wrapped, so afterwards bitmapA refers
			// to a recycled bitmap and must not be drawn.
			bitmapA.recycle();
			return result;
		} catch(Exception err) {
			err.printStackTrace();
			return null;
		}
	}

	/**
	 * 自定义dir_end.png的显示方式
	 */
	@Override
	protected BitmapDescriptor getEndBitmapDescriptor() {
		try {
			bitmapB = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.dir_end);
			BitmapDescriptor result = BitmapDescriptorFactory.fromBitmap(bitmapB);
			bitmapB.recycle();
			return result;
		} catch(Exception err) {
			err.printStackTrace();
			return null;
		}
	}

	@Override
	protected BitmapDescriptor getWalkBitmapDescriptor() {
		try {
			bitmapC = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.bg_transparent);
			BitmapDescriptor result = BitmapDescriptorFactory.fromBitmap(bitmapC);
			bitmapC.recycle();
			return result;
		} catch(Exception err) {
			err.printStackTrace();
			return null;
		}
	}


	@Override
	protected float getRouteWidth() {
		return 9;
	}
}
