/*
 * Shows metro stations as markers on an AMap map, lets the user switch lines or view a line as a
 * list, and opens the nearby-bus or route-planning screens for a chosen station. onCreate starts a
 * location client that a repeating alarm broadcast restarts, wires the views, then sends two
 * requests: a metro notice query and a station query with an empty line code. onHandleResponsePost
 * turns each reply into the notice banner or into PoiItem lists, which the overlay helpers place
 * as markers while preselecting the station named by the "flag" intent extra. The fields lineFlag,
 * latLonPointMetro, endWd/endJd, end_place and mlastMarker carry the current line and picked
 * station between the handlers, the overlays and outgoing intents.
 */
package com.cyvonia.app.qingdaopublicouting.map;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.bean.MetroSiteList;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntityData;
import com.cyvonia.app.qingdaopublicouting.ui.BaseActivity;
import com.cyvonia.app.qingdaopublicouting.ui.GonggaoInfoActivity;
import com.cyvonia.app.qingdaopublicouting.utils.AMapUtil;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.Utils;
import com.cyvonia.app.qingdaopublicouting.view.AlwaysMarqueeTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the map, marker, POI, geocode, route and location listener interfaces itself, so
 * every SDK object this class registers reports back to this single activity instance.
 */
public class PSMetroActivity extends BaseActivity implements
		View.OnClickListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener, PoiSearch.OnPoiSearchListener, LocationSource, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, RouteSearch.OnRouteSearchListener {
	/**
	 * Its lifecycle is forwarded by hand in onCreate, onResume, onPause and onDestroy; the map it
	 * returns is only valid between those calls.
	 */
	MapView mapview;
	private Button btnBack, btnRight, liebiao_button;

	/**
	 * Filled only by onPoiSearched from a keyword station search; list taps on line three look
	 * stations up here.
	 */
	private List<PoiItem> poiItems;
	/**
	 * Rebuilt from every METROSITE_QUERY2 reply, whichever line was requested, so it always holds
	 * the most recently loaded line; list taps on every line other than three look stations up
	 * here.
	 */
	private List<PoiItem> poiItemsTwo;
	private List<PoiItem> poiItemsEleven;
	private myPoiOverlay poiOverlay;
	private myPoiOverlayTwo poiOverlayTwo;
	private myPoiOverlayEleven poiOverlayEleven;
	private RelativeLayout mPoiDetail;
	private TextView mPoiName, mPoiAddress, shiyitu;
	private List<LatLng> latLngsTwo,latLngsThree,latLngsEleven,latLngsThirteen;
	private EditText et_input, et_input_right, et_input_right_two;
	private TextView go_where;
	private RouteSearch mRouteSearch;
	private BusRouteResult mBusRouteResult; // 公交模式查询结果
	private ListView lv_metro;
	/**
	 * mStartPoint and mEndPoint are read only by searchRouteResult.
	 */
	LatLonPoint mStartPoint = new LatLonPoint(36.0637700541, 120.3144514612);
	LatLonPoint mEndPoint = new LatLonPoint(36.1702242633, 120.3791945478);
	/**
	 * Coordinate text of the picked station, passed as the "flag" extra to PSBusActivity; it stays
	 * empty until a marker, list row or preselected station sets it.
	 */
	protected String latLonPointMetro = "";
	/**
	 * Station title taken from the incoming intent; any marker whose title equals it is
	 * preselected as it is added to the map.
	 */
	private String selectName = "";
	private TextView metro_fangxiang_one, metro_fangxiang_two;
	private TextView poi_time_one, poi_time_two;
	/**
	 * Current line key: "" before any line button is pressed, then "two", "three", "eleven" or
	 * "thirteen"; it chooses the list data, the list header and the camera behaviour after a
	 * station reply.
	 */
	private String lineFlag = "";
	private Button line_button_two, line_button_three;
	private Button line_button_eleven,line_button_thirteen;
	private RelativeLayout rela_line_button_two, rela_line_button_three;
	private LinearLayout liebiao_top_linear, liebiao_top_linear_two,
			liebiao_linear;
	private LinearLayout liebiao_top_linear_eleven;
	private RelativeLayout rela_map_ditie, rela_liebiao_button,
			relativeLayout_id;
	/**
	 * Metro notices from the PUBMSG_QUERY reply; only the first entry is shown or opened.
	 */
	private ArrayList<GonggaoEntityData> Gonggaolist;
	private AlwaysMarqueeTextView subway_gonggao_text;
	private RelativeLayout subway_gonggao_linear;
	String cityCode;
	/**
	 * Last parsed METROSITE_QUERY2 reply.
	 */
	private MetroSiteList list;

	View view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = getLayoutInflater().inflate(R.layout.activity_poi_subway, null);
		setContentView(view);

		setCustomTitle("地铁站点");
		setCustomButtonText(getResources().getString(R.string.main_page),
				"地铁规划");
		setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);

		mapview = (MapView) view.findViewById(R.id.mapView);
		mapview.onCreate(savedInstanceState);// 此方法必须调用
		// initLocation must run before getLocation, which uses the client, option and alarm it
		// creates; initView then opens the progress dialog that the first location result closes.
		initLocation();
		getLocation();
		initView();
	}

	/**
	 * 计算两点间的公交路线
	 */
	public void searchRouteResult() {
		// A new RouteSearch is built on each call and this activity becomes its listener, so the
		// reply arrives in onBusRouteSearched.
		mRouteSearch = new RouteSearch(this);
		mRouteSearch.setRouteSearchListener(this);
		RouteSearch.BusRouteQuery query = null;
		// The origin is mEndPoint and the destination mStartPoint, in the order passed to
		// FromAndTo.
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mEndPoint,
				mStartPoint);
		query = new RouteSearch.BusRouteQuery(fromAndTo,
				2, cityName, 0);
		mRouteSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询

	}

	@Override
	public void onBusRouteSearched(BusRouteResult project, int rCode) {
		// 1000 is the SDK's success code; any other code, or a reply with no paths, leaves the map
		// untouched.
		if (rCode == 1000) {
			if (project != null && project.getPaths() != null
					&& project.getPaths().size() > 0) {
				mBusRouteResult = project;
				BusPath busPath = null;
				// The loop never breaks, so when several paths have the title "地铁3号线" the last one
				// wins.
				for (int i = 0; i < mBusRouteResult.getPaths().size(); i++) {
					if (AMapUtil.getBusPathTitle(
							mBusRouteResult.getPaths().get(i))
							.equals("地铁3号线")) {
						busPath = mBusRouteResult.getPaths().get(i);
					}

				}
				BusRouteTwo buspath = new BusRouteTwo(PSMetroActivity.this,
						mAMap, busPath, mBusRouteResult.getStartPos(),
						mBusRouteResult.getTargetPos());
				// Removing before adding keeps one copy of the route on the map even if this
				// overlay object had been drawn before.
				buspath.removeFromMap();
				buspath.addToMap();
				buspath.setNodeIconVisibility(false);
				buspath.zoomToSpan();

				// Runs after zoomToSpan, so the final view is the route's start position at zoom
				// 11, not the route's bounds.
				mAMap.moveCamera(CameraUpdateFactory
						.newLatLngZoom(new LatLng(mBusRouteResult.getStartPos()
								.getLatitude(), mBusRouteResult.getStartPos()
								.getLongitude()), 11));

			}

		}

	}

	@Override
	protected void initView() {

		latLngsTwo = new ArrayList<LatLng>();
		
		line_button_eleven = (Button) getView(R.id.line_button_eleven);
		line_button_eleven.setOnClickListener(this);
		line_button_thirteen=(Button) getView(R.id.line_button_thirteen);
		line_button_thirteen.setOnClickListener(this);
		liebiao_top_linear = (LinearLayout) findViewById(R.id.liebiao_top_linear);
		liebiao_top_linear_two = (LinearLayout) findViewById(R.id.liebiao_top_linear_two);
		liebiao_top_linear_eleven = (LinearLayout) getView(R.id.liebiao_top_linear_eleven);
		lv_metro = (ListView) findViewById(R.id.lv_metro);
		// Maps a tapped list row back to a station marker's coordinates and opens PSBusActivity
		// with them. The row text comes from the same array the adapter was given, so row position
		// indexes that array directly.
		lv_metro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For line three the row name plus "(3号线)" must equal a title in poiItems; with no
				// match or an empty list nothing happens.
				if (lineFlag.equals("three")) {
					if (poiItems != null && poiItems.size() > 0) {
						for (int i = 0; i < poiItems.size(); i++) {
							if ((poiItems.get(i).getTitle())
									.equals(strThree[position] + "(3号线)")) {
								latLonPointMetro = poiItems.get(i).getLatLonPoint().toString();
								Intent intent_three = new Intent(
										PSMetroActivity.this, PSBusActivity.class);
								intent_three.putExtra("flag", latLonPointMetro);
								startActivity(intent_three);
								openOrCloseActivity();
							}
						}
					}
					
				} else {
					// For every other line the row name (from elevenLine for "eleven", else
					// strTwo_two) plus "(2号线)" is compared with the server-built titles in
					// poiItemsTwo.
					if (poiItemsTwo!=null&&poiItemsTwo.size() > 0) {
						for (int i = 0; i < poiItemsTwo.size(); i++) {
							if (poiItemsTwo.get(i).getTitle()
									.equals((lineFlag.equals("eleven") ? elevenLine : strTwo_two)[position] + "(2号线)")) {
								latLonPointMetro = poiItemsTwo.get(i).getLatLonPoint().toString();
								Intent intent_three = new Intent(
										PSMetroActivity.this, PSBusActivity.class);
								intent_three.putExtra("flag", latLonPointMetro);
								startActivity(intent_three);
								openOrCloseActivity();
							}
						}
					}

				}
			}
		});
		metro_fangxiang_one = (TextView) findViewById(R.id.metro_fangxiang_one);
		metro_fangxiang_two = (TextView) findViewById(R.id.metro_fangxiang_two);

		line_button_two = (Button) findViewById(R.id.line_button_two);
		line_button_two.setOnClickListener(this);
		line_button_three = (Button) findViewById(R.id.line_button_three);
		line_button_three.setOnClickListener(this);
		go_where = (TextView) findViewById(R.id.go_where);
		go_where.setOnClickListener(this);

		poi_time_one = (TextView) findViewById(R.id.poi_time_one);
		poi_time_two = (TextView) findViewById(R.id.poi_time_two);

		liebiao_linear = (LinearLayout) findViewById(R.id.liebiao_linear);
		liebiao_button = (Button) findViewById(R.id.liebiao_button);
		liebiao_button.setOnClickListener(this);
		rela_map_ditie = (RelativeLayout) findViewById(R.id.rela_map_ditie);
		rela_liebiao_button = (RelativeLayout) findViewById(R.id.rela_liebiao_button);
		subway_gonggao_text = (AlwaysMarqueeTextView) getView(R.id.subway_gonggao_text);
		subway_gonggao_linear = (RelativeLayout) getView(R.id.subway_gonggao_linear);
		subway_gonggao_linear.setOnClickListener(this);
		// The dialog is closed when the first location fix reaches mHandler, or in
		// onGeocodeSearched.
		showProgressDialog(PSMetroActivity.this, "");
		

		rela_line_button_two = (RelativeLayout) findViewById(R.id.rela_line_button_two);
		rela_line_button_three = (RelativeLayout) findViewById(R.id.rela_line_button_three);

		// Listeners and the geocoder are set up only the first time, when mAMap has not been taken
		// from the map view yet.
		if (mAMap == null) {

			mAMap = mapview.getMap();
			mAMap.setOnMapClickListener(this);// 对amap添加点击地图事件监听器
			mAMap.setOnMarkerClickListener(this);// 对amap添加点击marker事件监听器
			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(this);
			mAMap.getUiSettings().setRotateGesturesEnabled(false);
			mAMap.getUiSettings().setZoomControlsEnabled(false);
		}

		setup();// 添加点击详情监听事件
		// Starting view centred on metrolp at zoom 12; the first station reply keeps it because
		// lineFlag is still "".
		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(metrolp.getLatitude(),metrolp.getLongitude()), 12));
		// getExtra must run before initLine, because the station reply builds markers that compare
		// their titles with selectName.
		getExtra();
		onNetRequest();
		// An empty line code asks for the default station set; the reply is handled in
		// onHandleResponsePost.
		initLine("");

	}

	/**
	 * Reads the station title to preselect from the "flag" extra.
	 */
	private void getExtra() {
		Intent intent = getIntent();
		if (intent != null) {
			selectName = intent.getStringExtra("flag");
			L.i("selectName", selectName);
		}
	}

	private void setup() {
		mPoiDetail = (RelativeLayout) findViewById(R.id.poi_detail_subway);
		// The empty listener makes the detail panel clickable, so taps on it are consumed there
		// instead of reaching the map behind it.
		mPoiDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		mPoiName = (TextView) findViewById(R.id.poi_name);
		mPoiAddress = (TextView) findViewById(R.id.poi_address);
		shiyitu = (TextView) getView(R.id.shiyitu);
		et_input = (EditText) findViewById(R.id.et_input);
		// Tapping the bus field opens PSBusActivity with latLonPointMetro, the coordinates of the
		// last picked station.
		et_input.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_three = new Intent(PSMetroActivity.this,
						PSBusActivity.class);
				intent_three.putExtra("flag", latLonPointMetro);
				startActivity(intent_three);
				openOrCloseActivity();
			}
		});

		et_input_right = (EditText) findViewById(R.id.et_input_right);
		// Initial label; onGeocodeSearched later replaces it after a successful lookup.
		et_input.setText("周边公交站");
		et_input_right_two = (EditText) getView(R.id.et_input_right_two);
		et_input_right_two.setOnClickListener(this);
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnRight = (Button) getView(R.id.btn_actionbar_right);
		btnRight.setOnClickListener(this);
		// Back in the action bar finishes the activity, then runs the shared transition in
		// openOrCloseActivity.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				openOrCloseActivity();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_right:
			// The right button reads "地图" only while the list view is showing (set by the list
			// button), so this branch restores the map layout and resets the label.
			if(btnRight.getText().toString().equals("地图")){
				setCustomButtonText(getResources().getString(R.string.main_page), "地铁规划");
				rela_liebiao_button.setVisibility(view.VISIBLE);
				liebiao_linear.setVisibility(View.GONE);
				rela_map_ditie.setVisibility(view.VISIBLE);
				rela_line_button_two.setVisibility(view.VISIBLE);
				rela_line_button_three.setVisibility(view.VISIBLE);
				lv_metro.setVisibility(View.GONE);
				liebiao_top_linear.setVisibility(View.GONE);
				liebiao_top_linear_two.setVisibility(View.GONE);
				liebiao_top_linear_eleven.setVisibility(View.GONE);
			
			}else{
				// In map mode the same button opens MetroLineActivity.
				Intent intent_line = new Intent(getApplicationContext(),
						com.cyvonia.app.qingdaopublicouting.ui.MetroLineActivity.class);
				startActivity(intent_line);
				openOrCloseActivity();
				
			}
			break;
		// Each line button hides the station inputs and detail panel, clears every marker from the
		// map, records the line in lineFlag and requests that line's stations; the markers
		// reappear when the reply arrives.
		case R.id.line_button_two:
			et_input.setVisibility(view.GONE);
			et_input_right.setVisibility(view.GONE);
			et_input_right_two.setVisibility(view.GONE);
			mPoiDetail.setVisibility(view.GONE);
			mAMap.clear();
			lineFlag = "two";
			setCustomTitle("地铁2号线");
			metro_fangxiang_one.setText("李村公园");
			metro_fangxiang_two.setText("芝泉路");
			initLine("M2");
			break;
		case R.id.line_button_three:
			et_input.setVisibility(view.GONE);
			et_input_right.setVisibility(view.GONE);
			et_input_right_two.setVisibility(view.GONE);
			mPoiDetail.setVisibility(view.GONE);
			mAMap.clear();
			lineFlag = "three";
			setCustomTitle("地铁3号线");
			metro_fangxiang_one.setText("青岛站");
			metro_fangxiang_two.setText("青岛北站");
			initLine("M3");
			break;
		// Marks the first notice as read and opens its detail URL; the banner is only made visible
		// when Gonggaolist has at least one entry.
		case R.id.subway_gonggao_linear:
			new getTask(PSMetroActivity.this, Gonggaolist.get(0).RECID)
					.execute();
			Intent intent_info = new Intent(PSMetroActivity.this,
					GonggaoInfoActivity.class);
			intent_info.putExtra("info", Gonggaolist.get(0).DETAILURL);
			startActivity(intent_info);
			openOrCloseActivity();
			break;
		// Opens route planning with only the destination name taken from the last clicked marker.
		case R.id.go_where:
			Intent intent = new Intent(getApplicationContext(),
					com.cyvonia.app.qingdaopublicouting.ui.RoutePlanActivity.class);
			intent.putExtra("end_place", end_place);
			startActivity(intent);
			openOrCloseActivity();

			break;
		// Also passes the destination latitude (end_wd) and longitude (end_jd) as text, filled by
		// onMarkerClick or a preselected station.
		case R.id.et_input_right_two:
			Intent intent_onetoone = new Intent(getApplicationContext(),
					com.cyvonia.app.qingdaopublicouting.ui.RoutePlanActivity.class);			
			intent_onetoone.putExtra("end_place", end_place);
			intent_onetoone.putExtra("end_wd", endWd);
			intent_onetoone.putExtra("end_jd", endJd);
			startActivity(intent_onetoone);
			openOrCloseActivity();
			break;
		case R.id.liebiao_button:
			// Acts only while the button reads "列表"; it hides the map parts and shows the station
			// list for the current line.
			if (liebiao_button.getText().toString().equals("列表")) {
				rela_line_button_two.setVisibility(view.GONE);
				rela_line_button_three.setVisibility(view.GONE);
				et_input.setVisibility(view.GONE);
				et_input_right.setVisibility(view.GONE);
				et_input_right_two.setVisibility(view.GONE);
				mPoiDetail.setVisibility(view.GONE);
				rela_liebiao_button.setVisibility(view.GONE);
				rela_map_ditie.setVisibility(view.GONE);
				setCustomButtonText(getResources().getString(
						R.string.main_page), "地图");
				lv_metro.setVisibility(view.VISIBLE);
				// Line three lists strThree, line eleven lists elevenLine, and every other value
				// of lineFlag, including "" and "thirteen", lists strTwo_two.
				lv_metro.setAdapter(new MetroAdapter(lineFlag.equals("three") ? strThree : lineFlag.equals("eleven") ? elevenLine : strTwo_two, this));
				liebiao_linear.setVisibility(View.VISIBLE);
				// Only the header of the current line is shown; for "" or "thirteen" none of the
				// three headers appears.
				if (lineFlag.equals("three")) {
					liebiao_top_linear.setVisibility(view.VISIBLE);
				} else if (lineFlag.equals("two")) {
					liebiao_top_linear_two.setVisibility(view.VISIBLE);
				} else if (lineFlag.equals("eleven")) {
					liebiao_top_linear_eleven.setVisibility(view.VISIBLE);
				}
			}
			break;
		case R.id.line_button_eleven:
			et_input.setVisibility(view.GONE);
			et_input_right.setVisibility(view.GONE);
			et_input_right_two.setVisibility(view.GONE);
			mPoiDetail.setVisibility(view.GONE);
			mAMap.clear();
			lineFlag = "eleven";
			setCustomTitle("地铁11号线");
			metro_fangxiang_one.setText("苗岭路");
			metro_fangxiang_two.setText("钱谷山");
			initLine("M11");
			break;
		case R.id.line_button_thirteen:
			et_input.setVisibility(view.GONE);
			et_input_right.setVisibility(view.GONE);
			et_input_right_two.setVisibility(view.GONE);
			mPoiDetail.setVisibility(view.GONE);
			mAMap.clear();
			lineFlag = "thirteen";
			setCustomTitle("地铁13号线");
			initLine("M13");
			break;
		default:
			break;
		}
	}

	/************************ 定位 ********************************************************/

	private void initLocation() {
		// Creates the high-accuracy location client and the alarm plumbing used for periodic
		// refresh. The PendingIntent fires a broadcast with action "LOCATION", which alarmReceiver
		// turns into another startLocation call.
		mlocationClient = new AMapLocationClient(getApplicationContext());
		mLocationOption = new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mlocationClient.setLocationListener(this);
		// 通过闹钟广播定时重新发起定位
		alarmIntent = new Intent();
		alarmIntent.setAction("LOCATION");
		alarmPi = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
		alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		IntentFilter filter = new IntentFilter();
		filter.addAction("LOCATION");
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(alarmReceiver, filter);
	}

	/**
	 * Starts locating and schedules the repeating alarm. strInterval is always "5", so interval is
	 * 5 and the alarm first fires 5000 ms from now, then every 5 × 1000 = 5000 ms.
	 */
	private void getLocation() {
		initOption();
		int interval = 5;
		String strInterval = String.valueOf(5);
		if (!TextUtils.isEmpty(strInterval)) {
			interval = Integer.parseInt(strInterval);
		}
		// initOption has already set the 1000 ms interval, so the option must be applied after it
		// and before startLocation.
		mlocationClient.setLocationOption(mLocationOption);
		mlocationClient.startLocation();
		// Message what 0 falls into the default case of mHandler and does nothing.
		mHandler.sendEmptyMessage(0);
		if (alarm != null) {
			// ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device to deliver the
			// broadcast.
			alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + 5000, interval * 1000, alarmPi);
		}
	}

	/**
	 * Sets the client's interval to 1000 ms; the parsed string is always "1000".
	 */
	private void initOption() {
		String strInterval = String.valueOf(1000);
		if (!TextUtils.isEmpty(strInterval)) {
			mLocationOption.setInterval(Long.valueOf(strInterval));
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {

		// isNo lets only one fix through: the first non-null location is posted to mHandler as
		// message 1 and the flag is cleared, so later fixes stop here.
		if (isNo) {
			if (location != null) {
				Message message = mHandler.obtainMessage();
				message.obj = location;
				message.what = 1;
				mHandler.sendMessage(message); // 定位完成后，布局中的其它功能马上跟着更改。
				isNo = false;
			}

		}
	}

	/**
	 * LocationSource hook: stores the map's listener and builds and starts a client only when none
	 * exists; after initLocation has run, only the listener is stored.
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
		mListener = onLocationChangedListener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			// 启动定位
			mlocationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
			L.i("BaseActivity", "定位已停止");
		}
		mlocationClient = null;

	}

	/**
	 * 开始搜索该地点的经纬度
	 */
	public void getLatlon(String name, String cityname) {
		GeocodeQuery query = new GeocodeQuery(name, cityname);
		geocodeSearch.getFromLocationNameAsyn(query);// 异步地理编码请求
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// On success with at least one address, sets latLonPoint from the first address. When
		// cityCode is "0532" the address point is used; otherwise a fixed coordinate pair is used.
		if (rCode == 1000) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);

				addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
						+ address.getFormatAddress();

				et_input.setHint("正在搜索周边的地铁站...");
				L.i("BaseActivity", "cityCode" + cityCode);
				String lat;
				String lng;
				if (cityCode.equals("0532")) {
					location = address.getLatLonPoint() + "";
					// Splits the point's string form at the comma into latitude and longitude
					// text, the same comma form that onMarkerClick builds.
					String[] s = location.split(",");
					lat = s[0];
					lng = s[1];
				} else {
					lat = "36.139677";
					lng = "120.39428";
				}
				// A parse failure still closes the progress dialog and shows the location-failed
				// toast instead of setting latLonPoint.
				try {
					latLonPoint = new LatLonPoint(Double.valueOf(lat), Double.valueOf(lng));
					closeProgressDialog();
					et_input.setText("地铁站");
				} catch (Exception e) {
					closeProgressDialog();
					L.i("BaseActivity","定位错误信息:" + e);
					com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(),getString(R.string.get_current_location_failed));

				}

			}
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

	}


	/**
	 * Searches for the keyword "地铁站" within 30000 metres of latLonPoint, first page (0) with up to
	 * 22 results; with no latLonPoint it only shows a toast.
	 */
	protected void doSearchQuery() {
		keyWord = "地铁站";
		currentPage = 0;
		query = new PoiSearch.Query(keyWord, "", cityName);
		query.setPageSize(22);
		query.setPageNum(currentPage);
		if (latLonPoint != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 30000,
					true));
			poiSearch.searchPOIAsyn();
		} else {
			com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(), "location_lp is null");
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		if (rcode == 1000) {
			if (result != null && result.getQuery() != null) {
				// Only a reply to the current query object is used, so a result from an earlier
				// query is dropped.
				if (result.getQuery().equals(query)) {
					poiResult = result;
					poiItems = poiResult.getPois(); // 取得第一页的poiitem数据，页数从数字0开始
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys(); // 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

					if (poiItems != null && poiItems.size() > 0) {
						whetherToShowDetailInfo(false);
						et_input.setVisibility(View.GONE);
						// Restores the old selected icon before the overlay is replaced, because
						// resetLastMarker looks the marker up in poiOverlay.
						if (mlastMarker != null) {
							resetLastMarker();
						}
						if (poiOverlay != null) {
							poiOverlay.removeFromMap();
						}
						// Replaces the previous search overlay: the old markers were removed
						// above, then the new ones are added and the camera is fitted to them.
						poiOverlay = new myPoiOverlay(mAMap, poiItems);
						poiOverlay.addToMap();
						poiOverlay.zoomToSpan();

					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
						showSuggestCity(suggestionCities);
					}
				}
			}
		}
	}

	private void showSuggestCity(List<SuggestionCity> cities) {
	}

	/************************ 覆盖物[自定义] ********************************************************/
	private String endWd = "";
	private String endJd = "";
	private ArrayList<String> as = new ArrayList<String>();
	private int[] markers = { R.drawable.point6, R.drawable.point6,
			R.drawable.point6, R.drawable.point6, R.drawable.point6,
			R.drawable.point6, R.drawable.point6, R.drawable.point6,
			R.drawable.point6, R.drawable.point6, };
	/**
	 * Ten entries, so indices 0 to 9 are valid, which matches the position < 10 check in
	 * myTwoPoiOverlay.getBitmapDescriptor.
	 */
	private int[] markersTwo = { R.drawable.icon_i_bus,

	R.drawable.icon_i_bus, R.drawable.icon_i_bus, R.drawable.icon_i_bus,
	R.drawable.icon_i_bus, R.drawable.icon_i_bus, R.drawable.icon_i_bus,
	R.drawable.icon_i_bus, R.drawable.icon_i_bus, R.drawable.icon_i_bus };

	// 收到定时广播时重新发起定位
	private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Restarts locating on each "LOCATION" alarm broadcast, unless deactivate or onDestroy
			// has dropped the client.
			if (intent.getAction().equals("LOCATION") && mlocationClient != null) {
				mlocationClient.startLocation();
			}
		}
	};

	/**
	 * 把在窗体上显示覆盖物
	 */
	private class myPoiOverlay {
		/**
		 * myPoiOverlay keeps the keyword-search stations and the markers it created for them, in
		 * the same order, so a marker's index is its station's index.
		 */
		private AMap mamap;
		private List<PoiItem> mPois;
		private ArrayList<Marker> mPoiMarks = new ArrayList<Marker>();

		public myPoiOverlay(AMap amap, List<PoiItem> pois) {
			mamap = amap;
			mPois = pois;
		}

		/**
		 * 往地图上加覆盖物，即Mark
		 */
		public void addToMap() {
			// Adds one marker per station, attaches the PoiItem to the marker, and when a title
			// equals selectName marks that station as picked and shows the bus and route fields
			// and the detail panel.
			for (int i = 0; i < mPois.size(); i++) {
				PoiItem poiItem = mPois.get(i);
				Marker marker = mamap.addMarker(getMarkerOptions(i,
						poiItem.getTitle()));
				marker.setObject(poiItem);
				mPoiMarks.add(marker);

				if (selectName.equals(poiItem.getTitle())) {
					mlastMarker = marker;
					et_input.setVisibility(View.VISIBLE);
					et_input_right_two.setVisibility(View.VISIBLE);
					endWd = String.valueOf(poiItem.getLatLonPoint()
							.getLatitude());
					endJd = String.valueOf(poiItem.getLatLonPoint()
							.getLongitude());
					latLonPointMetro = poiItem.getLatLonPoint().toString();
					setPoiItemDisplayContent(selectName);
					whetherToShowDetailInfo(true);
					com.cyvonia.app.qingdaopublicouting.utils.T.showShort(PSMetroActivity.this, "可换乘"
							+ selectName);
				}

			}

		}

		/**
		 * 将覆盖物从地图上移除，即:Mark
		 */
		public void removeFromMap() {
			// Removes markers from the map but keeps them in mPoiMarks, so getPoiIndex still finds
			// them afterwards.
			for (Marker mark : mPoiMarks) {
				mark.remove();
			}
		}

		/**
		 * 移动镜头到当前的视角。
		 */
		public void zoomToSpan() {
			// Moves the camera only when there are stations and a map; an empty list leaves the
			// view unchanged.
			if (mPois != null && mPois.size() > 0) {
				if (mamap == null)
					return;
				// The bounds include every station; newLatLngBounds then fits them with 100 pixels
				// of padding.
				LatLngBounds bounds = getLatLngBounds();
				// 把地图移到中间
				mamap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
						100));
			}
		}

		private LatLngBounds getLatLngBounds() {
			LatLngBounds.Builder b = LatLngBounds.builder();
			for (int i = 0; i < mPois.size(); i++) {
				b.include(new LatLng(
						mPois.get(i).getLatLonPoint().getLatitude(), mPois
								.get(i).getLatLonPoint().getLongitude()));
			}
			return b.build();
		}

		/**
		 * 定义覆盖物[单击]点时的详情内容
		 */
		private MarkerOptions getMarkerOptions(int position, String piontiao) {
			// Builds the marker at the station's position with its title and snippet; the icon is
			// chosen by title in getBitmapDescriptor.
			return new MarkerOptions()
					.position(
							new LatLng(mPois.get(position).getLatLonPoint()
									.getLatitude(), mPois.get(position)
									.getLatLonPoint().getLongitude()))
					.title(getTitle(position))
					.snippet(getSnippet(position))
					.icon(getBitmapDescriptor(position, piontiao));
		}

		/**
		 * 获取覆盖物[单击]点时标题内容
		 */
		protected String getTitle(int position) {
			return mPois.get(position).getTitle();
		}

		/**
		 * 获取覆盖物[单击]点时的详细内容
		 */
		protected String getSnippet(int position) {
			return mPois.get(position).getSnippet();
		}

		/**
		 * 从marker中得到poi在list的位置。
		 * 
		 * @param marker
		 *            一个标记的对象。
		 * @return 返回该marker对应的poi在list的位置。
		 */
		public int getPoiIndex(Marker marker) {
			// Linear search by marker equality; returns -1 when the marker was not created by this
			// overlay.
			for (int i = 0; i < mPoiMarks.size(); i++) {
				if (mPoiMarks.get(i).equals(marker)) {
					return i;
				}
			}
			return -1;
		}

		/**
		 * 返回第index的poi的信息。
		 * 
		 * @param index
		 *            第几个poi。
		 * @return poi的信息。
		 */
		public PoiItem getPoiItem(int index) {
			// Returns null for any index outside the list, including the -1 from getPoiIndex.
			if (index < 0 || index >= mPois.size()) {
				return null;
			}
			return mPois.get(index);
		}

		/**
		 * 根据不同图片，显示Marker的图标
		 */
		protected BitmapDescriptor getBitmapDescriptor(int position,
				String pointiao) {
			// Stations whose titles are "五四广场(3号线)" or "李村(3号线)" get the ditie_h icon; every other
			// station gets ditiestation.
			if (pointiao.equals("五四广场(3号线)") || pointiao.equals("李村(3号线)")) {

				BitmapDescriptor bitmapDescripter = BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(getResources(),
								R.drawable.ditie_h));
				return bitmapDescripter;
			} else {

				BitmapDescriptor bitmapDescripter = BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(getResources(),
								R.drawable.ditiestation));
				return bitmapDescripter;
			}

		}

		/**
		 * 复制Marker图标并在其上绘制文字
		 */
		protected Bitmap getMyBitmap(String text, int drawableId) {
			Bitmap bitmap = BitmapDescriptorFactory.fromResource(drawableId).getBitmap();
			Bitmap markerBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight());

			Canvas canvas = new Canvas(markerBitmap);
			TextPaint paintTwo = new TextPaint();
			paintTwo.setAntiAlias(true);
			paintTwo.setTextSize(30);
			paintTwo.setColor(PSMetroActivity.this.getResources()
					.getColor(R.color.blue));
			canvas.drawText("", -10, 60, paintTwo);

			return markerBitmap;
		}
	}

	/**
	 * 把在窗体上显示覆盖物
	 */
	private class myPoiOverlayTwo {
		/**
		 * myPoiOverlayTwo is used for every line loaded from the server; its stations are titled
		 * with plain SITENAME values, not with a line suffix.
		 */
		private AMap mamap;
		private List<PoiItem> mPois;
		private ArrayList<Marker> mPoiMarks = new ArrayList<Marker>();

		public myPoiOverlayTwo(AMap amap, List<PoiItem> pois) {
			mamap = amap;
			mPois = pois;
		}

		/**
		 * 往地图上加覆盖物，即Mark
		 */
		public void addToMap() {
			// Same preselection as myPoiOverlay: a station titled selectName becomes mlastMarker
			// and sets endWd, endJd and latLonPointMetro.
			for (int i = 0; i < mPois.size(); i++) {
				PoiItem poiItem = mPois.get(i);
				Marker marker = mamap.addMarker(getMarkerOptions(i,
						poiItem.getTitle()));
				marker.setObject(poiItem);
				mPoiMarks.add(marker);

				if (selectName.equals(poiItem.getTitle())) {
					mlastMarker = marker;
					et_input.setVisibility(View.VISIBLE);
					et_input_right_two.setVisibility(View.VISIBLE);
					endWd = String.valueOf(poiItem.getLatLonPoint()
							.getLatitude());
					endJd = String.valueOf(poiItem.getLatLonPoint()
							.getLongitude());
					latLonPointMetro = poiItem.getLatLonPoint().toString();
					setPoiItemDisplayContent(selectName);
					whetherToShowDetailInfo(true);
					com.cyvonia.app.qingdaopublicouting.utils.T.showShort(PSMetroActivity.this, "可换乘"
							+ selectName);
				}

			}

		}

		/**
		 * 将覆盖物从地图上移除，即:Mark
		 */
		public void removeFromMap() {
			for (Marker mark : mPoiMarks) {
				mark.remove();
			}
		}

		/**
		 * 移动镜头到当前的视角。
		 */
		public void zoomToSpan() {
			if (mPois != null && mPois.size() > 0) {
				if (mamap == null)
					return;
				LatLngBounds bounds = getLatLngBounds();
				// 把地图移到中间
				mamap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
						100));
			}
		}

		private LatLngBounds getLatLngBounds() {
			LatLngBounds.Builder b = LatLngBounds.builder();
			for (int i = 0; i < mPois.size(); i++) {
				b.include(new LatLng(
						mPois.get(i).getLatLonPoint().getLatitude(), mPois
								.get(i).getLatLonPoint().getLongitude()));
			}
			return b.build();
		}

		/**
		 * 定义覆盖物[单击]点时的详情内容
		 */
		private MarkerOptions getMarkerOptions(int position, String piontiao) {
			return new MarkerOptions()
					.position(
							new LatLng(mPois.get(position).getLatLonPoint()
									.getLatitude(), mPois.get(position)
									.getLatLonPoint().getLongitude()))
					.title(getTitle(position))
					.snippet(getSnippet(position))
					.icon(getBitmapDescriptor(position, piontiao));
		}

		/**
		 * 获取覆盖物[单击]点时标题内容
		 */
		protected String getTitle(int position) {
			return mPois.get(position).getTitle();
		}

		/**
		 * 获取覆盖物[单击]点时的详细内容
		 */
		protected String getSnippet(int position) {
			return mPois.get(position).getSnippet();
		}

		/**
		 * 从marker中得到poi在list的位置。
		 * 
		 * @param marker
		 *            一个标记的对象。
		 * @return 返回该marker对应的poi在list的位置。
		 */
		public int getPoiIndex(Marker marker) {
			for (int i = 0; i < mPoiMarks.size(); i++) {
				if (mPoiMarks.get(i).equals(marker)) {
					return i;
				}
			}
			return -1;
		}

		/**
		 * 返回第index的poi的信息。
		 * 
		 * @param index
		 *            第几个poi。
		 * @return poi的信息。
		 */
		public PoiItem getPoiItem(int index) {
			if (index < 0 || index >= mPois.size()) {
				return null;
			}
			return mPois.get(index);
		}

		/**
		 * 根据不同图片，显示Marker的图标
		 */
		protected BitmapDescriptor getBitmapDescriptor(int position,
				String pointiao) {
			Log.i("BaseActivity", "---" + pointiao);
			// Here the transfer icon is chosen for the server names "五四广场站", "李村站" and "苗岭路站".
			if (pointiao.equals("五四广场站") || pointiao.equals("李村站")
					|| pointiao.equals("苗岭路站")) {

				BitmapDescriptor bitmapDescripter = BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(getResources(),
								R.drawable.ditie_h));
				return bitmapDescripter;
			} else {
				BitmapDescriptor bitmapDescripter = BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(getResources(),
								R.drawable.ditiestation));

				return bitmapDescripter;
			}

		}

		/**
		 * 复制Marker图标并在其上绘制文字
		 */
		protected Bitmap getMyBitmap(String text, int drawableId) {
			Bitmap bitmap = BitmapDescriptorFactory.fromResource(drawableId).getBitmap();
			Bitmap markerBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight());

			Canvas canvas = new Canvas(markerBitmap);
			TextPaint paintTwo = new TextPaint();
			paintTwo.setAntiAlias(true);
			paintTwo.setTextSize(30);
			paintTwo.setColor(PSMetroActivity.this.getResources()
					.getColor(R.color.blue));
			canvas.drawText("", -10, 60, paintTwo);

			return markerBitmap;
		}
	}

	/**
	 * 把在窗体上显示覆盖物
	 */
	private class myTwoPoiOverlay {
		/**
		 * myTwoPoiOverlay keeps two station lists: mPois from the constructor and mPois_one from
		 * addToMap(List); all markers from both go into one mPoiMarks list.
		 */
		private AMap mamap;
		private List<PoiItem> mPois;
		private List<PoiItem> mPois_one;
		private ArrayList<Marker> mPoiMarks = new ArrayList<Marker>();

		public myTwoPoiOverlay(AMap amap, List<PoiItem> pois) {
			mamap = amap;
			mPois = pois;
		}

		/**
		 * 往地图上加覆盖物，即Mark
		 */
		public void addToMap() {
			// Adds markers for mPois with icons chosen by position.
			for (int i = 0; i < mPois.size(); i++) {
				Marker marker = mamap.addMarker(getMarkerOptions(i));

				PoiItem poiItem = mPois.get(i);
				marker.setObject(poiItem);
				L.i("BaseActivity", "item:" + poiItem.getTitle());
				mPoiMarks.add(marker);
			}

		}

		/**
		 * Stores the given list in mPois_one and marks it with the taxi icon; zoomToSpan and
		 * getPoiItem still only read mPois.
		 */
		public void addToMap(List<PoiItem> mPois) {
			mPois_one = mPois;
			for (int i = 0; i < mPois.size(); i++) {
				Marker marker = mamap.addMarker(getMarkerOptionsOne(i));
				marker.setObject(mPois.get(i));
				mPoiMarks.add(marker);
			}

		}

		/**
		 * 将覆盖物从地图上移除，即:Mark
		 */
		public void removeFromMap() {
			for (Marker mark : mPoiMarks) {
				mark.remove();
			}
		}

		/**
		 * 移动镜头到当前的视角。
		 */
		public void zoomToSpan() {
			if (mPois != null && mPois.size() > 0) {
				if (mamap == null)
					return;
				LatLngBounds bounds = getLatLngBounds();
				// 把地图移到中间
				mamap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
						100));
			}
		}

		private LatLngBounds getLatLngBounds() {
			LatLngBounds.Builder b = LatLngBounds.builder();
			for (int i = 0; i < mPois.size(); i++) {
				b.include(new LatLng(
						mPois.get(i).getLatLonPoint().getLatitude(), mPois
								.get(i).getLatLonPoint().getLongitude()));
			}
			return b.build();
		}

		/**
		 * 定义覆盖物[单击]点时的详情内容
		 */
		private MarkerOptions getMarkerOptions(int position) {
			return new MarkerOptions()
					.position(
							new LatLng(mPois.get(position).getLatLonPoint()
									.getLatitude(), mPois.get(position)
									.getLatLonPoint().getLongitude()))
					.title(getTitle(position))
					.snippet(getSnippet(position))
					.icon(getBitmapDescriptor(position));
		}

		private MarkerOptions getMarkerOptionsOne(int position) {
			return new MarkerOptions()
					.position(
							new LatLng(mPois_one.get(position).getLatLonPoint()
									.getLatitude(), mPois_one.get(position)
									.getLatLonPoint().getLongitude()))
					.title(getTitleone(position))
					.snippet(getSnippetone(position))
					.icon(getBitmapDescriptorOne(position));
		}

		/**
		 * 获取覆盖物[单击]点时标题内容
		 */
		protected String getTitle(int position) {
			return mPois.get(position).getTitle();
		}

		/**
		 * 获取覆盖物[单击]点时的详细内容
		 */
		protected String getSnippet(int position) {
			return mPois.get(position).getSnippet();
		}

		/**
		 * 获取覆盖物[单击]点时标题内容
		 */
		protected String getTitleone(int position) {
			return mPois_one.get(position).getTitle();
		}

		/**
		 * 获取覆盖物[单击]点时的详细内容
		 */
		protected String getSnippetone(int position) {
			return mPois_one.get(position).getSnippet();
		}

		/**
		 * 从marker中得到poi在list的位置。
		 * 
		 * @param marker
		 *            一个标记的对象。
		 * @return 返回该marker对应的poi在list的位置。
		 */
		public int getPoiIndex(Marker marker) {
			for (int i = 0; i < mPoiMarks.size(); i++) {
				// Unlike the other overlays, a match here also runs onMarkerClick, so a lookup
				// changes the picked station as a side effect.
				if (mPoiMarks.get(i).equals(marker)) {

					onMarkerClick(marker);
					return i;
				}
			}
			return -1;
		}

		/**
		 * 返回第index的poi的信息。
		 * 
		 * @param index
		 *            第几个poi。
		 * @return poi的信息。
		 */
		public PoiItem getPoiItem(int index) {
			if (index < 0 || index >= mPois.size()) {
				return null;
			}
			return mPois.get(index);
		}

		/**
		 * 根据不同图片，显示Marker的图标
		 */
		protected BitmapDescriptor getBitmapDescriptor(int position) {

			// Positions 0 to 9 read markersTwo; position 10 and beyond use icon_i_bus directly,
			// which is the same drawable.
			if (position < 10) {
				BitmapDescriptor bitmapDescripter = BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(
								getResources(), markersTwo[position]));
				return bitmapDescripter;
			}else{
				BitmapDescriptor bitmapDescripter = BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.icon_i_bus));
				return bitmapDescripter;
			}
		}

		/**
		 * 根据不同图片，显示Marker的图标
		 */
		protected BitmapDescriptor getBitmapDescriptorOne(int position) {
			// Both branches give taxi_dingwei_icon_b, so position does not change the icon.
			if (position < 10) {
				BitmapDescriptor bitmapDescripter = BitmapDescriptorFactory
					.fromBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.taxi_dingwei_icon_b));
				return bitmapDescripter;
			}else{
				BitmapDescriptor bitmapDescripter = BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.taxi_dingwei_icon_b));
				return bitmapDescripter;
			}
		}

	}

	/**
	 * 把在窗体上显示覆盖物
	 */
	private class myPoiOverlayEleven {
		/**
		 * myPoiOverlayEleven is the same overlay pattern for line-eleven stations, with its own
		 * transfer icon rule.
		 */
		private AMap mamap;
		private List<PoiItem> mPois;
		private ArrayList<Marker> mPoiMarks = new ArrayList<Marker>();

		public myPoiOverlayEleven(AMap amap, List<PoiItem> pois) {
			mamap = amap;
			mPois = pois;
		}

		/**
		 * 往地图上加覆盖物，即Mark
		 */
		public void addToMap() {
			for (int i = 0; i < mPois.size(); i++) {
				PoiItem poiItem = mPois.get(i);
				Marker marker = mamap.addMarker(getMarkerOptions(i,
						poiItem.getTitle()));
				marker.setObject(poiItem);
				mPoiMarks.add(marker);

				if (selectName.equals(poiItem.getTitle())) {
					mlastMarker = marker;
					et_input.setVisibility(View.VISIBLE);
					et_input_right_two.setVisibility(View.VISIBLE);
					endWd = String.valueOf(poiItem.getLatLonPoint()
							.getLatitude());
					endJd = String.valueOf(poiItem.getLatLonPoint()
							.getLongitude());
					latLonPointMetro = poiItem.getLatLonPoint().toString();
					setPoiItemDisplayContent(selectName);
					whetherToShowDetailInfo(true);
					com.cyvonia.app.qingdaopublicouting.utils.T.showShort(PSMetroActivity.this, "可换乘"
							+ selectName);
				}

			}

		}

		/**
		 * 将覆盖物从地图上移除，即:Mark
		 */
		public void removeFromMap() {
			for (Marker mark : mPoiMarks) {
				mark.remove();
			}
		}

		/**
		 * 移动镜头到当前的视角。
		 */
		public void zoomToSpan() {
			if (mPois != null && mPois.size() > 0) {
				if (mamap == null)
					return;
				LatLngBounds bounds = getLatLngBounds();
				// 把地图移到中间
				mamap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
						100));
			}
		}

		private LatLngBounds getLatLngBounds() {
			LatLngBounds.Builder b = LatLngBounds.builder();
			for (int i = 0; i < mPois.size(); i++) {
				b.include(new LatLng(
						mPois.get(i).getLatLonPoint().getLatitude(), mPois
								.get(i).getLatLonPoint().getLongitude()));
			}
			return b.build();
		}

		/**
		 * 定义覆盖物[单击]点时的详情内容
		 */
		private MarkerOptions getMarkerOptions(int position, String piontiao) {
			return new MarkerOptions()
					.position(
							new LatLng(mPois.get(position).getLatLonPoint()
									.getLatitude(), mPois.get(position)
									.getLatLonPoint().getLongitude()))
					.title(getTitle(position))
					.snippet(getSnippet(position))
					.icon(getBitmapDescriptor(position, piontiao));
		}

		/**
		 * 获取覆盖物[单击]点时标题内容
		 */
		protected String getTitle(int position) {
			return mPois.get(position).getTitle();
		}

		/**
		 * 获取覆盖物[单击]点时的详细内容
		 */
		protected String getSnippet(int position) {
			return mPois.get(position).getSnippet();
		}

		/**
		 * 从marker中得到poi在list的位置。
		 * 
		 * @param marker
		 *            一个标记的对象。
		 * @return 返回该marker对应的poi在list的位置。
		 */
		public int getPoiIndex(Marker marker) {
			for (int i = 0; i < mPoiMarks.size(); i++) {
				if (mPoiMarks.get(i).equals(marker)) {
					return i;
				}
			}
			return -1;
		}

		/**
		 * 返回第index的poi的信息。
		 * 
		 * @param index
		 *            第几个poi。
		 * @return poi的信息。
		 */
		public PoiItem getPoiItem(int index) {
			if (index < 0 || index >= mPois.size()) {
				return null;
			}
			return mPois.get(index);
		}

		/**
		 * 根据不同图片，显示Marker的图标
		 */
		protected BitmapDescriptor getBitmapDescriptor(int position,
				String pointiao) {
			// Only "苗岭路(11号线)" gets the transfer icon ditie_h.
			if (pointiao.equals("苗岭路(11号线)")) {

				BitmapDescriptor bitmapDescripter = BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(getResources(),
								R.drawable.ditie_h));
				return bitmapDescripter;
			} else {

				BitmapDescriptor bitmapDescripter = BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(getResources(),
								R.drawable.ditiestation));
				return bitmapDescripter;
			}

		}

		/**
		 * 复制Marker图标并在其上绘制文字
		 */
		protected Bitmap getMyBitmap(String text, int drawableId) {
			Bitmap bitmap = BitmapDescriptorFactory.fromResource(drawableId).getBitmap();
			Bitmap markerBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight());

			Canvas canvas = new Canvas(markerBitmap);
			TextPaint paintTwo = new TextPaint();
			paintTwo.setAntiAlias(true);
			paintTwo.setTextSize(30);
			paintTwo.setColor(PSMetroActivity.this.getResources()
					.getColor(R.color.blue));
			canvas.drawText("", -10, 60, paintTwo);

			return markerBitmap;
		}
	}

	/**
	 * Records the clicked marker as the picked station: shows its info window and the bus and
	 * route fields, and stores its position and title for PSBusActivity and route planning.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();
		mlastMarker = marker;
		et_input.setVisibility(View.VISIBLE);
		et_input_right_two.setVisibility(View.VISIBLE);
		// Written as "latitude,longitude", for example 36.1,120.4 gives "36.1,120.4".
		latLonPointMetro = marker.getPosition().latitude + ","
				+ marker.getPosition().longitude;
		endWd = marker.getPosition().latitude + "";
		endJd = marker.getPosition().longitude + "";
		end_place = marker.getTitle();
		// Returning true tells the map the click is handled, so it skips its own default marker
		// reaction.
		return true;
	}

	/**
	 * 将上一个点击后变红的点回归默认图标
	 */
	private void resetLastMarker() {
		// Picks the normal icon back by line suffix in the title and by the marker's index in that
		// line's overlay. For line three, indices 6 and 17 get ditie_h; in strThree those
		// positions hold 五四广场 and 李村. Any other index, including -1 when the marker is not found,
		// gets ditiestation.
		if (mlastMarker.getTitle().contains("3号线")) {
			int index = poiOverlay.getPoiIndex(mlastMarker);
			if (index == 6 || index == 17) {
				mlastMarker.setIcon(BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(
								this.getResources(), R.drawable.ditie_h)));
			} else {
				mlastMarker.setIcon(BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(
								this.getResources(), R.drawable.ditiestation)));
			}

		} else if (mlastMarker.getTitle().contains("2号线")) {
			int index = poiOverlayTwo.getPoiIndex(mlastMarker);
			// Indices 5, 14 and 20 get ditie_h; in strTwo those positions hold 五四广场, 苗岭路 and 李村.
			if (index == 5 || index == 20 || index == 14) {
				mlastMarker.setIcon(BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(
								this.getResources(), R.drawable.ditie_h)));
			} else {
				mlastMarker.setIcon(BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(
								this.getResources(), R.drawable.ditiestation)));
			}

		} else if (mlastMarker.getTitle().contains("11号线")) {
			int index = poiOverlayEleven.getPoiIndex(mlastMarker);
			// Only the first station of the line-eleven overlay gets ditie_h; elevenLine starts
			// with 苗岭路.
			if (index == 0) {

				mlastMarker.setIcon(BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(
								this.getResources(), R.drawable.ditie_h)));
			} else {
				mlastMarker.setIcon(BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(
								this.getResources(), R.drawable.ditiestation)));
			}

		}
		// Cleared so onPoiSearched does not reset the same marker twice.
		mlastMarker = null;

	}

	/**
	 * 功能:是否展示Marker点详细信息至上而下
	 * 
	 * @param isToShow
	 */
	private void whetherToShowDetailInfo(boolean isToShow) {
		// Only the detail panel changes; the right action-bar button is made visible in both
		// branches.
		if (isToShow) {
			mPoiDetail.setVisibility(View.VISIBLE);
			btn_actionbar_right.setVisibility(View.VISIBLE);
		} else {
			mPoiDetail.setVisibility(View.GONE);
			btn_actionbar_right.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置点击后marker，为指定内容
	 * 
	 * @param poiItem
	 */
	private void setPoiItemDisplayContent(final PoiItem poiItem) {

	}

	/*
	 * 设置点击后marker，为指定内容
	 * 
	 * @param poiItem
	 */
	private void setPoiItemDisplayContent(final String poiItem) {

	}

	/**
	 * Walk, ride and drive results are not used; only bus routes are requested, in
	 * searchRouteResult.
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult rCode, int err) {

	}

	@Override
	public void onRideRouteSearched(RideRouteResult rCode, int err) {

	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult rCode, int err) {

	}

	public View getInfoContents(Marker marker) {

		return null;
	}

	public void onInfoWindowClick(Marker marker) {

	}

	/**
	 * A tap on empty map hides the detail panel, the station fields and the last info window, but
	 * keeps mlastMarker and the stored station coordinates.
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		whetherToShowDetailInfo(false);
		et_input.setVisibility(View.GONE);
		et_input_right.setVisibility(View.GONE);
		et_input_right_two.setVisibility(View.GONE);

		if (mlastMarker != null) {
			mlastMarker.hideInfoWindow();

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing for analytics starts here and ends in onPause, so the two calls must stay
		// paired.
		MobclickAgent.onPageStart("PSMetroActivity"); // 手动统计页面("PSMetroActivity"为页面名称，可自定义)
		MobclickAgent.onResume(this); // 统计时长
		mapview.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PSMetroActivity");
		MobclickAgent.onPause(this);
		mapview.onPause();
	}

	@Override
	protected void onDestroy() {
		// Tears down in reverse of setup: the map view, then the repeating alarm, then the
		// location client, then the broadcast receiver registered in initLocation.
		super.onDestroy();
		mapview.onDestroy();
		if (alarm != null) {
			alarm.cancel(alarmPi);
		}
		if (mlocationClient != null) {
			mlocationClient.onDestroy();
			mlocationClient = null;
			mlocationClient = null;
		}
		if (alarmReceiver != null) {
			unregisterReceiver(alarmReceiver);
		}
	}

	@Override
	public void onBackPressed() {
		// The shared transition in openOrCloseActivity runs after the default back handling has
		// finished the activity.
		super.onBackPressed();
		openOrCloseActivity();
	}

	@Override
	protected void onNetRequest() {
		try {
			TelephonyManager tmMgr = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Without READ_PHONE_STATE the request is skipped entirely, so no notice banner is
			// filled.
			if (ActivityCompat.checkSelfPermission(this,
					Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			String regID = tmMgr.getDeviceId();
			jsonObject = new JSONObject();
			jsonObject.put("TYPE", "PUBMSG_QUERY");
			jsonObject.put("UNITCODE", "001");
			jsonObject.put("FILTERCONDI", "");
			jsonObject.put("DEVREGID", regID);
			jsonObject.put("DATATYPE", "PUBMSG_NOTICE_METRO");
			String paramter = jsonObject.toJSONString();
			String strUrl = "http://transit-api.example:9800/appServlet";
			executeRequestPost("PUBMSG_QUERY", false, false, strUrl, this,
					paramter);// 提交params数据
			L.i("BaseActivity", "subway公告列表请求数据：" + paramter);
		} catch (Exception e) {
			// fillInStackTrace only resets the trace; nothing is logged or shown, so any failure
			// here goes unreported.
			e.fillInStackTrace();
		}
	}

	/**
	 * Reports a notice as read using its RECID, with the same permission gate as onNetRequest; the
	 * reply type is "PUBMSG_READBACK", which onHandleResponsePost does not handle.
	 */
	protected void onNetRequestIsRead(String recid) {
		try {
			TelephonyManager tmMgr = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (ActivityCompat.checkSelfPermission(this,
					Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			String regID = tmMgr.getDeviceId();
			jsonObject = new JSONObject();
			jsonObject.put("TYPE", "PUBMSG_READBACK");
			jsonObject.put("UNITCODE", "001");
			jsonObject.put("FILTERCONDI", "");
			jsonObject.put("DEVREGID", regID);
			jsonObject.put("DEVTYPE", "ANDROID");
			jsonObject.put("RECID", recid);
			String paramter = jsonObject.toJSONString();
			String strUrl = "http://transit-api.example:9800/appServlet";
			executeRequestPost("PUBMSG_READBACK", false, false, strUrl, this,
					paramter);// 提交params数据
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	/**
	 * Requests the stations of one line by code ("M2", "M3", "M11", "M13", or "" at start); the
	 * reply is handled under "METROSITE_QUERY2".
	 */
	private void initLine(String linecode) {
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "METROSITE_QUERY2");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("LINECODE", linecode);
		String paramterBusRule = jsonObject.toJSONString();
		String strUrl = "http://transit-api.example:9800/appServlet";
		executeRequestPost("METROSITE_QUERY2", false, false, strUrl, this,
				paramterBusRule);// 提交params数据
	}

	@Override
	protected void onHandleResponsePost(String serviceType, String strResult) {
		super.onHandleResponsePost(serviceType, strResult);
		try {
			if (serviceType.equals("PUBMSG_QUERY")) {
				L.i("BaseActivity", "subway公告：" + strResult);
				GonggaoEntity entity = JSON.parseObject(strResult,
						GonggaoEntity.class);
				// The banner shows only when CODE is "1", the list is not empty and the first
				// notice has ISOVERDUE and ISREAD both "FALSE"; every other outcome hides it. The
				// text is TITLE, SOURCE and BILLTIME joined by two spaces each.
				if (entity.CODE.equals("1")) {
					Gonggaolist = entity.data;
					if (Gonggaolist.size() > 0) {
						if (Gonggaolist.get(0).ISOVERDUE.equals("FALSE")) {
							if (Gonggaolist.get(0).ISREAD.equals("FALSE")) {
								subway_gonggao_text.setText(Gonggaolist.get(0).TITLE
										+ "  "
										+ Gonggaolist.get(0).SOURCE
										+ "  "
										+ Gonggaolist.get(0).BILLTIME);
								subway_gonggao_linear.setVisibility(View.VISIBLE);
							} else {
								subway_gonggao_linear.setVisibility(View.GONE);
							}
						} else {
							subway_gonggao_linear.setVisibility(View.GONE);
						}

					} else {
						subway_gonggao_linear.setVisibility(View.GONE);
					}
				} else {
					subway_gonggao_linear.setVisibility(View.GONE);
				}
			} else if (serviceType.equals("METROSITE_QUERY2")) {
				list = JSON.parseObject(strResult, MetroSiteList.class);
				if (list.CODE.equals("1")) {
					if (list.data.size() > 0) {
						// A fresh list replaces the previous one; the old overlay object is
						// dropped without removeFromMap, because the line buttons have already
						// cleared the map.
						poiItemsTwo = new ArrayList<PoiItem>();
						for (int i = 0; i < list.data.size(); i++) {
							LatLonPoint point = new LatLonPoint(
									list.data.get(i).LATITUDE,
									list.data.get(i).LONGITUDE);
							// The memo's literal backslash-n pairs become <br/> tags, which
							// Html.fromHtml turns into real line breaks in the snippet text.
							String snippet = Html.fromHtml(
									list.data.get(i).MEMO.replace("\\n",
											"<br/>")).toString();
							// Server stations get an empty POI id; markers are matched by title or
							// by marker object, never by id.
							PoiItem item = new PoiItem("", point,
									list.data.get(i).SITENAME, snippet);
							poiItemsTwo.add(item);
						}
						poiOverlayTwo = new myPoiOverlayTwo(mAMap, poiItemsTwo);

						poiOverlayTwo.addToMap();

						// Line thirteen jumps to a fixed point at zoom 11, a line chosen by button
						// fits its stations, and the initial "" request leaves the camera at
						// metrolp.
						if (lineFlag.equals("thirteen")) {
							mAMap.moveCamera(CameraUpdateFactory
									.newLatLngZoom(new LatLng(35.793825,
											119.926059), 11));
						} else {
							if (!lineFlag.equals("")) {
								poiOverlayTwo.zoomToSpan();
							}
						}

					} else {
						com.cyvonia.app.qingdaopublicouting.utils.T
								.showShort(PSMetroActivity.this,
										"暂无数据");
					}
				} else {
					com.cyvonia.app.qingdaopublicouting.utils.T.showShort(PSMetroActivity.this,
							"暂无数据");
				}
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	/**
	 * Has no background work: doInBackground returns null and onPostExecute, which runs on the
	 * main thread, sends the read-back for recid.
	 */
	class getTask extends AsyncTask<Void, Void, String> {
		public Context mContext;
		private String recid;

		public getTask(Context mContext, String recid) {
			this.mContext = mContext;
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
	 * Station names per line in travel order. strTwo_two is the part of strTwo that starts at 芝泉路
	 * (18 of the 22 names) and is what the line-two list shows; the direction labels set in
	 * onClick match the end stations of each array.
	 */
	String[] strTwo = new String[] { "泰山路", "利津路", "台东", "海信桥", "芝泉路",
			"五四广场", "浮山所", "燕儿岛路", "高雄路", "麦岛站", "海游路", "海川路", "海安路", "石老人浴场",
			"苗岭路", "同安路", "辽阳东路", "东韩", "华楼山路", "枣山路", "李村", "李村公园", };
	String[] strTwo_two = new String[] { "芝泉路", "五四广场", "浮山所", "燕儿岛路", "高雄路",
			"麦岛站", "海游路", "海川路", "海安路", "石老人浴场", "苗岭路", "同安路", "辽阳东路", "东韩",
			"华楼山路", "枣山路", "李村", "李村公园", };

	String[] strThree = new String[] { "青岛站", "人民会堂", "汇泉广场", "中山公园", "太平角公园",
			"延安三路", "五四广场", "江西路", "宁夏路", "敦化路", "错埠岭", "清江路", "双山", "长沙路",
			"地铁大厦", "海尔路", "万年泉路", "李村", "君峰路", "振华路", "永平路", "青岛北站", };
	
	String[] elevenLine = new String[]{"苗岭路","会展中心","青岛二中","青岛科大","张村","枯桃","海洋大学","世博园","北宅","北九水","庙石","浦里","鳌山卫","山东大学","蓝色硅谷","水泊","博览中心","温泉东","皋虞","臧村","钱谷山","鳌山湾"};

	/**
	 * Starting camera centre used in initView at zoom 12.
	 */
	LatLonPoint metrolp=new LatLonPoint(36.1162448705, 120.431098938);
	
	/**
	 * Created on the main thread, so location results posted from onLocationChanged are applied on
	 * that thread. Overriding dispatchMessage means every message comes here; only what 1, a
	 * location fix, is acted on.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// 定位结果
			case 1:
				AMapLocation location = (AMapLocation) msg.obj;
				// Stores the place name and city code of the fix; cityCode is later read by
				// onGeocodeSearched.
				location_information = Utils.getLocationName(location);
				cityCode = location.getCityCode();
				try {
					// Inside city code "0532" the device position is drawn with
					// addAmapImageLocation before latLonPoint is set to the fixed point; elsewhere
					// only the fixed point is set. Both branches close the progress dialog.
					if (cityCode.equals("0532")) {
						latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
						addAmapImageLocation(latLonPoint);
						latLonPoint = new LatLonPoint(36.1178985279, 120.4564427009);
						closeProgressDialog();
					} else {
						closeProgressDialog();
						latLonPoint = new LatLonPoint(36.1178985279, 120.4564427009);
					}

				} catch (Exception e) {
					closeProgressDialog();
					com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(),getString(R.string.get_current_location_failed));
				}

				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Lists station names for the current line; lineFlag, read at draw time, chooses which
	 * transfer note each row carries.
	 */
	class MetroAdapter extends BaseAdapter {
		LayoutInflater inflater;
		private Context context;
		private String[] list;

		public MetroAdapter(String[] list, Context context) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.length;
		}

		@Override
		public Object getItem(int position) {
			return list[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			// Reuses a recycled row when it carries a ViewHolder tag, clearing its text first;
			// otherwise inflates adapter_list_metro and tags it.
			if (view != null && view.getTag() != null) {
				holder = (ViewHolder) view.getTag();
				reset(holder);
			} else {
				view = inflater.inflate(R.layout.adapter_list_metro, null);
				holder = new ViewHolder();
				holder.text_metro_name = (TextView) view
						.findViewById(R.id.text_metro_name);
				view.setTag(holder);
			}

			try {
				// Transfer labels depend on lineFlag: on line two, 五四广场 and 李村 read "(可换乘3号线)" and
				// 苗岭路 reads "(可换乘11号线)"; on any other line all three read "(可换乘2号线)". 鳌山湾 gets
				// "(在建)" and other names are shown unchanged.
				if (list[position].equals("五四广场")) {
					if (lineFlag.equals("two")) {
					
					holder.text_metro_name.setText(list[position]+ "(可换乘3号线)");
					} else {
					holder.text_metro_name.setText(list[position]+ "(可换乘2号线)");
					}
					
				} else if (list[position].equals("李村")) {
					
					if (lineFlag.equals("two")) {
					
						holder.text_metro_name.setText(list[position]+ "(可换乘3号线)");
						} else {
						holder.text_metro_name.setText(list[position]+ "(可换乘2号线)");
						}

				}else if (list[position].equals("苗岭路")) {
					
					if (lineFlag.equals("two")) {
					
						holder.text_metro_name.setText(list[position]+ "(可换乘11号线)");
						} else {
						holder.text_metro_name.setText(list[position]+ "(可换乘2号线)");
						}

				}else if(list[position].equals("鳌山湾")){
					holder.text_metro_name.setText(list[position]+"(在建)");
				} else {
					holder.text_metro_name.setText(list[position]);
				}

			} catch (Exception e) { 
				L.i("BaseActivity", "错误信息 :" + e);
			}

			return view;
		}

		public void reset(ViewHolder holder) {
			// Clears the text so a reused row never shows the previous station if the label step
			// below fails.
			holder.text_metro_name.setText(null);

		}

		class ViewHolder {
			private TextView text_metro_name;
		}
	}
}
