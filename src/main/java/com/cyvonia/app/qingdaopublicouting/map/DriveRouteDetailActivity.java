package com.cyvonia.app.qingdaopublicouting.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.ui.BaseActivity;
import com.cyvonia.app.qingdaopublicouting.utils.AMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线详情：全程时间、距离和每一步的说明
 */
public class DriveRouteDetailActivity extends BaseActivity {
	private DrivePath mDrivePath;
	private DriveRouteResult mDriveRouteResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_detail);
		setCustomTitle("驾车路线详情");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		Intent intent = getIntent();
		mDrivePath = intent.getParcelableExtra("drive_path");
		mDriveRouteResult = intent.getParcelableExtra("drive_result");
		initView();
	}

	@Override
	protected void initView() {
		((Button) getView(R.id.btn_actionbar_back)).setOnClickListener(this);
		((TextView) getView(R.id.route_detail_title)).setText("驾车");
		((TextView) getView(R.id.route_detail_summary)).setText(AMapUtil.getFriendlyTime((int) mDrivePath.getDuration())
				+ " | " + AMapUtil.getFriendlyLength((int) mDrivePath.getDistance())
				+ " | 打车约" + (int) mDriveRouteResult.getTaxiCost() + "元");
		List<String> steps = new ArrayList<String>();
		for (DriveStep step : mDrivePath.getSteps()) {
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
