/*
 * Lists the bus travel plans of a route search result passed in under the "bus" extra. Tapping a
 * row opens the detail screen with that row's path plus the whole result, under the keys
 * "bus_path" and "bus_result". The action bar's left button and the back key both finish the
 * activity with the bottom close transition.
 */
package com.cyvonia.app.qingdaopublicouting.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.BusResultListAdapter;
import com.cyvonia.app.qingdaopublicouting.ui.BaseActivity;

import java.util.List;

public class BusPlanActivity extends BaseActivity {
	List<BusPath> mBusPathList;
	private ListView mBusResultList;
	private BusResultListAdapter adapter;
	BusRouteResult mBusRouteResult;
	private Button btnBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_plan);	
		setCustomTitle("公交检索");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setBtnLeftImage(btn_actionbar_back, R.drawable.icon_close_activity);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		initView();
	}

	@Override
	protected void onNetRequest() {

	}
	
	@Override
	protected void initView() {
		Intent intent = getIntent();
		if(intent != null){
			mBusRouteResult = intent.getParcelableExtra("bus");
			// Row positions are looked up in this list when a plan is tapped.
			mBusPathList = mBusRouteResult.getPaths();
		}
		mBusResultList = (ListView)this.getView(R.id.lv_bus_plan);
		mBusResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked row position is used directly as the index into mBusPathList.
				BusPath busPath = mBusPathList.get(position);
				Intent intent = new Intent(getApplicationContext(),BusRouteDetailActivity.class);
				intent.putExtra("bus_path", busPath);
				intent.putExtra("bus_result", mBusRouteResult);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				openOrCloseActivityBottom();
			}
		});
		
		// Without a result no adapter is set, so the list stays empty.
		if(mBusRouteResult != null){
			if(adapter == null){
				BusResultListAdapter adapter = new BusResultListAdapter(this.getApplicationContext(),mBusRouteResult);			
				mBusResultList.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		}
		
		btnBack = (Button)this.getView(R.id.btn_actionbar_back);
		// Clicks go to onClick below, which filters on the button id.
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_actionbar_back){
			finish();
			openOrCloseActivityBottom();
		}
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Adds the bottom close transition after default back handling.
		openOrCloseActivityBottom();
	}

}
