/*
 * Lets the user pick a trip's start, end and optional waypoint on a map, then passes their
 * coordinates to RoutePlanActivity. initView wires the widgets and centres the map on lp, then
 * starts the location client and a repeating AlarmManager broadcast that restarts location every
 * few seconds. The first successful fix after each new view goes through mHandler, which fills an
 * empty start field and its coordinates. Tapping a point field opens RouteSearchActivity for a
 * result, and onActivityResult stores the returned text and coordinates, opening the route screen
 * once start and end text are both present and differ. onDestroyView releases the map, location
 * client, alarm and the receiver that initView registers.
 */
package com.cyvonia.app.qingdaopublicouting.fragment;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.map.RoutePlanActivity;
import com.cyvonia.app.qingdaopublicouting.ui.RouteBulletinActivity;
import com.cyvonia.app.qingdaopublicouting.ui.RouteSearchActivity;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.cyvonia.app.qingdaopublicouting.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * Implements AMapLocationListener so the location client reports fixes here, and
 * View.OnClickListener so one onClick handles every wired widget by its id.
 */
@SuppressWarnings("ResourceType")
public class RoutePlanFragment extends BaseFragment implements AMapLocationListener, View.OnClickListener {

    public View view;
    private Button btn_route_search;// 公交搜索按钮
    private EditText et_search_end;// 终点
    private EditText et_search_start;// 起点
    private EditText et_search_tujing;// 途经点
    private ImageButton image_back;// 返回按钮
    private ImageView image_end_station_qiehuan;// 切换起点终点按钮
    private ImageView image_end_station_tujing;// 添加途经点按钮
    private ImageView image_end_station_tujing2;// 删除途经点按钮
    private LinearLayout linear_gonggao_route;// 公告按钮
    private Button btn_gonggao_route;// 公告按钮
    private LinearLayout btn_location_fragment_linear;// 定位线性布局
    private Button btn_location_fragment_button;// 定位按钮
    private TextView tv_location;// 定位地址
    private RelativeLayout layout_tujing;// 途经点
    private RelativeLayout lukuang_btn;// 路况按钮
    private AMap mAMap;
    private TextureMapView mapView;
    private TextView tv_type;// 出行类型
    private ImageView route_bus;
    private ImageView route_drive;
    private ImageView route_walk;
    private Intent intent;
    /**
     * Set in initView and cleared by onLocationChanged; it decides which fixes reach mHandler and
     * when the progress dialog is closed.
     */
    private boolean isNo = true;
    /**
     * Set by onActivityResult after an end point comes back, so that the setText call from
     * onResume keeps the new end text; setText resets it.
     */
    private boolean keepEndText = false;
    private String start_place = "";
    private ImageView imgage_lvdeng;
    private ImageView imgage_hongdeng;
    /**
     * Holds the traffic layer state as the text "true" or "false". It starts at "true" to match
     * setTrafficEnabled(true) in initView, and the lukuang button flips it together with the map
     * layer and the light icons.
     */
    private String traffic = "true";


    /**
     * Snapshots of the start and end text, refreshed on each onClick and onActivityResult. The
     * location handler reads these snapshots, not the fields' current text, and both are null
     * before the first click or result.
     */
    private String str_start;
    private String str_end;
    private String str_type;
    private String bus_plan;
    private String end_place;
    public static final String FLAG = "flag";
    public static final String START_PLACE = "start_place";
    public static final String END_PLACE = "end_place";
    /**
     * Assigned in onCreateView and never cleared in this class.
     */
    public static RoutePlanFragment instance;
    /**
     * Request codes passed to startActivityForResult. onActivityResult branches on resultCode
     * instead, so these values are not read back.
     */
    public static final int END = 16;
    public static final int START = 17;
    public static final int TUJING = 0x111;

    /**
     * Created in initLocation, then released and nulled in onDestroyView; alarmReceiver checks for
     * null, so a broadcast arriving after that does nothing.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * alarmPi broadcasts the LOCATION action that alarmReceiver listens for, and alarm fires it
     * repeatedly from getLocation until onDestroyView cancels it.
     */
    private Intent alarmIntent = null;
    private PendingIntent alarmPi = null;
    private AlarmManager alarm = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        view = inflater.inflate(R.layout.fragment_route_search, container, false);
        mapView = (TextureMapView) view.findViewById(R.id.map_chuxing_fragment);
        // mapView.onCreate must receive the saved state before initView calls getMap on it.
        mapView.onCreate(savedInstanceState);
        mapView.setVisibility(View.VISIBLE);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        // mapView.onResume runs before super.onResume, pairing with mapView.onPause in onPause.
        mapView.setVisibility(View.VISIBLE);
        mapView.onResume();
        super.onResume();
        MobclickAgent.onPageStart("RoutePlanFragment");
        setText();
    }

    public void setText() {
        // Runs on every resume, so the end text is cleared whenever the fragment returns to view,
        // except right after an end point was chosen, while endWd and endJd keep their last values.
        if (keepEndText) {
            keepEndText = false;
            return;
        }
        et_search_end.setText("");
    }


    @Override
    protected void initView(View view) {

        imgage_lvdeng = (ImageView) view.findViewById(R.id.imgage_lvdeng_route);
        imgage_hongdeng = (ImageView) view.findViewById(R.id.imgage_hongdeng_route);
        lukuang_btn = (RelativeLayout) view.findViewById(R.id.lukuang_btn_route);

        linear_gonggao_route = (LinearLayout) view.findViewById(R.id.linear_gonggao_route);
        btn_gonggao_route = (Button) view.findViewById(R.id.btn_gonggao_route);
        btn_location_fragment_button = (Button) view.findViewById(R.id.btn_location_fragment_button);
        btn_location_fragment_linear = (LinearLayout) view.findViewById(R.id.btn_location_fragment_linear);

        btn_location_fragment_linear.setOnClickListener(this);
        btn_location_fragment_button.setOnClickListener(this);

        linear_gonggao_route.setOnClickListener(this);
        btn_gonggao_route.setOnClickListener(this);

        lukuang_btn.setOnClickListener(this);
        
        et_search_start = (EditText) view.findViewById(R.id.et_search_start);
        et_search_end = (EditText) view.findViewById(R.id.et_search_end);
        // The three point fields are not focusable, so a tap fires onClick and opens the picker
        // instead of the keyboard.
        et_search_end.setFocusable(false);
        et_search_start.setFocusable(false);
        et_search_start.setOnClickListener(this);
        et_search_end.setOnClickListener(this);

        route_drive = (ImageView) view.findViewById(R.id.route_drive);
        route_bus = (ImageView) view.findViewById(R.id.route_bus);
        route_walk = (ImageView) view.findViewById(R.id.route_walk);
        tv_type = (TextView) view.findViewById(R.id.tv_type);

        tv_location = (TextView) view.findViewById(R.id.tv_location);
        tv_location.setOnClickListener(this);


        btn_route_search = (Button) view.findViewById(R.id.btn_route_search);
        btn_route_search.setOnClickListener(this);

        image_end_station_tujing = (ImageView) view.findViewById(R.id.image_end_station_tujing);
        image_end_station_tujing.setOnClickListener(this);

        layout_tujing = (RelativeLayout) view.findViewById(R.id.layout_tujing);

        image_end_station_tujing2 = (ImageView) view.findViewById(R.id.image_end_station_tujing2);
        image_end_station_tujing2.setOnClickListener(this);

        et_search_tujing = (EditText) view.findViewById(R.id.et_search_tujing);
        et_search_tujing.setFocusable(false);
        et_search_tujing.setOnClickListener(this);

        image_back = (ImageButton) view.findViewById(R.id.image_back);
        image_back.setVisibility(View.GONE);

        image_end_station_qiehuan = (ImageView) view.findViewById(R.id.image_end_station_qiehuan);
        image_end_station_qiehuan.setOnClickListener(this);

        // 开启等待界面
        showProgressDialog(getActivity(), "");
        // Reset on every new view, so the first fix after it is handled again and closes the
        // dialog opened above.
        isNo = true;

        // 地图定位蓝点
        if (mAMap == null) {
            // getMap runs only while mAMap is null. onDestroyView nulls it, so a recreated view
            // fetches the map of its new mapView.
            mAMap = mapView.getMap();
            mAMap.setTrafficEnabled(true);
            // 隐藏缩放按钮
            mAMap.getUiSettings().setZoomControlsEnabled(false);
        }
        // The camera starts on lp at zoom 14 before any fix arrives; the handler later moves it to
        // the fix, or back to lp for a fix outside the city.
        mAMap.moveCamera(CameraUpdateFactory
                .newLatLngZoom(new LatLng(
                        lp.getLatitude(), lp
                        .getLongitude()),
                        14));


        // 初始化定位
        initLocation();
        // 开启定位
        getLocation();

        // Only coarse location is checked, after location has already been started; any exception
        // from the check or request is caught, so initView still returns.
        try {
            int permissionLoc = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionLoc != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 8);
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // 初始化client
        locationClient = new AMapLocationClient(getActivity());
        // The option stays empty here; getLocation fills it through initOption and only then
        // applies it to the client.
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位监听
        locationClient.setLocationListener(this);
        // The alarm sends an implicit broadcast with action LOCATION, and the receiver registered
        // below uses the same action, so both strings must match for the alarm to restart
        // location.
        alarmIntent = new Intent();
        alarmIntent.setAction("LOCATION");
        new IntentFilter();
        alarmPi = PendingIntent.getBroadcast(getActivity(), 0, alarmIntent, 0);
        alarm = (AlarmManager) getActivity().getSystemService(getActivity().ALARM_SERVICE);
        IntentFilter alarmfilter = new IntentFilter();
        alarmfilter.addAction("LOCATION");
        // Registered on the activity, not the fragment, and again on every initView, so each
        // onDestroyView must unregister it to keep the registrations paired.
        getActivity().registerReceiver(alarmReceiver, alarmfilter);

    }

    /**
     * 广播
     */
    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each LOCATION broadcast restarts the client, which produces a new fix;
            // onLocationChanged drops it once isNo is false.
            if (intent.getAction().equals("LOCATION")) {
                if (locationClient != null) {
                    locationClient.startLocation();// 开始定位
                }
            }
        }
    };

    @Override
    public void onClick(View v) {

        // These three values are read before the switch on every click, so the snapshots also
        // refresh on clicks that never use them.
        str_start = etString(et_search_start);
        str_end = etString(et_search_end);
        str_type = tv_type.getText().toString().trim();

        switch (v.getId()) {
            case R.id.btn_route_search:
                // An empty start or end stops the search after T.showShort and Animation on that
                // field; the start is checked first, so a form with both empty only points at the
                // start.
                if (TextUtils.isEmpty(str_start)) {
                    T.showShort(getActivity(), "请选择起点");
                    Animation(et_search_start);
                    return;
                }

                if (TextUtils.isEmpty(str_end)) {
                    T.showShort(getActivity(), "请选择终点");
                    Animation(et_search_end);
                    return;
                }

                // Unlike onActivityResult, this path does not compare the start and end text
                // before opening the route.
                goToRoute();
                break;
            case R.id.et_search_start:
                // Each picker sends FLAG as start, end or tujing and waits for its answer in
                // onActivityResult.
                intent = new Intent(getActivity(), RouteSearchActivity.class);
                intent.putExtra(FLAG, "start");
                startActivityForResult(intent, START);
                openOrCloseActivityBottom();
                break;
            case R.id.et_search_end:
                intent = new Intent(getActivity(), RouteSearchActivity.class);
                intent.putExtra(FLAG, "end");
                startActivityForResult(intent, END);
                openOrCloseActivityBottom();
                break;
            case R.id.image_end_station_qiehuan:
                str_start = etString(et_search_start);
                str_end = etString(et_search_end);
                // The texts are swapped only when they differ, but the coordinates below are
                // swapped in every case.
                if (!str_start.equals(str_end)) {
                    et_search_start.setText(str_end);
                    et_search_end.setText(str_start);
                }


                //切换一下经纬度
                str_start = etString(et_search_start);
                str_end = etString(et_search_end);
                // Example: start A at 36.0, 120.3 and end B at 36.1, 120.4 become start B at 36.1,
                // 120.4 and end A at 36.0, 120.3. The waypoint is left as it was.
                String s = startWd;
                String s1 = startJd;
                String s2 = endWd;
                String s3 = endJd;
                startWd = s2;
                startJd = s3;
                endWd = s;
                endJd = s1;

                break;
            // 添加途径点
            case R.id.image_end_station_tujing:
                // Shows the waypoint row and swaps the add icon for the remove icon; the waypoint
                // coordinates are not touched.
                image_end_station_tujing.setVisibility(View.GONE);
                layout_tujing.setVisibility(View.VISIBLE);
                image_end_station_tujing2.setVisibility(View.VISIBLE);
                break;
            case R.id.image_end_station_tujing2:
                // Hides the row and clears its text, but tujingWd and tujingJd keep their values,
                // and goToRoute still sends them.
                image_end_station_tujing2.setVisibility(View.GONE);
                layout_tujing.setVisibility(View.GONE);
                image_end_station_tujing.setVisibility(View.VISIBLE);
                et_search_tujing.setText("");
                break;
            case R.id.et_search_tujing:
                intent = new Intent(getActivity(), RouteSearchActivity.class);
                intent.putExtra(FLAG, "tujing");
                startActivityForResult(intent, TUJING);
                openOrCloseActivityBottom();
                break;
            case R.id.lukuang_btn_route:
                // Turning traffic off gives both lights the gone shape; turning it back on
                // restores the green and red shapes.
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

            case R.id.btn_location_fragment_linear:
            case R.id.btn_location_fragment_button:
                // latLonPoint is the last handled fix, or lp when that fix was outside the city;
                // while it is null, the button does nothing.
                if (latLonPoint != null) {
                    mAMap.moveCamera(CameraUpdateFactory
                            .newLatLngZoom(new LatLng(
                                    latLonPoint.getLatitude(), latLonPoint
                                    .getLongitude()),
                                    14));
                }
                break;
            case R.id.linear_gonggao_route:
            case R.id.btn_gonggao_route:
                // The bulletin screen opens only when phone state is already granted. Otherwise
                // this click only requests the permission, and a later tap is needed to open the
                // screen.
                int readPhonePermissin = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_PHONE_STATE);
                if (readPhonePermissin != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.READ_PHONE_STATE},10);
                }else {
                    intent = new Intent(getActivity(), RouteBulletinActivity.class);
                    startActivity(intent);
                    openOrCloseActivity();
                }

                break;
            default:
                break;
        }

    }

    private void goToRoute() {
        // Sends the six coordinate strings exactly as stored, empty when never set, without any
        // place text or travel type.
        intent = new Intent(getActivity(), RoutePlanActivity.class);

        intent.putExtra("startWd", startWd);
        intent.putExtra("startJd", startJd);
        intent.putExtra("endWd", endWd);
        intent.putExtra("endJd", endJd);
        intent.putExtra("tujingWd", tujingWd);
        intent.putExtra("tujingJd", tujingJd);

        startActivity(intent);
        openOrCloseActivity();
    }

    private void getTextString() {
        // Only str_type changes; it takes the label just written by a mode button.
        str_type = tv_type.getText().toString().trim();
    }

    /**
     * Each mode button selects its own icon, resets the other two and writes the label that
     * str_type then holds; goToRoute does not send it.
     */
    public void onDriveClick(View view) {
        route_drive.setImageResource(R.drawable.route_drive_select);
        route_bus.setImageResource(R.drawable.route_bus_normal);
        route_walk.setImageResource(R.drawable.route_walk_normal);
        tv_type.setVisibility(View.VISIBLE);
        tv_type.setText("开车去");
        getTextString();
    }

    public void onBusClick(View view) {
        route_drive.setImageResource(R.drawable.route_drive_normal);
        route_bus.setImageResource(R.drawable.route_bus_select);
        route_walk.setImageResource(R.drawable.route_walk_normal);
        tv_type.setVisibility(View.VISIBLE);
        tv_type.setText("坐公交");
        getTextString();
    }

    public void onWalkClick(View view) {
        route_drive.setImageResource(R.drawable.route_drive_normal);
        route_bus.setImageResource(R.drawable.route_bus_normal);
        route_walk.setImageResource(R.drawable.route_walk_select);
        tv_type.setVisibility(View.VISIBLE);
        tv_type.setText("走路去");
        getTextString();
    }

    /**
     * Applies the option and starts the client, then posts message 0, which mHandler ignores
     * because it only handles 1. It then arms a repeating alarm that first fires 2 seconds later
     * and then every interval seconds: 5 × 1000 = 5000 ms.
     */
    private void getLocation() {
        initOption();

        int interval = 5;
        if (!TextUtils.isEmpty("5")) {
            interval = Integer.parseInt("5");
        }
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
        mHandler.sendEmptyMessage(0);
        if (alarm != null) {
            alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 2 * 1000,
                    interval * 1000, alarmPi);
        }

    }

    /**
     * Overrides dispatchMessage, so handleMessage is bypassed. It does all map and text work for
     * the fix that onLocationChanged posts.
     */
    Handler mHandler = new Handler() {

        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                // 定位完成
                case 1:
                    AMapLocation location = (AMapLocation) msg.obj;
                    // The name comes from the real fix before the city check, so outside the city
                    // the start field still gets this name and the fix's coordinates; only
                    // latLonPoint and the camera fall back to lp.
                    String locationName = Utils.getLocationName(location);
                    latLonPoint = new LatLonPoint(location.getLatitude(),
                            location.getLongitude());
                    // Any other city name, including an empty one, takes the fallback branch.
                    if (!location.getCity().toString().equals("青岛市")) {
                        T.showShort(getActivity(), "只限于青岛市");
                        LatLonPoint latLonPoints = new LatLonPoint(lp
                                .getLatitude(), lp.getLongitude());
                        latLonPoint = latLonPoints;
                        try {
                            // Errors from placing the lp marker or moving the camera are logged,
                            // and the fix is still handled after that.
                            addAmapImageLocation(lp);
                            amapMoveCamera(16);
                        } catch (Exception e) {
                            L.i("BaseFragment", "当前错误信息:" + e);
                        }

                    } else {
                        // A marker is added for each handled fix, and only the first fix per view
                        // is handled.
                        mAMap.addMarker(new MarkerOptions()
                                .anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory
                                        .fromBitmap(BitmapFactory
                                                .decodeResource(
                                                        getResources(),
                                                        R.drawable.location_marker)))
                                .position(
                                        new LatLng(location.getLatitude(),
                                                location.getLongitude())));
                        mAMap.moveCamera(CameraUpdateFactory
                                .newLatLngZoom(new LatLng(
                                                location.getLatitude(), location
                                                .getLongitude()),
                                        14));
                    }
                    if (!locationName.equals("")) {
                        tv_location.setText(locationName);

                        // Only an empty start is filled, so a start already chosen in the picker
                        // is kept.
                        if (et_search_start.getText().toString().trim()
                                .equals("")) {
                            et_search_start.setText(locationName);
                            startWd = String.valueOf(location.getLatitude());
                            startJd = String.valueOf(location.getLongitude());
                            L.i("BaseFragment", "起点：" + startWd + "," + startJd);

                            // Tests the snapshots from the last click or result, not the text just
                            // set; before any click or result they are null, so no route opens
                            // from here.
                            if (!TextUtils.isEmpty(str_start) && !TextUtils.isEmpty(str_end)) {
                                goToRoute();
                            }
                        }
                    }

                    // 结束Progress
                    closeProgressDialog();
                    L.i("BaseFragment", location.getLatitude() + "---" + location.getLongitude());
                    L.i("BaseFragment", locationName);
                    break;
            }
        }
    };
    private String startWd = "";
    private String startJd = "";
    private String endWd = "";
    private String endJd = "";
    private String tujingWd = "";
    private String tujingJd = "";

    /**
     * 设置参数
     */
    private void initOption() {
        // The constant is never empty, so the client interval is always 1000, while the alarm
        // restarts the client every 5000 ms.
        if (!TextUtils.isEmpty("1000")) {
            locationOption.setInterval(Long.valueOf("1000"));
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only the first successful fix after initView reaches the handler. isNo then stays false, so the
        // fixes the alarm keeps triggering every few seconds are dropped until a new view sets it
        // back to true.
        if (isNo && amapLocation != null && amapLocation.getErrorCode() == 0) {
            Message message = mHandler.obtainMessage();
            message.obj = amapLocation;
            message.what = 1;
            mHandler.sendMessage(message);
            isNo = false;
        } else if (isNo && amapLocation != null) {
            // A failed fix only ends the progress; a later fix still fills the start.
            closeProgressDialog();
        }
    }

    @Override
    protected void onNetRequest() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode 1, 2 or 4 only; any other code, including a cancel, leaves every
        // field unchanged.
        if (resultCode == 1) {
            String loacationB = data.getStringExtra("locationB");
            endWd = data.getStringExtra("wd");
            endJd = data.getStringExtra("jd");
            et_search_end.setText(loacationB);
            keepEndText = true;
            L.i("BaseFragment", "终点：" + endWd + "," + endJd);
            str_start = etString(et_search_start);
            str_end = etString(et_search_end);
            if (!TextUtils.isEmpty(str_start) && !TextUtils.isEmpty(str_end)) {

                // Equal texts stop the route with a message, but the coordinates are already
                // stored, so a later search button press still sends them.
                if (str_start.equals(str_end)){
                    T.showShort(getActivity(),"终点不能与起点相同");
                }else {
                    goToRoute();
                }
            }
        } else if (resultCode == 2) {
            String locationA = data.getStringExtra("locationA");
            // Overwrites a start set from location; the handler will not replace it later because
            // the field is no longer empty.
            startWd = data.getStringExtra("wd");
            startJd = data.getStringExtra("jd");

            et_search_start.setText(locationA);
            L.i("BaseFragment", "起点：" + startWd + "," + startJd);

            str_start = etString(et_search_start);
            str_end = etString(et_search_end);
            if (!TextUtils.isEmpty(str_start) && !TextUtils.isEmpty(str_end)) {

                if (str_start.equals(str_end)){
                    T.showShort(getActivity(),"终点不能与起点相同");
                }else {
                    goToRoute();
                }
            }
        } else if (resultCode == 4) {
            // A waypoint result never opens a route by itself; it only goes along with the next
            // goToRoute.
            String locationC = data.getStringExtra("LOCATION_J");
            tujingWd = data.getStringExtra("wd");
            tujingJd = data.getStringExtra("jd");
            et_search_tujing.setText(locationC);
            L.i("BaseFragment", "途经点：" + tujingWd + "," + tujingJd);
        }
    }


    // 在onDestroyView时执行mapView.onDestroy()，实现地图生命周期管理
    @Override
    public void onDestroyView() {
        // mAMap is nulled so the next initView fetches the new view's map, and the receiver is
        // unregistered because each initView registers it again.
        super.onDestroyView();
        mAMap = null;
        mapView.onDestroy();
        if (locationClient != null) {
            // 销毁定位
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        // Cancelling with the same alarmPi stops the repeating LOCATION broadcasts armed in
        // getLocation.
        if (alarm != null) {
            alarm.cancel(alarmPi);
        }
        if (alarmReceiver != null) {
            getActivity().unregisterReceiver(alarmReceiver);
        }


    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        // mapView.onPause runs before super.onPause, mirroring the order used in onResume.
        mapView.setVisibility(View.VISIBLE);
        mapView.onPause();
        super.onPause();
        MobclickAgent.onPageEnd("RoutePlanFragment");
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the map's own state in the bundle that later reaches mapView.onCreate in
        // onCreateView.
        mapView.onSaveInstanceState(outState);
    }


}
