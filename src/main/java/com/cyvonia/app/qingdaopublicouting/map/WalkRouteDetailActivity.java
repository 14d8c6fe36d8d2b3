package com.cyvonia.app.qingdaopublicouting.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.ui.BaseActivity;
import com.cyvonia.app.qingdaopublicouting.utils.AMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行路线详情：全程时间、距离和每一步的说明
 */
public class WalkRouteDetailActivity extends BaseActivity {
	private WalkPath mWalkPath;
	private WalkRouteResult mWalkRouteResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_detail);
		setCustomTitle("步行路线详情");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		Intent intent = getIntent();
		mWalkPath = intent.getParcelableExtra("walk_path");
		mWalkRouteResult = intent.getParcelableExtra("walk_result");
		initView();
	}

	@Override
	protected void initView() {
		((Button) getView(R.id.btn_actionbar_back)).setOnClickListener(this);
		((TextView) getView(R.id.route_detail_title)).setText("步行");
		((TextView) getView(R.id.route_detail_summary)).setText(AMapUtil.getFriendlyTime((int) mWalkPath.getDuration())
				+ " | " + AMapUtil.getFriendlyLength((int) mWalkPath.getDistance()));
		List<String> steps = new ArrayList<String>();
		for (WalkStep step : mWalkPath.getSteps()) {
			steps.add(step.getInstruction());
		}
		((ListView) getView(R.id.route_detail_list)).setAdapter(new ArrayAdapter<String>(this, R.layout.route_search_item, steps));
	}

	@Override
	protected void onNetRequest() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_actionbar_back) {
			finish();
			openOrCloseActivity();
		}
	}
}
