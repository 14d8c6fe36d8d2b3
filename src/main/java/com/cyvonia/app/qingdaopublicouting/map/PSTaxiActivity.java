/*
 * Shows taxis near a map point and lets the user narrow them by radius and by load state. onResume
 * builds a location client plus a repeating alarm whose "LOCATION" broadcasts restart location,
 * and the first fix passed on while isNo is set reaches mHandler, which moves the camera and posts
 * a TAXIPOS_QUERY for that point. Every reply comes back through onHandleResponsePost, where
 * requestFlag decides whether it is read as a notice list or a taxi list. Taxi entries are
 * filtered by runState into PoiItems plus a parallel list of heading angles, and myPoiOverlay
 * draws them as rotated markers. Panning the map, the refresh button and the two popups clear the
 * map, redraw the location image and query again with the current latitude, longitude and distace.
 * A notice query is chained only after an empty-taxi ("kong") result, and tapping the notice
 * banner opens its detail page.
 */
package com.cyvonia.app.qingdaopublicouting.map;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntityData;
import com.cyvonia.app.qingdaopublicouting.domain.TaxiDataEntity;
import com.cyvonia.app.qingdaopublicouting.domain.TaxiEntity;
import com.cyvonia.app.qingdaopublicouting.fragment.BaseFragment;
import com.cyvonia.app.qingdaopublicouting.ui.GonggaoInfoActivity;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.cyvonia.app.qingdaopublicouting.utils.Utils;
import com.cyvonia.app.qingdaopublicouting.view.AlwaysMarqueeTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for its own map, markers, POI search, geocoding and location client, so
 * every callback below runs on this one fragment instance and shares its fields.
 */
public class PSTaxiActivity extends BaseFragment implements View.OnClickListener,
        AMap.OnMapClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,
        AMap.OnMarkerClickListener, PoiSearch.OnPoiSearchListener,
        LocationSource, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnCameraChangeListener {
    MapView mapview;
    View view;
    Button shua_button;//刷新的按钮
    Button xuanze_button;// 选择范围的按钮
    Button state_button;// 状态
    String cityCode;
    private EditText et_input;
    private PopupWindow pop, pop_two;
    private View popView, popView_two;
    private myPoiOverlay poiOverlay;// poi图层
    private List<PoiItem> poiItems = new ArrayList<PoiItem>();
    /**
     * Search radius in metres, sent as RANGE and printed in the summary text; the range popup sets
     * it to 100, 200, 500 or 1000.
     */
    private int distace = 200;
    private List<Marker> showMarks;
    /**
     * Selects which taxi entries become markers: "kong" keeps empty cars, "zai" keeps loaded cars
     * and "all" keeps every entry; any other value leaves poiItems empty after a reply.
     */
    private String runState = "kong";
    /**
     * Becomes "true" once any taxi-list reply has been parsed; the camera-finish handler needs it,
     * or a non-empty poiItems, before it re-queries after a pan.
     */
    private String returnFlag = "false";
    /**
     * Latitude and longitude of the current query centre, kept as decimal text because they go
     * straight into the JSON body; the camera handler and the buttons reuse them.
     */
    String latitude = "";
    String longitude = "";
    private Button btn_location_taxi_button;
    /**
     * Pin pinned to screen pixels rather than to a map coordinate, so it stays at the screen
     * centre while the map pans.
     */
    private Marker locationMarker;// 定位位置mark
    private LatLonPoint searchLatlonPoint;
    /**
     * Notice entries from the last PUBMSG_QUERY reply; only the entry at index 0 is shown or
     * opened.
     */
    private ArrayList<GonggaoEntityData> Gonggaolist; //存入一条最新公告
    private LinearLayout btn_location_taxi;
    private RelativeLayout taxi_gonggao_linear;
    private AlwaysMarqueeTextView taxi_gonggao_text;

    /**
     * 方向角
     */
    private List<String> fangxiangjiao;
    /**
     * what 0 does nothing; what 1 carries the AMapLocation forwarded by onLocationChanged and
     * centres the map and the first taxi query on it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    break;

                case 1:
                    AMapLocation aMapLocation = (AMapLocation) msg.obj;
                    location_information = Utils.getLocationName(aMapLocation);
                    cityCode = aMapLocation.getCityCode();
                    // A fix whose city code is "0532" is used as is; any other fix is replaced by
                    // lp's coordinates for the marker, the camera and the query.
                    if (cityCode.equals("0532")) {
                        latitude = aMapLocation.getLatitude() + "";
                        longitude = aMapLocation.getLongitude() + "";
                        latLonPoint = new LatLonPoint(aMapLocation.getLatitude(),
                                aMapLocation.getLongitude());
                        try {
                            // The map step is wrapped on its own so that a failure there still
                            // lets the taxi query on the next lines go out.
                            addAmapImageLocation(latLonPoint);
                            amapMoveCamera(16);
                        } catch (Exception e) {
                            L.i("BaseFragment", "当前错误信息:" + e);
                        }
                        onNetRequest(latitude, longitude, distace);
                    } else {
                        // latLonPoint is set from lp here too, so the buttons and later redraws
                        // use the same point that this query was sent for.
                        latLonPoint = new LatLonPoint(lp.getLatitude(),
                                lp.getLongitude());
                        try {
                            addAmapImageLocation(lp);
                            amapMoveCamera(16);
                        } catch (Exception e) {
                            L.i("BaseFragment", "当前错误信息:" + e);
                        }
                        onNetRequest(lp.getLatitude() + "",
                                lp.getLongitude() + "", distace);
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Replaced wholesale by the data list of each successful taxi reply.
     */
    ArrayList<TaxiDataEntity> taxiDataEntities = new ArrayList<TaxiDataEntity>();
    ArrayList<LatLonPoint> latLonPoints = new ArrayList<LatLonPoint>();
    private double lng = 0.0;
    private double lat = 0.0;
    private int[] markers = {R.drawable.taxi_dingwei_icon_b, R.drawable.taxi_dingwei_icon_b,
            R.drawable.taxi_dingwei_icon_b, R.drawable.taxi_dingwei_icon_b, R.drawable.taxi_dingwei_icon_b,
            R.drawable.taxi_dingwei_icon_b, R.drawable.taxi_dingwei_icon_b, R.drawable.taxi_dingwei_icon_b,
            R.drawable.taxi_dingwei_icon_b, R.drawable.taxi_dingwei_icon_b};

    /**
     * mapview.onCreate must run before initView, because initView asks the MapView for its AMap
     * object.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.activity_poi_taxi, null);
        mapview = (MapView) view.findViewById(R.id.mapView);
        mapview.onCreate(savedInstanceState);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PSTaxiActivity");
        initPopupWindow();
        initPopupWindowTwo();
        initLocation();
        getLocation();
        mapview.onResume();
        weizhiyeshu = "0";
        whetherToShowDetailInfo(false);
    }

    /**
     * Focusable plus outside-touchable with a background drawable lets a touch outside the popup
     * dismiss it; the same setup is repeated for the second popup below.
     */
    private void initPopupWindow() {

        popView = getActivity().getLayoutInflater().inflate(
                R.layout.pop_top_right_taxi, null);
        pop = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
    }

    private void initPopupWindowTwo() {

        popView_two = getActivity().getLayoutInflater().inflate(
                R.layout.pop_top_right_taxi_two, null);
        pop_two = new PopupWindow(popView_two,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        pop_two.setFocusable(true);
        pop_two.setOutsideTouchable(true);
        pop_two.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * The AMap object and its listeners are set up only when mAMap is still null; the camera is
     * then moved to lp at zoom 16 before any location fix arrives.
     */
    @Override
    protected void initView(View view) {
        shua_button = (Button) view.findViewById(R.id.shua_button);
        shua_button.setOnClickListener(this);
        xuanze_button = (Button) view.findViewById(R.id.xuanze_button);
        xuanze_button.setOnClickListener(this);
        state_button = (Button) view.findViewById(R.id.state_button);
        state_button.setOnClickListener(this);
        btn_location_taxi = (LinearLayout) view.findViewById(R.id.btn_location_taxi);
        btn_location_taxi.setOnClickListener(this);
        btn_location_taxi_button = (Button) view.findViewById(R.id.btn_location_taxi_button);
        btn_location_taxi_button.setOnClickListener(this);
        taxi_gonggao_text= (AlwaysMarqueeTextView) view.findViewById(R.id.taxi_gonggao_text);
        taxi_gonggao_linear= (RelativeLayout) view.findViewById(R.id.taxi_gonggao_linear);
        taxi_gonggao_linear.setOnClickListener(this);
        if (mAMap == null) {
            mAMap = mapview.getMap();// 获取地图对象实例
            mAMap.setOnMapClickListener(this);
            mAMap.setOnMarkerClickListener(this);
            mAMap.setOnInfoWindowClickListener(this);
            mAMap.setInfoWindowAdapter(this);
            geocodeSearch = new GeocodeSearch(getActivity());
            geocodeSearch.setOnGeocodeSearchListener(this);
            mAMap.getUiSettings().setZoomPosition(1);
            mAMap.getUiSettings().setRotateGesturesEnabled(false);
        }
        setup();
        // This first camera move happens on every view creation and fires the camera-change
        // listener registered just below once it finishes.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                lp.getLatitude(), lp.getLongitude()), 16));
        //注册一个地图改变的监听,可以知道屏幕中心的经纬度
        //滑动地图后重新查询出租车
        mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition arg0) {

            }

            // After a pan or zoom ends, the new screen centre becomes the query centre; comparing
            // only the latitude text means a move that keeps the same latitude string sends no
            // query.
            @Override
            public void onCameraChangeFinish(CameraPosition arg0) {
                searchLatlonPoint = new LatLonPoint(arg0.target.latitude, arg0.target.longitude);
                L.i("滑动地图后的中心坐标：",searchLatlonPoint.getLatitude()+"--"+searchLatlonPoint.getLongitude());
                if(!String.valueOf(searchLatlonPoint.getLatitude()).equals(latitude)){
                    latitude = searchLatlonPoint.getLatitude()+"";
                    longitude = searchLatlonPoint.getLongitude()+"";
                    // No query is sent until either a taxi reply has arrived or poiItems holds
                    // entries, so the camera moves made during start-up do not trigger requests of
                    // their own.
                    if(poiItems.size()>0 || returnFlag.equals("true")){
                        // clear removes every marker, including the taxi markers and the centre
                        // pin; the location image is redrawn at latLonPoint, not at the new
                        // centre, and the pin comes back when the reply is handled.
                        mAMap.clear();
                        try {
                            addAmapImageLocation(latLonPoint);
                        } catch (Exception e) {
                            L.i("BaseFragment", "当前错误信息:" + e);
                        }
                        onNetRequestOne(latitude,longitude,distace);
                    }
                }
            }

        });
        //地图加载完成监听
        mAMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            // Once tiles are loaded the projection is valid, so the centre pin can be placed by
            // pixel position.
            @Override
            public void onMapLoaded() {
                addMarkerInScreenCenter();//加载完成后放一个定位的小点
            }
        });
    }

    /**
     * 在屏幕中心添加一个Marker
     */
    private void addMarkerInScreenCenter() {
        // Converts the camera target to screen pixels and fixes a new marker there. mAMap.clear
        // removes it, so onHandleResponsePost calls this again after every taxi reply.
        LatLng latLng = mAMap.getCameraPosition().target;
        Point screenPosition = mAMap.getProjection()
                .toScreenLocation(latLng);
        locationMarker = mAMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.purple_pin)));
        //设置Marker在屏幕上,不跟随地图移动
        locationMarker.setPositionByPixels(screenPosition.x,
                screenPosition.y);

    }

    /**
     * Looks the input field up in the inflated view held in the view field, so it must run after
     * onCreateView has stored that view.
     */
    private void setup() {
        et_input = (EditText) view.findViewById(R.id.et_input);
    }

    /**
     * Each "LOCATION" broadcast from the alarm asks the current client for a new fix, as long as a
     * client exists.
     */
    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("LOCATION")) {
                if (null != mlocationClient) {
                    mlocationClient.startLocation();
                }
            }
        }
    };

    /**
     * 初始化定位链接
     */
    private void initLocation() {
        // Stops and destroys any client left from an earlier resume before a new one is made, so
        // only one client sends fixes to this fragment.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = new AMapLocationClient(getActivity());
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mlocationClient.setLocationListener(this);

        // 启动定时器
        alarmIntent = new Intent();
        alarmIntent.setAction("LOCATION");
        // Request code 0 with no flags; the same action string is used here and in the
        // IntentFilter below, so the alarm's broadcasts reach alarmReceiver.
        alarmPi = PendingIntent.getBroadcast(getActivity(), 0, alarmIntent, 0);
        alarm = (AlarmManager) getActivity().getSystemService(
                Context.ALARM_SERVICE);
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("LOCATION");
        getActivity().registerReceiver(alarmReceiver, localIntentFilter);
    }

    /**
     * 获取定位
     */
    private void getLocation() {
        // 设置定位间隔
        initOption();
        // The interval comes from the text "5", which is never empty, so it is always 5 and the
        // alarm fires every 5000 ms starting 5000 ms from now.
        int interval = 5;
        String str = String.valueOf(5);
        if (!TextUtils.isEmpty(str)) {
            interval = Integer.parseInt(str);
        }
        // The option must be applied after initOption has set its 1000 ms interval and before
        // startLocation, or the client starts with its old settings.
        mlocationClient.setLocationOption(mLocationOption);
        // 开始定位
        mlocationClient.startLocation();
        // Message 0 falls into the empty case of mHandler and has no effect.
        mHandler.sendEmptyMessage(0);
        // 设置定时定位
        if (alarm != null) {
            alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 5000, interval * 1000,
                    alarmPi);
        }

    }

    /**
     * 初始化参数
     */
    private void initOption() {
        // Sets the client's own location interval to 1000 ms, parsed from the text of 1000.
        String str = String.valueOf(1000);
        if (!TextUtils.isEmpty(str)) {
            mLocationOption.setInterval(Long.valueOf(str));
        }

    }

    /**
     * 请求出租车，按范围请求
     */
    protected void onNetRequest(String latitude2, String longitude2, int distace2) {
        // Builds the query body, for example with distace 200: TYPE TAXIPOS_QUERY, UNITCODE "001",
        // LONGITUDE and LATITUDE as text, RANGE 200, ISEMPTY "false"; filtering by load state is
        // done afterwards in onHandleResponsePost.
        JSONObject jb = new JSONObject();
        jb.put("TYPE", "TAXIPOS_QUERY");
        jb.put("UNITCODE", "001");
        jb.put("LONGITUDE", longitude2);
        jb.put("LATITUDE", latitude2);
        jb.put("RANGE", distace2);
        jb.put("ISEMPTY", "false");
        String str = jb.toJSONString();
        executeRequestPost(true, true, "http://app.transit.example:9800/appServlet", getActivity(),
                str);
        L.i("BaseFragment", "查询附近空车发送参数：" + str);

    }
    /**
     * 请求出租车，按范围请求
     */
    protected void onNetRequestOne(String latitude2, String longitude2, int distace2) {
        // Sends the same body as onNetRequest; the buttons, popups and camera handler call this
        // one while the first-fix path calls onNetRequest. requestFlag is not changed, so the
        // reply is read as a taxi list unless a notice request is still marked.
        JSONObject jb = new JSONObject();
        jb.put("TYPE", "TAXIPOS_QUERY");
        jb.put("UNITCODE", "001");
        jb.put("LONGITUDE", longitude2);
        jb.put("LATITUDE", latitude2);
        jb.put("RANGE", distace2);
        jb.put("ISEMPTY", "false");
        String str = jb.toJSONString();
        executeRequestPost(true, true, "http://app.transit.example:9800/appServlet", getActivity(),
                str);
        L.i("BaseFragment", "查询附近空车发送参数：" + str);

    }

    /**
     * A single slot: "PUBMSG_QUERY" routes the next reply to the notice branch, and that branch
     * resets it to "".
     */
    private String requestFlag = "";//请求出租车还是公告的flag

    @Override
    protected void onNetRequest() {

    }

    /**
     * fangxiangjiao is replaced on every reply, so the overlay made below gets angles for exactly
     * the poiItems built in this call.
     */
    @Override
    protected void onHandleResponsePost(String resultJson) {
        super.onHandleResponsePost(resultJson);
        fangxiangjiao = new ArrayList<String>();
        try {
            // Clearing the flag first means the reply after this one is read as a taxi list again.
            if (requestFlag.equals("PUBMSG_QUERY")) {
                requestFlag = "";
                L.i("BaseFragment", "taxi公告：" + resultJson);
                GonggaoEntity gonggaoEntity = JSON.parseObject(resultJson,
                        GonggaoEntity.class);
                // The banner is shown only when CODE is "1", the list is non-empty and the first
                // entry has ISOVERDUE "FALSE" and ISREAD "FALSE"; every other case hides it, and
                // onClick relies on this before reading index 0.
                if (gonggaoEntity.CODE.equals("1")) {
                    Gonggaolist=gonggaoEntity.data;
                    if(Gonggaolist.size()>0){
                        if(Gonggaolist.get(0).ISOVERDUE.equals("FALSE")){
                            if (Gonggaolist.get(0).ISREAD.equals("FALSE")) {
                                taxi_gonggao_text.setText(Gonggaolist.get(0).TITLE +"  " +Gonggaolist.get(0).SOURCE
                                        +"  " +Gonggaolist.get(0).BILLTIME);
                                taxi_gonggao_linear.setVisibility(View.VISIBLE);
                            }else {
                                taxi_gonggao_linear.setVisibility(View.GONE);
                            }
                        }else {
                            taxi_gonggao_linear.setVisibility(View.GONE);
                        }
                    }else {
                        taxi_gonggao_linear.setVisibility(View.GONE);
                    }
                }else {
                    taxi_gonggao_linear.setVisibility(View.GONE);
                }
            } else {
                L.i("BaseFragment", "taxi列表：" + resultJson);
                TaxiEntity taxiEntity = JSON.parseObject(resultJson,
                        TaxiEntity.class);
                // Set before the code is checked, so even a failed reply lets later pans re-query.
                returnFlag = "true";
                // Success is judged by comparing CODE with the string resource One rather than
                // with a literal.
                if (taxiEntity.CODE.equals(getResources().getString(
                        R.string.One))) {
                    taxiDataEntities = taxiEntity.data;
                    L.i("BaseFragment",
                            "taxiDataEntities：" + taxiDataEntities.size());
                    // Cleared before filtering so the list holds only vehicles from this reply,
                    // index-aligned with fangxiangjiao.
                    poiItems.clear();
                    if (runState.equals("all")) {
                        // Declared outside the loop, so an entry whose RUNFLAG or LOADFLAG is null
                        // reuses the label of the entry before it, or empty text for the first
                        // entry.
                        String state_run = "";
                        String state_load = "";
                        int k_num = 0;//统计空车数量
                        int z_num = 0;//统计重车数量

                        for (int i = 0; i < taxiDataEntities.size(); i++)

                        {
                            // Double.valueOf throws on null or non-numeric text; the catch at the
                            // end then ends the whole handler, skipping the overlay and the centre
                            // pin.
                            LatLonPoint latLonPoint = new LatLonPoint(
                                    Double.valueOf(taxiDataEntities.get(i).LATITUDE),
                                    Double.valueOf(taxiDataEntities.get(i).LONGITUDE));
                            if (taxiDataEntities.get(i).RUNFLAG != null) {
                                if (taxiDataEntities.get(i).RUNFLAG.equals("0")) {
                                    state_run = "营运";
                                } else {
                                    state_run = "停运";
                                }
                            }
                            if (taxiDataEntities.get(i).LOADFLAG != null) {
                                if (taxiDataEntities.get(i).LOADFLAG.equals("0")) {
                                    state_load = "空载";
                                    k_num++;
                                } else {
                                    z_num++;
                                    state_load = "重载";
                                }
                            }
                            // Heading text added at the same index as the PoiItem below;
                            // myPoiOverlay rotates marker i by entry i.
                            fangxiangjiao.add(taxiDataEntities.get(i).DIRECTION+"");
                            // Title holds the plate and the snippet ends with the two-character
                            // load label, which getBitmapDescriptor reads to choose the icon.
                            PoiItem poiItem = new PoiItem("", latLonPoint,
                                    taxiDataEntities.get(i).VHCPLATE, state_run
                                    + "    " + state_load);
                            poiItems.add(poiItem);
                        }
                        // With distace 200, three empty and two loaded cars, the text reads
                        // "附近200米:空车3辆,重载2辆"; an entry with null LOADFLAG is counted in neither
                        // total.
                        et_input.setText("附近" + distace + "米:空车" + k_num + "辆,重载" + z_num + "辆");

                    } else if (runState.equals("kong")) {
                        String state_run = "";
                        int k_num = 0;//统计空车数量
                        for (int i = 0; i < taxiDataEntities.size(); i++) {
                            if (taxiDataEntities.get(i).LOADFLAG != null) {
                                if (taxiDataEntities.get(i).LOADFLAG.equals("0")) {
                                    LatLonPoint latLonPoint = new LatLonPoint(
                                            Double.valueOf(taxiDataEntities.get(i).LATITUDE),
                                            Double.valueOf(taxiDataEntities.get(i).LONGITUDE));
                                    if (taxiDataEntities.get(i).RUNFLAG != null) {
                                        if (taxiDataEntities.get(i).RUNFLAG
                                                .equals("0")) {
                                            state_run = "营运";
                                        } else {
                                            state_run = "停运";
                                        }
                                    }
                                    k_num++;
                                    fangxiangjiao.add(taxiDataEntities.get(i).DIRECTION+"");
                                    PoiItem poiItem = new PoiItem("",
                                            latLonPoint,
                                            taxiDataEntities.get(i).VHCPLATE,
                                            state_run + "    " + "空车");
                                    poiItems.add(poiItem);
                                }
                            }
                        }
                        et_input.setText("附近" + distace + "米共有出租车"
                                + taxiDataEntities.size() + "辆," + "空车"
                                + k_num + "辆");
                        // The notice query is chained only from this branch, so the banner is
                        // refreshed only while the empty-car filter is active.
                        onNetRequestGonggao();

                    } else if (runState.equals("zai")) {
                        String state_run = "";
                        int z_num = 0;//统计重车车数量
                        for (int i = 0; i < taxiDataEntities.size(); i++) {
                            if (taxiDataEntities.get(i).LOADFLAG != null) {
                                if (!taxiDataEntities.get(i).LOADFLAG.equals("0")) {
                                    LatLonPoint latLonPoint = new LatLonPoint(
                                            Double.valueOf(taxiDataEntities.get(i).LATITUDE),
                                            Double.valueOf(taxiDataEntities.get(i).LONGITUDE));
                                    if (taxiDataEntities.get(i).RUNFLAG != null) {
                                        if (taxiDataEntities.get(i).RUNFLAG.equals("0")) {
                                            state_run = "营运";
                                        } else {
                                            state_run = "停运";
                                        }
                                    }
                                    z_num++;
                                    fangxiangjiao.add(taxiDataEntities.get(i).DIRECTION+"");
                                    PoiItem poiItem = new PoiItem("",
                                            latLonPoint,
                                            taxiDataEntities.get(i).VHCPLATE,
                                            state_run + "    " + "重载");
                                    poiItems.add(poiItem);
                                }
                            }
                        }
                        et_input.setText("附近" + distace + "米共有出租车"
                                + taxiDataEntities.size() + "辆," + "重载"
                                + z_num + "辆");

                    }
                    // An empty result leaves the map with only the location image, since the map
                    // was cleared before the request.
                    if (poiItems.size() > 0) {
                        poiOverlay = new myPoiOverlay(mAMap, poiItems,fangxiangjiao);
                        poiOverlay.addToMap();
                    }
                } else {
                    T.showShort(getActivity(), getString(R.string.no_data));

                }
                // Runs on both the success and the failure path, because the request path cleared
                // the map and removed the previous pin.
                addMarkerInScreenCenter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getActivity());
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }

    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            L.i("BaseFragment", "定位已停止");
        }
        mlocationClient = null;
    }

    /**
     * Starts an asynchronous geocode of the name within cityName; the answer arrives in
     * onGeocodeSearched.
     */
    public void getLatlon(final String name) {
        GeocodeQuery query = new GeocodeQuery(name, cityName);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        geocodeSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
    }

    /**
     * 地理编码查询回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Only result code 1000 with at least one address is handled; any other outcome leaves
        // latLonPoint unchanged.
        if (rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
                        + address.getFormatAddress();
                et_input.setHint("正在搜索周边的出租车...");
                L.i("BaseFragment", addressName);
                // Takes the point's text form and splits it on a comma, reading the first part as
                // latitude and the second as longitude; a form without a comma makes split[1]
                // throw outside the try below.
                location = address.getLatLonPoint() + "";
                String[] split = location.split(",");
                final String weidu = split[0];
                final String jingdu = split[1];
                try {
                    latLonPoint = new LatLonPoint(Double.valueOf(weidu),
                            Double.valueOf(jingdu));
                    et_input.setText("出租车");
                } catch (Exception e) {
                    closeProgressDialog();
                    L.i("BaseFragment", "定位错误信息:" + e);
                    T.showShort(getActivity(),
                            getString(R.string.get_current_location_failed));
                }

            }
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {

    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {
        // Uses the input text as the keyword and asks for page 0 with up to 20 items inside a
        // 20000 m circle around latLonPoint; without that point no search is sent.
        keyWord = etString(et_input);
        editTextViewGone(et_input);
        currentPage = 0;
        query = new PoiSearch.Query(keyWord, "", cityName);// 第一个参数表示查询关键字，第二个参数表示查询分类，第三个参数表示查询城市区域
        // 设置每页最多返回多少条poiitem
        query.setPageSize(20);
        // 设置查第一页
        query.setPageNum(currentPage);
        if (latLonPoint != null) {
            poiSearch = new PoiSearch(getActivity(), query);// 设置搜索条件
            poiSearch.setOnPoiSearchListener(this);
            // 设置搜索区域为以latLonPoint为圆心，其周围20000米范围
            poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 20000, true));// 设置问附近的地点
            poiSearch.searchPOIAsyn();
        } else {
            T.showShort(getActivity(), "location_lp is null");
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem arg0, int arg1) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == 1000) {// 返回成功
            if (result != null && result.getQuery() != null) {
                // Replies for an older query object are ignored, so only the latest search changes
                // poiItems.
                if (result.getQuery().equals(query)) {// 是否为同一条
                    poiResult = result;
                    poiItems = poiResult.getPois();// 取得第一页的poiItem数据

                    // More than ten items are cut to the sublist from index 0 up to index 9
                    // exclusive; a page of 15 keeps 9 items.
                    if (poiItems.size() > 10) {
                        poiItems = poiItems.subList(0, 9);

                    }

                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，
                    // 会返回含有搜索关键字的城市信息

                    if (poiItems != null && poiItems.size() > 0) {
                        whetherToShowDetailInfo(false);
                        if (mlastMarker != null) {
                            resetLastMarker();
                        }
                        if (poiOverlay != null) {
                            poiOverlay.removeFromMap();
                        }
                        mAMap.clear();
                        try {
                            addAmapImageLocation(latLonPoint);
                            amapMoveCamera(16);
                        } catch (Exception e) {
                            T.showShort(getActivity(), R.string.get_current_location_failed);
                        }

                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        showSuggestCity(suggestionCities);
                    }
                }
            }
        }
    }

    /**
     * 自定义PoiOverlay
     *
     */
    private class myPoiOverlay {
        private AMap mamap;
        private List<PoiItem> mPois;
        private ArrayList<Marker> mPoiMarks = new ArrayList<Marker>();

        /**
         * The fangxiangjiao argument is not stored; addToMap reads the fragment field of the same
         * name, so that field must still match mPois index by index when addToMap runs.
         */
        public myPoiOverlay(AMap amap, List<PoiItem> pois,List<String> fangxiangjiao) {
            mamap = amap;
            mPois = pois;
        }

        /**
         * 添加Marker到地图中。
         */
        public void addToMap() {
            // For each POI, adds a marker, rotates it by the heading at the same index and
            // attaches the PoiItem. Heading text that is not an integer, including the "null" made
            // from a missing DIRECTION, throws, leaving the markers added so far on the map.
            for (int i = 0; i < mPois.size(); i++) {
                Marker marker = mamap.addMarker(getMarkerOptions(i));
                marker.setRotateAngle(Integer.valueOf(fangxiangjiao.get(i)));
                PoiItem item = mPois.get(i);
                // The attached PoiItem is what onMarkerClick and getInfoWindow read back from a
                // tapped marker.
                marker.setObject(item);
                mPoiMarks.add(marker);
            }
        }

        /**
         * 去掉PoiOverlay上所有的Marker。
         */
        public void removeFromMap() {
            // Removes only the markers this overlay added; mPoiMarks keeps its references
            // afterwards.
            for (Marker mark : mPoiMarks) {
                mark.remove();
            }
        }

        /**
         * 移动镜头到当前的视角。
         */
        public void zoomToSpan() {
            // Frames all POIs with 100 px padding; nothing happens for a null or empty list or a
            // missing map.
            if (mPois != null && mPois.size() > 0) {
                if (mamap == null) {
                    return;
                }
                LatLngBounds bounds = getLatLngBounds();
                mamap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                        100));
            }
        }

        /**
         * Extends the bounds point by point; with one POI the bounds collapse to that point.
         */
        private LatLngBounds getLatLngBounds() {
            LatLngBounds.Builder b = LatLngBounds.builder();
            for (int i = 0; i < mPois.size(); i++) {
                b.include(new LatLng(mPois.get(i).getLatLonPoint()
                        .getLatitude(), mPois.get(i).getLatLonPoint()
                        .getLongitude()));
            }
            return b.build();
        }

        /**
         * Position, title and snippet come from the PoiItem at index, and the icon depends on the
         * snippet's load label.
         */
        private MarkerOptions getMarkerOptions(int index) {
            return new MarkerOptions()
                    .position(
                            new LatLng(mPois.get(index).getLatLonPoint()
                                    .getLatitude(), mPois.get(index)
                                    .getLatLonPoint().getLongitude()))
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
         * 从marker中得到poi在list的位置。
         *
         * @param marker 一个标记的对象。
         * @return 返回该marker对应的poi在list的位置。
         */
        public int getPoiIndex(Marker marker) {
            // Matches by equals against the markers added in addToMap and returns -1 when the
            // marker is not one of them.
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
         * @param index 第几个poi。
         * @return poi的信息。poi对象详见搜索服务模块的基础类。
         */
        public PoiItem getPoiItem(int index) {
            // Out-of-range indices, including negative ones, yield null instead of throwing.
            if (index < 0 || index >= mPois.size()) {
                return null;
            }
            return mPois.get(index);
        }

        /**
         * Reads the last two characters of the trimmed snippet: "营运    空车" ends in "空车" and gets
         * the chuzucheb icon, as does "空载", while any other ending gets chuzucher. A snippet
         * shorter than two characters makes substring throw.
         */
        protected BitmapDescriptor getBitmapDescriptor(int arg0) {
            BitmapDescriptor bitmapDescriptor = null;
            if (getPoiItem(arg0) != null) {
                int le = getPoiItem(arg0).getSnippet().toString().trim()
                        .length();
                String runstate = getPoiItem(arg0).getSnippet().toString()
                        .trim();
                if (runstate.substring(le - 2, le).equals("空载")
                        || getPoiItem(arg0).getSnippet().toString().trim()
                        .substring(le - 2, le).equals("空车")) {
                    bitmapDescriptor = BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(
                                    getResources(), R.drawable.chuzucheb));
                } else {
                    bitmapDescriptor = BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(
                                    getResources(), R.drawable.chuzucher));
                }
            }
            return bitmapDescriptor;
        }
    }

    private void resetLastMarker() {
    }

    private void showSuggestCity(List<SuggestionCity> cities) {
    }

    @Override
    public void onMapClick(LatLng arg0) {
        if (mlastMarker != null) {
            mlastMarker.hideInfoWindow();
        }
        whetherToShowDetailInfo(false);
        if (mlastMarker != null) {
            resetLastMarker();
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;

    }

    /**
     * Inflates the taxi info layout and fills it from the marker: the title with every
     * parenthesised part removed non-greedily, so "A(1)B(2)" becomes "AB", and the snippet from
     * the attached PoiItem.
     */
    @Override
    public View getInfoWindow(Marker marker) {

        View infoWindow = getActivity().getLayoutInflater().inflate(
                R.layout.activity_poi_taxi_mark, null);
        TextView title_text = (TextView) infoWindow
                .findViewById(R.id.title_taxi);// 触摸Marker处显示的内容
        TextView content_text = (TextView) infoWindow
                .findViewById(R.id.content_taxi);// 触摸Marker处显示的内容

        String string = marker.getTitle().replaceAll("\\(.*?\\)", "");

        // Relies on the marker carrying a PoiItem, which holds for markers made by addToMap.
        PoiItem poiItem = (PoiItem) marker.getObject();
        String snippet = poiItem.getSnippet();
        content_text.setText(snippet);
        title_text.setText(string);
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.getObject() != null) {
            marker.showInfoWindow();
            whetherToShowDetailInfo(false);
            try {
                PoiItem mCurrentPoi = (PoiItem) marker.getObject();
                if (mlastMarker == null) {
                    mlastMarker = marker;
                } else {
                    resetLastMarker();
                    mlastMarker = marker;
                }
                detailMarker = marker;
                setPoiItemDisplayContent(mCurrentPoi);
            } catch (Exception e) {

            }
        } else {
            whetherToShowDetailInfo(false);
            resetLastMarker();
        }
        return true;
    }

    /**
     * Keeps the tapped vehicle's title, the plate for taxi markers, in end_place.
     */
    private void setPoiItemDisplayContent(final PoiItem mCurrentPoi) {

        String end_odd = mCurrentPoi.getTitle();
        end_place = end_odd;
    }

    private void whetherToShowDetailInfo(boolean isToShow) {
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_location_taxi://现在按钮
                if (latLonPoint != null){
                    mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                            latLonPoint.getLatitude(), latLonPoint.getLongitude()), 16));
                }
                break;
            case R.id.btn_location_taxi_button://放大镜
                if (latLonPoint != null){
                    mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                            latLonPoint.getLatitude(), latLonPoint.getLongitude()), 16));
                }
                break;
            // Refresh clears the map, redraws the location image and re-queries with the stored
            // centre text and the current distace and runState.
            case R.id.shua_button://刷新
                mAMap.clear();
                try {
                    addAmapImageLocation(latLonPoint);
                } catch (Exception e) {
                    L.i("BaseFragment", "当前错误信息:" + e);
                }
                onNetRequestOne(latitude, longitude, distace);
                break;
            // Tapping the button while the popup is open closes it; otherwise the popup opens and
            // its four range rows get new listeners each time, each setting distace, the button
            // label and a fresh query with that radius.
            case R.id.xuanze_button://选择查询范围
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    pop.showAsDropDown(v);
                    ((LinearLayout) popView.findViewById(R.id.taxi_100))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pop.dismiss();
                                    mAMap.clear();
                                    distace = 100;
                                    xuanze_button.setText("100m");
                                    try {
                                        addAmapImageLocation(latLonPoint);
                                    } catch (Exception e) {
                                        L.i("BaseFragment", "当前错误信息:" + e);
                                    }
                                    onNetRequestOne(latitude, longitude, 100);
                                }
                            });
                    ((LinearLayout) popView.findViewById(R.id.taxi_200))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mAMap.clear();
                                    pop.dismiss();
                                    distace = 200;
                                    xuanze_button.setText("200m");
                                    try {
                                        addAmapImageLocation(latLonPoint);
                                    } catch (Exception e) {
                                        L.i("BaseFragment", "当前错误信息:" + e);
                                    }
                                    onNetRequestOne(latitude, longitude, 200);
                                }
                            });
                    ((LinearLayout) popView.findViewById(R.id.taxi_500))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mAMap.clear();
                                    pop.dismiss();
                                    distace = 500;
                                    xuanze_button.setText("500m");
                                    try {
                                        addAmapImageLocation(latLonPoint);
                                    } catch (Exception e) {
                                        L.i("BaseFragment", "当前错误信息:" + e);
                                    }
                                    onNetRequestOne(latitude, longitude, 500);

                                }
                            });
                    ((LinearLayout) popView.findViewById(R.id.taxi_1000))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mAMap.clear();
                                    pop.dismiss();
                                    distace = 1000;
                                    xuanze_button.setText("1000m");
                                    try {
                                        addAmapImageLocation(latLonPoint);
                                    } catch (Exception e) {
                                        L.i("BaseFragment", "当前错误信息:" + e);
                                    }
                                    onNetRequestOne(latitude, longitude, 1000);
                                }
                            });
                }
                break;
            case R.id.state_button://空车重车全部

                if (pop_two.isShowing()) {
                    pop_two.dismiss();
                } else {
                    pop_two.showAsDropDown(v);
                    ((LinearLayout) popView_two.findViewById(R.id.taxi_kongche))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mAMap.clear();
                                    pop_two.dismiss();
                                    state_button.setText("空车");
                                    try {
                                        addAmapImageLocation(latLonPoint);
                                    } catch (Exception e) {
                                        L.i("BaseFragment", "当前错误信息:" + e);
                                    }

                                    // "kong" here also re-enables the notice request chained from
                                    // that branch of onHandleResponsePost.
                                    runState = "kong";
                                    onNetRequestOne(latitude, longitude, distace);
                                }
                            });
                    ((LinearLayout) popView_two
                            .findViewById(R.id.taxi_zhongzai))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mAMap.clear();
                                    pop_two.dismiss();
                                    state_button.setText("重载");
                                    try {
                                        addAmapImageLocation(latLonPoint);
                                    } catch (Exception e) {
                                        L.i("BaseFragment", "当前错误信息:" + e);
                                    }
                                    runState = "zai";
                                    onNetRequestOne(latitude, longitude, distace);
                                }
                            });
                    ((LinearLayout) popView_two.findViewById(R.id.taxi_all))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mAMap.clear();
                                    pop_two.dismiss();
                                    state_button.setText("全部");
                                    try {
                                        addAmapImageLocation(latLonPoint);
                                    } catch (Exception e) {
                                        L.i("BaseFragment", "当前错误信息:" + e);
                                    }
                                    runState = "all";
                                    onNetRequestOne(latitude, longitude, distace);
                                }
                            });
                }
                break;
            // The banner is visible only after a notice reply with a first entry, so index 0
            // exists here; its RECID goes to the read-back task and its DETAILURL goes to the
            // detail page under the key "info".
            case R.id.taxi_gonggao_linear://公告
                new getTask(getActivity(),Gonggaolist.get(0).RECID).execute();
                Intent intent=new Intent(getActivity(),GonggaoInfoActivity.class);
                intent.putExtra("info", Gonggaolist.get(0).DETAILURL);
                startActivity(intent);
                openOrCloseActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PSTaxiActivity");
        if (alarm != null) {
            alarm.cancel(alarmPi);
        }
        mapview.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map view keeps its own state, so the bundle is passed to it after the superclass has
        // written its part.
        super.onSaveInstanceState(outState);
        mapview.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapview.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
            mlocationClient = null;
        }
        if (alarmReceiver != null) {
            getActivity().unregisterReceiver(alarmReceiver);
        }
    }

    /**
     * 加载推送公告所需参数
     */
    public void onNetRequestGonggao() {
        // Builds a PUBMSG_QUERY body with the device ID from TelephonyManager as DEVREGID and the
        // fixed DATATYPE "PUBMSG_NOTICE_TAXI"; any failure in building or sending is caught here.
        try {
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(
                    Context.TELEPHONY_SERVICE); // 取出IMEI
            String simid = tm.getDeviceId();
            JSONObject jb = new JSONObject();
            jb.put("TYPE", "PUBMSG_QUERY");
            jb.put("UNITCODE", "001");
            jb.put("FILTERCONDI", "");
            jb.put("DEVREGID", simid);
            jb.put("DATATYPE", "PUBMSG_NOTICE_TAXI");// 固定传输代码
            String str = jb.toJSONString();
            // Set just before posting: the next reply to reach onHandleResponsePost is parsed as a
            // notice list, so this relies on no taxi reply arriving in between.
            requestFlag = "PUBMSG_QUERY";
            executeRequestPost(false, false, "http://app.transit.example:9800/appServlet",
                    getActivity(), str);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * 公告改变读取状态请求
     */
    protected void onNetRequestIsRead(String recId) {
        // Sends a PUBMSG_READBACK body naming the notice by RECID together with the device ID and
        // DEVTYPE "ANDROID".
        try {
            requestFlag = "PUBMSG_READBACK";
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(
                    Context.TELEPHONY_SERVICE); // 取出IMEI
            String simid = tm.getDeviceId();
            JSONObject jb = new JSONObject();
            jb.put("TYPE", "PUBMSG_READBACK");
            jb.put("UNITCODE", "001");
            jb.put("FILTERCONDI", "");
            jb.put("DEVREGID", simid);
            jb.put("DEVTYPE", "ANDROID");
            jb.put("RECID", recId);
            String str = jb.toJSONString();
            executeRequestPost(false, false, "http://app.transit.example:9800/appServlet",
                    getActivity(), str);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * 修改公告读取状态类
     */
    class getTask extends AsyncTask<Void, Void, String> {
        public Context mContext;
        private String recid;

        /**
         * Holds the notice ID until the task finishes; the context is stored but not used by the
         * methods shown.
         */
        public getTask(Context context, String Recid) {
            mContext = context;
            recid = Recid;
        }

        @Override
        protected void onPostExecute(String result) {
            onNetRequestIsRead(recid);
        }

        @Override
        protected String doInBackground(Void... params) {
            return null;
        }
    }
}
