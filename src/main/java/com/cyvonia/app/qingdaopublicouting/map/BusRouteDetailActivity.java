package com.cyvonia.app.qingdaopublicouting.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.ui.BaseActivity;
import com.cyvonia.app.qingdaopublicouting.utils.AMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条公交方案的详情：步行和乘车各段；右上角"地图"在地图上显示这条方案
 */
public class BusRouteDetailActivity extends BaseActivity {
	private BusPath mBuspath;
	private BusRouteResult mBusRouteResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_detail);
		setCustomTitle("公交路线详情");
		setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
		setCustomButtonText(getResources().getString(R.string.main_page), "地图");
		Intent intent = getIntent();
		mBuspath = intent.getParcelableExtra("bus_path");
		mBusRouteResult = intent.getParcelableExtra("bus_result");
		initView();
	}

	@Override
	protected void initView() {
		((Button) getView(R.id.btn_actionbar_back)).setOnClickListener(this);
		((Button) getView(R.id.btn_actionbar_right)).setOnClickListener(this);
		((TextView) getView(R.id.route_detail_title)).setText(AMapUtil.getBusPathTitle(mBuspath));
		((TextView) getView(R.id.route_detail_summary)).setText(AMapUtil.getFriendlyTime((int) mBuspath.getDuration())
				+ " | " + AMapUtil.getFriendlyLength((int) mBuspath.getDistance()) + " | 步行"
				+ AMapUtil.getFriendlyLength((int) mBuspath.getWalkDistance()) + " | " + (int) mBuspath.getCost() + "元");
		List<String> steps = new ArrayList<String>();
		for (BusStep step : mBuspath.getSteps()) {
			if (step.getWalk() != null && step.getWalk().getDistance() > 0) {
				steps.add("步行" + AMapUtil.getFriendlyLength((int) step.getWalk().getDistance()));
			}
			if (step.getBusLines() != null && !step.getBusLines().isEmpty()) {
				RouteBusLineItem line = step.getBusLines().get(0);
				steps.add("乘坐" + line.getBusLineName() + "，在" + line.getDepartureBusStation().getBusStationName()
						+ "上车，经过" + (line.getPassStationNum() + 1) + "站，在"
						+ line.getArrivalBusStation().getBusStationName() + "下车");
			}
		}
		steps.add("到达终点");
		((ListView) getView(R.id.route_detail_list)).setAdapter(new ArrayAdapter<String>(this, R.layout.route_search_item, steps));
	}

	@Override
	protected void onNetRequest() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_actionbar_back:
				finish();
				openOrCloseActivity();
				break;
			case R.id.btn_actionbar_right:
				Intent intent = new Intent(getApplicationContext(), BusLineAddmapActivity.class);
				intent.putExtra("bus_path", mBuspath);
				intent.putExtra("bus_result", mBusRouteResult);
				startActivity(intent);
				openOrCloseActivity();
				break;
		}
	}
}
