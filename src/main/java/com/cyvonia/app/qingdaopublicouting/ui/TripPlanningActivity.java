/*
 * Menu screen that shows transport and car services as radio buttons, all routed to one onClick.
 * Four of them (intercity bus, railway, water and air transport) open PublicActivity, each with
 * its own label under ACTIONBAR_NAME. Driving school, car repair and transit card open their own
 * filter screens. The right action bar button reopens the home screen and finishes this one.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.cyvonia.app.qingdaopublicouting.R;

/**
 * 规划出行页面
 */
public class TripPlanningActivity extends BaseActivity {

	/**
	 * 长途客车
	 */
	private RadioButton trip_planning_intercity_bus;
	/**
	 * 铁路客运
	 */
	private RadioButton trip_planning_railway_passenger_transport;
	/**
	 * 停车查询
	 */
	private RadioButton trip_planning_parking;
	
	/**
	 * 航空客运
	 */
	private RadioButton trip_planning_aviation;

	/**
	 * 水上客运
	 */
	private RadioButton trip_planning_water_transport;

	/**
	 * 地铁
	 */
	private RadioButton trip_planning_subway;

	/**
	 * 挪车
	 */
	private RadioButton trip_planning_move_the_car;

	/**
	 * 修车
	 */
	private RadioButton trip_planning_repair_the_car;

	/**
	 * 青岛通
	 */
	private RadioButton trip_planning_qdt;
	/**
	 * 驾校
	 */
	private RadioButton trip_planning_driving_training;
	/** 标题栏名称的传值键 */
	public static final String ACTIONBAR_NAME = "actionbar_name";
	
	/**
	 * Listens for clicks, and onClick matches it by id.
	 */
	private Button btnBack;
	// 关闭
	private Button btnRight;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The action bar setup below assumes the base activity's views are available after
		// setContentView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_planning);
		// 设置自定义 ActionBar 的 TitleName
		setCustomTitle("更多");
		// 设置按钮默认值
		setCustomActionBarButtonVisible(View.GONE, View.VISIBLE);
		
		// The right button's text is set to the close label that onClick handles.
		setCustomButtonText(getResources().getString(R.string.main_page), "关闭");
		// 实例化控件并且设置监听器
		initView();
	}

	@Override
	protected void initView() {
		// Each view is cast and given this activity as its listener, so onClick receives every
		// click.
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		// 长途客车
		trip_planning_intercity_bus = (RadioButton) getView(R.id.trip_planning_intercity_bus);
		// 铁路客运
		trip_planning_railway_passenger_transport = (RadioButton) getView(R.id.trip_planning_railway_passenger_transport);
		// 水上客运
		trip_planning_water_transport = (RadioButton) getView(R.id.trip_planning_water_transport);
		// 航空客运
		trip_planning_aviation = (RadioButton) getView(R.id.trip_planning_aviation);
		

		// 地铁
		trip_planning_subway = (RadioButton) getView(R.id.trip_planning_subway);
		
		
		// 挪车
		trip_planning_move_the_car = (RadioButton) getView(R.id.trip_planning_move_the_car);
		// 修车
		trip_planning_repair_the_car = (RadioButton) getView(R.id.trip_planning_repair_the_car);
		// 停车查询
		trip_planning_parking = (RadioButton) getView(R.id.trip_planning_parking);

		// 青岛通
		trip_planning_qdt = (RadioButton) getView(R.id.trip_planning_qdt);
		
		// 驾校比较
		trip_planning_driving_training = (RadioButton)getView(R.id.trip_planning_driving_training);

		// Registration alone does not route a click; onClick dispatches only the ids it has a case
		// for.
		trip_planning_intercity_bus.setOnClickListener(this);
		trip_planning_railway_passenger_transport.setOnClickListener(this);
		trip_planning_water_transport.setOnClickListener(this);
		trip_planning_aviation.setOnClickListener(this);
		trip_planning_subway.setOnClickListener(this);
		trip_planning_move_the_car.setOnClickListener(this);
		trip_planning_repair_the_car.setOnClickListener(this);
		trip_planning_parking.setOnClickListener(this);
		trip_planning_qdt.setOnClickListener(this);
		trip_planning_driving_training.setOnClickListener(this);
		
		// The close button, handled in onClick.
		btnRight = (Button) getView(R.id.btn_actionbar_right);
		btnRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Assigned only in the cases that need extras.
		Intent intent;
		switch (v.getId()) {
		
		case R.id.btn_actionbar_back:
			
			break;
			
		// 关闭
		case R.id.btn_actionbar_right:
			// Starts home before finishing; overridePendingTransition with 0 gives no enter
			// animation and the close animation on exit.
			startActivity(new Intent(getApplicationContext(), MainHomeActivity.class));
			overridePendingTransition(0, R.anim.activity_close);
			finish();
			break;
		
		// 驾校比较
		case R.id.trip_planning_driving_training:
			// Started from the application context, with no extras.
			startActivity(new Intent(getApplicationContext(), DriverSchoolFilterActivity.class));
			break;
			
	
			
		// 长途客车
		case R.id.trip_planning_intercity_bus:
			// PublicActivity serves four services, told apart only by the label in the extra.
			intent = new Intent(this, PublicActivity.class);
			intent.putExtra(ACTIONBAR_NAME, "长途客车");
			startActivity(intent);
			break;

		// 铁路客运
		case R.id.trip_planning_railway_passenger_transport:
			intent = new Intent(this, PublicActivity.class);
			intent.putExtra(ACTIONBAR_NAME, "铁路客运");
			startActivity(intent);
			break;

		// 水上客运
		case R.id.trip_planning_water_transport:
			intent = new Intent(this, PublicActivity.class);
			intent.putExtra(ACTIONBAR_NAME, "水上客运");
			startActivity(intent);
			break;
		
		// 航空客运
		case R.id.trip_planning_aviation:
			intent = new Intent(this, PublicActivity.class);
			intent.putExtra(ACTIONBAR_NAME, "航空客运");
			startActivity(intent);
			break;

		// 修车
		case R.id.trip_planning_repair_the_car:

			// Like the other filter screens, it gets no extras.
			startActivity(new Intent(getApplicationContext(), CarRepairsFilterActivity.class));
			break;
		// 青岛通信息
		case R.id.trip_planning_qdt:
			
			startActivity(new Intent(getApplicationContext(), QingCardFilterActivity.class));
			break;
		
		}

	}
	/**
	 * Nothing is fetched here; the screen is built from static views only.
	 */
	@Override
	protected void onNetRequest() {
		
	}
}
