/*
 * Shows a map screen where the user picks a start, an end and an optional waypoint, then opens the
 * route map screen with their coordinates. Picking starts RouteSearchActivity for a result, and
 * onActivityResult writes the chosen name and latitude/longitude strings back into the fields. A
 * location client, restarted by a repeating alarm broadcast, gets the first usable fix. mHandler
 * then turns that fix into the current-place label and, if the start field is still blank, the
 * default start. When both start and end are filled, route planning starts at once. A separate
 * post request loads a notice banner, and tapping the banner sends a read-back request for it.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntityData;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.cyvonia.app.qingdaopublicouting.utils.Utils;
import com.cyvonia.app.qingdaopublicouting.view.AlwaysMarqueeTextView;

import java.util.ArrayList;

public class RoutePlanActivity extends BaseActivity implements
		AMapLocationListener {
	/**
	 * Request codes passed to startActivityForResult for the start and end pickers.
	 * onActivityResult does not check them; it branches on the result code the picker returns
	 * instead.
	 */
	public static final int START = 17;
	public static final int END = 16;
	// ----------------- 地图渲染 --------------------
	public static final int TUJING = 273;
	View view;
	private Intent intent;
	private MapView mapView;
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	private Intent alarmIntent = null;
	private PendingIntent alarmPi = null;
	private AlarmManager alarm = null;
	/**
	 * Set while no usable fix has been applied yet. onLocationChanged clears it after forwarding
	 * one fix, so later fixes are ignored. The handler sets it again when that fix gives no place
	 * name, so the next fix is tried.
	 */
	private boolean isNo = true;
	// ----------------- 页面控件 --------------------
	private Button btn_location_fragment_button, btn_gonggao_route,
			btn_route_search;
	private LinearLayout btn_location_fragment_linear, linear_gonggao_route;
	private EditText et_search_start, et_search_end,et_search_tujing;
	private ImageView route_drive, route_bus, route_walk, imgage_lvdeng,
			imgage_hongdeng, image_end_station_tujing, image_end_station_tujing2,
			image_end_station_qiehuan;
	private LinearLayout route_gonggao_linear;
	private RelativeLayout lukuang_btn, layout_tujing;
	private TextView tv_type, tv_location;
	private String start_place = "";
	private String end_place, bus_plan;
	/**
	 * Coordinates are kept as strings, Wd for latitude and Jd for longitude, because they are
	 * copied straight from picker extras and passed on as string extras in goToRoute. An empty
	 * string means nothing has been chosen yet.
	 */
	private String startWd = "", startJd = "", endWd = "", endJd = "",tujingWd="",tujingJd="";
	private String locationWd = "", locationJd = "";
	private String str_type, str_end, str_start;
	/**
	 * Traffic layer state as a "true"/"false" string. It starts at "true" to match
	 * setTrafficEnabled(true) in initView, and the lukuang_btn_route click flips both together.
	 */
	private String traffic = "true";// 是否显示交通拥堵
	/**
	 * Set only by a PUBMSG_QUERY reply with CODE "1". The banner click reads index 0, which works
	 * because the banner is made visible only when this list is non-empty.
	 */
	private ArrayList<GonggaoEntityData> Gonggaolist;
	// 公告跑马灯
	private AlwaysMarqueeTextView route_gonggao_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		view = getLayoutInflater().inflate(R.layout.activity_route_search, null);
		setContentView(view);

		mapView = (MapView) view.findViewById(R.id.map_chuxing_main);
		// MapView needs the activity lifecycle forwarded to it; onResume, onPause and onDestroy
		// below pass on the matching calls.
		mapView.onCreate(savedInstanceState);

		initView();
	}

	public void setText() {
		et_search_end.setText("");
	}

	@Override
	protected void initView() {

		// The launching intent may already supply a start name, an end name with its coordinates,
		// and a "bus_plan" marker. No start coordinates are read here, so a start given by name
		// keeps empty startWd/startJd until a picker or location fix fills them.
		intent = getIntent();
		if (intent != null) {
			end_place = intent.getStringExtra(END_PLACE);
			start_place = intent.getStringExtra(START_PLACE);
			bus_plan = intent.getStringExtra("bus_plan");
			endWd = intent.getStringExtra("end_wd");
			endJd = intent.getStringExtra("end_jd");
		}

		imgage_lvdeng = (ImageView) view.findViewById(R.id.imgage_lvdeng_route);

		imgage_hongdeng = (ImageView) view
				.findViewById(R.id.imgage_hongdeng_route);

		lukuang_btn = (RelativeLayout) view.findViewById(R.id.lukuang_btn_route);

		linear_gonggao_route = (LinearLayout) view
				.findViewById(R.id.linear_gonggao_route);

		btn_gonggao_route = (Button) view.findViewById(R.id.btn_gonggao_route);

		btn_location_fragment_button = (Button) view
				.findViewById(R.id.btn_location_fragment_button);

		btn_location_fragment_linear = (LinearLayout) view
				.findViewById(R.id.btn_location_fragment_linear);

		btn_location_fragment_linear.setOnClickListener(this);

		btn_location_fragment_button.setOnClickListener(this);

		linear_gonggao_route.setOnClickListener(this);

		btn_gonggao_route.setOnClickListener(this);

		lukuang_btn.setOnClickListener(this);

		et_search_start = (EditText) getView(R.id.et_search_start);
		et_search_end = (EditText) getView(R.id.et_search_end);
		// The text fields are not focusable, so tapping them reaches onClick and opens the picker
		// screen instead of the keyboard.
		et_search_end.setFocusable(false);
		et_search_start.setFocusable(false);

		et_search_start.setOnClickListener(this);
		et_search_end.setOnClickListener(this);

		route_drive = (ImageView) getView(R.id.route_drive);
		route_bus = (ImageView) getView(R.id.route_bus);
		route_walk = (ImageView) getView(R.id.route_walk);

		tv_type = (TextView) getView(R.id.tv_type);
		tv_location = (TextView) getView(R.id.tv_location);
		tv_location.setOnClickListener(this);

		btn_route_search = (Button) getView(R.id.btn_route_search);
		btn_route_search.setOnClickListener(this);
		
		// 加入途经
		image_end_station_tujing = (ImageView) getView(R.id.image_end_station_tujing);
		image_end_station_tujing.setOnClickListener(this);
		
		layout_tujing = (RelativeLayout) getView(R.id.layout_tujing);
		
		image_end_station_tujing2 = (ImageView) getView(R.id.image_end_station_tujing2);
		image_end_station_tujing2.setOnClickListener(this);
		
		et_search_tujing = (EditText) getView(R.id.et_search_tujing);
		et_search_tujing.setFocusable(false);
		et_search_tujing.setOnClickListener(this);
		
		//切换按钮
		image_end_station_qiehuan = (ImageView) getView(R.id.image_end_station_qiehuan);
		image_end_station_qiehuan.setOnClickListener(this);
		
		route_gonggao_linear = (LinearLayout) getView(R.id.route_gonggao_linear);
		route_gonggao_linear.setOnClickListener(this);
		// 公告跑马灯
		route_gonggao_text = (AlwaysMarqueeTextView) getView(R.id.route_gonggao_text);

		// This progress dialog is closed by the location path: either after the handler applies a
		// fix, or by onLocationChanged on a failed first fix.
		showProgressDialog(this, "");

		if (end_place != null) {
			et_search_end.setText(end_place);
			str_end = end_place;
		}
		if (start_place != null) {
			et_search_start.setText(start_place);
			str_start = start_place;
		}

		if (bus_plan == null) {
			bus_plan = "";
		}

		// A "bus_plan" launch hides the button that adds a waypoint, so no waypoint row can be
		// opened.
		if (bus_plan.equals("bus_plan")) {
			image_end_station_tujing.setVisibility(View.GONE);
		}

		// mAMap is created only once. Traffic is switched on here to match the initial value of
		// the traffic field.
		if (mAMap == null) {

			mAMap = mapView.getMap();
			// 显示实时路况图层，aMap是地图控制器对象。
			mAMap.setTrafficEnabled(true);
			UiSettings uiSettings = mAMap.getUiSettings();
			// 设置缩放按钮是否可用
			uiSettings.setZoomControlsEnabled(false);

		}
		
		// 以默认位置为中心
		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lp.getLatitude(), lp.getLongitude()), 14));
		
		// initLocation must run first, because it creates locationClient and locationOption, which
		// getLocation configures and starts. Notices are requested last, and their reply is
		// handled separately in onHandleResponsePost.
		initLocation();
		getLocation();
		onNetRequest();
	}

	// 设置当前app定位
	private void initLocation() {
		locationClient = new AMapLocationClient(getApplicationContext());
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		locationClient.setLocationListener(this);

		// The alarm and the receiver share the "LOCATION" action. Each alarm broadcast reaches
		// alarmReceiver, which restarts the location client. The receiver is unregistered in
		// onDestroy.
		alarmIntent = new Intent();
		alarmIntent.setAction("LOCATION");
		new IntentFilter();

		alarmPi = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);

		alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		IntentFilter filter = new IntentFilter();
		filter.addAction("LOCATION");
		registerReceiver(alarmReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		// Field text and mode are read again on every click, so each case sees what is on screen
		// now.
		str_start = etString(et_search_start);
		str_end = etString(et_search_end);
		str_type = tv_type.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_location_fragment_linear:
		case R.id.btn_location_fragment_button:
			if (latLonPoint != null) {
				mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						latLonPoint.getLatitude(), latLonPoint.getLongitude()),
						14));
			}
			break;
		case R.id.et_search_start:
			intent = new Intent(getApplicationContext(),
					RouteSearchActivity.class);
			intent.putExtra("flag", "start");
			startActivityForResult(intent, START);
			openOrCloseActivityBottom();
			break;
		case R.id.et_search_end:
			intent = new Intent(getApplicationContext(),
					RouteSearchActivity.class);
			intent.putExtra("flag", "end");
			startActivityForResult(intent, END);
			openOrCloseActivityBottom();
			break;

		case R.id.et_search_tujing:
			intent = new Intent(getApplicationContext(),
					RouteSearchActivity.class);
			intent.putExtra("flag", "tujing");
			startActivityForResult(intent, TUJING);
			openOrCloseActivityBottom();
			break;
			//增加途经
		case R.id.image_end_station_tujing:
			image_end_station_tujing.setVisibility(View.GONE);
			layout_tujing.setVisibility(View.VISIBLE);
			image_end_station_tujing2.setVisibility(View.VISIBLE);
			break;
			//移除途经
		case R.id.image_end_station_tujing2:
			image_end_station_tujing2.setVisibility(View.GONE);
			layout_tujing.setVisibility(View.GONE);
			image_end_station_tujing.setVisibility(View.VISIBLE);
			et_search_tujing.setText("");
			break;
		case R.id.btn_route_search:
			// Search needs both names. An empty field shows a prompt, runs Animation on that
			// field, and stops without navigating.
			if (TextUtils.isEmpty(str_start)) {
				T.showShort(getApplicationContext(), "请选择起点");
				Animation(et_search_start);
				return;
			}
			if (TextUtils.isEmpty(str_end)) {
				T.showShort(getApplicationContext(), "请选择终点");
				Animation(et_search_end);
				return;
			}
			goToRoute();
			break;
		case R.id.tv_location:
			String locat = tv_location.getText().toString().trim();
			// Tapping the current-place label copies it into the start, together with the last fix
			// coordinates. It is refused when the start already holds the same text, and a blank
			// label means no fix has named a place yet.
			if(locat.equals(str_start)){
				T.showShort(getApplicationContext(), "已设置为起点位置，不需要重复设置");
				return;
			}
			if (!TextUtils.isEmpty(locat)) {
				et_search_start.setText(locat);
				startWd = locationWd;
				startJd = locationJd;
			} else {
				T.showShort(getApplicationContext(), "定位失败,请稍后再试");
			}
			break;
			
		// The texts are swapped only when they differ, but the coordinates are always swapped. For
		// example, start A (36.1, 120.3) and end B (36.0, 120.4) become start B (36.0, 120.4) and
		// end A (36.1, 120.3).
		case R.id.image_end_station_qiehuan:
			str_start = etString(et_search_start);
			str_end = etString(et_search_end);
			if(!str_start.equals(str_end)){
				et_search_start.setText(str_end);
				et_search_end.setText(str_start);
			}
			str_start = etString(et_search_start);
			str_end = etString(et_search_end);
			String tempWd = startWd;
			String tempJd= startJd;
			
			startWd = endWd;
			startJd = endJd;
			
			endWd = tempWd;
			endJd = tempJd;
			
			break;
		case R.id.lukuang_btn_route:
			// Turning traffic off gives both indicator dots the same "gone" drawable. Turning it
			// on restores the green and red drawables.
			if (traffic.equals("true")) {
				traffic = "false";
				// 关闭交通路况图层
				mAMap.setTrafficEnabled(false);
				// 绿灯
				imgage_lvdeng
						.setBackgroundResource(R.drawable.shape_bg_point_green_gone);

				// 红灯
				imgage_hongdeng
						.setBackgroundResource(R.drawable.shape_bg_point_green_gone);
			} else {
				traffic = "true";
				// 开启交通路况图层
				mAMap.setTrafficEnabled(true);
				// 绿灯
				imgage_lvdeng
						.setBackgroundResource(R.drawable.shape_bg_point_green);

				// 红灯
				imgage_hongdeng
						.setBackgroundResource(R.drawable.shape_bg_point_red_b);
			}
			break;

		case R.id.btn_gonggao_route:
		case R.id.linear_gonggao_route:
			// The notice list opens only when READ_PHONE_STATE is already granted. Otherwise this
			// click just requests it with code 10, and the user has to tap again after granting.
			if (ContextCompat.checkSelfPermission(RoutePlanActivity.this,
					Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat
						.requestPermissions(
								this,
								new String[] { Manifest.permission.READ_PHONE_STATE },
								10);
			} else {
				intent = new Intent(this, RouteBulletinActivity.class);
				startActivity(intent);
				openOrCloseActivity();
			}
			break;

		case R.id.route_gonggao_linear:
			// Index 0 is the notice shown in the banner. The read-back is sent before the detail
			// page opens, with the notice's DETAILURL passed as "info".
			String recId = Gonggaolist.get(0).RECID;
			// 回传公告已读状态
			new getTask(this, recId).execute();
			intent = new Intent(this, GonggaoInfoActivity.class);
			intent.putExtra("info", Gonggaolist.get(0).DETAILURL);
			startActivity(intent);
			openOrCloseActivity();
		default:
			break;
		}
	}

	/**
	 * Handler for a view's click set outside this class. It closes the screen with the slide
	 * animations.
	 */
	public void back(View view) {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
	}

	private boolean isEmpty() {
		str_start = etString(et_search_start);
		str_end = etString(et_search_end);
		if (TextUtils.isEmpty(str_start)) {
			T.showShort(getApplicationContext(), "还没有选择起点");
			return false;
		}
		if (TextUtils.isEmpty(str_end)) {
			T.showShort(getApplicationContext(), "还没有选择终点");
			return false;
		}
		return true;
	}

	private void goToRoute() {
		// This targets the RoutePlanActivity in the map package, not this class. The waypoint
		// coordinates are always sent, and they stay empty unless a waypoint was picked.
		intent = new Intent(this, com.cyvonia.app.qingdaopublicouting.map.RoutePlanActivity.class);

		intent.putExtra("startWd", startWd);
		intent.putExtra("startJd", startJd);
		intent.putExtra("endWd", endWd);
		intent.putExtra("endJd", endJd);
		intent.putExtra("tujingWd", tujingWd);
		intent.putExtra("tujingJd", tujingJd);

		startActivity(intent);
		openOrCloseActivity();
		// The end field is cleared after launching, so the next plan from this screen needs a new
		// end.
		et_search_end.setText("");
	}

	private void getTextString() {
		str_type = tv_type.getText().toString().trim();
	}

	/**
	 * The three mode handlers mark one icon as selected and set tv_type. getTextString stores that
	 * text in str_type, which is not among the extras goToRoute sends.
	 */
	public void onDriveClick(View v) {// 开车

		route_drive.setImageResource(R.drawable.route_drive_select);
		route_bus.setImageResource(R.drawable.route_bus_normal);
		route_walk.setImageResource(R.drawable.route_walk_normal);

		tv_type.setVisibility(View.VISIBLE);
		tv_type.setText("开车去");
		getTextString();

	}

	public void onBusClick(View v) {// 公交

		route_drive.setImageResource(R.drawable.route_drive_normal);
		route_bus.setImageResource(R.drawable.route_bus_select);
		route_walk.setImageResource(R.drawable.route_walk_normal);

		tv_type.setVisibility(View.VISIBLE);
		tv_type.setText("坐公交");

		getTextString();
	}

	public void onWalkClick(View v) {// 走路
		route_drive.setImageResource(R.drawable.route_drive_normal);
		route_bus.setImageResource(R.drawable.route_bus_normal);
		route_walk.setImageResource(R.drawable.route_walk_select);

		tv_type.setVisibility(View.VISIBLE);
		tv_type.setText("走路去");

		getTextString();
	}

	private void getLocation() {
		initOption();
		// The alarm period comes from the fixed text "5", so it is 5 seconds. The first alarm
		// fires 2 s after now, then every 5 × 1000 = 5000 ms.
		int mSpinnerSecond = 5;
		String second = "5";
		if (!TextUtils.isEmpty(second)) {
			mSpinnerSecond = Integer.parseInt(second);
		}
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
		// Message 0 matches no case in mHandler.dispatchMessage.
		mHandler.sendEmptyMessage(0);

		if (alarm != null) { // 设置重复闹钟以定时触发定位
			alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + 2 * 1000, mSpinnerSecond
							* 1000, alarmPi);
		}
	}

	private void initOption() {
		// Sets the client's own location interval to 1000 ms from a fixed string, apart from the 5
		// s alarm that restarts the client.
		String interval = "1000";
		if (!TextUtils.isEmpty(interval)) {
			locationOption.setInterval(Long.valueOf(interval));
		}
	}

	/**
	 * Restarts the location client on each repeating alarm. The null check covers broadcasts that
	 * arrive after onDestroy has released the client.
	 */
	private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("LOCATION")) {
				if (null != locationClient) {
					locationClient.startLocation();
				}
			}
		}
	};

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Only a fix with error code 0, arriving while isNo is set, is handed to mHandler as what
		// 1. isNo is then cleared, so no second fix is queued while this one is applied.
		if (isNo && location != null && location.getErrorCode() == 0) {
			Message message = mHandler.obtainMessage();
			message.obj = location;
			message.what = 1;
			mHandler.sendMessage(message);
			isNo = false;
		} else if (isNo && location != null) {
			// A failed fix only ends the progress; a later fix still fills the start.
			closeProgressDialog();
		}

	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(final Message msg) {
			switch (msg.what) {
			case 1:
				AMapLocation location = (AMapLocation) msg.obj;
				String locationNa = Utils.getLocationName(location);

				latLonPoint = new LatLonPoint(location.getLatitude(),
						location.getLongitude());

				// A fix whose city matches the fixed city name gets a marker and a zoom-14 camera
				// move. Any other city shows a notice and falls back to the default point lp, and
				// any map error in that fallback is only logged.
				if (location.getCity().toString().equals("青岛市")) {
					mAMap.addMarker(new MarkerOptions()
							.anchor(0.5f, 0.5f)
							.icon(BitmapDescriptorFactory
									.fromBitmap(BitmapFactory.decodeResource(
											getResources(),
											R.drawable.location_marker)))
							.position(new LatLng(location.getLatitude(),
									location.getLongitude())));
					mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(location.getLatitude(), location
									.getLongitude()), 14));
				} else {

					T.showShort(getApplicationContext(), "只限于青岛市");
					latLonPoint = new LatLonPoint(lp.getLatitude(),
							lp.getLongitude());
					try {
						addAmapImageLocation(lp);
						amapMoveCamera(16);
					} catch (Exception e) {
						L.i("BaseActivity", "当前错误信息:" + e);
					}

				}

				// An empty place name leaves the start alone and sets isNo again, so a later fix
				// can fill it in. A named fix always updates the current-place label and its
				// coordinates.
				if (!locationNa.equals("")) {
					tv_location.setText(locationNa);
					locationWd = String.valueOf(location.getLatitude());
					locationJd = String.valueOf(location.getLongitude());
					// The start is filled from the fix only when the user has not set one. If an
					// end was already given, for example by the launching intent, planning starts
					// right away.
					if (et_search_start.getText().toString().trim().equals("")) {
						et_search_start.setText(locationNa);
						str_start = locationNa;
						startWd = String.valueOf(location.getLatitude());
						startJd = String.valueOf(location.getLongitude());
						if (TextUtils.isEmpty(str_start)
								|| TextUtils.isEmpty(str_end)) {

						} else {
							goToRoute();
						}
					}
				} else {
					isNo = true;
				}
				closeProgressDialog();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes come from the picker: 2 is a start ("locationA"), 1 is an end
		// ("locationB"), and 4 is a waypoint ("LOCATION_J"). Each comes with "wd" and "jd". Start
		// and end results launch planning once both names are filled, but a waypoint result only
		// fills its field.
		if (resultCode == 2) {
			String locatio = data.getStringExtra("locationA");
			startWd = data.getStringExtra("wd");
			startJd = data.getStringExtra("jd");
			et_search_start.setText(locatio);
			str_start = etString(et_search_start);
			str_end = etString(et_search_end);
			if (TextUtils.isEmpty(str_start) || TextUtils.isEmpty(str_end)) {

			} else {
				goToRoute();
			}

		} else if (resultCode == 1) {
			String locationb = data.getStringExtra("locationB");
			// wd是纬度信息
			endWd = data.getStringExtra("wd");
			endJd = data.getStringExtra("jd");
			et_search_end.setText(locationb);
			str_start = etString(et_search_start);
			str_end = etString(et_search_end);
			if (TextUtils.isEmpty(str_start) || TextUtils.isEmpty(str_end)) {
				
			}else{
				goToRoute();
			}
		}else if(resultCode == 4){
			String locationj = data.getStringExtra("LOCATION_J");
			// wd是纬度信息
			tujingWd = data.getStringExtra("wd");
			tujingJd = data.getStringExtra("jd");
			et_search_tujing.setText(locationj);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// The alarm is cancelled and the receiver unregistered here, so neither outlives the
		// activity. The client is released and nulled so a late alarm broadcast does nothing.
		if (alarm != null) {
			alarm.cancel(alarmPi);
		}
		if (null != locationClient) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
		if (alarmReceiver != null) {
			unregisterReceiver(alarmReceiver);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}

	// ------------- 地图设置 ------------------
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();

	}

	// -------------------- 网络请求函数 --------------------
	@Override
	protected void onNetRequest() {

		try {
			// The device ID from TelephonyManager is sent as DEVREGID. Any exception, including a
			// missing phone permission, is caught, so the notice request is simply skipped.
			String devId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
					.getDeviceId();
			// 网络请求类型，具体数据，对应handler
			jsonObject = new JSONObject();
			jsonObject.put("TYPE", "PUBMSG_QUERY");
			jsonObject.put("UNITCODE", "001");
			jsonObject.put("FILTERCONDI", "");
			jsonObject.put("DEVREGID", devId);
			jsonObject.put("DATATYPE", "PUBMSG_NOTICE_ROUTEPLAN");
			// The type string is also the key that onHandleResponsePost matches the reply on.
			executeRequestPost("PUBMSG_QUERY", false, false, "http://app.transit-service.example:9800/appServlet", this,
					jsonObject.toJSONString());
		} catch (Exception e) {
			e.fillInStackTrace();
		}

	}

	/**
	 * Sends the read-back for one notice, using the same device ID and endpoint as the query, with
	 * the notice's RECID.
	 */
	protected void onNetRequestIsRead(String recid) {

		try {
			String devId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
					.getDeviceId();
			// 网络请求类型，具体数据，对应handler
			jsonObject = new JSONObject();
			jsonObject.put("TYPE", "PUBMSG_READBACK");
			jsonObject.put("UNITCODE", "001");
			jsonObject.put("FILTERCONDI", "");
			jsonObject.put("DEVREGID", devId);
			jsonObject.put("DEVTYPE", "ANDROID");
			jsonObject.put("RECID", recid);
			executeRequestPost("PUBMSG_READBACK", false, false, "http://app.transit-service.example:9800/appServlet",
					this, jsonObject.toJSONString());
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	// 返回结果，在此处理
	@Override
	protected void onHandleResponsePost(String type, String result) {

		super.onHandleResponsePost(type, result);

		L.i("出行规划公告返回", result);

		try {

			// Only PUBMSG_QUERY replies are handled here. A PUBMSG_READBACK reply goes only to the
			// superclass handler and the log.
			if (type.equals("PUBMSG_QUERY")) {
				// 解析收到的json信息
				GonggaoEntity resultMsg = JSON.parseObject(result,
						GonggaoEntity.class);
				if (resultMsg.CODE.equals("1")) {

					Gonggaolist = resultMsg.data;
					if (Gonggaolist.size() > 0) {
						// The banner shows only when the first notice has ISOVERDUE "FALSE" and
						// ISREAD "FALSE", as the text "TITLE  SOURCE  BILLTIME". Every other
						// branch hides it.
						if (Gonggaolist.get(0).ISOVERDUE.equals("FALSE")) {
							if (Gonggaolist.get(0).ISREAD.equals("FALSE")) {
								route_gonggao_text
										.setText(Gonggaolist.get(0).TITLE + "  "
												+ Gonggaolist.get(0).SOURCE
												+ "  "
												+ Gonggaolist.get(0).BILLTIME);
								route_gonggao_linear.setVisibility(View.VISIBLE);
							} else {
								route_gonggao_linear.setVisibility(View.GONE);
							}
						} else {
							route_gonggao_linear.setVisibility(View.GONE);
						}
					} else {
						route_gonggao_linear.setVisibility(View.GONE);
					}
				} else {
					route_gonggao_linear.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}

	}

	/**
	 * The background step does nothing. onPostExecute then sends the read-back from the main
	 * thread.
	 */
	class getTask extends AsyncTask<Void, Void, String> {
		public Context mContext;
		private String recid;

		public getTask(Context context, String recid) {
			mContext = context;
			this.recid = recid;
		}

		@Override
		protected String doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			onNetRequestIsRead(recid);
		}
	}

	/**
	 * Assigned in onCreate to the most recently created instance.
	 */
	public static RoutePlanActivity instance;

	/**
	 * Intent extra keys that initView reads for the initial start and end names.
	 */
	public static final String START_PLACE = "start_place";
	public static final String END_PLACE = "end_place";
	public static final String FLAG = "flag";
}
