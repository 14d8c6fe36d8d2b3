/*
 * Shows one chosen bus path on a map. onCreate binds the map view, reads the path and its route
 * result from the intent, gets the map and wires the back button, then draws the path through a
 * BusRoute overlay. The back button and the system back key both close the activity with the
 * inherited transition.
 */
package com.cyvonia.app.qingdaopublicouting.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.ui.BaseActivity;

public class BusLineAddmapActivity extends BaseActivity {
	private AMap aMap;
	private BusPath mBuspath;
	private BusRouteResult mBusRouteResult;
	private Button btnBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_line_addmap);
		setCustomTitle("公交线路");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);	
		mapview = (MapView)findViewById(R.id.mapView_busLine);
		// Forwards the saved state to the map view before initView asks it for its map.
		mapview.onCreate(savedInstanceState);
		// Extras and aMap must both be set before addToMap, which uses them.
		getIntentData();
		initView();
		addToMap();
	}

	@Override
	protected void onNetRequest() {
		
	}
	
	@Override
	protected void initView() {
		if (aMap == null) {
			aMap = mapview.getMap();
		}
		btnBack = (Button)this.getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				openOrCloseActivity();
			}
		});
		
		
	}
	
	private void getIntentData(){
		Intent intent = getIntent();
		if(intent != null){
			mBuspath = intent.getParcelableExtra("bus_path");
			mBusRouteResult = intent.getParcelableExtra("bus_result");
		}
	}
	
	private void addToMap(){
		if(mBuspath != null){
			BusRoute busroute = new BusRoute(this, aMap,
					mBuspath, mBusRouteResult.getStartPos(),
					mBusRouteResult.getTargetPos());
			// Clears, draws, fits the camera to the route, then recenters on the start point at
			// zoom 12.
			busroute.removeFromMap();
			busroute.addToMap();
			busroute.zoomToSpan();

			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mBusRouteResult.getStartPos().getLatitude(),
					mBusRouteResult.getStartPos().getLongitude()), 12));
		}
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}

}
