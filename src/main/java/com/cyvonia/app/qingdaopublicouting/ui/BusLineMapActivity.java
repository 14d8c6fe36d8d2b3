/*
 * Shows one bus line on an AMap map and animates live bus positions along it. onCreate reads the
 * line title, start station and line name from the intent, then initView starts an asynchronous
 * line search whose callback picks the matching direction, draws it and starts polling the GPS
 * endpoint every 23 seconds. Each GPS response replaces the car markers: fixes are converted to
 * map coordinates, snapped to the nearest route point and moved smoothly to the route's end. The
 * right action-bar button flips flag and ISUPTRAVEL together, redraws the line and sends one
 * immediate request, and the running poll then uses the new direction too.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.busline.BusStationResult;
import com.amap.api.services.busline.BusStationSearch;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.BusGpsEntity;
import com.cyvonia.app.qingdaopublicouting.domain.BusGpsEntityData;
import com.cyvonia.app.qingdaopublicouting.utils.BusLineOverlay;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.PointsUtil;
import com.cyvonia.app.qingdaopublicouting.utils.SmoothMarker;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交路线地图
 */
public class BusLineMapActivity extends BaseActivity implements
		AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AdapterView.OnItemSelectedListener,
		BusLineSearch.OnBusLineSearchListener, BusStationSearch.OnBusStationSearchListener {

	private Button btnBack;
	private Button btnRight;
	private AMap aMap;
	private MapView mapView;
	private BusLineQuery busLineQuery;// 公交路线查询类
	private List<BusStationItem> stationItems;
	private BusStationResult busStationResult;
	/**
	 * Passed to the line query in initView and restored by onNothingSelected.
	 */
	private String cityCode = "0532";// 城市代码
	private List<PoiItem> poiItems;
	private List<String> fangxiangjiao;
	private BusLineResult busLineResult;// 公交路线结果类
	private int currentpage = 0; // 当前查询页
	private List<BusLineItem> lineItems = null;// 公交路线集合
	private BusLineItem selectedLine;// 选中的公交路线类
	private String name = "";// 公交路线标题
	private String qidian = "";// 公交线路起点站点
	private String xianlu = "";// 公交线路名
	/**
	 * flag "1" always pairs with ISUPTRAVEL "false" and "2" with "true". flag picks the overlay
	 * style and whether route points are reversed, and ISUPTRAVEL is sent in the GPS request.
	 */
	String flag = "1";
	String ISUPTRAVEL = "false";// 是否上行
	Handler handler = null;
	Runnable runnable = null;
	ArrayList<BusGpsEntityData> BusGpsList = new ArrayList<BusGpsEntityData>();// 获取公交车GPS
	/**
	 * Scales the marker animation time in move1.
	 */
	int lineNum = 1;// 当前线路站点数
	List<LatLng> goPoints, startPoints;
	/**
	 * Set just before any GPS request is sent, so responses can read its route coordinates.
	 */
	BusLineItem lineItem;

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.activity_busline_map);
		getTitleName();
		setCustomTitle(name);
		setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
		setCustomButtonText(getResources().getString(R.string.main_page), "切换");
		mapView = (MapView) findViewById(R.id.busline_map);
		// Must run before initView calls getMap.
		mapView.onCreate(saveInstanceState);// 此方法必须重写
		initView();
	}

	/**
	 * 获取传递来的公交路线名称
	 */
	private void getTitleName() {
		try {
			Intent intent = getIntent();
			if (intent != null) {
				// A missing extra leaves the field null rather than the empty default.
				name = intent.getStringExtra("name");
				qidian = intent.getStringExtra("qidian");
				xianlu = intent.getStringExtra("xianlu");
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void initView() {
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnMarkerClickListener(this);
			aMap.setInfoWindowAdapter(this);
			// The superclass field lp gives the first camera center, at zoom level 15.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lp
					.getLatitude(), lp.getLongitude()), 15));
			aMap.getUiSettings().setRotateGesturesEnabled(false);// 设置是否可以旋转地图
		}

		// Asks for the first page (currentpage 0) of up to 20 lines with this name; the result
		// arrives in onBusLineSearched.
		busLineQuery = new BusLineQuery(name, BusLineQuery.SearchType.BY_LINE_NAME, cityCode);
		busLineQuery.setPageSize(20);
		busLineQuery.setPageNumber(currentpage);//获取当前页
		BusLineSearch busLineSearch = new BusLineSearch(this, busLineQuery);
		busLineSearch.setOnBusLineSearchListener(this);
		busLineSearch.searchBusLineAsyn();// 异步查询公交路线
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		btnRight = (Button) getView(R.id.btn_actionbar_right);
		btnRight.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
            this.finish();
            openOrCloseActivity();
			break;
		case R.id.btn_actionbar_right:
			// Cars drawn for the old direction are removed before switching.
			if (mPoiMarkss.size() > 0) {
				for (SmoothMarker marker : mPoiMarkss) {
					marker.remove();
				}
			}
			if (ISUPTRAVEL.equals("false")) {
				ISUPTRAVEL = "true";
				flag = "2";
			} else {
				ISUPTRAVEL = "false";
				flag = "1";
			}
			// 线路尚未查询到时无可切换的方向
			if (lineItems == null) {
				break;
			}
			// Uses the same name and start-station matching as onBusLineSearched, so the same line
			// item is chosen and redrawn with the new flag.
			for (int i = 0; i < lineItems.size(); i++) {

				String linename = busLineResult.getBusLines().get(i)
						.getBusLineName();
				String[] fang_xiang_jiao = linename.split("\\(");
				if (fang_xiang_jiao[0].equals(name)) {
					if (fang_xiang_jiao[1].indexOf(qidian + "--") != -1) {
						BusLineOverlay busLineOverlay = new BusLineOverlay(
								this, aMap, lineItems.get(i));
						busLineOverlay.removeFromMap();
						busLineOverlay.addToMap(flag);
						busLineOverlay.zoomToSpan();
						lineItem = lineItems.get(i);
						lineNum = lineItem.getBusStations().size();// 计算当前线路经过站数变量
						// Sends one request right away so cars appear without waiting up to 23
						// seconds for the poll.
						onNetRequestTwo();
						break;
					}
				} else {
					if (fang_xiang_jiao[0].indexOf(name) == -1
							|| fang_xiang_jiao[1].indexOf(qidian + "--") == -1) {
						continue;
					} else {
						BusLineOverlay busLineOverlay = new BusLineOverlay(
								this, aMap, lineItems.get(i));
						busLineOverlay.removeFromMap();
						busLineOverlay.addToMap(flag);
						busLineOverlay.zoomToSpan();
						lineItem = lineItems.get(i);
						lineNum = lineItem.getBusStations().size();// 计算当前线路经过站数变量
						onNetRequestTwo();
						break;
					}
				}

			}
			break;
		}
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		// Returning null from both adapter methods leaves the map's default info window in use.
		return null;
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	/**
	 * Builds the same payload as the polling runnable but sends it once.
	 */
	private void onNetRequestTwo() {
		/* 获取线路GPS */
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "BD_RTRANS_BUSGPSLASTINFO");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("LINENAME", xianlu);// 线路名称
		jsonObject.put("ISUPTRAVEL", ISUPTRAVEL);
		jsonObject.put("RECID", "");
		String busGPSRequest = jsonObject.toJSONString();
		// The mark string routes the reply to onHandleResponsePost.
		executeRequestPost("BD_RTRANS_BUSGPSLASTINFO", false, true,
				"http://api.transit.example:9800/appServlet", this, busGPSRequest);
		L.i("BaseActivity", "公交线路GPS发送参数："
				+ busGPSRequest);
	}

	@Override
	protected void onNetRequest() {
		/* 获取线路GPS */
		try {
			handler = new Handler();
			// The runnable reads xianlu and ISUPTRAVEL each time it runs, so a direction toggle
			// reaches every later poll.
			runnable = new Runnable() {
				public void run() {
					jsonObject = new JSONObject();
					jsonObject.put("TYPE", "BD_RTRANS_BUSGPSLASTINFO");
					jsonObject.put("UNITCODE", "001");
					jsonObject.put("LINENAME", xianlu);// 线路名称
					jsonObject.put("ISUPTRAVEL", ISUPTRAVEL);
					jsonObject.put("RECID", "");
					String busGPSRequest = jsonObject.toJSONString();
					executeRequestPost("BD_RTRANS_BUSGPSLASTINFO", false, true,
							"http://api.transit.example:9800/appServlet", BusLineMapActivity.this,
							busGPSRequest);
					L.i("BaseActivity", "公交线路GPS发送参数："
							+ busGPSRequest);
					// Reschedules itself 23000 ms after each send and keeps going until onDestroy
					// removes the callback.
					handler.postDelayed(this, 23000);
				}

			};
			// The first request goes out at once; later ones follow the 23-second delay.
			handler.post(runnable);
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	@Override
	protected void onHandleResponsePost(String mark, String result) {
		super.onHandleResponsePost(mark, result);
		try {
			if (mark.equals("BD_RTRANS_BUSGPSLASTINFO")) {
				L.i("公交线路GPS返回数据", result);
				BusGpsEntity busGpsList = JSON.parseObject(result,
						BusGpsEntity.class);
				// Markers change only when CODE equals the One string resource.
				if (busGpsList.CODE.equals(getResources().getString(
						R.string.One))) {
					BusGpsList = busGpsList.data;
					// Each accepted response redraws all cars from scratch.
					if (mPoiMarkss.size() > 0) {
						for (SmoothMarker marker : mPoiMarkss) {
							marker.remove();
						}
					}
					if (BusGpsList.size() > 0) {
						poiItems = new ArrayList<PoiItem>();
						fangxiangjiao = new ArrayList<String>();
						for (int i = 0; i < BusGpsList.size(); i++) {
							// LATITUDE and LONGITUDE arrive as strings; a non-numeric value
							// throws, and the catch below drops the whole response.
							LatLonPoint lp = new LatLonPoint(Double
									.valueOf(BusGpsList.get(i).LATITUDE),
									Double.valueOf(BusGpsList.get(i).LONGITUDE));
							// Converts raw GPS coordinates into the map's coordinate system so
							// cars line up with the drawn route.
							CoordinateConverter converter = new CoordinateConverter(
									this);
							converter.from(CoordinateConverter.CoordType.GPS);
							converter.coord(new DPoint(lp.getLatitude(), lp
									.getLongitude()));
							DPoint desLatLng = converter.convert();
							final LatLonPoint newPoiItem = new LatLonPoint(
									desLatLng.getLatitude(), // 纬度
									desLatLng.getLongitude());// 经度
							// The vehicle number becomes the marker title.
							PoiItem poiItem = new PoiItem("", newPoiItem,
									BusGpsList.get(i).VEHICLENUM, "");
							poiItems.add(poiItem);
						}
						if (poiItems.size() > 0) {
							// Route points are ordered for the current direction before the cars
							// are snapped onto them.
							move1(toLatLngList(lineItem.getDirectionsCoordinates()));
						}else {
							T.showShort(this,this.getString(R.string.no_data));
						}
					}

				}
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}

	@Override
	public void onBusStationSearched(BusStationResult result, int rcode) {
		// Station results are kept only when the code is 0 and at least one station came back.
		if (rcode == 0) {
			if (result != null && result.getPageCount() > 0
					&& result.getBusStations() != null
					&& result.getBusStations().size() > 0) {
				busStationResult = result;
				stationItems = result.getBusStations();
			}
		}
	}

	@Override
	public void onBusLineSearched(BusLineResult result, int rcode) {
		try {
			// 1000 is the search service's success code.
			if (rcode == 1000) {
				if (result != null && result.getQuery() != null) {
					// A result for any query other than the current one is ignored with a toast.
					if (result.getQuery().equals(busLineQuery)) {
						// 是否是同一条
						if (result.getQuery().getCategory() == BusLineQuery.SearchType.BY_LINE_NAME) {// 是否是路线名
							if (result.getPageCount() > 0
									&& result.getBusLines() != null
									&& result.getBusLines().size() > 0) {
								busLineResult = result;
								lineItems = busLineResult.getBusLines();
								// Line names are split at "(". For example, with name "1路" and
								// qidian "A站", "1路(A站--B站)" gives "1路" and "A站--B站)", which
								// matches. A line also matches when its prefix only contains name.
								for (int i = 0; i < lineItems.size(); i++) {

									String linename = busLineResult
											.getBusLines()
											.get(i).getBusLineName();
									L.i("----linename:",linename);
									// A name without "(" has no second part, and the index error
									// is caught below, which silently ends the scan.
									String[] fang_xiang_jiao = linename
											.split("\\(");
									if (fang_xiang_jiao[0].equals(name)) {
										if (fang_xiang_jiao[1].indexOf(qidian
												+ "--") != -1) {
											BusLineOverlay busLineOverlay = new BusLineOverlay(
													this, aMap, lineItems.get(i));
											busLineOverlay.removeFromMap();
											busLineOverlay.addToMap(flag);
											busLineOverlay.zoomToSpan();
											lineItem = lineItems.get(i);
											lineNum = lineItem.getBusStations()
													.size();// 计算当前线路经过站数变量
											// Starts the repeating GPS poll; break keeps only the
											// first matching line.
											onNetRequest();
											break;
										}
									} else {
										if (fang_xiang_jiao[0].indexOf(name) == -1
												|| fang_xiang_jiao[1]
														.indexOf(qidian + "--") == -1) {
											continue;
										} else {
											BusLineOverlay busLineOverlay = new BusLineOverlay(
													this, aMap, lineItems.get(i));
											busLineOverlay.removeFromMap();
											busLineOverlay.addToMap(flag);
											busLineOverlay.zoomToSpan();
											lineItem = lineItems.get(i);
											lineNum = lineItem.getBusStations()
													.size();// 计算当前线路经过站数变量
											onNetRequest();
											break;
										}
									}

								}
							} else {
								// Shown when the search succeeded but returned no lines.
								T.showShort(BusLineMapActivity.this,
										"暂无相关数据");
							}
						}
					} else {
						T.showShort(BusLineMapActivity.this, "暂无相关数据");
					}
				} else {
					T.showShort(BusLineMapActivity.this, "暂无相关数据");
				}
			} else {
				T.showShort(BusLineMapActivity.this, "暂无相关数据");
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// Falls back to the default city code.
		cityCode = "0532";
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

	}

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

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// runnable is null when no line was matched, because polling never started.
		if (runnable != null) {
			handler.removeCallbacks(runnable);
		}
		// Stops the car animations along with the map.
		for (SmoothMarker marker : mPoiMarkss) {
			marker.stopMove();
		}
	}

	/**
	 * Cars currently on the map, filled by move1 and removed before each redraw.
	 */
	private ArrayList<SmoothMarker> mPoiMarkss = new ArrayList<SmoothMarker>();

	/**
	 * 按当前行驶方向把线路坐标转换为LatLng列表
	 */
	private ArrayList toLatLngList(List<LatLonPoint> dPoints) {
		LatLngBounds.Builder b = LatLngBounds.builder();
		ArrayList<LatLng> latLngList = new ArrayList<LatLng>();
		// flag "1" keeps the coordinate order. Any other value reverses it, so [P0, P1, P2]
		// becomes [P2, P1, P0].
		if (flag.equals("1")) {
			for (int i = 0; i < dPoints.size(); i++) {
				LatLng latLng = new LatLng(dPoints.get(i).getLatitude(),
						dPoints.get(i).getLongitude());
				latLngList.add(latLng);

			}
		} else {
			for (int i = dPoints.size() - 1; i >= 0; i--) {
				LatLng latLng = new LatLng(dPoints.get(i).getLatitude(), dPoints
						.get(i).getLongitude());
				latLngList.add(latLng);
			}
		}
		return latLngList;
	}

	/**
	 * Creates one animated car per item in poiItems and runs each from the route point nearest its
	 * fix to the end of startPoints.
	 */
	public void move1(List startPoints) {

		List<AMap> aMapaList = new ArrayList<AMap>();
		for (int i = 0; i < poiItems.size(); i++) {
			SmoothMarker smoothMarker = new SmoothMarker(aMap, poiItems.get(i)
					.getTitle());
			smoothMarker.setDescriptor(BitmapDescriptorFactory
					.fromResource(R.drawable.car));
			LatLng startPoint = new LatLng(poiItems.get(i).getLatLonPoint()
					.getLatitude(), poiItems.get(i).getLatLonPoint()
					.getLongitude());
			// The pair's first value is used as the index of the route point nearest the car.
			Pair<Integer, LatLng> startLatlng = PointsUtil
					.calShortestDistancePoint(startPoints, startPoint);


			// subList is a view of startPoints from that index to the end, so each car moves
			// forward toward the terminal.
			List<LatLng> points = startPoints.subList(startLatlng.first,
					startPoints.size());
			smoothMarker.setPoints(points);
			// Duration is 40 seconds per station, so a 12-station line gives 480000 ms, or 8
			// minutes.
			smoothMarker.setTotalDuration(40000 * lineNum);
			smoothMarker.startSmoothMove();
			mPoiMarkss.add(smoothMarker);
		}

	}


	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves the map's default marker-click handling in effect.
		return false;
	}

}
