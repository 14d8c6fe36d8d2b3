/*
 * Shows one video site on an AMap map as a marker whose info window holds the site's name, its
 * position text and a snapshot decoded from a Base64 intent extra. onCreate reads the extras and
 * then starts location updates, and an alarm broadcast caught by alarmReceiver restarts them every
 * 5 seconds. The first fix forwarded while isNo holds posts message 1 to mHandler, which geocodes
 * a fixed place name. The geocode callback writes that name into et_input, and its TextWatcher
 * then runs a POI search around the video point. A matching result with POIs clears the map, adds
 * the single video-point marker and opens its info window. Tapping that window toggles a popup
 * with a larger snapshot.
 */
package com.cyvonia.app.qingdaopublicouting.map;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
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
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.ui.BaseActivity;
import com.cyvonia.app.qingdaopublicouting.ui.RoutePlanActivity;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上显示视频站点及其截图
 */
public class VideoSnapshotMapActivity extends BaseActivity implements
		View.OnClickListener, AMap.OnMapClickListener,
		AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,
		AMap.OnMarkerClickListener, PoiSearch.OnPoiSearchListener,
		LocationSource, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {

	private RelativeLayout mPoiDetail;
	private TextView mPoiName, mPoiAddress;
	private EditText et_input;
	private Button btnBack;
	private Button btnRight;
	protected LatLonPoint latLonPointPicture;
	private List<PoiItem> poiItems;
	/**
	 * Markers added by addToMap. removeFromMap takes them off the map but leaves them in this
	 * list, so entries build up and index 0 stays the first marker ever added.
	 */
	private ArrayList<Marker> mPoiMarks = new ArrayList<>();

	/**
	 * Built once and reused. With focusable, outside-touchable and a background drawable set, a
	 * tap outside the popup can dismiss it.
	 */
	private void initPopupWindow() {
		popView = getLayoutInflater().inflate(R.layout.pop_video_snap_picture, null);
		pop = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_service);

		//初始化标题栏
		setCustomTitle("视频站点");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), getResources().getString(R.string.go_here));

		mapview = (MapView) findViewById(R.id.mapView);
		// The map view must receive onCreate before initView calls getMap on it.
		mapview.onCreate(savedInstanceState);// 此方法必须重写

		// Must run before location starts, because the search set off by the first fix needs
		// latLonPoint and the info window needs bitMap.
		getParams_2();

		initPopupWindow();

		initLocation();
		getLocation();
		initView();

	}

	private void getParams_2() {
		Intent intent = getIntent();
		if (intent != null) {
			// Base64 text of the snapshot image.
			String byteMap = intent.getStringExtra("byteMap");
			//视频点经度
			spdjdz = intent.getStringExtra("spdjdz");
			//视频点纬度
			spdwdz = intent.getStringExtra("spdwdz");
			//视频名称
			spdmc = intent.getStringExtra("spdmc");
			//视频位置
			spdwz = intent.getStringExtra("spdwz");

			// Fixed place name that is geocoded after the first fix and then written into et_input
			// as the POI keyword.
			location_information = "青岛市政府";
			//位图生成很大的位图
			bitMap = changeBig(getBitmap(byteMap));

			// LatLonPoint takes latitude first, so spdwdz is the latitude and spdjdz the
			// longitude; a missing or non-numeric extra makes Double.valueOf throw.
			latLonPoint = new LatLonPoint(Double.valueOf(spdwdz), Double.valueOf(spdjdz));
			latLonPointPicture = new LatLonPoint(Double.valueOf(spdwdz)+0.01, Double.valueOf(spdjdz));

		}
	}

	/**
	 * 初始化AMap对象
	 */
	@Override
	protected void initView() {
		// The dialog stays up until onGeocodeSearched closes it on one of its paths, or until the
		// catch in mHandler closes it.
		showProgressDialog(VideoSnapshotMapActivity.this, "");
		// The guard keeps the listeners and the GeocodeSearch from being set up twice if initView
		// runs again.
		if (mAMap == null) {
			mAMap = mapview.getMap();
			mAMap.setOnMapClickListener(this);
			mAMap.setOnMarkerClickListener(this);
			mAMap.setOnInfoWindowClickListener(this);
			mAMap.setInfoWindowAdapter(this);

			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(this);
			setUiSettings();
		}
		setup();
		// Centres on lp at zoom 14; a successful POI search moves the camera again at zoom 16.
		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(lp.getLatitude(), lp.getLongitude()), 14));
	}

	/**
	 * 初始化控件
	 */
	private void setup() {
		view_video_snap = findViewById(R.id.view_video_snap);
		mPoiDetail =  (RelativeLayout) findViewById(R.id.poi_detail);
		// The listener makes the panel clickable, so taps on it are consumed instead of reaching
		// the map below.
		mPoiDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mPoiName =  (TextView) findViewById(R.id.poi_name);
		mPoiAddress =  (TextView) findViewById(R.id.poi_address);
		// 输入搜索关键字
		et_input =  (EditText) findViewById(R.id.et_input);
		et_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Every change starts a new POI search, including the programmatic setText in
				// onGeocodeSearched; onPoiSearched drops responses that belong to older queries.
				doSearchQuery();
			}
		});

		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnRight = (Button) getView(R.id.btn_actionbar_right);

		btnRight.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_actionbar_back:
				finish();
				openOrCloseActivity();
				break;
			case R.id.btn_actionbar_right:
				Intent intent = new Intent(getApplicationContext(), RoutePlanActivity.class);
				// end_place is assigned only in setPoiItemDisplayContent, so the extra carries
				// whatever the field holds at this moment.
				intent.putExtra("end_place", end_place);
				startActivity(intent);
				openOrCloseActivity();
				break;
		}
	}

	private void initLocation() {
		//初始化定位
		mlocationClient = new AMapLocationClient(getApplicationContext());
		//初始化定位参数
		mLocationOption = new AMapLocationClientOption();
		//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置定位监听
		mlocationClient.setLocationListener(this);
		// The alarm fires this "LOCATION" broadcast. alarmReceiver, registered below and
		// unregistered in onDestroy, restarts location on each one.
		alarmIntent = new Intent();
		alarmIntent.setAction("LOCATION");
		alarmPi = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
		alarm = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
		IntentFilter filter = new IntentFilter();
		filter.addAction("LOCATION");
		registerReceiver(alarmReceiver, filter);
	}

	/**
	 * 获取定位信息
	 */
	private void getLocation() {
		initOption();
		// Alarm interval in seconds: the first trigger comes 5000 ms after now, and later ones
		// follow every 5 × 1000 = 5000 ms.
		String strInterval = String.valueOf(5);
		int anInt = 5;
		if (!TextUtils.isEmpty(strInterval)) {
			anInt = Integer.parseInt(strInterval);
		}
		// initOption has to run first so that its 1000 ms interval is part of the option passed
		// here.
		mlocationClient.setLocationOption(mLocationOption);
		mlocationClient.startLocation(); // 启动定位
		mHandler.sendEmptyMessage(0);
		if (alarm != null) {
			// ELAPSED_REALTIME_WAKEUP counts time since boot and wakes the device, so the restarts
			// go on with the screen off until onDestroy cancels alarmPi.
			alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + 5000,
					anInt * 1000, alarmPi);
		}

	}

	/**
	 * 配置定位参数
	 */
	private void initOption() {
		String strInterval = String.valueOf(1000);
		if (!TextUtils.isEmpty(strInterval)) {
			// 设置定位间隔，单位毫秒
			mLocationOption.setInterval(Long.valueOf(strInterval));
		}
	}

	/**
	 * 定时定位
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// isNo works as a one-shot gate. Only the first non-null fix is forwarded, because the
		// flag is cleared right after, and later fixes are ignored here.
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
	/**
	 * 激活定位（定位请求）
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		// Called by the map's location layer. initLocation has already created a client, so this
		// normally only stores the listener; a new client is built only after deactivate has
		// cleared the field.
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			//设置定位监听
			mlocationClient.setLocationListener(this);
			//设置为高精度定位模式
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
			L.i("BaseActivity", "定位已停止" );
		}
		// Clearing the field lets a later activate build a fresh client, and it makes
		// alarmReceiver skip restarts.
		mlocationClient = null;
	}



	/**
	 * 响应地理编码
	 */
	public void getLatlon(final String name) {
		// cityName limits the lookup to that city. The answer arrives in onGeocodeSearched through
		// the listener set in initView, so initView must have run first.
		GeocodeQuery query = new GeocodeQuery(name, cityName);
		geocodeSearch.getFromLocationNameAsyn(query);// 异步地理编码请求
	}

	/**
	 * 地理编码查询回调
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// 1000 is the AMap search success code. Any other code, or an empty result, closes the
		// progress dialog.
		if (rCode == 1000) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				// Only the first candidate is used.
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
						+ address.getFormatAddress();
				et_input.setHint("正在搜索周边高速服务区...");
				L.i("BaseActivity", addressName);
				location = address.getLatLonPoint() + "";
				String[] location_string = location.split(",");
				String lat = location_string[0];
				String lng = location_string[1];
				try {
					closeProgressDialog();
					// Writing the place name fires the TextWatcher, which calls doSearchQuery;
					// this is the step that links geocoding to the POI search.
					et_input.setText(location_information);
				} catch (Exception e) {
					closeProgressDialog();
					L.i("BaseActivity", "定位错误信息:" + e);
					T.showShort(getApplicationContext(), getString(R.string.get_current_location_failed));
				}
			} else {
				closeProgressDialog();
			}
		} else {
			closeProgressDialog();
		}
	}

	/**
	 * 搜索功能
	 */
	protected void doSearchQuery() {

		keyWord = etString(et_input);
		editTextViewGone(et_input);

		// The search asks only for page 0, with at most 20 items.
		currentPage = 0;
		// 第二个参数表示poi搜索类型，若不输入则搜索全部poi类型
		query = new PoiSearch.Query(keyWord, "", cityName);
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);
		// Without the video point there is no search centre, so only a toast is shown.
		if (latLonPoint != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			// The true argument asks for results sorted by distance from the centre.
			poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 10000,
					true));// 设置搜索区域为以latLonPoint为圆心，其周围10000米范围
			poiSearch.searchPOIAsyn();
		} else {
			T.showShort(getApplicationContext(), "location_lp is null");
		}

	}

	/**
	 * POI搜索回调
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode == 1000) {
			// Any code other than 1000, and any response whose query differs from the latest one,
			// such as one from an earlier keystroke, is ignored.
			if (result != null && result.getQuery() != null
					&& result.getQuery().equals(query)) {
				poiResult = result;
				poiItems = poiResult.getPois();
				List<SuggestionCity> suggestionCities = poiResult
						.getSearchSuggestionCitys();

				// The POI list only decides that the search succeeded; the map then shows the
				// video-point marker alone, not the POIs found.
				if (poiItems != null && poiItems.size() > 0) {
					whetherToShowDetailInfo(false);
					if (mlastMarker != null) {
						resetLastMarker();
					}
					removeFromMap();
					//查询新的前要先移除地图上已有的Marker。
					mAMap.clear();
					try {
						addToMap();
						amapMoveCamera(16);
					} catch (Exception e) {
						L.i("BaseActivity", "当前错误信息:" + e);
						T.showShort(getApplicationContext(), R.string.get_current_location_failed);
					}
				} else if (suggestionCities != null
						&& suggestionCities.size() > 0) {
					showSuggestCity(suggestionCities);
				}
			}
		}
	}

	/**
	 * 添加Marker到地图中。
	 */
	public void addToMap() {
		Marker marker = mAMap.addMarker(getMarkerOptions());
		// Tags the marker with a PoiItem that holds only the video point, with an empty id, title
		// and snippet.
		PoiItem item = new PoiItem("", latLonPoint, "", "");
		marker.setObject(item);
		mPoiMarks.add(marker);
		// Calling onMarkerClick directly opens the info window at once, with no tap needed.
		onMarkerClick(marker);
	}

	private MarkerOptions getMarkerOptions() {

		return new MarkerOptions()
				.position(
						new LatLng(Double.valueOf(spdwdz),
								Double.valueOf(spdjdz)))
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.dingwei)));
	}

	private MarkerOptions getMarkerPicture() {
		return new MarkerOptions()
				.position(
						new LatLng(Double.valueOf(spdwdz)+0.001,
								Double.valueOf(spdjdz)))
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.bg_transparent)));
	}

	private void showSuggestCity(List<SuggestionCity> cities) {
	}

	/**
	 * 根据上一次的Marker状态，设置lp图标样式
	 */
	private void resetLastMarker() {
		// Throws IndexOutOfBoundsException when mPoiMarks is empty; the shown callers reach this
		// only when mlastMarker is set.
		Marker marker = mPoiMarks.get(0);
		if (marker != null) {
			marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
					.decodeResource(getResources(),
							R.drawable.dingwei)));
		}
		mlastMarker = null;

	}

	/**
	 * 返回当前Marker的index
	 */
	public int getPoiIndex(Marker marker) {
		// Uses equals and returns the first match, or -1 when the marker is not in the list.
		for (int i = 0; i < mPoiMarks.size(); i++) {
			if (mPoiMarks.get(i).equals(marker)) {
				return i;
			}
		}
		return -1;
	}

	public void removeFromMap() {
		if (mPoiMarks != null && mPoiMarks.size() > 0) {
			for (Marker mark : mPoiMarks) {
				mark.remove();
			}
		}
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		// A fresh view is inflated on every call, so each display shows the current spdmc, spdwz
		// and bitMap.
		View view = getLayoutInflater().inflate(R.layout.pop_videosnap_map, null);
		TextView poi_snap_title = ((TextView) view.findViewById(R.id.video_snap_title));
		poi_snap_title.setText(spdmc);
		TextView video_snap_add = ((TextView) view.findViewById(R.id.video_snap_add));
		video_snap_add.setText(spdwz);
		ImageView video_snap_pic = ((ImageView) view.findViewById(R.id.video_snap_pic));
		video_snap_pic.setImageBitmap(bitMap);
		return view;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}
	@Override
	public void onInfoWindowClick(Marker marker) {
		// Works as a toggle: a click on the info window hides the popup if it is open and shows it
		// otherwise.
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAsDropDown(view_video_snap);
			ImageView image = (ImageView) popView
					.findViewById(R.id.show_videosnap_pic);
			// bitMap is already 1.5 times the decoded image, so the popup shows 2.25 times the
			// original size: 200x100 becomes 300x150 and then 450x225.
			image.setImageBitmap(changeBig(bitMap));
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
				}
			});
		}
	}

	/**
	 * Both branches hide the detail panel and the right button, so the result is the same whatever
	 * the argument.
	 */
	private void whetherToShowDetailInfo(boolean isToShow) {
		if (isToShow) {
			mPoiDetail.setVisibility(View.GONE);
			btn_actionbar_right.setVisibility(View.GONE);
		} else {
			mPoiDetail.setVisibility(View.GONE);
			btn_actionbar_right.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false lets the map run its default marker handling as well.
		marker.setTitle("");
		marker.showInfoWindow();
		return false;
	}

	/**
	 * 在地图上添加一些lp详细信息显示界面
	 */
	private void setPoiItemDisplayContent(final PoiItem mCurrentPoi) {
		mPoiName.setText(mCurrentPoi.getTitle());
		// This is the only place end_place is assigned; it is the value passed to
		// RoutePlanActivity.
		end_place = mCurrentPoi.getTitle();
		mPoiAddress.setText(mCurrentPoi.getSnippet());
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
	}


	@Override
	public void onMapClick(LatLng latng) {
		// A tap on the map hides the detail panel and, if a last marker is recorded, resets its
		// icon.
		whetherToShowDetailInfo(false);
		if (mlastMarker != null) {
			resetLastMarker();
		}
	}


	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the lifecycle call so the map view resumes rendering; the detail panel is
		// hidden again on every resume.
		mapview.onResume();
		whetherToShowDetailInfo(false);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapview.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapview.onSaveInstanceState(outState);
	}
	/**
	 * 销毁定位client对象
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapview.onDestroy();
		// Releases the location client, stops the repeating alarm and unregisters the receiver
		// registered in initLocation. Without the cancel, the alarm would keep broadcasting after
		// the activity is gone.
		if (mlocationClient != null) {
			mlocationClient.onDestroy();
			mlocationClient = null;
			mlocationClient = null;
		}

		if (alarm != null) {
			alarm.cancel(alarmPi);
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

	@Override
	protected void onNetRequest() {
	}

	/**
	 * Restarts location on each "LOCATION" broadcast from the alarm, and does nothing once the
	 * client has been cleared.
	 */
	private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("LOCATION")) {
				if (mlocationClient != null) {
					mlocationClient.startLocation();
				}

			}
		}
	};
	View view_video_snap;
	String spdjdz;//视频点经度
	String  spdwdz;//视频点纬度
	String spdmc; //视频名称
	String spdwz; //视频位置
	private PopupWindow pop;
	private View popView;

	/**
	 * The snapshot at 1.5 times size, shown in the info window; null when the extra could not be
	 * decoded.
	 */
	private Bitmap bitMap ;

	/**
	 * Scales both sides by 1.5 with filtering, so 200x100 becomes 300x150. Null input returns null.
	 */
	private Bitmap changeBig(Bitmap resizeBmp) {
		if (resizeBmp == null) {
			return null;
		}
		// 按1.5倍缩放
		Matrix matrix = new Matrix();
		matrix.postScale(1.5f, 1.5f);
		// 得到新的图片
		Bitmap resizeBitmap = Bitmap.createBitmap(resizeBmp, 0, 0, resizeBmp.getWidth(),
				resizeBmp.getHeight(), matrix, true);
		return resizeBitmap;
	}

	/**
	 * 通过Base64将字符串转换成Bitmap
	 */
	private Bitmap getBitmap(String string_icon) {
		// Any exception, such as malformed Base64, returns null, and BitmapFactory also returns
		// null for bytes that are not an image.
		try {
			byte[] bitmapArray;
			bitmapArray = Base64.decode(string_icon, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * 通过handler处理定位消息
	 */
	Handler mHandler = new Handler() {
		// Overriding dispatchMessage handles every message directly; only what 1, sent from
		// onLocationChanged, has a case.
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				//对当前位置进行地理编码
				case 1:
					try {
						getLatlon(location_information);
						L.i("BaseActivity", location_information);
					} catch (Exception e) {
						closeProgressDialog();
						T.showShort(getApplicationContext(), getString(R.string.get_current_location_failed));
					}
					break;
			}
		}
	};
}
