/*
 * Shows highway closures, tollgates and service areas on an AMap map, with a closure list and a
 * highway-name list on a second tab. onCreate sets up the map and location, then sends
 * TOLLGATE_QUERY; its reply draws tollgate markers and then sends PUBMSG_QUERY for the notice
 * banner. initView sends the first MOTORWAY_CLOSENEW request. requestFlag makes the reply handler
 * send the second one and merge both replies into highwayBeans, which refreshAdapter filters,
 * sorts and binds. onActivityResult filters highwayBeansTwo into list by the chosen names, and
 * every server reply arrives in onHandleResponsePost, keyed by its request code string.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.HighSpeedLiebiaoAdapter;
import com.cyvonia.app.qingdaopublicouting.domain.GaosEntity;
import com.cyvonia.app.qingdaopublicouting.domain.GaosuBean;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntityData;
import com.cyvonia.app.qingdaopublicouting.domain.PSHighwayDetailEntity;
import com.cyvonia.app.qingdaopublicouting.domain.PSHighwayDetailListEntity;
import com.cyvonia.app.qingdaopublicouting.domain.PSHighwayEntity;
import com.cyvonia.app.qingdaopublicouting.domain.PSHighwayListEntity;
import com.cyvonia.app.qingdaopublicouting.domain.PSTollGateInfoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.PSTollGateInfoListEntity;
import com.cyvonia.app.qingdaopublicouting.utils.AnimateFirstDisplayListener;
import com.cyvonia.app.qingdaopublicouting.utils.DateUtil;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.N;
import com.cyvonia.app.qingdaopublicouting.utils.S;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.cyvonia.app.qingdaopublicouting.utils.Utils;
import com.cyvonia.app.qingdaopublicouting.view.AlwaysMarqueeTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The activity is its own click, map, marker, info-window, POI search, location and geocode
 * listener. The POI, geocode and camera callbacks have empty bodies, so only clicks, marker taps,
 * info-window taps and location fixes drive behaviour. Both info-window view methods return null,
 * which leaves AMap's default info window showing the marker title and snippet.
 */
public class HighSpeedRoadDetailActivity extends BaseActivity implements
        View.OnClickListener, AMap.OnMapClickListener,
        AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener,
        PoiSearch.OnPoiSearchListener, LocationSource, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnCameraChangeListener {

    private RelativeLayout map_gaosu_rela;
    private RelativeLayout fuwuqu_rela, tuli_rela, lukuang_btn;
    View view;
    private Button btnBack, btnRight, btn_actionbar_right_caidan_drawable;
    private TextView shishilukuang, liebiaochaxuns;
    private ListView lv_tourist_information, lv_tourist_information_right;
    private HighSpeedAdapter adapter;
    private HighSpeedTwoAdapter twoAdapter;
    private HighSpeedLiebiaoAdapter adapterLiebiao;
    /**
     * Filtered closures built by onActivityResult and shown through HighSpeedTwoAdapter. The left
     * list's click handler reads this before highwayBeans, so once it is non-empty it decides what
     * a tapped row opens.
     */
    private ArrayList<GaosuBean> list = new ArrayList<GaosuBean>();

    MapView mapview;
    private AMapOptions aMapOptions;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private RelativeLayout go_all_list_rela;
    private TextView fuwuqu_text;
    private ImageView fuwuqu_image, imgage_lvdeng, imgage_hongdeng;
    private TextView luduan_num, shoufeizhan_num, gaosu_text_tishi;
    private Button btn_gongao_gaosu;
    /**
     * roud and toll hold the two MOTORWAY_CLOSENEW request bodies from toJson, which are sent one
     * after the other; liebiao holds the ROAD_QUERY body. latitude and longitude are set only for
     * a fix whose city code is "0532".
     */
    String cityCode, latitude = "", longitude = "", roud, liebiao, toll;
    /**
     * Tells the two MOTORWAY_CLOSENEW replies apart, because both share one request code: "one"
     * expects the reply to roud and "two" expects the reply to toll.
     */
    private String requestFlag = "one";
    /**
     * Merged closure records. HighSpeedAdapter reads this field directly, so refreshAdapter clears
     * and refills the same list rather than assigning a new one.
     */
    private ArrayList<GaosuBean> highwayBeans = new ArrayList<GaosuBean>();
    /**
     * Dated closure records other than "计划管制", appended by refreshAdapter; onActivityResult
     * filters this list into list and does not change it.
     */
    private ArrayList<GaosuBean> highwayBeansTwo = new ArrayList<GaosuBean>();
    private PopupWindow pop;
    private View popView;
    private LinearLayout linear_gongao_gaosu, main_gonggao_linear, gaosu_linear;
    private AlwaysMarqueeTextView main_gonggao_text;
    private ArrayList<GonggaoEntityData> Gonggaolist;

    private List<PoiItem> poiItems;
    private List<PoiItem> poiItemTwo;
    private myPoiOverlay poiOverlay;
    private myPoiOverlayTwo poiOverlayTwo;

    /**
     * Filter choices returned to onActivityResult: up to three highway names and three tollgate
     * names. "所有" in name or shoufeizhan1 acts as a wildcard and "" marks an unused slot. All
     * start empty, which makes refreshAdapter keep every record.
     */
    private String name = "", name1 = "", name2 = "", shoufeizhan1 = "", shoufeizhan2 = "", shoufeizhan3 = "";
    private String typeFlag = "left";
    /**
     * Counters shown in shoufeizhan_num and luduan_num; the shown code only ever increments them.
     */
    private int shoufeizhanNum = 0, luduanNum = 0;
    /**
     * String flag for the traffic layer, which initView turns on; lukuang_btn flips it between
     * "true" and "false".
     */
    private String traffic = "true";
    /**
     * "1" records that switching to the list tab hid the empty-result message, so switching back
     * to the map tab shows it again and resets this to "0".
     */
    private String gaosu_text_tishi_state = "0";
    /**
     * true while service-area markers are off; each fuwuqu_rela tap flips it and either requests
     * the markers or removes them.
     */
    private boolean fuWuquFlag = true;
    private ArrayList<PSTollGateInfoListEntity> tiEntityTollgate;
    private ArrayList<PSHighwayListEntity> tiEntity;
    private ArrayList<PSHighwayDetailListEntity> fuWUqutiEntity;

    /**
     * Order matters here. The MapView must get onCreate before initView calls getMap, and
     * initLocation must create the client and option that getLocation configures. The tollgate
     * request goes last because its reply draws markers through mAMap and writes to views bound in
     * initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = getLayoutInflater().inflate(R.layout.fragment_taxi_three, null);
        setContentView(view);
        mapview = (MapView) view.findViewById(R.id.map_gaosu);
        mapview.onCreate(savedInstanceState);
        initView();
        initLocation();
        getLocation();
        onRequestTllgate();
    }

    /**
     * Forwards onResume to the MapView, which needs every lifecycle step, and starts the
     * MobclickAgent page tracking that onPause ends.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HighSpeedRoadDetailActivity");
        MobclickAgent.onResume(this);
        mapview.onResume();
    }

    /**
     * Creates the location client in high-accuracy mode with this activity as its listener. It
     * also registers alarmReceiver for the "LOCATION" broadcast, so that broadcast restarts
     * location; onDestroy unregisters the receiver. alarmPi wraps the same action for
     * AlarmManager.
     */
    private void initLocation() {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mlocationClient.setLocationListener(this);

        alarmIntent = new Intent();
        alarmIntent.setAction("LOCATION");
        alarmPi = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
        alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        IntentFilter flterFilte = new IntentFilter();
        flterFilte.addAction("LOCATION");
        registerReceiver(alarmReceiver, flterFilte);
    }

    /**
     * Applies the interval from initOption before handing the option to the client, then starts
     * location; fixes arrive in onLocationChanged.
     */
    private void getLocation() {
        initOption();
        String locationcycle = String.valueOf(5);
        int integer = 5;
        if (TextUtils.isEmpty(locationcycle)) {
        } else {
            integer = Integer.parseInt(locationcycle);
        }
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
        // mHandler's switch has a case only for what 1, so this message matches no case there.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Sets a fixed interval between fixes: 1 * 1000 becomes "1000", which is never empty, so
     * setInterval always gets 1000L, one fix per second.
     */
    private void initOption() {
        String autolocation = String.valueOf(1 * 1000);
        if (TextUtils.isEmpty(autolocation)) {
        } else {
            mLocationOption.setInterval(Long.valueOf(autolocation));
        }
    }

    /**
     * Asks for all tollgates with empty name filters. The reply is handled in the TOLLGATE_QUERY
     * branch of onHandleResponsePost, which draws the markers and then sends the notice query.
     */
    private void onRequestTllgate() {
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "TOLLGATE_QUERY");
        jsonObject.put("SFZMC", "");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("GSMC", "");
        executeRequestPost("TOLLGATE_QUERY", true, true, "http://app.transit.example:9800/AppServlet", this, jsonObject.toJSONString());
    }

    /**
     * Binds views and listeners, configures the map once, and starts the closure request last, so
     * every view that request's reply touches is bound before the reply can arrive.
     */
    @Override
    protected void initView() {
        btn_gongao_gaosu = getView(R.id.btn_gongao_gaosu);
        btn_gongao_gaosu.setOnClickListener(this);
        linear_gongao_gaosu = getView(R.id.linear_gongao_gaosu);
        linear_gongao_gaosu.setOnClickListener(this);
        main_gonggao_linear = getView(R.id.main_gonggao_linear);
        main_gonggao_text = getView(R.id.main_gonggao_text);
        main_gonggao_text.setOnClickListener(this);
        fuwuqu_text = getView(R.id.fuwuqu_text);
        fuwuqu_image = getView(R.id.fuwuqu_image);
        fuwuqu_rela = getView(R.id.fuwuqu_rela);
        fuwuqu_rela.setOnClickListener(this);
        tuli_rela = getView(R.id.tuli_rela);
        tuli_rela.setOnClickListener(this);
        lukuang_btn = getView(R.id.lukuang_btn);
        lukuang_btn.setOnClickListener(this);
        imgage_lvdeng = getView(R.id.imgage_lvdeng);
        imgage_hongdeng = getView(R.id.imgage_hongdeng);

        map_gaosu_rela = getView(R.id.map_gaosu_rela);
        gaosu_linear = getView(R.id.gaosu_linear);
        go_all_list_rela = getView(R.id.go_all_list_rela);
        go_all_list_rela.setOnClickListener(this);
        luduan_num = getView(R.id.luduan_num);
        shoufeizhan_num = getView(R.id.shoufeizhan_num);


        // The null check keeps map setup and listener registration to a single pass, even if
        // initView runs again.
        if (mAMap == null) {
            mAMap = mapview.getMap();
            mAMap.setOnMapClickListener(this);
            mAMap.setOnMarkerClickListener(this);
            mAMap.setOnInfoWindowClickListener(this);
            mAMap.setInfoWindowAdapter(this);
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
            mUiSettings = mAMap.getUiSettings();
            mAMap.setTrafficEnabled(true);
            mUiSettings.setZoomControlsEnabled(true);
            mUiSettings.setZoomPosition(1);
            mUiSettings.setCompassEnabled(false);
            mUiSettings.setScaleControlsEnabled(false);
            mUiSettings.setLogoPosition(2);
            mAMap.getUiSettings().setRotateGesturesEnabled(false);
        }
        // Centres on lp at zoom 12 until data arrives; zoomToSpan from the tollgate reply later
        // moves the camera to fit the markers.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lp.getLatitude(), lp.getLongitude()), 12));
        btnBack = getView(R.id.btn_actionbar_back_gaosu);
        btnBack.setOnClickListener(this);
        btn_actionbar_right_caidan_drawable = getView(R.id.btn_actionbar_right_caidan_drawable_gaosu);
        btn_actionbar_right_caidan_drawable.setOnClickListener(this);

        shishilukuang = getView(R.id.shishilukuang);
        shishilukuang.setOnClickListener(this);
        liebiaochaxuns = getView(R.id.liebiaochaxuns);
        liebiaochaxuns.setOnClickListener(this);

        lv_tourist_information_right = getView(R.id.lv_tourist_information_right);
        // The row position is used as an index into nameList, so this relies on the right-hand
        // adapter listing nameList in order; the chosen name goes to GaosuliebiaoTwoActivity.
        lv_tourist_information_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(HighSpeedRoadDetailActivity.this, GaosuliebiaoTwoActivity.class);
                intent.putExtra("name", nameList.get(position));
                startActivity(intent);
                openOrCloseActivity();
            }
        });

        lv_tourist_information = (ListView) view.findViewById(R.id.lv_tourist_information);
        lv_tourist_information.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // list is checked before highwayBeans because after onActivityResult the left
                // ListView shows list through HighSpeedTwoAdapter. Before that it shows
                // highwayBeans, and list is still empty.
                if (list.size() > 0) {
                    Intent intent = new Intent(HighSpeedRoadDetailActivity.this, GaosuInfoActivity.class);
                    intent.putExtra("RECID", list.get(position).RECID);
                    intent.putExtra("CLOSETYPE", list.get(position).FBLX);
                    intent.putExtra("GSMC", list.get(position).GSMC);
                    intent.putExtra("BSDW", list.get(position).BSDW);
                    // The literal string "null" counts as no tollgate name, the same as "". Such
                    // rows get a kilometre range: QDZH "12" and ZDZH "15" give "从12公里处,到15公里处".
                    // Rows with a tollgate name get SFZMC, two spaces and GSBH.
                    if (list.get(position).SFZMC.equals("") || list.get(position).SFZMC.equals("null")) {
                        intent.putExtra("ZH", "从" + list.get(position).QDZH + "公里处,到" + list.get(position).ZDZH + "公里处");
                    } else {
                        intent.putExtra("ZH", list.get(position).SFZMC + "  " + list.get(position).GSBH);
                    }
                    startActivity(intent);
                    openOrCloseActivity();
                } else if (highwayBeans.size() > 0) {
                    Intent intent = new Intent(HighSpeedRoadDetailActivity.this, GaosuInfoActivity.class);
                    intent.putExtra("RECID", highwayBeans.get(position).RECID);
                    intent.putExtra("CLOSETYPE", highwayBeans.get(position).FBLX);
                    intent.putExtra("GSMC", highwayBeans.get(position).GSMC);
                    intent.putExtra("BSDW", highwayBeans.get(position).BSDW);
                    if (highwayBeans.get(position).SFZMC.equals("") || highwayBeans.get(position).SFZMC.equals("null")) {
                        intent.putExtra("ZH", "从" + highwayBeans.get(position).QDZH + "公里处,到" + highwayBeans.get(position).ZDZH + "公里处");
                    } else {
                        intent.putExtra("ZH", highwayBeans.get(position).SFZMC + "  " + highwayBeans.get(position).GSBH);
                    }
                    startActivity(intent);
                    openOrCloseActivity();
                }
            }
        });

        gaosu_text_tishi = (TextView) view.findViewById(R.id.gaosu_text_tishi);

        onNetRequest();
    }

    /**
     * Builds both closure request bodies but sends only roud; the toll body is sent from the reply
     * handler once the roud reply has been processed.
     */
    @Override
    protected void onNetRequest() {
        toJson();
        if (N.checkNet(this)) {
            executeRequestPost("MOTORWAY_CLOSENEW", false, true, "http://app.transit.example:9800/AppServlet", this, roud);
        } else {
            T.showLong(this, getString(R.string.http_is_null));
        }
    }

    /**
     * Requests the highway names for the right-hand list. It is sent only when that tab is opened
     * while nameList is still empty, and the reply fills nameList.
     */
    private void onNetRequestLiebiao() {
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "ROAD_QUERY");
        jsonObject.put("LXLX", "HIGHWAY");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("LXMC", "");
        liebiao = jsonObject.toJSONString();
        executeRequestPost("ROAD_QUERY", true, true, "http://app.transit.example:9800/AppServlet", this, liebiao);
        L.i("BaseActivity", "请求高速列表：" + liebiao);
    }

    /**
     * Fetches notices of type PUBMSG_NOTICE_MOTORWAY, sending the TelephonyManager device id as
     * DEVREGID; the reply decides whether the banner is shown. It runs after every TOLLGATE_QUERY
     * reply.
     */
    protected void onNetRequestGonggao() {
        String imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "PUBMSG_QUERY");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("FILTERCONDI", "");
        jsonObject.put("DEVREGID", imei);
        jsonObject.put("DATATYPE", "PUBMSG_NOTICE_MOTORWAY");
        String aa = jsonObject.toJSONString();
        executeRequestPost("PUBMSG_QUERY", false, false, "http://app.transit.example:9800/AppServlet", this, aa);
        L.i("BaseActivity", "公告列表请求数据：" + aa);
    }

    /**
     * Reports notice recid as read, with the same DEVREGID as the notice query.
     * onHandleResponsePost in this class has no branch for this request code, so its reply changes
     * nothing on screen here.
     */
    protected void onNetRequestIsRead(String recid) {
        String imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "PUBMSG_READBACK");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("FILTERCONDI", "");
        jsonObject.put("DEVREGID", imei);
        jsonObject.put("DEVTYPE", "ANDROID");
        jsonObject.put("RECID", recid);
        String aa = jsonObject.toJSONString();
        executeRequestPost("PUBMSG_READBACK", false, false, "http://app.transit.example:9800/AppServlet", this, aa);
        L.i("BaseActivity", "公告列表IsRead请求数据：" + aa);
    }

    /**
     * Removes duplicates in place and keeps each value at its first position, because
     * LinkedHashSet keeps insertion order; [A, B, A, C] becomes [A, B, C]. It returns the same
     * list object it was given, so holders of that list, such as the adapter over nameList, see
     * the change.
     */
    public static List<String> removeDuplicate(ArrayList<String> list) {
        Set set = new LinkedHashSet<String>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    /**
     * Routes each reply by request code. One try covers every branch, so a parse error or a
     * missing field prints the stack trace and abandons the rest of that branch. In the
     * TOLLGATE_QUERY branch that also skips the notice request at its end.
     */
    @Override
    protected void onHandleResponsePost(String requestCode, String json) {
        super.onHandleResponsePost(requestCode, json);
        try {
            if (requestCode.equals("TOLLGATE_QUERY")) {
                L.i("收费站：", json);
                PSTollGateInfoEntity entity = JSONObject.parseObject(json, PSTollGateInfoEntity.class);
                // Only a reply with MSG "成功" and CODE "1" yields markers; any other reply still
                // reaches the notice request below.
                if (entity.MSG.equals("成功") && entity.CODE.equals("1")) {
                    poiItems = new ArrayList<PoiItem>();
                    tiEntityTollgate = entity.data;
                    if (tiEntityTollgate == null || tiEntityTollgate.size() == 0) {
                        T.showShort(this, getString(R.string.no_data));
                    } else {
                        for (int i = 0; i < tiEntityTollgate.size(); i++) {
                            // LatLonPoint takes latitude first, so WDZB is read as latitude and
                            // JDZB as longitude. A value that is not a number makes Double.valueOf
                            // throw, which ends the loop before any marker is drawn.
                            LatLonPoint llp = new LatLonPoint(Double.valueOf(tiEntityTollgate.get(i).WDZB), Double.valueOf(tiEntityTollgate.get(i).JDZB));
                            String title = "";
                            // Picks the status written after the comma. SFKT "true" gives "正常通行";
                            // otherwise GZYY "道路施工" wins, then GZFS "车辆限制通行", else the raw GZFS.
                            // For example, SFKT "false", GZYY "其他" and GZFS "封闭" give "封闭", which
                            // getBitmapDescriptor maps to map_station_fb_icon.
                            if (tiEntityTollgate.get(i).SFKT.equals("true")) {
                                title = "正常通行";
                            } else {
                                if (tiEntityTollgate.get(i).GZYY.equals("道路施工")) {
                                    title = "道路施工";
                                } else {
                                    if (tiEntityTollgate.get(i).GZFS.equals("车辆限制通行")) {
                                        title = "车辆限制通行";
                                    } else {
                                        title = tiEntityTollgate.get(i).GZFS;
                                    }
                                }
                                // Only tollgates whose SFKT is not "true" are counted.
                                shoufeizhanNum++;
                            }
                            // The title is SSLXMC and the snippet is "SFZMC,status".
                            // myPoiOverlay.getBitmapDescriptor and onInfoWindowClick split on that
                            // comma, so a comma inside SFZMC would push the status into a later
                            // field.
                            PoiItem poiItem = new PoiItem("", llp, tiEntityTollgate.get(i).SSLXMC, tiEntityTollgate.get(i).SFZMC + "," + title);
                            poiItems.add(poiItem);
                        }
                        shoufeizhan_num.setText(shoufeizhanNum + "");
                        // The loop has added one entry per tollgate by this point, so this check
                        // passes whenever the data list was non-empty.
                        if (poiItems != null && poiItems.size() > 0) {
                            poiOverlay = new myPoiOverlay(mAMap, poiItems);
                            poiOverlay.addToMap();
                            poiOverlay.zoomToSpan();
                        } else {
                            T.showShort(this, getString(R.string.no_data));
                        }
                    }
                }
                // Sent after every handled tollgate reply, successful or not, so the notice banner
                // is loaded after the markers.
                onNetRequestGonggao();
            } else if (requestCode.equals("ROAD_QUERY")) {
                Log.i("BaseActivity", "高速列表：" + json);
                PSHighwayEntity entity = JSONObject.parseObject(json, PSHighwayEntity.class);
                // Names are appended and then deduplicated in place. refreshAdapterLiebiao creates
                // the adapter on the first reply and only notifies it after that.
                if (entity.CODE.equals("1")) {
                    tiEntity = entity.data;
                    if (tiEntity != null && tiEntity.size() > 0) {
                        for (int j = 0; j < tiEntity.size(); j++) {
                            nameList.add(tiEntity.get(j).LXMC);
                        }
                        removeDuplicate(nameList);
                        refreshAdapterLiebiao();
                    }
                }
            } else if (requestCode.equals("MOTORWAY_CLOSENEW")) {
                // One refresh runs like this. The roud reply arrives with requestFlag "one",
                // replaces highwayBeans and counts its records, sets the flag to "two" and sends
                // toll under the same code. The toll reply then appends to highwayBeans, runs
                // refreshAdapter and resets the flag to "one".
                if (requestFlag.equals("one")) {
                    GaosEntity entity = JSONObject.parseObject(json, GaosEntity.class);
                    if (entity.MSG.equals("成功") && entity.CODE.equals("1")) {
                        // A missing data list becomes an empty list, so the second reply can still
                        // append to it.
                        highwayBeans = entity.data != null ? entity.data : new ArrayList<GaosuBean>();
                        if (highwayBeans != null && highwayBeans.size() > 0) {
                            for (int i = 0; i < highwayBeans.size(); i++) {
                                // luduanNum counts records whose FBLX is "实际管制" or "拥堵"; no other
                                // FBLX value is counted.
                                if (highwayBeans.get(i).FBLX.equals("实际管制") || highwayBeans.get(i).FBLX.equals("拥堵")) {
                                    luduanNum++;
                                }
                            }
                            luduan_num.setText(luduanNum + "");
                        } else {
                            L.i("BaseActivity", "返回数据为 null 高速路况");
                        }
                    } else {
                        L.i("BaseActivity", "返回数据为 null 高速路况");
                    }
                    // The flag changes and toll is sent whether or not the first reply succeeded.
                    requestFlag = "two";
                    executeRequestPost("MOTORWAY_CLOSENEW", false, true, "http://app.transit.example:9800/AppServlet", this, toll);
                } else if (requestFlag.equals("two")) {
                    GaosEntity entity = JSONObject.parseObject(json, GaosEntity.class);
                    if (entity.MSG.equals("成功") && entity.CODE.equals("1")) {
                        for (int i = 0; i < entity.data.size(); i++) {
                            highwayBeans.add(entity.data.get(i));
                        }
                        if (highwayBeans == null || highwayBeans.size() <= 0) {
                            L.i("BaseActivity", "返回数据为 null 高速路况");
                        }
                    } else {
                        L.i("BaseActivity", "返回数据为 null 高速路况");
                    }
                    // refreshAdapter runs even when the second reply failed, and then works on
                    // what the first reply stored.
                    refreshAdapter();
                    requestFlag = "one";
                }
            } else if (requestCode.equals("SERVICEAREA_QUERY")) {
                // Service areas get their own overlay, so fuwuqu_rela can remove them without
                // touching the tollgate markers. Their snippet is FWQMC, two spaces and FWQZT,
                // with no comma.
                PSHighwayDetailEntity entity = JSONObject.parseObject(json, PSHighwayDetailEntity.class);
                poiItemTwo = new ArrayList<PoiItem>();
                if (entity.MSG.equals("成功") && entity.CODE.equals("1")) {
                    fuWUqutiEntity = entity.data;
                    if (fuWUqutiEntity == null || fuWUqutiEntity.size() == 0) {
                        L.i("BaseActivity", "返回数据为 null 高速路况");
                    } else {
                        for (int i = 0; i < fuWUqutiEntity.size(); i++) {
                            LatLonPoint llp = new LatLonPoint(Double.valueOf(fuWUqutiEntity.get(i).WDZB), Double.valueOf(fuWUqutiEntity.get(i).JDZB));
                            PoiItem poiItem = new PoiItem("", llp, fuWUqutiEntity.get(i).SSLXMC, fuWUqutiEntity.get(i).FWQMC + "  " + fuWUqutiEntity.get(i).FWQZT);
                            poiItemTwo.add(poiItem);
                        }
                        if (poiItemTwo != null && poiItemTwo.size() > 0) {
                            poiOverlayTwo = new myPoiOverlayTwo(mAMap, poiItemTwo);
                            poiOverlayTwo.addToMap();
                            poiOverlayTwo.zoomToSpan();
                        } else {
                            T.showShort(this, getString(R.string.no_data));
                        }
                    }
                } else {
                    L.i("BaseActivity", "返回数据为 null 高速路况");
                }
            } else if (requestCode.equals("PUBMSG_QUERY")) {
                L.i("BaseActivity", "高速公告：" + json);
                // Only the first notice matters. The banner shows only when its ISOVERDUE and
                // ISREAD are both "FALSE", with TITLE, SOURCE and BILLTIME joined by two spaces;
                // every other outcome hides the banner.
                GonggaoEntity gaoEntity = JSON.parseObject(json, GonggaoEntity.class);
                if (gaoEntity.CODE.equals("1")) {
                    Gonggaolist = gaoEntity.data;
                    if (Gonggaolist.size() > 0) {
                        if (Gonggaolist.get(0).ISOVERDUE.equals("FALSE")) {
                            if (Gonggaolist.get(0).ISREAD.equals("FALSE")) {
                                main_gonggao_text.setText(Gonggaolist.get(0).TITLE + "  " + Gonggaolist.get(0).SOURCE + "  " + Gonggaolist.get(0).BILLTIME);
                                main_gonggao_linear.setVisibility(View.VISIBLE);
                            } else {
                                main_gonggao_linear.setVisibility(View.GONE);
                            }
                        } else {
                            main_gonggao_linear.setVisibility(View.GONE);
                        }
                    } else {
                        main_gonggao_linear.setVisibility(View.GONE);
                    }
                } else {
                    main_gonggao_linear.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the adapter once over nameList; later calls only notify it, so nameList must be
     * changed in place rather than replaced.
     */
    private void refreshAdapterLiebiao() {
        if (adapterLiebiao == null) {
            imageLoader = ImageLoader.getInstance();
            animateFirstListener = new AnimateFirstDisplayListener();
            adapterLiebiao = new HighSpeedLiebiaoAdapter(nameList, this, tiEntity);
            lv_tourist_information_right.setAdapter(adapterLiebiao);
        } else {
            adapterLiebiao.notifyDataSetChanged();
        }
    }

    /**
     * Highway names from ROAD_QUERY, deduplicated; the right list's click handler reads names from
     * this list by row position.
     */
    private ArrayList<String> nameList = new ArrayList<>();

    /**
     * Turns the merged records in highwayBeans into the shown list. It drops undated records and
     * sorts the rest newest first, then copies them into highwayBeansTwo and refills highwayBeans
     * by the current filter fields. Finally it moves cleared and normal records to the end and
     * binds HighSpeedAdapter. With the initial empty filters, every dated record other than "计划管制"
     * is kept.
     */
    private void refreshAdapter() {
        if (highwayBeans.size() > 0) {
            for (int index = 0; index < highwayBeans.size(); index++) {
                // Records whose GZFSSJ is the literal "null" are removed before the date sort,
                // which compares parsed GZFSSJ values.
                if (highwayBeans.get(index).GZFSSJ.equals("null")) {
                    highwayBeans.remove(index);
                    // step back so the element shifted into this slot is checked too
                    index--;
                }
            }
            Collections.sort(highwayBeans, new Comparator<GaosuBean>() {
                @Override
                public int compare(GaosuBean t1, GaosuBean t2) {
                    // Comparing t2 to t1 sorts newest first, so records at 08:00 and 09:30 end up
                    // in the order 09:30, 08:00.
                    return DateUtil.stringToDateTwo(t2.GZFSSJ).compareTo(DateUtil.stringToDateTwo(t1.GZFSSJ));
                }
            });
        }

        if (highwayBeans.size() > 0) {
            for (int index = 0; index < highwayBeans.size(); index++) {
                // "计划管制" records are left out of highwayBeansTwo, and both lists are filled from
                // highwayBeansTwo, so neither list shows them.
                if (!highwayBeans.get(index).GZFSSJ.equals("null") && !highwayBeans.get(index).FBLX.equals("计划管制")) {
                    highwayBeansTwo.add(highwayBeans.get(index));
                }
            }
            // Clearing rather than replacing keeps the list object that HighSpeedAdapter reads;
            // the records survive in highwayBeansTwo for the refill below.
            highwayBeans.clear();
            List<String> mList = new ArrayList<String>();
            mList.clear();

            // Builds mList, the names to match. A "所有" highway with specific tollgates gives the
            // tollgate names, and specific highways with a "所有" tollgate give the highway names.
            // When neither is "所有", all six are used, with empty slots skipped. The empty branch
            // is reached only when both are "所有", because the mixed cases are taken first, so
            // mList stays empty. Example: name "A", name1 "B", name2 "" and shoufeizhan1 "所有" give
            // [A, B].
            if (name.equals("所有") && !shoufeizhan1.equals("所有")) {
                if (!shoufeizhan1.equals("")) {
                    mList.add(shoufeizhan1);
                }
                if (!shoufeizhan2.equals("")) {
                    mList.add(shoufeizhan2);
                }
                if (!shoufeizhan3.equals("")) {
                    mList.add(shoufeizhan3);
                }
            } else if (!name.equals("所有") && shoufeizhan1.equals("所有")) {
                if (!name.equals("")) {
                    mList.add(name);
                }
                if (!name1.equals("")) {
                    mList.add(name1);
                }
                if (!name2.equals("")) {
                    mList.add(name2);
                }
            } else if ((name.equals("所有") && shoufeizhan1.equals("所有")) || (name.equals("所有") || shoufeizhan1.equals("所有"))) {

            } else {
                if (!name.equals("")) {
                    mList.add(name);
                }
                if (!name1.equals("")) {
                    mList.add(name1);
                }
                if (!name2.equals("")) {
                    mList.add(name2);
                }
                if (!shoufeizhan1.equals("")) {
                    mList.add(shoufeizhan1);
                }
                if (!shoufeizhan2.equals("")) {
                    mList.add(shoufeizhan2);
                }
                if (!shoufeizhan3.equals("")) {
                    mList.add(shoufeizhan3);
                }
            }

            // Chooses the records to keep. name "所有" keeps all of them. shoufeizhan1 "所有" with
            // chosen names keeps every tollgate record (non-empty SFZMC) plus the road records
            // whose GSMC is a chosen name. Any other non-empty mList keeps the records matching on
            // GSMC or SFZMC, and an empty mList keeps everything.
            if (name.equals("所有")) {
                for (int index = 0; index < highwayBeansTwo.size(); index++) {
                    highwayBeans.add(highwayBeansTwo.get(index));
                }
            } else if (shoufeizhan1.equals("所有") && mList.size() > 0) {
                if (shoufeizhan1.equals("所有")) {
                    for (int index = 0; index < highwayBeansTwo.size(); index++) {
                        if (!highwayBeansTwo.get(index).SFZMC.equals("")) {
                            highwayBeans.add(highwayBeansTwo.get(index));
                        }
                    }
                }
                for (int index = 0; index < mList.size(); index++) {
                    for (int indexTwo = 0; indexTwo < highwayBeansTwo.size(); indexTwo++) {
                        if (highwayBeansTwo.get(indexTwo).GSMC.equals(mList.get(index)) && highwayBeansTwo.get(indexTwo).SFZMC.equals("")) {
                            highwayBeans.add(highwayBeansTwo.get(indexTwo));
                        }
                    }
                }
            } else if (mList.size() > 0) {
                for (int index = 0; index < mList.size(); index++) {
                    for (int indexTwo = 0; indexTwo < highwayBeansTwo.size(); indexTwo++) {
                        if (highwayBeansTwo.get(indexTwo).GSMC.equals(mList.get(index))) {
                            highwayBeans.add(highwayBeansTwo.get(indexTwo));
                        }
                        // A record matching by tollgate name is added only if highwayBeans holds
                        // no record with that SFZMC yet. Each chosen tollgate therefore
                        // contributes at most one record this way, the first one in
                        // highwayBeansTwo order.
                        if (highwayBeansTwo.get(indexTwo).SFZMC.equals(mList.get(index)) && !highwayBeansTwo.get(indexTwo).SFZMC.equals("")) {
                            String tag = "y";
                            if (highwayBeans.size() > 0) {
                                for (int indexThree = 0; indexThree < highwayBeans.size(); indexThree++) {
                                    if (!highwayBeans.get(indexThree).SFZMC.equals("") && highwayBeans.get(indexThree).SFZMC.equals(mList.get(index))) {
                                        tag = "n";
                                    }
                                }
                            }
                            if (tag.equals("y")) {
                                highwayBeans.add(highwayBeansTwo.get(indexTwo));
                            }
                        }
                    }
                }
                // Matches were gathered name by name, so the newest-first order is restored here.
                if (highwayBeans.size() > 0) {
                    Collections.sort(highwayBeans, new Comparator<GaosuBean>() {
                        @Override
                        public int compare(GaosuBean t1, GaosuBean t2) {
                            return DateUtil.stringToDateTwo(t2.GZFSSJ).compareTo(DateUtil.stringToDateTwo(t1.GZFSSJ));
                        }
                    });
                }
            } else {
                // No filter is in effect, so every record in highwayBeansTwo is kept.
                for (int index = 0; index < highwayBeansTwo.size(); index++) {
                    highwayBeans.add(highwayBeansTwo.get(index));
                }
            }

            if (highwayBeans.size() > 0) {
                // Collections.sort is stable, so this keeps the date order inside each group and
                // only moves "管制解除" and "正常" records behind the rest. [正常 10:00, 实际管制 09:00, 拥堵
                // 08:00] becomes [实际管制 09:00, 拥堵 08:00, 正常 10:00].
                Collections.sort(highwayBeans, new Comparator<GaosuBean>() {
                    @Override
                    public int compare(GaosuBean t1, GaosuBean t2) {
                        String typeStringOne = t1.FBLX;
                        String typeStringTwo = t2.FBLX;
                        int rankOne = (typeStringOne.equals("管制解除") || typeStringOne.equals("正常")) ? 1 : 0;
                        int rankTwo = (typeStringTwo.equals("管制解除") || typeStringTwo.equals("正常")) ? 1 : 0;
                        return rankOne - rankTwo;
                    }
                });

                // The adapter is created on the first non-empty result and reused after that; it
                // reads highwayBeans live, so notifying it is enough.
                if (adapter == null) {
                    adapter = new HighSpeedAdapter();
                    lv_tourist_information.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                gaosu_text_tishi.setVisibility(View.GONE);
            } else {
                gaosu_text_tishi.setVisibility(View.VISIBLE);
                gaosu_text_tishi.setText("定制高速暂无封闭信息。");
            }
        } else {
            // No records arrived at all. The message text changes only when a specific highway is
            // chosen; otherwise the layout's own text stays.
            if (!name.equals("") && !name.equals("所有")) {
                gaosu_text_tishi.setText("定制高速暂无封闭信息。");
            }
            gaosu_text_tishi.setVisibility(View.VISIBLE);
            T.showShort(this, "暂无封闭信息");
        }
    }

    /**
     * Row adapter over the highwayBeans field. It reads the field on every call, so
     * refreshAdapter's in-place rebuilding shows after notifyDataSetChanged.
     */
    public class HighSpeedAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return highwayBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return highwayBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through the ViewHolder kept in the view tag, then writes the status icon,
         * status label, location title and reason into it.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View v;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(HighSpeedRoadDetailActivity.this, R.layout.adapter_high_speed_firstlayout, null);
                holder.high_speed_firstlayout_gsmc = (TextView) convertView
                        .findViewById(R.id.high_speed_firstlayout_gsmc);
                holder.high_speed_firstlayout_zh = (TextView) convertView
                        .findViewById(R.id.high_speed_firstlayout_zh);
                holder.high_speed_firstlayout_yy = (TextView) convertView
                        .findViewById(R.id.high_speed_firstlayout_yy);
                holder.high_speed_firstlayout_sj = (TextView) convertView
                        .findViewById(R.id.high_speed_firstlayout_sj);
                holder.gaosu_laba = (ImageView) convertView
                        .findViewById(R.id.gaosu_laba);
                convertView.setTag(holder);
                v = convertView;
            } else {
                holder = (ViewHolder) convertView.getTag();
                v = convertView;
            }

            try {
                GaosuBean mGaosuBean = (GaosuBean) getItem(position);
                if (mGaosuBean != null) {
                    String gsmc = "";
                    // The literal "null" in GSMC, GZYY or GZFSSJ is shown as empty text.
                    if (mGaosuBean.GSMC.equals("null")) {
                        gsmc = "";
                    } else {
                        gsmc = mGaosuBean.GSMC;
                    }

                    String qdzh = mGaosuBean.QDZH;
                    String zdzh = mGaosuBean.ZDZH;
                    String gzyy = "";
                    if (mGaosuBean.GZYY.equals("null")) {
                        gzyy = "";
                    } else {
                        gzyy = mGaosuBean.GZYY;
                    }
                    String stringData = "";
                    if (mGaosuBean.GZFSSJ.equals("null")) {
                        stringData = "";
                    } else {
                        stringData = mGaosuBean.GZFSSJ;
                    }
                    String sfzmc = mGaosuBean.SFZMC;
                    String gzcd = mGaosuBean.GZCD;
                    String fblx = mGaosuBean.FBLX;
                    String gzfs = mGaosuBean.GZFS;
                    // FBLX "管制解除" or "正常" gives huang_deng and "限行" when GZFS is "车辆限制通行", else
                    // lv_deng and "开通". "实际管制" gives shigong_deng and "封闭" for GZYY "道路施工";
                    // otherwise GZFS picks huang_deng with "限行" or red_deng with "封闭". "拥堵" gives
                    // huang_deng and "拥堵". Each label is GZFSSJ followed by its word. For any
                    // other FBLX the icon and label are not set, so a reused row keeps its earlier
                    // ones.
                    if (fblx.equals("管制解除") || fblx.equals("正常")) {
                        if (gzfs.equals("车辆限制通行")) {
                            Drawable dd = getResources().getDrawable(R.drawable.huang_deng);
                            holder.gaosu_laba.setBackgroundDrawable(dd);
                            holder.high_speed_firstlayout_yy.setText(stringData + "限行");
                        } else {
                            Drawable dd = getResources().getDrawable(R.drawable.lv_deng);
                            holder.gaosu_laba.setBackgroundDrawable(dd);
                            holder.high_speed_firstlayout_yy.setText(stringData + "开通");
                        }
                    } else if (fblx.equals("实际管制")) {
                        if (gzyy.equals("道路施工")) {
                            Drawable dd = getResources().getDrawable(R.drawable.shigong_deng);
                            holder.gaosu_laba.setBackgroundDrawable(dd);
                            holder.high_speed_firstlayout_yy.setText(stringData + "封闭");
                        } else {
                            if (gzfs.equals("车辆限制通行")) {
                                Drawable dd = getResources().getDrawable(R.drawable.huang_deng);
                                holder.gaosu_laba.setBackgroundDrawable(dd);
                                holder.high_speed_firstlayout_yy.setText(stringData + "限行");
                            } else {
                                Drawable dd = getResources().getDrawable(R.drawable.red_deng);
                                holder.gaosu_laba.setBackgroundDrawable(dd);
                                holder.high_speed_firstlayout_yy.setText(stringData + "封闭");
                            }
                        }
                    } else if (fblx.equals("拥堵")) {
                        Drawable dd = getResources().getDrawable(R.drawable.huang_deng);
                        holder.gaosu_laba.setBackgroundDrawable(dd);
                        holder.high_speed_firstlayout_yy.setText(stringData + "拥堵");
                    }

                    // These three highway names lose their leading "青岛" for display; all other
                    // names are shown as given.
                    if (gsmc.equals("青岛前湾港1号疏港高速")) {
                        gsmc = "前湾港1号疏港高速";
                    } else if (gsmc.equals("青岛前湾港2号疏港高速")) {
                        gsmc = "前湾港2号疏港高速";
                    } else if (gsmc.equals("青岛前湾港3号疏港高速")) {
                        gsmc = "前湾港3号疏港高速";
                    }

                    // Tollgate records, which have an empty QDZH and a SFZMC, show GSMC and the
                    // tollgate name. Other records show a range: QDZH "12" and ZDZH "15" give
                    // GSMC, four spaces, then "12到15公里处".
                    if (mGaosuBean.QDZH.equals("") && !mGaosuBean.SFZMC.equals("")) {
                        holder.high_speed_firstlayout_gsmc.setText(gsmc + "    " + sfzmc);
                    } else {
                        holder.high_speed_firstlayout_gsmc.setText(gsmc + "    " + qdzh + "到" + zdzh + "公里处");
                    }

                    holder.high_speed_firstlayout_zh.setVisibility(View.GONE);
                    // The zh line is hidden in every row; the last line joins GZYY and GZFS with a
                    // full-width comma.
                    holder.high_speed_firstlayout_sj.setText(gzyy + "，" + gzfs);
                }
            } catch (Exception e) {
                // A bad record prints its stack trace, and the row is returned with whatever had
                // already been written to it.
                e.printStackTrace();
            }
            return v;
        }

        public class ViewHolder {
            TextView high_speed_firstlayout_gsmc, high_speed_firstlayout_zh, high_speed_firstlayout_yy,
                high_speed_firstlayout_sj;
            ImageView gaosu_laba;
        }
    }

    /**
     * Uses the same row layout as HighSpeedAdapter but over the list field that onActivityResult
     * fills; the only difference in output is that the "拥堵" label starts with "于".
     */
    public class HighSpeedTwoAdapter extends BaseAdapter {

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
            View v;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(HighSpeedRoadDetailActivity.this, R.layout.adapter_high_speed_firstlayout, null);
                holder.high_speed_firstlayout_gsmc = (TextView) convertView
                        .findViewById(R.id.high_speed_firstlayout_gsmc);
                holder.high_speed_firstlayout_zh = (TextView) convertView
                        .findViewById(R.id.high_speed_firstlayout_zh);
                holder.high_speed_firstlayout_yy = (TextView) convertView
                        .findViewById(R.id.high_speed_firstlayout_yy);
                holder.high_speed_firstlayout_sj = (TextView) convertView
                        .findViewById(R.id.high_speed_firstlayout_sj);
                holder.gaosu_laba = (ImageView) convertView
                        .findViewById(R.id.gaosu_laba);
                convertView.setTag(holder);
                v = convertView;
            } else {
                holder = (ViewHolder) convertView.getTag();
                v = convertView;
            }

            try {
                GaosuBean mGaosuBean = (GaosuBean) getItem(position);
                if (mGaosuBean != null) {
                    String gsmc = "";
                    if (mGaosuBean.GSMC.equals("null")) {
                        gsmc = "";
                    } else {
                        gsmc = mGaosuBean.GSMC;
                    }

                    String qdzh = mGaosuBean.QDZH;
                    String zdzh = mGaosuBean.ZDZH;
                    String gzyy = "";
                    if (mGaosuBean.GZYY.equals("null")) {
                        gzyy = "";
                    } else {
                        gzyy = mGaosuBean.GZYY;
                    }
                    String stringData = "";
                    if (mGaosuBean.GZFSSJ.equals("null")) {
                        stringData = "";
                    } else {
                        stringData = mGaosuBean.GZFSSJ;
                    }
                    String sfzmc = mGaosuBean.SFZMC;
                    String sfzbh = mGaosuBean.SFZBH;
                    String gzcd = mGaosuBean.GZCD;
                    String fblx = mGaosuBean.FBLX;
                    String gzfs = mGaosuBean.GZFS;
                    if (fblx.equals("管制解除") || fblx.equals("正常")) {
                        if (gzfs.equals("车辆限制通行")) {
                            Drawable dd = getResources().getDrawable(R.drawable.huang_deng);
                            holder.gaosu_laba.setBackgroundDrawable(dd);
                            holder.high_speed_firstlayout_yy.setText(stringData + "限行");
                        } else {
                            Drawable dd = getResources().getDrawable(R.drawable.lv_deng);
                            holder.gaosu_laba.setBackgroundDrawable(dd);
                            holder.high_speed_firstlayout_yy.setText(stringData + "开通");
                        }
                    } else if (fblx.equals("实际管制")) {
                        if (gzyy.equals("道路施工")) {
                            Drawable dd = getResources().getDrawable(R.drawable.shigong_deng);
                            holder.gaosu_laba.setBackgroundDrawable(dd);
                            holder.high_speed_firstlayout_yy.setText(stringData + "封闭");
                        } else {
                            if (gzfs.equals("车辆限制通行")) {
                                Drawable dd = getResources().getDrawable(R.drawable.huang_deng);
                                holder.gaosu_laba.setBackgroundDrawable(dd);
                                holder.high_speed_firstlayout_yy.setText(stringData + "限行");
                            } else {
                                Drawable dd = getResources().getDrawable(R.drawable.red_deng);
                                holder.gaosu_laba.setBackgroundDrawable(dd);
                                holder.high_speed_firstlayout_yy.setText(stringData + "封闭");
                            }
                        }
                    } else if (fblx.equals("拥堵")) {
                        Drawable dd = getResources().getDrawable(R.drawable.huang_deng);
                        holder.gaosu_laba.setBackgroundDrawable(dd);
                        holder.high_speed_firstlayout_yy.setText("于" + stringData + "拥堵");
                    }

                    if (gsmc.equals("青岛前湾港1号疏港高速")) {
                        gsmc = "前湾港1号疏港高速";
                    } else if (gsmc.equals("青岛前湾港2号疏港高速")) {
                        gsmc = "前湾港2号疏港高速";
                    } else if (gsmc.equals("青岛前湾港3号疏港高速")) {
                        gsmc = "前湾港3号疏港高速";
                    }

                    if (mGaosuBean.QDZH.equals("") && !mGaosuBean.SFZMC.equals("")) {
                        holder.high_speed_firstlayout_gsmc.setText(gsmc + "    " + sfzmc);
                    } else {
                        holder.high_speed_firstlayout_gsmc.setText(gsmc + "    " + qdzh + "到" + zdzh + "公里处");
                    }

                    holder.high_speed_firstlayout_zh.setVisibility(View.GONE);
                    holder.high_speed_firstlayout_sj.setText(gzyy + "，" + gzfs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }

        public class ViewHolder {
            TextView high_speed_firstlayout_gsmc, high_speed_firstlayout_zh, high_speed_firstlayout_yy,
                high_speed_firstlayout_sj;
            ImageView gaosu_laba;
        }

    }

    /**
     * Builds both closure bodies, each with CLOSETYPE ALL and an empty GSMC. Each body is turned
     * into its own string before jsonObject is replaced, because every request builder in this
     * class reuses that field.
     */
    private void toJson() {
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "MOTORWAY_CLOSENEW");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("GSMC", "");
        jsonObject.put("CLOSETYPE", "ALL");
        roud = jsonObject.toJSONString();
        L.i("MOTORWAY_CLOSENEW", roud);

        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "TOLLGATE_CLOSENEW");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("GSMC", "");
        jsonObject.put("SFZMC", "");
        jsonObject.put("CLOSETYPE", "ALL");
        toll = jsonObject.toJSONString();
        L.i("TOLLGATE_CLOSENEW", toll);
    }

    /**
     * Runs the base back handling first, then closeInput and the openOrCloseActivity transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeInput();
        openOrCloseActivity();
    }

    /**
     * Handles every click registered in initView, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back_gaosu:
                finish();
                openOrCloseActivity();
                break;
            case R.id.btn_actionbar_right_caidan_drawable_gaosu:
                startActivity(new Intent(HighSpeedRoadDetailActivity.this, GaoduTixingActivity.class));
                openOrCloseActivity();
                break;
            case R.id.go_all_list_rela:
                startActivity(new Intent(HighSpeedRoadDetailActivity.this, HighSpeedRoadListActivity.class));
                openOrCloseActivity();
                break;
            case R.id.tuli_rela:
                startActivity(new Intent(HighSpeedRoadDetailActivity.this, TuliActivity.class));
                openOrCloseActivity();
                break;
            // The first tap highlights the control and requests service areas, and their reply
            // adds the markers. The next tap restores the control and removes them. Each reply
            // creates a new myPoiOverlayTwo, and removal reaches only the latest overlay's
            // markers.
            case R.id.fuwuqu_rela:
                if (fuWuquFlag) {
                    fuWuquFlag = false;
                    fuwuqu_text.setTextColor(getResources().getColor(R.color.gaosu_fuwuqu_text));
                    fuwuqu_image.setBackgroundResource(R.drawable.gaosu_fuwuqu_sel);
                    jsonObject = new JSONObject();
                    jsonObject.put("TYPE", "SERVICEAREA_QUERY");
                    jsonObject.put("FWQMC", "");
                    jsonObject.put("UNITCODE", "001");
                    jsonObject.put("GSMC", "");
                    // Requests all service areas with empty filters; the reply lands in the
                    // SERVICEAREA_QUERY branch.
                    executeRequestPost("SERVICEAREA_QUERY", true, true, "http://app.transit.example:9800/AppServlet", this, jsonObject.toJSONString());
                } else {
                    fuWuquFlag = true;
                    fuwuqu_text.setTextColor(getResources().getColor(R.color.white));
                    fuwuqu_image.setBackgroundResource(R.drawable.gaosu_fuwuqu);
                    if (poiOverlayTwo != null) {
                        poiOverlayTwo.removeFromMap();
                    }
                }
                break;
            // Toggles the map traffic layer and the two legend dots together with the traffic
            // flag.
            case R.id.lukuang_btn:
                if (traffic.equals("true")) {
                    traffic = "false";
                    mAMap.setTrafficEnabled(false);
                    imgage_lvdeng.setBackgroundResource(R.drawable.shape_bg_point_green_gone);
                    imgage_hongdeng.setBackgroundResource(R.drawable.shape_bg_point_green_gone);
                } else {
                    traffic = "true";
                    mAMap.setTrafficEnabled(true);
                    imgage_lvdeng.setBackgroundResource(R.drawable.shape_bg_point_green);
                    imgage_hongdeng.setBackgroundResource(R.drawable.shape_bg_point_red_b);
                }
                break;
            // Returns to the map tab only from the list tab. The map controls and the closure list
            // come back, and the name list is hidden.
            case R.id.shishilukuang:
                if (typeFlag.equals("right")) {
                    linear_gongao_gaosu.setVisibility(View.VISIBLE);
                    tuli_rela.setVisibility(View.VISIBLE);
                    lukuang_btn.setVisibility(View.VISIBLE);
                    go_all_list_rela.setVisibility(View.VISIBLE);
                    map_gaosu_rela.setVisibility(View.VISIBLE);
                    fuwuqu_rela.setVisibility(View.VISIBLE);
                    gaosu_linear.setVisibility(View.GONE);
                    typeFlag = "left";
                    shishilukuang.setBackgroundResource(R.drawable.gaosu_top_btn_right_white);
                    shishilukuang.setTextColor(getResources().getColor(R.color.blue_main_home));
                    liebiaochaxuns.setBackgroundResource(R.drawable.gaosu_top_btn_left);
                    liebiaochaxuns.setTextColor(getResources().getColor(R.color.white));
                    lv_tourist_information.setVisibility(View.VISIBLE);
                    lv_tourist_information_right.setVisibility(View.GONE);
                    if (gaosu_text_tishi_state.equals("1")) {
                        gaosu_text_tishi.setVisibility(View.VISIBLE);
                        gaosu_text_tishi_state = "0";
                    }
                }
                break;
            // Switches to the list tab and hides the map controls and the closure list. The
            // empty-result message is hidden and remembered in gaosu_text_tishi_state. Highway
            // names are requested only if nameList is still empty.
            case R.id.liebiaochaxuns:
                if (typeFlag.equals("left")) {
                    linear_gongao_gaosu.setVisibility(View.GONE);
                    tuli_rela.setVisibility(View.GONE);
                    lukuang_btn.setVisibility(View.GONE);
                    map_gaosu_rela.setVisibility(View.GONE);
                    go_all_list_rela.setVisibility(View.GONE);
                    fuwuqu_rela.setVisibility(View.GONE);
                    gaosu_linear.setVisibility(View.VISIBLE);
                    typeFlag = "right";
                    shishilukuang.setBackgroundResource(R.drawable.gaosu_top_btn_right);
                    shishilukuang.setTextColor(getResources().getColor(R.color.white));
                    liebiaochaxuns.setBackgroundResource(R.drawable.gaosu_top_btn_left_white);
                    liebiaochaxuns.setTextColor(getResources().getColor(R.color.blue_main_home));
                    lv_tourist_information.setVisibility(View.GONE);
                    lv_tourist_information_right.setVisibility(View.VISIBLE);
                    if (gaosu_text_tishi.getVisibility() == View.VISIBLE) {
                        gaosu_text_tishi.setVisibility(View.GONE);
                        gaosu_text_tishi_state = "1";
                    }
                    if (nameList.size() > 0) {
                    } else {
                        onNetRequestLiebiao();
                    }
                }
                break;
            case R.id.btn_gongao_gaosu:
            case R.id.linear_gongao_gaosu:
                // Without READ_PHONE_STATE this tap only asks for it, with request code 10; the
                // notice list opens on a later tap once the permission is granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 10);
                } else {
                    Intent intent = new Intent(this, GonggaoActivity.class);
                    intent.putExtra("flag", "PUBMSG_NOTICE_MOTORWAY");
                    startActivity(intent);
                    openOrCloseActivity();
                }
                break;
            // The banner is visible only after a PUBMSG_QUERY reply with at least one notice, so
            // index 0 exists here. The read report goes out through getTask, and the notice's
            // DETAILURL is opened.
            case R.id.main_gonggao_text:
                new getTask(this, Gonggaolist.get(0).RECID).execute();
                Intent intent = new Intent(this, GonggaoInfoActivity.class);
                intent.putExtra("info", Gonggaolist.get(0).DETAILURL);
                startActivity(intent);
                openOrCloseActivity();
                break;
            default:
                break;
        }
    }

    /**
     * doInBackground does nothing and returns null. The task's only effect is to run
     * onNetRequestIsRead on the main thread in onPostExecute, after the background step.
     */
    class getTask extends AsyncTask<Void, Void, String> {
        public Context mContext;
        private String recid;

        public getTask(Context mContext, String recid) {
            super();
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
     * isNo lets only the first non-null fix through. That fix is handed to mHandler as what 1 and
     * the flag is cleared, so later fixes are dropped while isNo stays false.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (isNo) {
            if (amapLocation != null) {
                Message msg = mHandler.obtainMessage();
                msg.obj = amapLocation;
                msg.what = 1;
                mHandler.sendMessage(msg);
                isNo = false;
            }
        }
    }

    /**
     * LocationSource hook: it stores the map's listener and starts a client only if none exists.
     * initLocation has already created one, so normally only the listener is stored.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * Stops and destroys the client and drops both references; a later activate would build a new
     * client.
     */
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
     * Case 1 takes the first fix and stores its address text and city code. For city code "0532"
     * the location marker is placed at the fix; any other city gets the marker at lp instead.
     * Marker errors are only logged.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AMapLocation location = (AMapLocation) msg.obj;
                    String addressStr = Utils.getLocationName(location);
                    location_information = addressStr;
                    cityCode = location.getCityCode();
                    if (cityCode.equals("0532")) {
                        latitude = String.valueOf(location.getLatitude());
                        longitude = String.valueOf(location.getLongitude());
                        latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
                        L.i("BaseActivity", "定位成功");
                        try {
                            addAmapImageLocation(latLonPoint);
                        } catch (Exception e) {
                            L.i("BaseActivity", "当前错误信息:" + e);
                        }
                    } else {
                        latLonPoint = new LatLonPoint(lp.getLatitude(), lp.getLongitude());
                        try {
                            addAmapImageLocation(lp);
                        } catch (Exception e) {
                            L.i("BaseActivity", "当前错误信息:" + e);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Restarts location whenever the "LOCATION" broadcast arrives and a client exists;
     * initLocation registers it and onDestroy unregisters it.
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

    /**
     * Applies filter choices returned with result code 1. It resets the tabs to the map side,
     * reads six name extras, rebuilds mList with the same rules as refreshAdapter and filters
     * highwayBeansTwo into list for HighSpeedTwoAdapter. A missing extra is null, and its equals
     * call throws; the catch then ends the update.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            typeFlag = "left";
            shishilukuang.setBackgroundResource(R.drawable.gaosu_top_btn_right_white);
            shishilukuang.setTextColor(getResources().getColor(R.color.blue_main_home));
            liebiaochaxuns.setBackgroundResource(R.drawable.gaosu_top_btn_left);
            liebiaochaxuns.setTextColor(getResources().getColor(R.color.white));
            mPullToRefreshView.setVisibility(View.VISIBLE);
            lv_tourist_information.setVisibility(View.VISIBLE);
            lv_tourist_information_right.setVisibility(View.GONE);
            try {
                // list is cleared and refilled in place, so an existing twoAdapter sees the new
                // rows after notify.
                list.clear();
                name = data.getStringExtra("name");
                name1 = data.getStringExtra("name1");
                name2 = data.getStringExtra("name2");
                shoufeizhan1 = data.getStringExtra("shoufeizhan1");
                shoufeizhan2 = data.getStringExtra("shoufeizhan2");
                shoufeizhan3 = data.getStringExtra("shoufeizhan3");

                List<String> mList = new ArrayList<String>();
                mList.clear();

                // Same mList rules as in refreshAdapter: the highway names, the tollgate names,
                // both, or none when both fields are "所有".
                if (name.equals("所有") && !shoufeizhan1.equals("所有")) {
                    if (!shoufeizhan1.equals("")) {
                        mList.add(shoufeizhan1);
                    }
                    if (!shoufeizhan2.equals("")) {
                        mList.add(shoufeizhan2);
                    }
                    if (!shoufeizhan3.equals("")) {
                        mList.add(shoufeizhan3);
                    }
                } else if (!name.equals("所有") && shoufeizhan1.equals("所有")) {
                    if (!name.equals("")) {
                        mList.add(name);
                    }
                    if (!name1.equals("")) {
                        mList.add(name1);
                    }
                    if (!name2.equals("")) {
                        mList.add(name2);
                    }
                } else if ((name.equals("所有") && shoufeizhan1.equals("所有")) || (name.equals("所有") || shoufeizhan1.equals("所有"))) {

                } else {
                    if (!name.equals("")) {
                        mList.add(name);
                    }
                    if (!name1.equals("")) {
                        mList.add(name1);
                    }
                    if (!name2.equals("")) {
                        mList.add(name2);
                    }
                    if (!shoufeizhan1.equals("")) {
                        mList.add(shoufeizhan1);
                    }
                    if (!shoufeizhan2.equals("")) {
                        mList.add(shoufeizhan2);
                    }
                    if (!shoufeizhan3.equals("")) {
                        mList.add(shoufeizhan3);
                    }
                }

                L.i("----------mList.size", mList.size() + "---");
                S.setGaosuName(name, name1, name2);
                S.setShoufeiName(shoufeizhan1, shoufeizhan2, shoufeizhan3);
                // highwayBeansTwo is filled only after both closure replies; when it is empty
                // there is nothing to filter and the no-data state is shown.
                if (highwayBeansTwo.size() > 0) {
                    if (name.equals("所有")) {
                        for (int index = 0; index < highwayBeansTwo.size(); index++) {
                            list.add(highwayBeansTwo.get(index));
                        }
                    } else if (shoufeizhan1.equals("所有") && mList.size() > 0) {
                        if (shoufeizhan1.equals("所有")) {
                            for (int index = 0; index < highwayBeansTwo.size(); index++) {
                                if (!highwayBeansTwo.get(index).SFZMC.equals("")) {
                                    list.add(highwayBeansTwo.get(index));
                                }
                            }
                        }
                        for (int index = 0; index < mList.size(); index++) {
                            for (int indexTwo = 0; indexTwo < highwayBeansTwo.size(); indexTwo++) {
                                if (highwayBeansTwo.get(indexTwo).GSMC.equals(mList.get(index)) && highwayBeansTwo.get(indexTwo).SFZMC.equals("")) {
                                    list.add(highwayBeansTwo.get(indexTwo));
                                }
                            }
                        }
                    } else if (mList.size() > 0) {
                        for (int index = 0; index < mList.size(); index++) {
                            for (int indexTwo = 0; indexTwo < highwayBeansTwo.size(); indexTwo++) {
                                if (highwayBeansTwo.get(indexTwo).GSMC.equals(mList.get(index))) {
                                    list.add(highwayBeansTwo.get(indexTwo));
                                }
                                if (highwayBeansTwo.get(indexTwo).SFZMC.equals(mList.get(index)) && !highwayBeansTwo.get(indexTwo).SFZMC.equals("")) {
                                    String tag = "y";
                                    if (list.size() > 0) {
                                        for (int indexThree = 0; indexThree < list.size(); indexThree++) {
                                            if (!list.get(indexThree).SFZMC.equals("") && list.get(indexThree).SFZMC.equals(mList.get(index))) {
                                                tag = "n";
                                            }
                                        }
                                    }
                                    if (tag.equals("y")) {
                                        list.add(highwayBeansTwo.get(indexTwo));
                                    }
                                }
                            }
                        }
                        // Matches were gathered name by name, so they are sorted newest first
                        // again before the status grouping below.
                        if (list.size() > 0) {
                            Collections.sort(list, new Comparator<GaosuBean>() {
                                @Override
                                public int compare(GaosuBean t1, GaosuBean t2) {
                                    return DateUtil.stringToDateTwo(t2.GZFSSJ).compareTo(DateUtil.stringToDateTwo(t1.GZFSSJ));
                                }
                            });
                        }
                    } else {
                        for (int index = 0; index < highwayBeansTwo.size(); index++) {
                            list.add(highwayBeansTwo.get(index));
                        }
                    }

                    if (list.size() > 0) {

                        Collections.sort(list, new Comparator<GaosuBean>() {
                            @Override
                            public int compare(GaosuBean t1, GaosuBean t2) {
                                String typeStringOne = t1.FBLX;
                                String typeStringTwo = t2.FBLX;
                                int rankOne = (typeStringOne.equals("管制解除") || typeStringOne.equals("正常")) ? 1 : 0;
                                int rankTwo = (typeStringTwo.equals("管制解除") || typeStringTwo.equals("正常")) ? 1 : 0;
                                return rankOne - rankTwo;
                            }
                        });

                        if (twoAdapter == null) {
                            // On first use the left ListView moves from HighSpeedAdapter to
                            // HighSpeedTwoAdapter; later results only notify it.
                            lv_tourist_information.setAdapter(null);
                            twoAdapter = new HighSpeedTwoAdapter();
                            lv_tourist_information.setAdapter(twoAdapter);
                        } else {
                            twoAdapter.notifyDataSetChanged();
                        }
                        gaosu_text_tishi_state = "0";
                        gaosu_text_tishi.setVisibility(View.GONE);
                        lv_tourist_information.setVisibility(View.VISIBLE);
                        mPullToRefreshView.setVisibility(View.VISIBLE);
                    } else {
                        lv_tourist_information.setVisibility(View.GONE);
                        mPullToRefreshView.setVisibility(View.GONE);
                        gaosu_text_tishi.setVisibility(View.VISIBLE);
                        // With no specific highway chosen, the message uses the "青岛市区" text;
                        // otherwise it uses the "定制" text.
                        if (name.equals("") || name.equals("所有")) {
                            gaosu_text_tishi.setText("青岛市区高速暂无封闭信息。");
                        } else {
                            gaosu_text_tishi.setText("定制高速暂无封闭信息。");
                        }
                    }
                } else {
                    gaosu_text_tishi.setVisibility(View.VISIBLE);
                    lv_tourist_information.setVisibility(View.GONE);
                    mPullToRefreshView.setVisibility(View.GONE);
                    T.showShort(this, "无封闭信息");
                    if (name.equals("") || name.equals("所有")) {
                        gaosu_text_tishi.setText("青岛市区高速暂无封闭信息。");
                    } else {
                        gaosu_text_tishi.setText("定制高速暂无封闭信息。");
                    }
                }
            } catch (Exception e) {
                // fillInStackTrace neither prints nor rethrows, so a failure here leaves the
                // screen as far as the update got.
                e.fillInStackTrace();
            }
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public View getInfoWindow(final Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * A snippet without "服务区" or "停车" is read as a tollgate "name,status". "正常通行" only gives a
     * short notice, and any other status opens GaosuInfoActivity with the tollgate name as ZH and
     * the other extras empty. All other snippets open PSHighwayDetailActivity. A snippet with no
     * comma makes s[1] throw, and the catch drops the tap.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        try {
            if (marker.getSnippet().toString().trim().indexOf("服务区") == -1 && marker.getSnippet().toString().trim().indexOf("停车") == -1) {
                String s[] = marker.getSnippet().toString().trim().split(",");
                if (s[1].equals("正常通行")) {
                    T.showShort(this, "正常通行");
                } else {
                    Intent intent = new Intent(HighSpeedRoadDetailActivity.this, GaosuInfoActivity.class);
                    intent.putExtra("RECID", "");
                    intent.putExtra("CLOSETYPE", "");
                    intent.putExtra("GSMC", "");
                    intent.putExtra("BSDW", "");
                    intent.putExtra("ZH", s[0]);
                    intent.putExtra("WD", "");
                    intent.putExtra("JD", "");
                    intent.putExtra("FS", "");
                    intent.putExtra("YY", "");
                    startActivity(intent);
                    openOrCloseActivity();
                }
            } else {
                startActivity(new Intent(HighSpeedRoadDetailActivity.this, PSHighwayDetailActivity.class));
                openOrCloseActivity();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Hides the info window of the remembered marker, if there is one.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (mlastMarker != null) {
            mlastMarker.hideInfoWindow();
        }
    }

    /**
     * mlastMarker is assigned only while it is still null, so it keeps the first tapped marker.
     * Returning false leaves AMap's default marker handling in place.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (mlastMarker == null) {
            mlastMarker = marker;
        }
        marker.showInfoWindow();
        return false;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    /**
     * Mirrors onResume: it pauses the MapView and ends page tracking.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();
        MobclickAgent.onPageEnd("HighSpeedRoadDetailActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Releases the MapView, stops and destroys the location client, unregisters alarmReceiver and
     * drops the data lists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        openOrCloseActivity();
        mapview.onDestroy();
        if (mListener != null) {
            mListener = null;
        }
        aMapOptions = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            L.i("BaseActivity", "定位已停止");
        }
        mlocationClient = null;
        if (alarmReceiver != null) {
            unregisterReceiver(alarmReceiver);
        }
        highwayBeans = null;
        highwayBeansTwo = null;
        list = null;
        poiItems = null;
        tiEntity = null;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }

    /**
     * Marker overlay for service areas. It adds one marker per PoiItem with a single icon, keeps
     * the markers so removeFromMap can take them off, and fits the camera to them. It holds the
     * list it was given, not a copy.
     */
    private class myPoiOverlayTwo {
        private AMap mamap;
        private List<PoiItem> mPois;
        private ArrayList<Marker> mPoiMarks = new ArrayList<Marker>();

        public myPoiOverlayTwo(AMap amap, List<PoiItem> pois) {
            mamap = amap;
            mPois = pois;
        }

        /**
         * Each marker carries its PoiItem through setObject and is kept in mPoiMarks, in the same
         * order as mPois, which getPoiIndex relies on.
         */
        public void addToMap() {
            for (int i = 0; i < mPois.size(); i++) {
                Marker marker = mamap.addMarker(getMarkerOptions(i));
                PoiItem item = mPois.get(i);
                marker.setObject(item);
                mPoiMarks.add(marker);
            }
        }

        public void removeFromMap() {
            for (Marker mark : mPoiMarks) {
                mark.remove();
            }
        }

        /**
         * Moves the camera to the box around all points, with 100 pixels of padding. An empty list
         * or a missing map leaves the camera where it is.
         */
        public void zoomToSpan() {
            if (mPois != null && mPois.size() > 0) {
                if (mamap == null)
                    return;
                LatLngBounds bounds = getLatLngBounds();
                mamap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
            }
        }

        /**
         * Grows a bounds builder over every point, giving the smallest box that contains them all;
         * points at latitudes 36.0 and 36.3 give a box from 36.0 to 36.3.
         */
        private LatLngBounds getLatLngBounds() {
            LatLngBounds.Builder b = LatLngBounds.builder();
            for (int i = 0; i < mPois.size(); i++) {
                b.include(new LatLng(mPois.get(i).getLatLonPoint().getLatitude(),
                        mPois.get(i).getLatLonPoint().getLongitude()));
            }
            return b.build();
        }

        private MarkerOptions getMarkerOptions(int index) {
            return new MarkerOptions().position(
                    new LatLng(mPois.get(index).getLatLonPoint().getLatitude(),
                            mPois.get(index).getLatLonPoint().getLongitude()))
                    .title(getTitle(index)).snippet(getSnippet(index))
                    .icon(getBitmapDescriptor(index));
        }

        protected String getTitle(int index) {
            return mPois.get(index).getTitle();
        }

        protected String getSnippet(int index) {
            return mPois.get(index).getSnippet();
        }

        /**
         * Linear search by marker equality; it returns -1 when the marker belongs to another
         * overlay.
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
         * Returns null for an index outside mPois instead of throwing.
         */
        public PoiItem getPoiItem(int index) {
            if (index < 0 || index >= mPois.size()) {
                return null;
            }
            return mPois.get(index);
        }

        /**
         * Every service area gets map_fuwuqu_icon, and the bitmap is decoded again for each
         * marker.
         */
        protected BitmapDescriptor getBitmapDescriptor(int index) {
            if (getPoiItem(index) != null) {
                return BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(HighSpeedRoadDetailActivity.this.getResources(), R.drawable.map_fuwuqu_icon));
            }
            return null;
        }
    }

    /**
     * Marker overlay for tollgates. It works like myPoiOverlayTwo but picks each icon from the
     * status after the comma in the snippet.
     */
    private class myPoiOverlay {
        private AMap mamap;
        private List<PoiItem> mPois;
        private ArrayList<Marker> mPoiMarks = new ArrayList<Marker>();

        public myPoiOverlay(AMap amap, List<PoiItem> pois) {
            mamap = amap;
            mPois = pois;
        }

        public void addToMap() {
            for (int i = 0; i < mPois.size(); i++) {
                Marker marker = mamap.addMarker(getMarkerOptions(i));
                PoiItem item = mPois.get(i);
                marker.setObject(item);
                mPoiMarks.add(marker);
            }
        }

        public void removeFromMap() {
            for (Marker mark : mPoiMarks) {
                mark.remove();
            }
        }

        public void zoomToSpan() {
            if (mPois != null && mPois.size() > 0) {
                if (mamap == null)
                    return;
                LatLngBounds bounds = getLatLngBounds();
                mamap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
            }
        }

        private LatLngBounds getLatLngBounds() {
            LatLngBounds.Builder b = LatLngBounds.builder();
            for (int i = 0; i < mPois.size(); i++) {
                b.include(new LatLng(mPois.get(i).getLatLonPoint().getLatitude(),
                        mPois.get(i).getLatLonPoint().getLongitude()));
            }
            return b.build();
        }

        private MarkerOptions getMarkerOptions(int index) {
            return new MarkerOptions().position(
                    new LatLng(mPois.get(index).getLatLonPoint().getLatitude(),
                            mPois.get(index).getLatLonPoint().getLongitude()))
                    .title(getTitle(index)).snippet(getSnippet(index))
                    .icon(getBitmapDescriptor(index));
        }

        protected String getTitle(int index) {
            return mPois.get(index).getTitle();
        }

        protected String getSnippet(int index) {
            return mPois.get(index).getSnippet();
        }

        public int getPoiIndex(Marker marker) {
            for (int i = 0; i < mPoiMarks.size(); i++) {
                if (mPoiMarks.get(i).equals(marker)) {
                    return i;
                }
            }
            return -1;
        }

        public PoiItem getPoiItem(int index) {
            if (index < 0 || index >= mPois.size()) {
                return null;
            }
            return mPois.get(index);
        }

        /**
         * Splits the "name,status" snippet built in the TOLLGATE_QUERY branch. "车辆限制通行" gives
         * map_station_xx_icon, "正常通行" gives map_shoufeizhan_icon, "道路施工" gives
         * map_construction_icon and anything else gives map_station_fb_icon. For example, "X,封闭"
         * falls to the last case.
         */
        protected BitmapDescriptor getBitmapDescriptor(int index) {
            if (getPoiItem(index) != null) {
                BitmapDescriptor des = null;
                String sessplit = getPoiItem(index).getSnippet().toString().trim();
                String ss[] = sessplit.split(",");
                if (ss[1].equals("车辆限制通行")) {
                    des = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(HighSpeedRoadDetailActivity.this.getResources(), R.drawable.map_station_xx_icon));
                } else if (ss[1].equals("正常通行")) {
                    des = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(HighSpeedRoadDetailActivity.this.getResources(), R.drawable.map_shoufeizhan_icon));
                } else if (ss[1].equals("道路施工")) {
                    des = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(HighSpeedRoadDetailActivity.this.getResources(), R.drawable.map_construction_icon));
                } else {
                    des = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(HighSpeedRoadDetailActivity.this.getResources(), R.drawable.map_station_fb_icon));
                }
                return des;
            }
            return null;
        }
    }
}
