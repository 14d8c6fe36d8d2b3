/*
 * Plans and shows a trip between a start and an end point taken from the launching intent, using
 * AMap's RouteSearch, and can add a waypoint. initView parses the intent into the static start,
 * end and waypoint points and starts a default drive search. The mode icons and the preference
 * popup call searchRouteResult, which runs one asynchronous query. Each callback keeps the result
 * and its first path in fields, draws the path and fills the bottom summary. The drivingType
 * string records the last chosen mode, so the detail and navigation buttons know which stored path
 * and result to send. A geocoding path fills the waypoint, start and end points in turns.
 */
package com.cyvonia.app.qingdaopublicouting.map;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.BusResultListAdapter;
import com.cyvonia.app.qingdaopublicouting.ui.BaseActivity;
import com.cyvonia.app.qingdaopublicouting.ui.EmulatorActivity;
import com.cyvonia.app.qingdaopublicouting.utils.AMapUtil;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.cyvonia.app.qingdaopublicouting.view.RideRouteOverlay;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanActivity extends BaseActivity implements AMap.OnMapClickListener, AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener, GeocodeSearch.OnGeocodeSearchListener {
    public static final String TAG = "RoutePlanActivity";
    private AMap aMap;
    private LinearLayout mBusResultLayout, detail, detail_one, detail_two;
    private RelativeLayout  mBottomLayout;
    private TextView mRotueTimeDes, mRouteDetailDes,firstline_jvli;
    private TextView mRotueTimeDesTwo, mRouteDetailDesTwo,firstline_jvliTwo;
    private TextView mRotueTimeDesThree, mRouteDetailDesThree,firstline_jvliThree;
    private ImageView mBus, mDrive, mWalk, mRide;
    private RouteSearch mRouteSearch;
    /**
     * Drive results kept per preference: this one for style 0, _four for style 1 and _five for
     * style 4. Each is set by onDriveRouteSearched and read by the detail button together with its
     * matching DrivePath field.
     */
    private DriveRouteResult mDriveRouteResult;
    private DriveRouteResult mDriveRouteResult_two;
    private DriveRouteResult mDriveRouteResult_four;
    private DriveRouteResult mDriveRouteResult_five;
    private BusRouteResult mBusRouteResult;

    /**
     * Values for the routeType argument of searchRouteResult, which checks them in this order:
     * bus, drive, walk, ride.
     */
    private final int ROUTE_TYPE_BUS = 1;
    private final int ROUTE_TYPE_DRIVE = 2;
    private final int ROUTE_TYPE_WALK = 3;
    private final int ROUTE_TYPE_RIDE = 4;

    private RideRouteResult mRideRouteResult;
    private ListView mBusResultList;
    private WalkRouteResult mWalkRouteResult;
    /**
     * These are static, so they are shared by every instance and outlive the activity.
     * searchRouteResult does nothing while mStartPoint is null.
     */
    private static LatLonPoint mStartPoint;
    private static LatLonPoint mEndPoint;
    private static LatLonPoint mTuPoint;
    /**
     * Waypoints passed into every drive query. initView and onGeocodeSearched append to it, and
     * only onDestroy empties it, so entries build up across searches within one activity.
     */
    private static List<LatLonPoint> mTuJingPoint = new ArrayList<LatLonPoint>();
    /**
     * First path of the matching drive, walk or ride result. The detail button sends it along with
     * its result object.
     */
    private DrivePath drivePathone;
    private DrivePath drivePathtwo;
    private WalkPath walkPath;
    private RidePath ridePath;
    protected UiSettings mUiSettings;
    private ImageButton image_back_route;
    private MapView mapView;
    private PopupWindow pop;
    private View popView;
    private LinearLayout daohang_btn;
    private DrivePath drivePathfour,drivePathfive;
    private TextView route_plan_right_select, shijianzuiduan_text, jvlizuiduan_text;
    private String flagIntent;
    /**
     * Raw coordinate strings from the launch intent. Each Wd value is used as a latitude and each
     * Jd value as a longitude.
     */
    private String startWd = "";
    private String startJd = "";
    private String endWd = "";
    private String endJd = "";
    private String tujingWd = "";
    private String tujingJd = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before findViewById can find the MapView. mapView.onCreate has
        // to run before initView, because initView calls getMap and moveCamera.
        setContentView(R.layout.route_activity);
        mapView = (MapView) findViewById(R.id.route_map);
        mapView.onCreate(savedInstanceState);
        initView();
        initPopupWindow();
    }


    //初始化创建PopupWindow
    private void initPopupWindow() {
        popView = getLayoutInflater().inflate(R.layout.pop_top_right_routeplan, null);
        // The popup is created once and reused. onClick toggles it with showAsDropDown and
        // dismiss.
        pop = new PopupWindow(popView, RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        // 设置popWindow弹出窗体可点击，这句话必须添加，并且是true
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // Along with setOutsideTouchable, a non-null background is what lets a touch outside the
        // popup dismiss it on older Android versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
    }


    /**
     * 初始化AMap对象
     */
    @Override
    protected void initView() {
        // The null guard keeps a second call from adding another geoMarker and another
        // GeocodeSearch. The traffic layer starts on, which matches the initial "true" value of
        // the traffic field.
        if (aMap == null) {
            aMap = mapView.getMap();
            //开启实时显示路况
            aMap.setTrafficEnabled(true);
            // This marker is centre-anchored with the default blue icon and is added without a
            // position.
            geoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
        }
        // 注册监听
        registerListener();
        route_plan_right_select = (TextView) findViewById(R.id.route_plan_right_select);
        route_plan_right_select.setOnClickListener(this);
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
        mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        mBusResultLayout = (LinearLayout) findViewById(R.id.bus_result);
        mRotueTimeDes = (TextView) findViewById(R.id.firstline);
        mRouteDetailDes = (TextView) findViewById(R.id.secondline);
        firstline_jvli= (TextView) findViewById(R.id.firstline_jvli);

        mRotueTimeDesTwo = (TextView) findViewById(R.id.firstline_two);
        mRouteDetailDesTwo = (TextView) findViewById(R.id.secondline_two);
        firstline_jvliTwo= (TextView) findViewById(R.id.firstline_jvli_two);
        detail_two= (LinearLayout) findViewById(R.id.detail_two);
        detail_one= (LinearLayout) findViewById(R.id.detail_one);
        detail= (LinearLayout) findViewById(R.id.detail);
        detail.setOnClickListener(this);
        detail_one.setOnClickListener(this);
        detail_two.setOnClickListener(this);

        shijianzuiduan_text= (TextView) findViewById(R.id.shijianzuiduan_text);

        jvlizuiduan_text= (TextView) findViewById(R.id.jvlizuiduan_text);

        mRotueTimeDesThree = (TextView) findViewById(R.id.firstline_three);
        mRouteDetailDesThree= (TextView) findViewById(R.id.secondline_three);
        firstline_jvliThree= (TextView) findViewById(R.id.firstline_jvli_three);


        mDrive = (ImageView) findViewById(R.id.route_drive);
        mBus = (ImageView) findViewById(R.id.route_bus);
        mWalk = (ImageView) findViewById(R.id.route_walk);
        mRide = (ImageView) findViewById(R.id.route_ride);
        mBusResultList = (ListView) findViewById(R.id.bus_result_list);
        image_back_route = (ImageButton) getView(R.id.image_back_route);
        image_back_route.setOnClickListener(this);
        daohang_btn = (LinearLayout) findViewById(R.id.daohang_btn);
        daohang_btn.setOnClickListener(this);
        lukuang_btn = (RelativeLayout) findViewById(R.id.lukuang_btn);
        lukuang_btn.setOnClickListener(this);
        imgage_lvdeng = (ImageView) findViewById(R.id.imgage_lvdeng);
        imgage_hongdeng = (ImageView) findViewById(R.id.imgage_hongdeng);
        // Precondition: startWd, startJd, endWd, endJd and tujingWd must all be present.
        // Double.valueOf throws NullPointerException for a missing extra and NumberFormatException
        // for text such as "abc". A value like "36.07" parses to 36.07.
        Intent intent = getIntent();
        if(intent!=null){
            startWd = intent.getStringExtra("startWd");
            startJd = intent.getStringExtra("startJd");
            mStartPoint = new LatLonPoint(Double.valueOf(startWd),Double.valueOf(startJd));
            // Centres the map on the start point at zoom level 11 before any route exists.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new com.amap.api.maps.model.LatLng( mStartPoint.getLatitude(), mStartPoint.getLongitude()),11);
            aMap.moveCamera(cameraUpdate);

            endWd = intent.getStringExtra("endWd");
            endJd = intent.getStringExtra("endJd");
            mEndPoint = new LatLonPoint(Double.valueOf(endWd),Double.valueOf(endJd));


            tujingWd = intent.getStringExtra("tujingWd");
            tujingJd = intent.getStringExtra("tujingJd");
            // An empty tujingWd means there is no waypoint. tujingJd is parsed only when tujingWd
            // is not empty. A null tujingWd would throw here.
            if(!tujingWd.equals("")){
                mTuPoint = new LatLonPoint(Double.valueOf(tujingWd),Double.valueOf(tujingJd));
                mTuJingPoint.add(mTuPoint);
            }
            // The default search is drive style 0. That style shows the progress dialog and, in
            // its callback, clears the map and fills the mDriveRouteResult and drivePathone pair.
            searchRouteResult(ROUTE_TYPE_DRIVE, 0);
            mDrive.setImageResource(R.drawable.route_drive_select);
            mBus.setImageResource(R.drawable.route_bus_normal);
            mWalk.setImageResource(R.drawable.route_walk_normal);
            mapView.setVisibility(View.VISIBLE);
            mBusResultLayout.setVisibility(View.GONE);
        }


    }



    //处理导航、详情、返回、路况和路线偏好按钮的点击
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.daohang_btn:
                // Longitudes go into the extras ending in "_qian" and latitudes into those ending
                // in "_hou", as decimal strings made by concatenation; for example 120.38 becomes
                // "120.38". drivingType is passed on as its current string.
                Intent intent = new Intent(getApplicationContext(), EmulatorActivity.class);
                LatLonPoint start = mStartPoint;
                LatLonPoint end = mEndPoint;
                intent.putExtra("start_qian", mStartPoint.getLongitude()+"");
                intent.putExtra("start_hou", mStartPoint.getLatitude()+"");
                intent.putExtra("end_qian", mEndPoint.getLongitude()+"");
                intent.putExtra("end_hou", mEndPoint.getLatitude()+"");
                intent.putExtra("drivingType", drivingType+"");
                startActivity(intent);
                openOrCloseActivity();
                break;
            case R.id.route_plan_right_select:
                if (pop.isShowing()) {
                    // 隐藏窗口，如果设置了点击窗口外小时即不需要此方式隐藏
                    pop.dismiss();
                } else {
                    // showAsDropDown(v)：显示在v控件的下面
                    pop.showAsDropDown(v);
                    // The three option listeners are set again on every opening.
                    // setOnClickListener replaces the previous listener, so they do not stack up.
                    LinearLayout button1 = (LinearLayout) popView.findViewById(R.id.routeplan_moren);
                    button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pop.dismiss();
                            // The map is cleared before onDriveClick restarts the style 0 search.
                            // onDriveClick already sets drivingType to "one", and the next line
                            // repeats that.
                            aMap.clear();
                            onDriveClick(v);
                            drivingType = "one";
                        }
                    });
                    LinearLayout button2 = (LinearLayout) popView.findViewById(R.id.routeplan_buzougaosu);
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Style 1 searches show no progress dialog, and their callback does
                            // not clear the map, so the map is cleared here first. The summary is
                            // labelled "lowest cost", and detail_one is disabled while this
                            // preference is active.
                            aMap.clear();
                            pop.dismiss();
                            drivingType = "four";
                            searchRouteResult(ROUTE_TYPE_DRIVE, 1);
                            mapView.setVisibility(View.VISIBLE);
                            mBusResultLayout.setVisibility(View.GONE);
                            detail_two.setVisibility(View.GONE);
                            mBottomLayout.setVisibility(View.GONE);
                            shijianzuiduan_text.setText("费用最低");
                            firstline_jvli.setVisibility(View.GONE);
                            detail_one.setEnabled(false);

                        }
                    });
                    LinearLayout button5 = (LinearLayout) popView.findViewById(R.id.routeplan_bimianyongdu);
                    button5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same steps as the option above, but for drive style 4, labelled
                            // "avoid congestion". The result lands in the _five fields that
                            // drivingType "five" selects.
                            aMap.clear();
                            pop.dismiss();
                            drivingType = "five";
                            searchRouteResult(ROUTE_TYPE_DRIVE, 4);
                            mapView.setVisibility(View.VISIBLE);
                            mBusResultLayout.setVisibility(View.GONE);
                            detail_two.setVisibility(View.GONE);
                            mBottomLayout.setVisibility(View.GONE);
                            shijianzuiduan_text.setText("避免拥堵");
                            firstline_jvli.setVisibility(View.GONE);
                            detail_one.setEnabled(false);
                        }
                    });
                }
                break;
            case R.id.detail:
                // drivingType picks which stored path and result pair is sent and which detail
                // screen opens. If the search for that mode has not returned yet, the path and
                // result extras are null.
                Intent intent2 = null;
                if(drivingType.equals("one")){
                    intent2 = new Intent(getApplicationContext(), DriveRouteDetailActivity.class);
                    intent2.putExtra("drive_path", drivePathone);
                    intent2.putExtra("drive_result",
                            mDriveRouteResult);
                }else if(drivingType.equals("two")){
                    intent2 = new Intent(getApplicationContext(), DriveRouteDetailActivity.class);
                    intent2.putExtra("drive_path", drivePathtwo);
                    intent2.putExtra("drive_result",
                            mDriveRouteResult_two);
                }else if(drivingType.equals("three")){
                    intent2 = new Intent(getApplicationContext(), WalkRouteDetailActivity.class);
                    intent2.putExtra("walk_path", walkPath);
                    intent2.putExtra("walk_result",
                            mWalkRouteResult);
                }else if(drivingType.equals("four")){
                    intent2 = new Intent(getApplicationContext(), DriveRouteDetailActivity.class);
                    intent2.putExtra("drive_path", drivePathfour);
                    intent2.putExtra("drive_result",
                            mDriveRouteResult_four);
                }else if(drivingType.equals("five")){
                    intent2 = new Intent(getApplicationContext(), DriveRouteDetailActivity.class);
                    intent2.putExtra("drive_path", drivePathfive);
                    intent2.putExtra("drive_result",mDriveRouteResult_five);
                }else if(drivingType.equals("ride")){
                    intent2 = new Intent(getApplicationContext(), RideRouteDetailActivity.class);
                    intent2.putExtra("ride_path", ridePath);
                    intent2.putExtra("ride_result",
                            mRideRouteResult);
                }
                startActivity(intent2);
                openOrCloseActivity();
                break;

            case R.id.image_back_route:
                finish();
                openOrCloseActivity();
                break;

            case R.id.lukuang_btn:
                // traffic is kept as the string "true" or "false". Each click flips it and sets
                // the map's traffic layer and both indicator dots to match.
                if (traffic.equals("true")){
                    traffic = "false";
                    aMap.setTrafficEnabled(false);
                    imgage_lvdeng.setBackgroundResource(R.drawable.shape_bg_point_green_gone);
                    imgage_hongdeng.setBackgroundResource(R.drawable.shape_bg_point_green_gone);
                }else {
                    traffic = "true";
                    aMap.setTrafficEnabled(true);
                    imgage_lvdeng.setBackgroundResource(R.drawable.shape_bg_point_green);
                    imgage_hongdeng.setBackgroundResource(R.drawable.shape_bg_point_red_b);
                }


                break;

        }
    }


    /**
     * Returning null from getInfoContents and from getInfoWindow leaves the map's default info
     * window in use.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onMapClick(com.amap.api.maps.model.LatLng latLng) {

    }

    /**
     * 对marker标注点点击响应事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map apply its default marker-click behaviour.
        return false;
    }

    @Override
    protected void onNetRequest() {

    }

    private Marker geoMarker;
    private GeocodeSearch geocoderSearch;
    /**
     * Holds the text built from the last geocode hit. It is reset to null once that hit has been
     * used as the start point.
     */
    private String addressName=null;
    private String location;
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    /**
     * Three names are rewritten before the query: any name that contains 大拇指 is reduced to exactly
     * that word, and two exact names are swapped for station names. All other names are sent as
     * given. A null name throws at indexOf.
     */
    public void getLatlon(String startName){
        if(startName.indexOf("大拇指")!=-1){
            startName="大拇指";
        }

        if(startName.equals("流亭公交站")){
            startName="流亭站";
        }
        if (startName.equals("双星轮胎工业4.0产业园")){
            startName="澳斯顿新材料站";
        }
        // "0532" is passed as the query's city argument. The answer arrives asynchronously in
        // onGeocodeSearched.
        GeocodeQuery query = new GeocodeQuery(startName, "0532");
        geocoderSearch.getFromLocationNameAsyn(query);
    }
    /**
     * Decides what the next successful geocode hit becomes. true makes it the waypoint and the new
     * start; false makes it the end. It flips after each hit, so hits alternate between the two
     * roles.
     */
    boolean flag = true;
    String tujing_flag = "tujinga";

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // On a non-success code nothing is shown, and flag keeps its value.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                // Only the first candidate address is used.
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
                        + address.getFormatAddress();
                L.i(TAG, addressName);
                // The point's string form is split on the comma. The part before the comma is
                // taken as the latitude and the part after it as the longitude.
                location = address.getLatLonPoint()+"";
                String[] split = location.split(",");
                String tudingLatitude = split[0];
                String tudingLongitude = split[1];
                // Order matters in this branch. The point is added as a waypoint, and the drive
                // search runs while mStartPoint still holds the previous start. Only afterwards is
                // mStartPoint replaced by this same point, so it becomes the origin for later
                // searches.
                if (flag){
                    mTuPoint = new LatLonPoint(Double.valueOf(tudingLatitude),Double.valueOf(tudingLongitude));
                    mTuJingPoint.add(mTuPoint);
                    searchRouteResult(ROUTE_TYPE_DRIVE, 0);
                    mDrive.setImageResource(R.drawable.route_drive_select);
                    mBus.setImageResource(R.drawable.route_bus_normal);
                    mWalk.setImageResource(R.drawable.route_walk_normal);
                    mapView.setVisibility(View.VISIBLE);
                    mBusResultLayout.setVisibility(View.GONE);


                    mStartPoint = new LatLonPoint(Double.valueOf(tudingLatitude),Double.valueOf(tudingLongitude));
                    try {
                        // The camera moves to the new start at zoom 12. Any exception is caught
                        // and a short message is shown instead.
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new com.amap.api.maps.model.LatLng( mStartPoint.getLatitude(), mStartPoint.getLongitude()),12);
                        aMap.moveCamera(cameraUpdate);
                    } catch (Exception e) {
                        L.i(TAG, "错误信息:"+e);
                        T.showShort(getApplicationContext(), "获取当前位置失败,请稍后再试");
                    }

                    addressName=null;
                    L.i(TAG, "mStartPoint--->"+mStartPoint.toString());

                }else {
                    // Only the end point changes here. No search is started, so the new end takes
                    // effect with the next searchRouteResult call.
                    mEndPoint = new LatLonPoint(Double.valueOf(tudingLatitude),Double.valueOf(tudingLongitude));
                    L.i(TAG, "mEndPoint--->"+mEndPoint.toString());
                    tujing_flag="tujingb";

                }

                // flag flips only after a hit that had an address. An empty list or a failed
                // request keeps the same role for the next hit.
                flag = !flag;

            } else {
                // A successful request with no addresses shows the no_result message.
                T.showShort(getApplicationContext(), R.string.no_result);
            }
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback is passed on to the MapView so it can manage its own resources.
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The waypoint list is static, so it is emptied here to keep waypoints from carrying over
        // into the next instance. The static start and end points are not cleared; initView sets
        // them again.
        mTuJingPoint.clear();
    }

    /**
     * 设置当前定位点和终点标记
     */
    private void setfromandtoMarker() {
        // Adds two markers with the dir_start and dir_end icons at the current start and end
        // points. Both must be non-null for AMapUtil.convertToLatLng.
        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(mStartPoint))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.dir_start)));
        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(mEndPoint))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.dir_end)));
    }


    /**
     * 注册监听
     */
    private void registerListener() {
        // The activity itself handles map clicks, marker clicks and info-window clicks, and it
        // also supplies info-window views. aMap must already be set.
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
    }

    /**
     * 点击公交路线图标
     */
    public void onBusClick(View view) {
        // Runs a bus search in mode 0. It then shows the result list in place of the map and hides
        // the preference selector and the traffic button, which only the other modes use.
        searchRouteResult(ROUTE_TYPE_BUS, 0);
        mDrive.setImageResource(R.drawable.route_drive_normal);
        mBus.setImageResource(R.drawable.route_bus_select);
        mWalk.setImageResource(R.drawable.route_walk_normal);
        mRide.setImageResource(R.drawable.route_ride);
        mapView.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
        mBusResultLayout.setVisibility(View.VISIBLE);
        route_plan_right_select.setVisibility(View.GONE);
        lukuang_btn.setVisibility(View.GONE);
    }

    /**
     * 点击驾车图标
     */
    public void onDriveClick(View view) {
        // Switching to driving always resets the preference to style 0 ("shortest time") and
        // enables detail_one again. The bottom summary stays hidden until onDriveRouteSearched
        // shows it.
        drivingType = "one";
        detail_one.setEnabled(true);
        searchRouteResult(ROUTE_TYPE_DRIVE, 0);
        mBottomLayout.setVisibility(View.GONE);
        mDrive.setImageResource(R.drawable.route_drive_select);
        mBus.setImageResource(R.drawable.route_bus_normal);
        mWalk.setImageResource(R.drawable.route_walk_normal);
        mRide.setImageResource(R.drawable.route_ride);
        mapView.setVisibility(View.VISIBLE);
        mBusResultLayout.setVisibility(View.GONE);
        firstline_jvli.setVisibility(View.GONE);
        shijianzuiduan_text.setText("时间最短");
        route_plan_right_select.setVisibility(View.VISIBLE);
        daohang_btn.setVisibility(View.VISIBLE);
        lukuang_btn.setVisibility(View.VISIBLE);
    }

    /**
     * 点击步行图标
     */

    public void onWalkClick(View view) {
        // "three" makes the detail button open the walk detail screen. The navigation button and
        // the preference selector are hidden in this mode.
        drivingType="three";
        detail_one.setEnabled(false);
        searchRouteResult(ROUTE_TYPE_WALK, 0);
        mDrive.setImageResource(R.drawable.route_drive_normal);
        mBus.setImageResource(R.drawable.route_bus_normal);
        mWalk.setImageResource(R.drawable.route_walk_select);
        mRide.setImageResource(R.drawable.route_ride);
        mapView.setVisibility(View.VISIBLE);
        mBusResultLayout.setVisibility(View.GONE);
        detail_two.setVisibility(View.GONE);
        firstline_jvli.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
        route_plan_right_select.setVisibility(View.GONE);
        daohang_btn.setVisibility(View.GONE);
        lukuang_btn.setVisibility(View.VISIBLE);
    }

    /**
     * 点击自行车图标
     */
    public void onRideClick(View view) {
        // "ride" makes the detail button open the ride detail screen. Navigation and preferences
        // are hidden here as well.
        drivingType="ride";
        detail_one.setEnabled(false);
        searchRouteResult(ROUTE_TYPE_RIDE, 0);
        mDrive.setImageResource(R.drawable.route_drive_normal);
        mBus.setImageResource(R.drawable.route_bus_normal);
        mWalk.setImageResource(R.drawable.route_walk_normal);
        mRide.setImageResource(R.drawable.route_ride_select);

        mapView.setVisibility(View.VISIBLE);
        mBusResultLayout.setVisibility(View.GONE);
        detail_two.setVisibility(View.GONE);
        firstline_jvli.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
        route_plan_right_select.setVisibility(View.GONE);
        daohang_btn.setVisibility(View.GONE);
        lukuang_btn.setVisibility(View.VISIBLE);


    }

    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult(int routeType, int drivingStyle) {
        // Without a start point no query is built, and no progress dialog appears.
        if (mStartPoint == null) {
            return;
        }
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                mStartPoint, mEndPoint);
        if (routeType == ROUTE_TYPE_BUS) {// 公交路径规划
            // The shared cityName is supplied to the bus query. Its matching closeProgressDialog
            // is in onBusRouteSearched.
            showProgressDialog(this,"");
            RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, drivingStyle,
                    cityName, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
            mRouteSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
        } else if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
            // The style is stored so that onDriveRouteSearched can tell which preference a result
            // belongs to. The dialog opens only for style 0, and the callback closes it only for
            // style 0, so the two stay paired. Styles 1 and 4 run without a dialog.
            this.drivingStyle=drivingStyle;
            if(this.drivingStyle==0){
                showProgressDialog(this,"");
            }

            // The static waypoint list is passed in as it stands, so every waypoint added so far
            // is routed through.
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingStyle, mTuJingPoint,
                    null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路

            mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        } else if (routeType == ROUTE_TYPE_WALK) {// 步行路径规划
            showProgressDialog(this,"");
            // Walk and ride queries reuse drivingStyle as their mode; every call shown passes 0.
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, drivingStyle);
            mRouteSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
        } else if (routeType == ROUTE_TYPE_RIDE) {// 骑行路径规划
            showProgressDialog(this,"");
            RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, drivingStyle);
            mRouteSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
        }
    }

    /**
     * 公交路线查询回调
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
        // The dialog is closed first, whatever the outcome.
        closeProgressDialog();
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                // With at least one plan, the result is kept and a list adapter is built from it.
                // An empty path list changes nothing.
                if (result.getPaths().size() > 0) {
                    mBusRouteResult = result;
                    BusResultListAdapter mBusResultListAdapter = new BusResultListAdapter(this.getApplicationContext(), mBusRouteResult);
                    mBusResultList.setAdapter(mBusResultListAdapter);
                    mBusResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getApplicationContext(), BusRouteDetailActivity.class);
                            // The listener reads mBusRouteResult when the item is tapped. The list
                            // position is used as the index into its path list, so the rows and
                            // the paths must line up.
                            intent.putExtra("bus_path", (Parcelable) mBusRouteResult.getPaths().get(position));
                            intent.putExtra("bus_result", mBusRouteResult);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            openOrCloseActivity();
                        }
                    });
                    // Removes all overlays from the map, which this mode hides.
                    aMap.clear();// 清理地图上的所有覆盖物
                } else if (result != null && result.getPaths() == null) {
                    T.showShort(getApplicationContext(),getString(R.string.not_found_bus_plan));
                }

            } else {
                T.showShort(getApplicationContext(),getString(R.string.not_found_bus_plan));
            }
        }
    }


    /**
     * The detail click matches "one", "two", "three", "four", "five" and "ride". The default "one"
     * matches the style 0 drive search that initView starts.
     */
    private String drivingType = "one";
    /**
     * The style of the most recently started drive search. onDriveRouteSearched reads it when a
     * result arrives.
     */
    private int drivingStyle = 0;
    private String traffic = "true";
    private ImageView imgage_hongdeng, imgage_lvdeng;
    private RelativeLayout lukuang_btn;

    /**
     * 驾车结果回调
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        // Only style 0 results close the dialog and clear the map. The popup handlers clear the
        // map themselves before starting style 1 or style 4 searches.
        if(drivingStyle==0){
            closeProgressDialog();
            aMap.clear();// 清理地图上的所有覆盖物
        }
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {

                    // The branch is picked from the drivingStyle field at the moment the callback
                    // runs. Styles other than 0, 1 and 4 store nothing.
                    if(this.drivingStyle==0){
                        mDriveRouteResult = result;
                        drivePathone = mDriveRouteResult.getPaths()
                                .get(0);
                        // The overlay is built from the first path and the result's start and
                        // target positions. removeFromMap, addToMap and zoomToSpan are then called
                        // in that order.
                        DriverRoute drivingRoute0 = new DriverRoute(
                                this, aMap, drivePathone,
                                mDriveRouteResult.getStartPos(),
                                mDriveRouteResult.getTargetPos());
                        drivingRoute0.removeFromMap();
                        drivingRoute0.addToMap();
                        drivingRoute0.zoomToSpan();
                        // Distance, duration and taxi cost are truncated to whole numbers before
                        // formatting. For example, a distance of 15234.8 becomes 15234, and a taxi
                        // cost of 23.6 is shown as "打车约23元".
                        int dis = (int) drivePathone.getDistance();
                        int dur = (int) drivePathone.getDuration();
                        String des = AMapUtil.getFriendlyTime(dur);
                        mRotueTimeDes.setText("距离   "+AMapUtil.getFriendlyLength(dis) + "  " + des);
                        mRouteDetailDes.setVisibility(View.VISIBLE);
                        int taxiCost = (int) mDriveRouteResult.getTaxiCost();
                        mRouteDetailDes.setText("打车约" + taxiCost + "元");
                        mBottomLayout.setVisibility(View.VISIBLE);
                    }else if(this.drivingStyle==1){
                        // Same steps as style 0, but the result fills the _four fields that
                        // drivingType "four" reads.
                        mDriveRouteResult_four = result;
                        drivePathfour = mDriveRouteResult_four.getPaths()
                                .get(0);
                        DriverRoute drivingRoute3 = new DriverRoute(
                                this, aMap, drivePathfour,
                                mDriveRouteResult_four.getStartPos(),
                                mDriveRouteResult_four.getTargetPos());
                        drivingRoute3.removeFromMap();
                        drivingRoute3.addToMap();
                        drivingRoute3.zoomToSpan();
                        int dis = (int) drivePathfour.getDistance();
                        int dur = (int) drivePathfour.getDuration();
                        String des = AMapUtil.getFriendlyTime(dur);
                        mRotueTimeDes.setText("距离   "+AMapUtil.getFriendlyLength(dis) + "  " + des);
                        mRouteDetailDes.setVisibility(View.VISIBLE);
                        int taxiCost = (int) mDriveRouteResult_four.getTaxiCost();
                        mRouteDetailDes.setText("打车约" + taxiCost + "元");
                        mBottomLayout.setVisibility(View.VISIBLE);
                    }else if(this.drivingStyle==4){
                        // Same steps again; this result fills the _five fields that drivingType
                        // "five" reads.
                        mDriveRouteResult_five = result;
                        drivePathfive = mDriveRouteResult_five.getPaths()
                                .get(0);
                        DriverRoute drivingRoute4 = new DriverRoute(
                                this, aMap, drivePathfive,
                                mDriveRouteResult_five.getStartPos(),
                                mDriveRouteResult_five.getTargetPos());
                        drivingRoute4.removeFromMap();
                        drivingRoute4.addToMap();
                        drivingRoute4.zoomToSpan();
                        int dis = (int) drivePathfive.getDistance();
                        int dur = (int) drivePathfive.getDuration();
                        String des = AMapUtil.getFriendlyTime(dur);
                        mRotueTimeDes.setText("距离   "+AMapUtil.getFriendlyLength(dis) + "  " + des);
                        mRouteDetailDes.setVisibility(View.VISIBLE);
                        int taxiCost = (int) mDriveRouteResult_five.getTaxiCost();
                        mRouteDetailDes.setText("打车约" + taxiCost + "元");
                        mBottomLayout.setVisibility(View.VISIBLE);
                    }

                }
            }
        }
    }

    /**
     * 步行路线结果回调
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        closeProgressDialog();
        // The map is cleared before the code is checked, so a failed walk search leaves the map
        // empty.
        aMap.clear();// 清理地图上的所有覆盖物
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mWalkRouteResult = result;
                    walkPath = mWalkRouteResult.getPaths()
                            .get(0);
                    WalkRoute walkRouteOverlay = new WalkRoute(this, aMap,walkPath,mWalkRouteResult.getStartPos(),mWalkRouteResult.getTargetPos());
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.addToMap();
                    walkRouteOverlay.zoomToSpan();
                    int dis = (int) walkPath.getDistance();
                    int dur = (int) walkPath.getDuration();
                    // The summary is the duration followed by the length in parentheses. Walking
                    // has no taxi line, so the second text line is hidden.
                    String des = AMapUtil.getFriendlyTime(dur) + "(" + AMapUtil.getFriendlyLength(dis) + ")";
                    mRotueTimeDes.setText("距离  "+des);
                    mRouteDetailDes.setVisibility(View.GONE);
                    mBottomLayout.setVisibility(View.VISIBLE);

                }

            }
        }
    }



    /**
     * 骑行路线规划回调
     */
    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {
        closeProgressDialog();
        aMap.clear();// 清理地图上的所有覆盖物
        // The outcome is judged from the result and its path list alone. A non-empty list is
        // drawn, and its first path is kept for the detail button.
        if (result != null && result.getPaths() != null) {
            if (result.getPaths().size() > 0) {
                mRideRouteResult = result;
                ridePath = mRideRouteResult.getPaths()
                        .get(0);
                RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(this, aMap, ridePath,
                        mRideRouteResult.getStartPos(),
                        mRideRouteResult.getTargetPos());
                rideRouteOverlay.removeFromMap();
                rideRouteOverlay.addToMap();
                rideRouteOverlay.zoomToSpan();
                int dis = (int) ridePath.getDistance();
                int dur = (int) ridePath.getDuration();
                // The summary uses the same duration-and-length format as walking, and the taxi
                // line is hidden again.
                String des = AMapUtil.getFriendlyTime(dur) + "(" + AMapUtil.getFriendlyLength(dis) + ")";
                mRotueTimeDes.setText("距离  "+des);
                mRouteDetailDes.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.VISIBLE);

            }

        }
    }

}
