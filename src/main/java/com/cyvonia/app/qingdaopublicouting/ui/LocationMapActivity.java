/*
 * Shows a traffic map centred on the user's position and lets the user switch map types, toggle
 * the live-traffic layer, re-centre on their own fix or open route planning. The map starts
 * centred on lp. Registering this activity as the map's LocationSource in setUpMap makes the map
 * call activate(), which starts an AMapLocationClient whose fixes arrive in onLocationChanged. The
 * first fix with city code "0532" re-centres the map once, stores latLonPoint and drops a marker.
 * A fix from any other city re-centres on lp once. Lifecycle callbacks are forwarded to mapView,
 * and the location client is stopped in deactivate() or onDestroy().
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.umeng.analytics.MobclickAgent;

public class LocationMapActivity extends BaseActivity implements LocationSource,
        AMapLocationListener, RadioGroup.OnCheckedChangeListener {
    View view;
    private MapView mapView;
    private RadioButton gps_locate_button;
    private RadioButton gps_follow_button;
    private RadioButton gps_rotate_button;
    private TextView map_location_location;
    private TextView map_location_follow;
    private TextView map_location_rotate;
    private Button btn_finish;
    private Button btn_location;
    private Button btnRight;
    private Button btnBack;
    private Button btn_show_road_condition;
    /**
     * Once-only counters for onLocationChanged. flag_a limits the "0532" branch and flag_b the
     * other branch to one camera move each. For example, the first matching fix raises flag_a from
     * 0 to 1, so later fixes neither add a second marker nor pull the camera away from where the
     * user has panned.
     */
    private int flag_a=0;
    private int flag_b=0;
    private AMapOptions aMapOptions;
    /**
     * Non-null only between activate() and deactivate(). onLocationChanged uses it as a gate and
     * drops fixes while it is null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private Button my_location_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = getLayoutInflater().inflate(R.layout.activity_basic_map, null);
        setContentView(view);

        setCustomTitle("市区路况");
        setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
        setCustomButtonText(getResources().getString(R.string.main_page), "出行规划");

        mapView = (MapView) view.findViewById(R.id.map_road_condition);
        // This must run before initView(), because initView() calls mapView.getMap() and the
        // MapView needs its onCreate with the saved state first.
        mapView.onCreate(savedInstanceState);

        initView();
    }

    /**
     * Jumps the camera to the update at once with moveCamera, without animation.
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback
            callback) {
        aMapOptions = new AMapOptions();
        aMapOptions.scrollGesturesEnabled(false);
        mAMap.moveCamera(update);
    }

    @Override
    protected void initView() {
        btnRight = (Button) getView(R.id.btn_actionbar_right);
        btnRight.setOnClickListener(this);
        btn_show_road_condition = (Button) getView(R.id.btn_show_road_condition);
        btn_show_road_condition.setOnClickListener(this);
        gps_locate_button = (RadioButton) findViewById(R.id.gps_locate_button);
        gps_follow_button = (RadioButton) getView(R.id.gps_follow_button);
        gps_rotate_button = (RadioButton) getView(R.id.gps_rotate_button);
        gps_locate_button.setOnClickListener(this);
        gps_follow_button.setOnClickListener(this);
        gps_rotate_button.setOnClickListener(this);
        map_location_location = (TextView) getView(R.id.map_location_location);
        map_location_follow = (TextView) getView(R.id.map_location_follow);
        map_location_rotate = (TextView) getView(R.id.map_location_rotate);

        btnBack = (Button) getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);
        // Closed by the first call to onLocationChanged, whether that fix succeeded or failed.
        showProgressDialog(this, "加载中...");
        // Configures the map controller only once, so traffic, zoom-button position and the
        // location source are not set up again if initView runs with mAMap already set.
        if (mAMap == null) {
            mAMap = mapView.getMap();
            mAMap.setTrafficEnabled(true);//显示实时路况图层，aMap是地图控制器对象。
            mAMap.getUiSettings().setZoomPosition(1);//设置缩放按钮的位置
            setUpMap();
        }
        // Centres on lp at zoom 14 straight away, so the map has a view before the first location
        // fix arrives.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lp.getLatitude(), lp.getLongitude()), 14f));
        btn_location = (Button) getView(R.id.btn_location);
        btn_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Within this class latLonPoint is assigned only by a successful "0532" fix, so
                // until one arrives this button leaves the camera where it is.
                if (latLonPoint != null) {
                    mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()), 14f));
                }
            }
        });
    }

    @Override
    protected void onNetRequest() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
                finish();
                openOrCloseActivity();
                break;
            case R.id.btn_finish:
                finish();
                openOrCloseActivity();
                break;
            case R.id.btn_actionbar_right:
                Intent route_plan_intent = new Intent(getApplicationContext(), RoutePlanActivity.class);
                route_plan_intent.putExtra("end_place", "");
                startActivity(route_plan_intent);
                openOrCloseActivity();
                break;
            case R.id.btn_show_road_condition:
                // The button's own label holds the toggle state. flag keeps the label read before
                // any change, so after the first branch rewrites the text the second check still
                // tests the old value and the layer is not switched back in the same click. A
                // label that matches neither string does nothing.
                String flag = btn_show_road_condition.getText().toString().trim();
                if (flag.equals("显示实时路况")) {
                    mAMap.setTrafficEnabled(true);
                    btn_show_road_condition.setText("关闭实时路况");
                }
                if (flag.equals("关闭实时路况")) {
                    mAMap.setTrafficEnabled(false);
                    btn_show_road_condition.setText("显示实时路况");
                }
                break;
            case R.id.gps_locate_button:
                // The pressed option's caption turns gray and the other two turn white, which
                // marks the current map type.
                mAMap.setMapType(1);
                map_location_follow.setTextColor(getResources().getColor(R.color.white));
                map_location_location.setTextColor(getResources().getColor(R.color.gray));
                map_location_rotate.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.gps_follow_button:
                mAMap.setMapType(2);
                map_location_follow.setTextColor(getResources().getColor(R.color.gray));
                map_location_location.setTextColor(getResources().getColor(R.color.white));
                map_location_rotate.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.gps_rotate_button:
                mAMap.setMapType(3);
                map_location_follow.setTextColor(getResources().getColor(R.color.white));
                map_location_location.setTextColor(getResources().getColor(R.color.white));
                map_location_rotate.setTextColor(getResources().getColor(R.color.gray));
                break;
        }
    }
    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        mAMap.setLocationSource(this);// 设置定位监听
        // Turning on the my-location layer after the source has been set is what leads the map to
        // call activate() and start locating.
        mAMap.setMyLocationEnabled(true);
        mAMap.setMyLocationType(1);// 设置定位的类型为定位模式
        aMapOptions = new AMapOptions();
        aMapOptions.scrollGesturesEnabled(false);
    }
    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        closeProgressDialog();
        // Fixes are handled only while the location source is active. The later null check on
        // aLocation can never fail here.
        if (mListener != null && aLocation != null) {
            if (aLocation != null
                    && aLocation.getErrorCode() == 0) {
                String cityCode=aLocation.getCityCode();//获取到定位城市的区号
                // The city code of the fix picks the branch. Any other code, including a fix from
                // another city, falls to the lp branch.
                if (cityCode.equals("0532")){
                    //定位城市为青岛
                    if(flag_a<1){
                        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aLocation.getLatitude(), aLocation.getLongitude()), 14f));
                        flag_a++;
                        // Kept for the btn_location handler, which re-centres the map on this
                        // point.
                        latLonPoint = new LatLonPoint(aLocation.getLatitude(), aLocation.getLongitude());
                        mAMap.addMarker(new MarkerOptions()
                                .anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory
                                        .fromBitmap(BitmapFactory.decodeResource(
                                                getResources(), R.drawable.location_marker)))
                                .position(new LatLng(latLonPoint.getLatitude(),
                                        latLonPoint.getLongitude())));
                    }
                }else{
                    //定位城市不是青岛
                    if(flag_b<1){
                        // Used when the user is outside the "0532" area: the map returns to lp
                        // once instead of following the fix.
                        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lp.getLatitude(), lp.getLongitude()), 14f));
                        flag_b++;
                    }
                }
            } else {
                // A non-zero error code is only logged. No camera move or message is shown, though
                // the progress dialog has already been closed above.
                String errText = "定位失败," + aLocation.getErrorCode()+ ": " + aLocation.getErrorInfo();
                Log.e("AmapErr",errText);
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;

        // The client is built and started only once. A repeated activate() while a client exists
        // only replaces mListener.
        if (mlocationClient == null) {

            mlocationClient = new AMapLocationClient(this);//初始化定位
            mLocationOption = new AMapLocationClientOption();//初始化定位参数
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // Starts the updates that the client delivers to onLocationChanged through the
            // listener set above.
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            L.i("BaseActivity","定位已停止");
        }
        // Cleared so that a later activate() builds and starts a new client.
        mlocationClient = null;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's resume, pause, save and destroy events forwarded to it. The
        // Umeng calls pair page start and end for this screen.
        mapView.onResume();
        MobclickAgent.onPageStart("LocationMapActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPageEnd("LocationMapActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also stops and destroys the location client here, in case the map did not call
        // deactivate() before the activity went away.
        mapView.onDestroy();
        if(null != mListener){
            mListener = null;
        }
        aMapOptions = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            L.i("BaseActivity","定位已停止");
        }
        mlocationClient = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition call runs after the default back handling has finished the activity,
        // matching the back button in onClick.
        openOrCloseActivity();
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }
}
