/*
 * Builds the bus-query home screen. On creation it starts a location client. The first fix it
 * gets, or the preset point lp when the city code differs, drives a POI search for bus stops
 * within 800 m, and the results fill the nearby-stop list. The nearest stop's name is then sent as
 * an MD_BR_SITEINFO request; its reply sets the line, next stop and stop count on the first row,
 * then triggers the notice query. Server replies are handled in onHandleResponsePost, which
 * branches on the type string given to executeRequestPost, and fields such as poiItems,
 * busLineOne, nextBus, entityColl and pos are shared between those replies and the two list
 * adapters. onResume reloads the three recent lines and the saved collections each time the screen
 * comes back.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;
import com.cyvonia.app.qingdaopublicouting.domain.BusLineCollection;
import com.cyvonia.app.qingdaopublicouting.domain.BusLineCollectionData;
import com.cyvonia.app.qingdaopublicouting.domain.BusLineDataEntity;
import com.cyvonia.app.qingdaopublicouting.domain.BusLineDateInfoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.BusLineEntity;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntityData;
import com.cyvonia.app.qingdaopublicouting.domain.RealTimeBusDataEntity;
import com.cyvonia.app.qingdaopublicouting.domain.RealTimeBusEntity;
import com.cyvonia.app.qingdaopublicouting.domain.RealTimeBusSiteInfo;
import com.cyvonia.app.qingdaopublicouting.domain.RealTimeBusToleaveInfo;
import com.cyvonia.app.qingdaopublicouting.map.PSBusActivity;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.S;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.cyvonia.app.qingdaopublicouting.utils.Utils;
import com.cyvonia.app.qingdaopublicouting.view.AlwaysMarqueeTextView;
import com.cyvonia.app.qingdaopublicouting.view.ListViewForScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @类描述：公交线路
 */
public class BusMainActivity extends BaseActivity implements
		View.OnClickListener, AMap.OnMapClickListener,
		AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener,PoiSearch.OnPoiSearchListener,
		LocationSource, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {

	private ImageView btn_actionbar_right_drawable,btn_actionbar_left_drawable;
	private String phone_number;
	private Button btn_actionbar_right_caidan_drawable,btnEdit,btnBack;
	private ScrollView bus_mian_scrollview;
	/**
	 * The empty string that getLoginState's result is compared with to tell that no user is logged
	 * in.
	 */
	public static final String STR_NULL = "";
	/**
	 * Request code passed to startActivityForResult when the login screen is opened from the
	 * collection entries.
	 */
	public static final int LOGIN_FLAG = 13062;// 登录
	private RealTimeBusDataEntity realTimeBusDataEntity;
	private LinearLayout shoucang_text,main_gonggao_linear,lishi_station_linear;
	private RelativeLayout fujin_text;
	private EditText et_point_search;
	private ListViewForScrollView collection_list;
	private ImageView fujin_tishi;
	private List<String> list = new ArrayList<String>();
	/**
	 * Nearby stops from the latest POI search, with titles containing 火车站 removed; item 0 is
	 * treated as the nearest stop by the site request, the MD_BR_BASICINFO branch and the adapter.
	 */
	private List<PoiItem> poiItems;
	private TextView one_lishi_station,two_lishi_station,three_lishi_station;
	/**
	 * Notices from the last PUBMSG_QUERY reply; only the first entry is ever displayed or opened.
	 */
	private ArrayList<GonggaoEntityData> Gonggaolist;
	private ListViewForScrollView lv_point_search;
	private SearchLineAdapter adapter;
	private PopupWindow pop;
	private View popView;
	private AlwaysMarqueeTextView main_gonggao_text;
	/**
	 * Saved collections from the last COLLECTION_QUERY reply. The list shows at most the first
	 * three, so click positions and pos index straight into this full list.
	 */
	private ArrayList<BusLineCollectionData> entityColl;
	private CollAdapter collAdapter;
	/**
	 * Reused on each stop tap: cleared, then filled from the tapped stop's snippet before being
	 * passed as the "array" extra.
	 */
	private ArrayList<String> stationList = new ArrayList<String>();
	private ArrayList<String> arrayList;
    /**
     * Recent line names read from S in onResume; a null value hides the matching history view.
     */
    private String busone = "",bustwo = "",busthree = "";
	private int collNum = 3;
	private ArrayList<RealTimeBusSiteInfo> realTimeBusSiteInfos;
    /**
	 * 定位广播接收者
	 */
	private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
		// Runs for each "LOCATION" broadcast sent by the repeating alarm set in getLocation and
		// restarts the location client; it does nothing once deactivate or onDestroy has set the
		// client to null.
		@Override
		public void onReceive(Context n, Intent i) {
			if (i.getAction().equals("LOCATION") && mlocationClient != null) {
				mlocationClient.startLocation();
			}
		}
	};
	/**
	 * Created on the main thread, so the location fix posted by onLocationChanged is handled
	 * there. Only what 1 is acted on, and it carries the AMapLocation in obj.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				L.i("BaseActivity", "定位完成");
				AMapLocation aMapLocation = (AMapLocation) msg.obj;
				// 记录最后定位的地址
				location_information = Utils.getLocationName(aMapLocation);

				String cityCode = aMapLocation.getCityCode();// 城市编码
				L.i("BaseActivity", "cityCode" + cityCode);

				// The progress dialog shown here is closed at the top of onHandleResponsePost once
				// a server reply arrives.
				showProgressDialog(BusMainActivity.this, STR_NULL);
				try{
					// A fix whose city code equals "0532" is searched around its own coordinates;
					// any other code falls back to the preset point lp. A null city code throws
					// inside this try and ends in the location-failed toast.
					if (cityCode.equals("0532")) {
						latLonPoint = new LatLonPoint(
								aMapLocation.getLatitude(),
								aMapLocation.getLongitude());
						// 查询
						doSearchQuery();
					}
					else {
						latLonPoint = lp;
						// 查询
						doSearchQuery();
					}
				}
				catch (Exception e){
					T.showShort(getApplicationContext(), getString(R.string.get_current_location_failed));
				}

				break;
			}
		}
	};

	/**
	 * Display state for the first two rows of the stop list: written by the MD_BR_BASICINFO and
	 * MD_BR_SITEINFO replies and read by SearchLineAdapter.getView, where an empty string means
	 * the value is not shown.
	 */
	private String busNextStation = "",busNextStationTwo = "",busMsg = "",busCode = "",busCodeOne = "";
	private String nextBus = "",nextBusTwo = "";
	/**
	 * Chooses which row the next MD_BR_SITEINFO reply fills: "one" writes the first-row fields,
	 * and any other value writes the second-row fields and then resets it to "one".
	 */
	private String busFlag = "one";
	private String busLineOne = "",busLineTwo = "";
	private BusLineDataEntity DataEntity;
	ArrayList<RealTimeBusToleaveInfo> TOLEAVEINFO = new ArrayList<>();
	private ArrayList<BusLineDateInfoEntity> EntityArrayList = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_main);
		setCustomTitle("公交查询");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		getRightCaidan();
		// The map view gets onCreate before initView calls getMap on it. initLocation must build
		// the client, PendingIntent and receiver before getLocation configures and starts them.
		mapview = (MapView) findViewById(R.id.mapView);
		mapview.onCreate(savedInstanceState);
		initView();
		initLocation();
		getLocation();
	}
	@Override
	protected void initView() {
		main_gonggao_linear = (LinearLayout)getView(R.id.main_gonggao_linear);
		main_gonggao_text = (AlwaysMarqueeTextView)getView(R.id.main_gonggao_text);
		main_gonggao_text.setOnClickListener(this);
		fujin_tishi = (ImageView)getView(R.id.fujin_tishi);
		fujin_tishi.setOnClickListener(this);
		lishi_station_linear = (LinearLayout)getView(R.id.lishi_station_linear);
		fujin_text = (RelativeLayout)findViewById(R.id.fujin_text);
		shoucang_text = (LinearLayout)findViewById(R.id.shoucang_text);
		bus_mian_scrollview = (ScrollView)getView(R.id.bus_mian_scrollview);
		collection_list = (ListViewForScrollView)findViewById(R.id.shoucang_listview);
		collection_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Positions match entityColl directly because the adapter shows only its first
				// entries, in the same order.
				if (entityColl!=null){
					//判断是不是公交线,是的话直接进行到公交详情
					if (entityColl.get(position).COLOBJTYPE.equals("BUSLINE")){
						Intent intent = new Intent(BusMainActivity.this,RealTimeBusActivity.class);
						String line = entityColl.get(position).COLOBJNAME;
						if (line!=null){
							intent.putExtra("lineNumber",line);
							intent.putExtra("titleName",line);
							// qiehuanFlag carries COLOBJBZ unless it is null or the literal string
							// "null", in which case "false" is sent.
							if(entityColl.get(position).COLOBJBZ!=null&&!(entityColl.get(position).COLOBJBZ.equals("null"))){
								intent.putExtra("qiehuanFlag",entityColl.get(position).COLOBJBZ);
							}else {
								intent.putExtra("qiehuanFlag","false");
							}
							startActivity(intent);
							openOrCloseActivity();
						}
					}else {
						try{
							//判断是方向,还是换乘路线
							Intent intent = new Intent();
							String line = entityColl.get(position).COLOBJNAME;
							if (line!=null){
								// A name containing "-" is split, so "A-B" opens real-time info
								// with lineNumber "A" and titleName "B". A name without a dash is
								// passed to BusLineNumberActivity as end_place instead. Any
								// exception in this branch is swallowed, and nothing opens.
								if (line.indexOf("-")!=-1){
									intent.setClass(BusMainActivity.this, RealTimeBusActivity.class);
									String[] split = line.split("-");
									intent.putExtra("lineNumber",split[0]);
									intent.putExtra("titleName",split[1]);
									if(entityColl.get(position).COLOBJBZ!=null&&!(entityColl.get(position).COLOBJBZ.equals("null"))){
										intent.putExtra("qiehuanFlag",entityColl.get(position).COLOBJBZ);
									}else {
										intent.putExtra("qiehuanFlag","false");
									}
									startActivity(intent);
									openOrCloseActivity();
								}else {
									intent.setClass(BusMainActivity.this, BusLineNumberActivity.class);
									intent.putExtra("end_place",line);
									intent.putExtra("id","");
									startActivity(intent);
									openOrCloseActivity();
								}
							}
						}catch (Exception e){
							e.fillInStackTrace();
						}
					}
				}
			}
		});
		collection_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Long press only reveals the row's delete button through the ViewHolder stored as
				// the view's tag. Returning true keeps the normal item click from also firing.
				CollAdapter.ViewHolder holder  = (CollAdapter.ViewHolder) view.getTag();
				holder.delete_button.setVisibility(View.VISIBLE);
				return true;
			}
		});
		one_lishi_station = (TextView)getView(R.id.one_lishi_station);
		one_lishi_station.setOnClickListener(this);
		two_lishi_station = (TextView)getView(R.id.two_lishi_station);
		two_lishi_station.setOnClickListener(this);
		three_lishi_station = (TextView)getView(R.id.three_lishi_station);
		three_lishi_station.setOnClickListener(this);
		btnEdit = (Button)getView(R.id.btn_actionbar_right);
		btnEdit.setOnClickListener(this);
		btnBack = (Button)getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		btn_actionbar_right_caidan_drawable = (Button)getView(R.id.btn_actionbar_right_caidan_drawable);
		btn_actionbar_right_caidan_drawable.setOnClickListener(this);
		et_point_search = (EditText) getView(R.id.bus_et_point_search);
		et_point_search.setOnClickListener(this);
		// Making the box non-focusable sends a tap to onClick, which opens SearchPointActivity
		// rather than editing here.
		et_point_search.clearFocus();
		et_point_search.setFocusable(false);

		lv_point_search = (ListViewForScrollView) getView(R.id.bus_lv_point_search);
		lv_point_search.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id)
			{
				//跳转方向
				Intent intent = new Intent(getApplicationContext(),BusLineNumberActivity.class);
				// With no stop results the intent starts without extras. Otherwise the tapped
				// stop's snippet is split on ";", so "a;b;c" gives three entries in stationList,
				// and its title becomes end_place.
				if(poiItems != null && poiItems.size() >0)
				{
					stationList.clear();
					String tf = poiItems.get(index).getSnippet();
					String[] split = tf.split(";");
					for (int i=0;i<split.length;i++){
						String str = split[i];
						stationList.add(str);
					}
					intent.putExtra("array", stationList);
					intent.putExtra("end_place", poiItems.get(index).getTitle());
					intent.putExtra("id", "");
				}
				startActivity(intent);
				openOrCloseActivity();
			}
		});
		// Map listeners and the geocoder are set up only once. geocodeSearch is needed by
		// getLatlon and is released in onDestroy.
		if(mAMap == null)
		{
			mAMap = mapview.getMap();
			mAMap.setOnMapClickListener(this);// 对amap添加单击地图事件监听器
			mAMap.setOnMarkerClickListener(this);// 对amap添加点击marker事件监听器
			mAMap.setOnInfoWindowClickListener(this);// 对amap添加单击infowindow事件监听器
			mAMap.setInfoWindowAdapter(this);// 对amap添加显示infowindow事件监听器
			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(this);
		}
		initPopupWindow();
	}
	private void initPopupWindow(){
		popView = getLayoutInflater().inflate(R.layout.pop_top_right_bus, null);
		// Focusable, outside-touchable and a non-null background together let a tap outside the
		// popup dismiss it.
		pop = new PopupWindow(popView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 统计单个Activity页面,只能在要统计的activity的onResume/onPause里调用，才能生效
		MobclickAgent.onPageStart("BusMainActivity");
		// 统计时长
		MobclickAgent.onResume(this);
		// Recent lines are reloaded on every resume, so lines viewed elsewhere show up on return.
		// A null first line hides the whole history row; the second and third hide only their own
		// text views.
		busone = S.getBusNameOne();
		bustwo = S.getBusNameTwo();
		busthree = S.getBusNameThree();
		try {
			if (busone==null){
				lishi_station_linear.setVisibility(View.GONE);
			}else {
				lishi_station_linear.setVisibility(View.VISIBLE);
				one_lishi_station.setText(busone);
			}
			if (bustwo==null){
				two_lishi_station.setVisibility(View.GONE);
			}else {
				two_lishi_station.setVisibility(View.VISIBLE);
				two_lishi_station.setText(bustwo);
			}
			if (busthree==null){
				three_lishi_station.setVisibility(View.GONE);
			}else {
				three_lishi_station.setVisibility(View.VISIBLE);
				three_lishi_station.setText(busthree);
			}
		}catch (Exception e){
			e.fillInStackTrace();
		}
		//收藏线路
		onNetRequestCollection();
	}

	private void onNetRequestCollection() {
		// Logged out: focus moves to the nearby-stops header and no request is sent. Logged in:
		// focus moves to the collection header and a COLLECTION_QUERY with an empty COLOBJTYPE,
		// meaning all types, is posted; its reply is handled in onHandleResponsePost.
		phone_number = getLoginState();
		if (phone_number.equals(STR_NULL))
		{
			fujin_text.setFocusable(true);
			fujin_text.requestFocus();
			fujin_text.setFocusableInTouchMode(true);
		}
		else
		{
			shoucang_text.setFocusable(true);
			shoucang_text.requestFocus();
			shoucang_text.setFocusableInTouchMode(true);
			jsonObject = new JSONObject();
			jsonObject.put("TYPE", "COLLECTION_QUERY");
			jsonObject.put("UNITCODE", "001");
			jsonObject.put("PHONENUMBER",phone_number);//已登录时为电话号码，未登陆时为""
			jsonObject.put("COLOBJTYPE", "");//再次空值表示查询所有的收藏；若写了，表示查询某种类型的收藏
			String jsonStr = jsonObject.toJSONString();
			executeRequestPost("COLLECTION_QUERY",false, false,
					"http://app.transit.example:9800/appServlet", getApplicationContext(), jsonStr);
			L.i("BaseActivity","查询收藏线路："+jsonStr);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_actionbar_back:
				finish();
				openOrCloseActivity();
				break;
			case R.id.btn_actionbar_left_drawable:
				// Logged-out users are sent to login with the flag "收藏"; logged-in users go
				// straight to the collection list.
				phone_number = getLoginState();

				if (phone_number.equals(STR_NULL))
				{
					T.showShort(getApplicationContext(), " 您还没有登录，请登录后再试");
					// 跳转到登录页面
					Intent Login_intent = new Intent(getApplicationContext(), LoginActivity.class);
					Login_intent.putExtra("flag", "收藏");
					startActivityForResult(Login_intent, LOGIN_FLAG);
					openOrCloseActivityBottom();
				}
				else
				{
					L.i("BaseActivity",phone_number);
					// 跳转到收藏列表界面
					Intent coll_intent = new Intent(getApplicationContext(), CollectionListActivity.class);
					startActivity(coll_intent);
					openOrCloseActivity();
				}

				break;
			case R.id.btn_actionbar_right_caidan_drawable:
				// The menu button toggles the popup. The four item listeners are attached again
				// each time it opens, replacing the previous ones.
				if (pop.isShowing()){
					pop.dismiss();
				}else{
					pop.showAsDropDown(view);
					LinearLayout lin_coll = (LinearLayout) popView.findViewById(R.id.bus_coll);
					lin_coll.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pop.dismiss();
							phone_number = getLoginState();
							if (phone_number.equals(STR_NULL))
							{
								T.showShort(getApplicationContext(), " 您还没有登录，请登录后再试");
								// 跳转到登录页面
								Intent Login_intent = new Intent(getApplicationContext(), LoginActivity.class);
								Login_intent.putExtra("flag", "收藏");
								startActivityForResult(Login_intent, LOGIN_FLAG);
								openOrCloseActivityBottom();
							}
							else
							{
								L.i("BaseActivity",phone_number);
								// 跳转到收藏列表界面
								Intent coll_intent = new Intent(getApplicationContext(), CollectionListActivity.class);
								startActivity(coll_intent);
								openOrCloseActivity();
							}
						}
					});
					LinearLayout lin_map = (LinearLayout)popView.findViewById(R.id.bus_map);
					lin_map.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pop.dismiss();
							//跳转到站点分布界面
							Intent intent = new Intent(BusMainActivity.this,PSBusActivity.class);
							intent.putExtra("flag","");
							startActivity(intent);
							openOrCloseActivity();
						}
					});
					LinearLayout lin_gonggao = (LinearLayout)popView.findViewById(R.id.bus_gonggao);
					lin_gonggao.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pop.dismiss();
							Intent intent = new Intent(BusMainActivity.this,GonggaoActivity.class);
							intent.putExtra("flag","PUBMSG_NOTICE_BUS");
							startActivity(intent);
							openOrCloseActivity();
						}
					});
					LinearLayout lin_desktop = (LinearLayout)popView.findViewById(R.id.bus_desktop);
					lin_desktop.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pop.dismiss();
							// Shortcut creation needs the launcher's INSTALL_SHORTCUT permission.
							// Without it a permission request with code 8 is made, and no shortcut
							// is created on this tap.
							if (ContextCompat.checkSelfPermission(BusMainActivity.this, "com.android.launcher.permission.INSTALL_SHORTCUT") != PackageManager.PERMISSION_GRANTED)
							{
								ActivityCompat.requestPermissions(BusMainActivity.this, new String[]{"com.android.launcher.permission.INSTALL_SHORTCUT"}, 8);
							}else
							{
								//已经拥有该权限之后的操作
								createShortCut(BusMainActivity.this);
							}
						}
					});
				}
				break;
			case R.id.btn_actionbar_right_drawable:
				Intent intent = new Intent(this,PSBusActivity.class);
				intent.putExtra("flag","");
				startActivity(intent);
				openOrCloseActivity();
				break;
			case R.id.bus_et_point_search:
				//跳转到搜索公交线路
				Intent intent2 = new Intent(this,SearchPointActivity.class);
				intent2.putExtra("flag","lineNumber");
				intent2.putExtra("hint","hint");
				startActivity(intent2);
				openOrCloseActivity();
				break;
			case R.id.fujin_tishi:
				//公交帮助
				startActivity(new Intent(getApplicationContext(),BusHelpActivity.class));
				openOrCloseActivity();
				break;
			case R.id.main_gonggao_text:
				// The notice row only becomes visible after a PUBMSG_QUERY reply with a non-empty
				// Gonggaolist, so index 0 exists here. The first notice is reported as read
				// through getTask, then its DETAILURL is opened.
				new getTask(this,Gonggaolist.get(0).RECID).execute();
				Intent intent_info = new Intent(this,GonggaoInfoActivity.class);
				intent_info.putExtra("info",Gonggaolist.get(0).DETAILURL);
				startActivity(intent_info);
				openOrCloseActivity();
				break;
			case R.id.one_lishi_station:
				// Every recent line opens with qiehuanFlag "false" and uses its name as both line
				// number and title.
				Intent intent1 = new Intent(getApplicationContext(),RealTimeBusActivity.class);
				intent1.putExtra("lineNumber",busone);
				intent1.putExtra("titleName",busone);
				intent1.putExtra("qiehuanFlag","false");
				startActivity(intent1);
				openOrCloseActivity();
				break;
			case R.id.two_lishi_station:
				Intent intent3 = new Intent(getApplicationContext(),RealTimeBusActivity.class);
				intent3.putExtra("lineNumber",bustwo);
				intent3.putExtra("titleName",bustwo);
				intent3.putExtra("qiehuanFlag","false");
				startActivity(intent3);
				openOrCloseActivity();
				break;
			case R.id.three_lishi_station:
				Intent intent4 = new Intent(getApplicationContext(),RealTimeBusActivity.class);
				intent4.putExtra("lineNumber",busthree);
				intent4.putExtra("titleName",busthree);
				intent4.putExtra("qiehuanFlag","false");
				startActivity(intent4);
				openOrCloseActivity();
				break;
		}
	}

	/**
	 * 创建桌面快捷方式
	 */
	public void createShortCut(Context context) {
		// shortcutIntent reopens this screen as a launcher entry. "duplicate" false asks the
		// launcher not to add a second copy, and the broadcast with the INSTALL_SHORTCUT action
		// hands the request to the launcher.
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.setClass(context, BusMainActivity.class);
		Intent intent = new Intent();
		intent.putExtra("duplicate", false);//不重复创建快捷方式
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "公交查询");
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, R.drawable.icon_gjc_home);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");//广播动作
		context.sendBroadcast(intent);
	}

	/**
	 * 开启定位
	 */
	private void initLocation() {
		// 声明AMapLocationClient类对象
		mlocationClient = new AMapLocationClient(
				getApplicationContext());

		// 初始化定位参数及动态参数
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		// 设置定位监听
		mlocationClient.setLocationListener(this);

		// 创建Intent对象，action为LOCATION
		alarmIntent = new Intent();
		// The PendingIntent and the receiver filter use the same "LOCATION" action, which is how
		// alarm ticks reach alarmReceiver. onDestroy cancels this same alarmPi and unregisters the
		// receiver.
		alarmIntent.setAction("LOCATION");

		// 定义一个PendingIntent对象，PendingIntent.getBroadcast包含了sendBroadcast的动作。
		// 也就是发送了action 为"LOCATION"的intent
		alarmPi = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);

		// AlarmManager对象,注意这里并不是new一个对象，Alarmmanager为系统级服务
		alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		// 动态注册一个广播
		IntentFilter filter = new IntentFilter();

		// 设置广播的Action为LOCATION
		filter.addAction("LOCATION");

		// 注册广播
		registerReceiver(alarmReceiver, filter);
	}
	/**
	 * 设置一些amap的属性
	 */
	private void initOption() {
		// The interval is fixed at 1000 ms. The string round trip always gives a non-empty value,
		// so setInterval always runs.
		String intervalTime = String.valueOf(1000);
		if (!TextUtils.isEmpty(intervalTime)) {
			mLocationOption.setInterval(Long.valueOf(intervalTime));
		}
	}

	/**
	 * 启动定位
	 */
	private void getLocation() {
		// 请求开启定位相关设置
		initOption();
		// seconds ends as 5, so the alarm first fires 5 s from now and then repeats every 5000 ms,
		// each tick restarting location through alarmReceiver.
		String frequence = String.valueOf(5);
		// 默认为5秒
		int seconds = 5;

		if (!TextUtils.isEmpty(frequence)) {
			seconds = Integer.parseInt(frequence);
		}
		// 给定位客户端对象设置定位参数
		mlocationClient.setLocationOption(mLocationOption);
		// 启动定位
		mlocationClient.startLocation();

		mHandler.sendEmptyMessage(0);

		// 以下代码的作用是经过一段时间之后继续运行定位功能，保持连续定位功能
		if (alarm != null) {// 当alarm不空的时候
			// 设置重复时钟，SystemClock.elapsedRealtime()表示开机至今的ms数，包含深度睡眠的时间；
			alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + 5 * 1000, seconds * 1000,
					alarmPi);// 设置一个重复的定时提醒
		}
	}
	/**
	 * Starts an asynchronous geocode of a place name within a city; the answer arrives in
	 * onGeocodeSearched.
	 */
	public void getLatlon(final String locationName, String cityName) {
		GeocodeQuery query = new GeocodeQuery(locationName, cityName);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
		geocodeSearch.getFromLocationNameAsyn(query);// 异步地理编码请求
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Only result code 1000 is handled, and only the first address is used. Outside the city
		// 青岛市 the preset point lp replaces the geocoded point. The point's string form is split on
		// a comma into latitude then longitude and parsed back; a parse failure ends in the
		// location-failed toast.
		if (rCode == 1000) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
						+ address.getFormatAddress();
				L.i("BaseActivity",addressName);
				if (!address.getCity().toString().equals("青岛市")){
					location = lp+"";
				}else {
					location = address.getLatLonPoint()+"";
				}
				String[] split = location.split(",");
				String latli = split[0];
				String lonli = split[1];
				try {
					latLonPoint = new LatLonPoint(Double.valueOf(latli),Double.valueOf(lonli));
					// 查询
					doSearchQuery();
				}catch (Exception e){
					L.i("BaseActivity","定位错误信息:"+e);
					T.showShort(getApplicationContext(),getString(R.string.get_current_location_failed));
				}
			}
		}
	}
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

	}
	protected void doSearchQuery() {
		// Searches for 公交站 on the first page, up to 20 results, inside an 800 m circle around
		// latLonPoint; the true flag asks for results sorted by distance. The query is kept in a
		// field so that onPoiSearched can drop replies to any earlier query.
		keyWord = "公交站";
		currentPage = 0;
		query = new PoiSearch.Query(keyWord, "", cityName);// 第一个参数表示搜索字符串，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域（空字符串代表全国）
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页
		if (latLonPoint != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			// 设置搜索区域为以坐标为圆心，m为半径的圆形区域
			poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 800, true));
			poiSearch.searchPOIAsyn();// 异步搜索
		} else {
			T.showShort(getApplicationContext(), "location_lp is null");
		}

	}

	@Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {

	}
	/**
	 * POI搜索回调
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode == 1000) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Replies for any other query object are ignored, so a slow answer to an older
				// search cannot overwrite the list.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
					if (poiItems != null && poiItems.size() >0 ){
						try{
							// Stops whose title contains 火车站 are removed. i-- keeps the index on
							// the element that slid into the removed slot: with matches at 2 and
							// 3, removing 2 moves the old 3 to 2, i goes back to 1, and the loop's
							// ++ checks 2 again.
							for (int i=0;i<poiItems.size();i++){
								if (poiItems.get(i).getTitle().indexOf("火车站")!=-1){
									poiItems.remove(i);
									i--;
								}
							}
						}catch (Exception e){
							e.fillInStackTrace();
						}

						if (poiItems!=null){
							fujin_text.setVisibility(View.VISIBLE);
							// The adapter is created on the first result and keeps the list it was
							// given; later results only call notifyDataSetChanged.
							if (adapter == null) {
								adapter = new SearchLineAdapter(poiItems, getApplicationContext());
								lv_point_search.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							if (entityColl!=null&&entityColl.size()>0){
								shoucang_text.setFocusable(true);
								shoucang_text.requestFocus();
								shoucang_text.setFocusableInTouchMode(true);
							}
							String strName = poiItems.get(0).getSnippet();
							String [] name = strName.split(";");
							// The nearest stop's string form, minus its last five characters, is
							// sent as SITENAME for MD_BR_SITEINFO. The MD_BR_BASICINFO branch and
							// the row title use the same trimmed form.
							onNetRequestTwo(poiItems.get(0).toString().substring(0,poiItems.get(0).toString().length()-5));
						}
					}
				}
			}
		}
	}

	/**
	 * Asks for exact-match base info and real-time data for one line; the reply is handled in the
	 * MD_BR_BASICINFO branch.
	 */
	protected void onNetRequest(String name) {
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "MD_BR_BASICINFO");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("PHONENUMBER","");
		jsonObject.put("LINENAME", name);
		jsonObject.put("ISEXACT","true");
		jsonObject.put("RECID","");
		jsonObject.put("ISNEEDREALTIME","true");
		String jsonStr = jsonObject.toJSONString();
		executeRequestPost("MD_BR_BASICINFO",false, true,
				"http://app.transit.example:9800/appServlet", BusMainActivity.this, jsonStr);
		L.i("BaseActivity","查询公交线路发送参数："+jsonStr);
	}
	/**
	 * Asks for the lines serving one stop, matched exactly; the reply fills the first-row fields
	 * and then chains the notice query.
	 */
	protected void onNetRequestTwo(String name) {
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "MD_BR_SITEINFO");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("SITENAME",name);
		jsonObject.put("ISEXACT","true");
		String jsonStr = jsonObject.toJSONString();
		executeRequestPost("MD_BR_SITEINFO",false, true,
				"http://app.transit.example:9800/appServlet", BusMainActivity.this, jsonStr);
		L.i("BaseActivity","查询公交首页第一站："+jsonStr);
	}
	@SuppressLint({ "HardwareIds", "SimpleDateFormat" })
	@Override
	protected void onNetRequest() {
		// Requests the bus notices for this device, identified by the telephony device id; called
		// after each parsed MD_BR_SITEINFO reply.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String guid = telephonyManager.getDeviceId();// 获得设备的唯一标识guid
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "PUBMSG_QUERY");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("FILTERCONDI", "");
		jsonObject.put("DEVREGID",guid);//设备的唯一标识guid
		jsonObject.put("DATATYPE","PUBMSG_NOTICE_BUS");
		String jsonStr = jsonObject.toJSONString();
		executeRequestPost("PUBMSG_QUERY",false, false,
				"http://app.transit.example:9800/appServlet", BusMainActivity.this, jsonStr);
		L.i("BaseActivity","公交公告列表请求数据："+jsonStr);
	}
	/**
	 * 公告列表,isRead接口
	 */
	protected void onNetRequestIsRead(String recid) {
		// Reports one notice, by RECID, as read for this device; called from
		// getTask.onPostExecute.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String guid = telephonyManager.getDeviceId();// 获得设备的唯一标识guid
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "PUBMSG_READBACK");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("FILTERCONDI", "");
		jsonObject.put("DEVREGID",guid);//设备的唯一标识guid
		jsonObject.put("DEVTYPE","ANDROID");
		jsonObject.put("RECID",recid);
		String jsonStr = jsonObject.toJSONString();
		executeRequestPost("PUBMSG_READBACK",false, false,
				"http://app.transit.example:9800/appServlet", BusMainActivity.this, jsonStr);
		L.i("BaseActivity","公告列表IsRead请求数据："+jsonStr);
	}
	@Override
	protected void onHandleResponsePost(String type, String json) {
		super.onHandleResponsePost(type, json);
		// Every reply first closes the progress dialog. All branches share one try, so a parse
		// error or missing field in any reply is swallowed and leaves the screen as it was.
		closeProgressDialog();
		try {
			if (type.equals("MD_BR_BASICINFO")){//公交实时查询
				L.i("BaseActivity","查询公交线路："+json);
				RealTimeBusEntity entity = JSON.parseObject(json, RealTimeBusEntity.class);
				if (entity.CODE.equals(getResources().getString(R.string.One))){
					realTimeBusDataEntity = entity.data;
					realTimeBusSiteInfos = realTimeBusDataEntity.SITEINFO;
					if (realTimeBusSiteInfos!=null&&realTimeBusSiteInfos.size()>0){
						// The loop stops at size-2, so i+1 is always valid. When site i's name
						// matches the trimmed nearest-stop name, site i+1 becomes the next station
						// and site i's code is kept in busCode.
						for (int i=0;i<realTimeBusSiteInfos.size()-1;i++){
							if (realTimeBusSiteInfos.get(i).SITENAME.equals(poiItems.get(0).toString().substring(0,poiItems.get(0).toString().length()-5))){
								busNextStation = realTimeBusSiteInfos.get(i+1).SITENAME.toString();
								busCode = realTimeBusSiteInfos.get(i).SITECODE.toString();
								L.i("BaseActivity","busNextStation参数："+busNextStation);
								L.i("BaseActivity","busCode参数："+busCode);
								adapter.notifyDataSetChanged();
							}
						}
					}
					//查询站点代码
					if (realTimeBusSiteInfos!=null){
						// busCode is parsed as a number, and sites below index busCode-1 are
						// scanned. With busCode "5", indices 0 to 3 are checked, and busCodeOne
						// ends as the code of the last one whose TOLEAVEINFO is not equal to
						// "null". An empty busCode throws here and is caught by the outer catch.
						for (int i=0;i<Integer.parseInt(busCode)-1;i++){
							if (!realTimeBusSiteInfos.get(i).TOLEAVEINFO.equals("null")){
								busCodeOne = realTimeBusSiteInfos.get(i).SITECODE;
							}
						}
					}

				}else {
					busNextStation = STR_NULL;
				}
			}else if (type.equals("MD_BR_SITEINFO")){
				L.i("BaseActivity","第一站第二站："+json);
				BusLineEntity Entity = JSON.parseObject(json, BusLineEntity.class);
				if (Entity.CODE.equals(getResources().getString(R.string.One))){
					DataEntity = new BusLineDataEntity();
					DataEntity = Entity.data;
					EntityArrayList = DataEntity.RELLINE;
					if (EntityArrayList.size()>0){
						// Lines are sorted by LASTCOUNT ascending, and "null" counts as 99, so the
						// line with the bus fewest stops away comes first. For example "3" against
						// "null" gives 3-99 = -96, which puts "3" first.
						Collections.sort(EntityArrayList, new Comparator<BusLineDateInfoEntity>() {
							@Override
							public int compare(BusLineDateInfoEntity lhs, BusLineDateInfoEntity rhs) {
								int count = 99;
								int countTwo= 99;
								if (!lhs.LASTCOUNT.equals("null")){
									count = Integer.parseInt(lhs.LASTCOUNT);
								}
								if (!rhs.LASTCOUNT.equals("null")){
									countTwo = Integer.parseInt(rhs.LASTCOUNT);
								}
								return count - countTwo;
							}
						});
						if (busFlag.equals("one")){
							L.i("BaseActivity","第一站的线路："+EntityArrayList.get(0).LINENAME);
							L.i("BaseActivity","第一站的下一站："+EntityArrayList.get(0).NEXTSITE);
							L.i("BaseActivity","第一站的下一班车："+EntityArrayList.get(0).LASTCOUNT);
							busLineOne = EntityArrayList.get(0).LINENAME;
							busNextStation = EntityArrayList.get(0).NEXTSITE;
							// The server sends the text "null" for missing values; it is turned
							// into "" so that the adapter falls back to its placeholder.
							if (busNextStation.equals("null")){
								busNextStation = "";
							}
							nextBus = EntityArrayList.get(0).LASTCOUNT;
							if (nextBus.equals("null")){
								nextBus = "";
							}
							// EntityArrayList points at DataEntity.RELLINE, so clearing it empties
							// that reply's line list as well.
							EntityArrayList.clear();
						}else {
							L.i("BaseActivity","第er站的线路："+EntityArrayList.get(0).LINENAME);
							L.i("BaseActivity","第er站的下一站："+EntityArrayList.get(0).NEXTSITE);
							L.i("BaseActivity","第er站的下一班车："+EntityArrayList.get(0).LASTCOUNT);
							busLineTwo = EntityArrayList.get(0).LINENAME;
							busNextStationTwo = EntityArrayList.get(0).NEXTSITE;
							if (busNextStationTwo.equals("null")){
								busNextStationTwo = "";
							}
							nextBusTwo = EntityArrayList.get(0).LASTCOUNT;
							if (nextBusTwo.equals("null")){
								nextBusTwo = "";
							}
							busFlag = "one";
						}
						adapter.notifyDataSetChanged();
					}
				}
				// The notice query runs whenever this reply parses, whatever its CODE, so notices
				// load only after the site reply.
				onNetRequest();//公告查询
			}else if (type.equals("COLLECTION_QUERY"))//查询收藏
			{
				BusLineCollection entity = JSON.parseObject(json, BusLineCollection.class);
				// Success needs both the CODE matching the One string resource and MSG "成功";
				// anything else hides the collection section.
				if (entity.CODE.equals(getResources().getString(R.string.One)) && entity.MSG.equals("成功"))
				{
					entityColl = entity.data;
					if (entityColl!=null&&entityColl.size()>0){
						shoucang_text.setVisibility(View.VISIBLE);
						collection_list.setVisibility(View.VISIBLE);
						// At most three collections are shown. subList is a view over entityColl,
						// so the adapter reads the current first three entries.
						if (entityColl.size()>3){
							collAdapter = new CollAdapter(entityColl.subList(0,3),this);
							collection_list.setAdapter(collAdapter);
						}else {
							collAdapter = new CollAdapter(entityColl,this);
							collection_list.setAdapter(collAdapter);
						}
					}else {
						shoucang_text.setVisibility(View.GONE);
						collection_list.setVisibility(View.GONE);
					}
				}else
				{
					shoucang_text.setVisibility(View.GONE);
					collection_list.setVisibility(View.GONE);
				}
				L.i("BaseActivity","查询收藏返回数据："+json);
			}else if (type.equals("COLLECTION_DELETE"))//取消收藏
			{
				L.i("BaseActivity","取消收藏返回数据："+json);

				PublicOutingBaseBen entity = JSON.parseObject(json,
						PublicOutingBaseBen.class);
				if (entity.CODE.equals(getResources().getString(R.string.One))){
					T.showShort(getApplicationContext(), "删除成功");
					// pos is the index of the row whose delete was tapped, or 999 when none was.
					// After removal the adapter is rebuilt, so the next saved entry, if any, moves
					// into the three visible rows.
					if (pos!=999){
						entityColl.remove(pos);
						if (entityColl.size()>3){
							collAdapter = new CollAdapter(entityColl.subList(0,3),this);
							collection_list.setAdapter(collAdapter);
						}else {
							collAdapter = new CollAdapter(entityColl,this);
							collection_list.setAdapter(collAdapter);
						}
					}

				}
			}else if (type.equals("PUBMSG_QUERY"))//公交公告
			{
				L.i("BaseActivity","公交公告："+json);

				GonggaoEntity gonggao = JSON.parseObject(json,GonggaoEntity.class);
				// The notice row is shown only when the first notice is neither overdue nor read;
				// every other case hides it.
				if (gonggao.CODE.equals("1"))
				{
					Gonggaolist = gonggao.data;
					if (Gonggaolist.size()>0){
						if (Gonggaolist.get(0).ISOVERDUE.equals("FALSE")){
							if (Gonggaolist.get(0).ISREAD.equals("FALSE")){
								//有公告
								main_gonggao_text.setText(Gonggaolist.get(0).TITLE+"  "+Gonggaolist.get(0).SOURCE+"  "+Gonggaolist.get(0).BILLTIME);
								main_gonggao_linear.setVisibility(View.VISIBLE);
							}else {
								//无公告
								main_gonggao_linear.setVisibility(View.GONE);
							}
						}else {
							//无公告
							main_gonggao_linear.setVisibility(View.GONE);
						}

					}else {
						//无公告
						main_gonggao_linear.setVisibility(View.GONE);
					}

				}else {
					//无公告
					main_gonggao_linear.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	/**
	 * Does no background work; its only effect is calling onNetRequestIsRead from onPostExecute on
	 * the main thread.
	 */
	class getTask extends AsyncTask<Void,Void,String> {
		public Context mContext;
		private String recid;
		public getTask(Context mContext,String recid){
			this.mContext = mContext;
			this.recid = recid;
		}
		@Override
		protected String doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			onNetRequestIsRead(recid);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The login result needs no handling here, since onResume queries the collections again
		// when this screen returns.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/***
	 * 定位回调
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// isNo lets only the first non-null fix through to the handler and is then cleared. Later
		// fixes from alarm-driven restarts do not start another stop search unless isNo is set
		// again.
		if (isNo) {
			if (aMapLocation != null) {
				Message msg = mHandler.obtainMessage();
				msg.obj = aMapLocation;
				msg.what = 1;
				mHandler.sendMessage(msg);
				isNo = false;
			}
		}
	}

	/***
	 * 开启定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// Creates and starts a client only when none exists, so the one built by initLocation is
		// reused.
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}

	/***
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Stops and destroys the client and nulls it, which also makes alarmReceiver skip later
		// ticks.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
			L.i("BaseActivity","定位已停止");
		}
		mlocationClient = null;
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {

	}

	@Override
	public void onMapClick(LatLng arg0) {

	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		return false;
	}

	/**
	 * Shows saved collections with reused rows. The delete listener is bound again on each
	 * getView, so it always uses the row's current position.
	 */
	class CollAdapter extends BaseAdapter {
		private Context context;
		LayoutInflater inflater;
		private String jvli = "";
		private List<BusLineCollectionData> list;

		public CollAdapter(List<BusLineCollectionData> list, Context context) {
			this.list = list;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.adapter_bus_coll, null);
				holder.shoucang_name = (TextView) convertView.findViewById(R.id.shoucang_name);//线路名称
				holder.delete_button = (TextView) convertView.findViewById(R.id.delete_button);//删除
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				holder.shoucang_name.setText(list.get(position).COLOBJNAME);
				holder.delete_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// pos is set when the tap happens, so the COLLECTION_DELETE reply removes
						// this row from entityColl.
						executeRequestCollectionDelete(list.get(position).RECID);
						pos = position;
					}
				});
			} catch (Exception e) {
				L.i("BaseActivity","错误信息 :" + e);
			}

			return convertView;
		}

		class ViewHolder {
			private TextView shoucang_name,delete_button;
		}
	}
	/**
	 * Rows for nearby stops. Rows 0 and 1 also show the line, next stop and stop count held in the
	 * activity's fields, and every row shows its name and straight-line distance from latLonPoint.
	 */
	class SearchLineAdapter extends BaseAdapter {
		private Context context;
		LayoutInflater inflater;
		private String jvli = "";
		private List<PoiItem> list;
		public SearchLineAdapter(List<PoiItem> list, Context context ) {
			this.list = list;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("WrongConstant")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 每次都重新创建条目视图
			ViewHolder holder = new ViewHolder();
			// A fresh row is inflated on every call, ignoring convertView, so the row-0 and row-1
			// visibility changes never carry over into other rows.
			convertView = inflater.inflate(R.layout.adapter_bus_line_number, null);
			holder.bus_item_three = (RelativeLayout)convertView.findViewById(R.id.bus_item_three);//公交列表
			holder.tv_line_number = (TextView) convertView.findViewById(R.id.tv_line_number);//线路编号
			holder.tv_line_jvli = (TextView) convertView.findViewById(R.id.tv_line_jvli);//距离
			holder.bus_after_line = (TextView) convertView.findViewById(R.id.bus_after_line);//换乘线路
			holder.next_bus = (TextView) convertView.findViewById(R.id.next_bus);//下站台
			holder.bus_fujin_one_item = (RelativeLayout)convertView.findViewById(R.id.bus_fujin_one_item);//周边第一个公交
			holder.daoOrli_text = (TextView) convertView.findViewById(R.id.daoOrli_text);//多少站
			holder.daoda_num = (TextView) convertView.findViewById(R.id.daoda_num);//到达距离
			convertView.setTag(holder);
			try {
				if (position ==0){
					holder.bus_item_three.setVisibility(View.VISIBLE);
					holder.bus_fujin_one_item.setVisibility(View.VISIBLE);
					String strName = poiItems.get(position).getSnippet();
					String [] name = strName.split(";");
					if (!busLineOne.equals("")){
						holder.bus_after_line.setText(busLineOne);
					}
					if (busNextStation!=null&&!busNextStation.equals("")){
						holder.next_bus.setText("下一站  "+busNextStation);
					}else {
						holder.next_bus.setText("下一站  --");
					}
					if (!nextBus.equals("")){
						// A count of "0" shows 即将达到, and any other non-empty count shows as stops,
						// so "3" gives 3站. An empty count leaves the layout's default text.
						if (nextBus.equals("0"))
						{
							holder.daoda_num.setText("即将达到");
						}else
						{
							holder.daoda_num.setText(nextBus+"站");
						}
					}
				}
				// Row 1 gets the second-line details only after a reply has filled busLineTwo.
				if(position==1&&!busLineTwo.equals("")){
					holder.bus_item_three.setVisibility(View.VISIBLE);
					holder.bus_fujin_one_item.setVisibility(View.VISIBLE);
					String strName = poiItems.get(position).getSnippet();
					String [] name = strName.split(";");
					if (!busLineTwo.equals("")){
						holder.bus_after_line.setText(busLineTwo);
					}
					if (busNextStationTwo!=null&&!busNextStationTwo.equals("")){
						holder.next_bus.setText("下一站  "+busNextStationTwo);
					}else {
						holder.next_bus.setText("下一站  --");
					}
					if (!nextBusTwo.equals("")){
						if (nextBusTwo.equals("0"))
						{
							holder.daoda_num.setText("即将达到");
						}else
						{
							holder.daoda_num.setText(nextBusTwo+"站");
						}
					}

				}
				String name = "";
				if (!list.get(position).toString().trim().equals("")){
					// Same trimming as the MD_BR_SITEINFO request: the last five characters of the
					// stop's string form are dropped for the title.
					name = list.get(position).toString().substring(0,list.get(position).toString().length()-5);
				}
				holder.tv_line_number.setText(name);//名称
				double myLongitude = latLonPoint.getLongitude();
				double myLatitude = latLonPoint.getLatitude();
				double longitudeold = list.get(position).getLatLonPoint().getLongitude();
				double latitudeold = list.get(position).getLatLonPoint().getLatitude();
				// Distance is computed only for positive coordinates. Otherwise the row shows the
				// jvli text left by the last row that computed one, because jvli is an adapter
				// field. A null latLonPoint throws, is only logged, and leaves the distance text
				// empty.
				if (myLongitude > 0 && myLatitude > 0) {
					double v = getDistance(myLongitude, myLatitude,
							longitudeold,latitudeold);
					// getDistance returns whole meters as a double, so its string ends in ".0";
					// dropping two characters turns 111.0 into "111m".
					String jvli = String.valueOf(v).substring(0, String.valueOf(v).length()-2) + "m";
					this.jvli = jvli;
				}
				holder.tv_line_jvli.setText(this.jvli);
			} catch (Exception e) {
				L.i("BaseActivity","错误信息 :" + e);
			}

			return convertView;
		}

		class ViewHolder {
			private TextView tv_line_number,next_bus,bus_after_line,daoda_num,daoOrli_text;
			private TextView tv_line_jvli;
			private RelativeLayout bus_item_three,bus_fujin_one_item;
		}
	}
	/**
	 *  执行取消收藏请求
	 */
	private  void executeRequestCollectionDelete(String recid) {
		// The reply is handled in the COLLECTION_DELETE branch, which uses pos to update the list.
		phone_number = getLoginState();
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "COLLECTION_DELETE");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("PHONENUMBER", phone_number);
		jsonObject.put("RECID", recid);
		String jsonStr = jsonObject.toJSONString();
		executeRequestPost("COLLECTION_DELETE",false, false,
				"http://app.transit.example:9800/appServlet", getApplicationContext(), jsonStr);
		L.i("BaseActivity","取消收藏发送信息："+jsonStr);

	}

	/**
	 * Earth radius in meters used by getDistance.
	 */
	private static final double EARTH_RADIUS = 6378137.0;
	/**
	 * 计算两个经纬度之间的直线距离
	 *
	 * @return 距离：单位为米
	 */
	public static double getDistance(double myLongitude, double myLatitude,
									 double longitudeold, double latitudeold) {
		// Haversine great-circle distance; note that longitude comes before latitude in the
		// parameters. Points 0.001° of latitude apart give a ≈ 1.745e-5 rad, and s ≈ 1.745e-5 ×
		// 6378137 ≈ 111.32 m.
		double radLat1 = rad(myLatitude);
		double radLat2 = rad(latitudeold);
		double a = radLat1 - radLat2;
		double b = rad(myLongitude) - rad(longitudeold);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Math.round returns a long, so dividing by the int 10000 truncates to whole meters:
		// 111.32 m becomes 1113195 / 10000 = 111, returned as 111.0.
		s = Math.round(s * 10000) / 10000;
		return s;
	}

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}
	/**
	 * Index of the collection whose delete was last tapped; 999 means no delete is pending.
	 */
	int pos = 999;//表示有没有删除

	@Override
	protected void onPause() {
		super.onPause();
		// 结束Activity统计页面,只能在要统计的activity的onResume/onPause里调用，才能生效
		MobclickAgent.onPageEnd("BusMainActivity");
		// 结束统计时长
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver and the alarm are released together; without the cancel the alarm would
		// keep broadcasting every 5 s after the screen is gone.
		clearListAndAdapter(adapter, poiItems);
		mapview.onDestroy();
		if (alarmReceiver != null) {// 释放alarmReceiver接收者
			unregisterReceiver(alarmReceiver);
		}
		if (alarm != null) {
			alarm.cancel(alarmPi);
		}
		mlocationClient.stopLocation();
		mlocationClient.onDestroy();
		mlocationClient = null;
		mLocationOption = null;
		geocodeSearch = null;
	}


}
