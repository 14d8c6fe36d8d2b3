/*
 * Shows one shuttle bus's live track on an AMap map and lets the user share a screenshot of it.
 * onCreate loads the map, initView sets up the buttons and the starting camera, and getIntentValue
 * reads the vehicle number and standard code before it starts onNetRequest. onNetRequest sends the
 * CUSTBUS_VHCDETAILGPS request at once and then every 23 seconds on a Handler. Each reply reaches
 * onHandleResponsePost, which converts the GPS points, removes duplicates, draws them as a
 * textured polyline and has move animate a car marker toward the newest point. The polling keeps
 * going until onDestroy removes the runnable.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.custom.WeixinShareManager;
import com.cyvonia.app.qingdaopublicouting.domain.BanCheLineEntity;
import com.cyvonia.app.qingdaopublicouting.domain.BancheLineDataEntity;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.PointsUtil;
import com.cyvonia.app.qingdaopublicouting.utils.SmoothMarker;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TicketBusLineActivity extends BaseActivity implements AMap.OnMapScreenShotListener {
    private Button btnBack,btnEdit;
    private AMap aMap;
    /**
     * Rebuilt on every reply. It holds a single item, the second-to-last track point, which move
     * uses as the car marker's starting position.
     */
    private List<PoiItem> poiItems;// 存储返回的poi列表
    private String number = "";  // 车牌号
    private String code = "" ;   // 标准号
    private ArrayList<BancheLineDataEntity> entityData;
    /**
     * Created in onNetRequest. onDestroy needs this same handler to cancel the runnable.
     */
    private Handler handler = null;
    private Runnable runnable = null;
    /**
     * Stays true until the first track that can be drawn. The camera jumps to the latest point
     * only once, and later polls leave it where the user put it.
     */
    private boolean runFlag = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banche_line);
        setCustomActionBarButtonVisible(View.VISIBLE,View.VISIBLE);
        setCustomButtonText(getResources().getString(R.string.Back),"截屏分享");
        // mapview.onCreate must receive the saved state before initView calls mapview.getMap().
        mapview = (MapView)findViewById(R.id.mapView);//创建地图
        mapview.onCreate(savedInstanceState);//进行加载地图
        initView();//初始化视图
        // Runs after initView, because the replies it triggers draw on aMap.
        getIntentValue();//调用获取值的方法
    }

    @Override
    protected void initView() {
       btnBack = (Button)getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);
        btnEdit = (Button)getView(R.id.btn_actionbar_right);
        btnEdit.setOnClickListener(this);
        if (aMap == null){
            aMap = mapview.getMap();
            // The first view centres on lp at zoom 15. Rotate and zoom gestures are turned off.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lp.getLatitude(),lp.getLongitude()),15));
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            aMap.getUiSettings().setZoomGesturesEnabled(false);
            aMap.getUiSettings().setZoomPosition(1);
        }
    }

    private void getIntentValue() {
        try {
            Intent intent = getIntent();
            if(intent!=null){
                // getStringExtra returns null for a missing extra. A null number or code is then
                // put into the request as it is.
                number = intent.getStringExtra("number");
                code = intent.getStringExtra("code");
                setCustomTitle(intent.getStringExtra("name"));
            }
        } catch (Exception e) {
           e.fillInStackTrace();
        }
        onNetRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_actionbar_back:
                finish();
                openOrCloseActivity();
                break;
            case R.id.btn_actionbar_right:
                // The bitmap arrives later through onMapScreenShot, since this activity is the
                // listener.
                aMap.getMapScreenShot(this);
                break;
        }
    }
    // 请求网络的方法
    @Override
    protected void onNetRequest() {
        try {
            handler = new Handler();
            // The runnable posts itself again after each request. The first request goes out at
            // once through post, and the next ones follow every 23000 ms until onDestroy removes
            // it.
            runnable = new Runnable() {
                @Override
                public void run() {
                    String urlString = "http://app.transit.example:9800/appServlet";
                    jsonObject = new JSONObject();
                    jsonObject.put("TYPE","CUSTBUS_VHCDETAILGPS");
                    jsonObject.put("UNITCODE","001");
                    jsonObject.put("vehicleNumber",number);
                    jsonObject.put("STDCODE",code);
                    String jsonString = jsonObject.toJSONString();
                    // The reply comes back to onHandleResponsePost tagged "CUSTBUS_VHCDETAILGPS".
                    executeRequestPost("CUSTBUS_VHCDETAILGPS",false,true,urlString,TicketBusLineActivity.this,jsonString);
                    L.i("请求线路轨迹数:",jsonString);
                    handler.postDelayed(this, 23000);//每隔23s循环执行run方法
                }
            };
            handler.post(runnable);
        } catch (Exception e) {
           e.fillInStackTrace();
        }
    }

    @Override
    protected void onHandleResponsePost(String methodType, String jsonString) {
        super.onHandleResponsePost(methodType, jsonString);
        try {
            if(methodType.equals("CUSTBUS_VHCDETAILGPS")){
                L.i("BaseActivity","班车线路轨迹数据："+jsonString);
                BanCheLineEntity getCode = JSON.parseObject(jsonString,BanCheLineEntity.class);
                if (getCode.CODE.equals(getResources().getString(R.string.One))){
                    if (getCode.data!=null){
                        entityData = new ArrayList<>();
                        entityData = getCode.data;
                        if (entityData.size() > 0){
                            List<LatLng> latLngs = new ArrayList<>();
                            CoordinateConverter converter;
                            poiItems = new ArrayList<>();
                            for (int i = 0;i<entityData.size();i++){
                                // A point is skipped only when its LONGITUDE string is exactly
                                // "0.0". A value that is not a number makes Double.valueOf throw,
                                // and the outer catch then drops the whole reply.
                                if (!entityData.get(i).LONGITUDE.equals("0.0")){
                                    LatLonPoint latLonPoint = new LatLonPoint(Double.valueOf(entityData.get(i).LATITUDE),Double.valueOf(entityData.get(i).LONGITUDE));
                                    // Converts each GPS fix into the map's own coordinate system,
                                    // so the line lines up with the AMap tiles.
                                    converter  = new CoordinateConverter(this);
                                    // CoordType.GPS 待转换坐标类型
                                    converter.from(CoordinateConverter.CoordType.GPS);
                                    // 待转换坐标点 DPoint类型
                                    converter.coord(new DPoint(latLonPoint.getLatitude(),latLonPoint.getLongitude()));
                                    // 执行转换操作
                                    DPoint desLatLng = converter.convert();
                                    LatLng coverLatLng = new LatLng(desLatLng.getLatitude(),desLatLng.getLongitude());
                                    latLngs.add(coverLatLng);
                                }
                            }
                            // Removes repeated positions, such as those sent while the bus is
                            // standing still.
                            List<LatLng> listLine = removeDuplicate(latLngs);
                            // A track needs at least two distinct points. Returning here also
                            // leaves the previous drawing on the map.
                            if (listLine.size() < 2){
                                return;
                            }
                            // Clears the old line and markers, so each poll shows only the latest
                            // track.
                            aMap.clear();
                            //构造PoiItem对象，poiid，poi经纬度，poi名称，poi地址
                            LatLonPoint latLonPoint1 = new LatLonPoint(listLine.get(listLine.size()-2).latitude,listLine.get(listLine.size()-2).longitude);
                            PoiItem poiItem1 = new PoiItem("",latLonPoint1,"我的位置","");
                            poiItems.add(poiItem1);
                            aMap.addPolyline((new PolylineOptions()).setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.custtexture))
                                    .addAll(listLine).useGradient(true).width(35));
                            /** 使图标自由移动 **/
                            move(listLine);
                            // Points the camera at the newest position, at zoom 13, on the first
                            // successful reply only.
                            if (runFlag){
                                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(listLine.get(listLine.size()-1).latitude,listLine.get(listLine.size()-1).longitude),13));
                                runFlag = false;
                            }
                        }else {
                            T.showShort(this,"暂无数据");
                        }
                    }else {
                        T.showShort(this,"暂无数据");
                    }
                }else {
                    // Any CODE other than the R.string.One value shows the server's MSG text.
                    T.showShort(this, getCode.MSG);
                }
            }
        } catch (Exception e) {
           e.fillInStackTrace();
        }
    }

    // 去除重复数据
    public static List<LatLng> removeDuplicate(List<LatLng> list) {
        // Changes the list passed in and returns that same list. LinkedHashSet keeps the first
        // occurrence of each point in order, so [A,B,A,C] becomes [A,B,C].
        Set<LatLng> latLngSet = new LinkedHashSet<>();
        latLngSet.addAll(list);
        list.clear();
        list.addAll(latLngSet);
        return list;
    }
    public void move(List<LatLng> listLine){
        for (int i = 0;i< poiItems.size();i++){
            SmoothMarker smoothMarker = new SmoothMarker(aMap,poiItems.get(i).getTitle());
            smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.car));
            // Takes the index from .first of PointsUtil's result for the item's point. The marker
            // then follows the sublist from that index to the end over 4000 ms.
            int startIndex = PointsUtil.calShortestDistancePointTwo(listLine, new LatLng(poiItems.get(i).getLatLonPoint().getLatitude(), poiItems.get(i).getLatLonPoint().getLongitude())).first;
            List<LatLng> lineLists = listLine.subList(startIndex, listLine.size());
            smoothMarker.setPoints(lineLists);
            smoothMarker.setTotalDuration(4000);
            smoothMarker.startSmoothMove();
            smoothMarker.stopMove();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openOrCloseActivity();//调用打开关闭方法
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map first, then stops the 23-second poll so that no further requests are
        // sent.
        mapview.onDestroy();
        if (runnable!=null){
            handler.removeCallbacks(runnable);
        }
    }

    /** 地图截屏回调 **/
    @Override
    public void onMapScreenShot(Bitmap bitmap) {

    }

    @Override
    public void onMapScreenShot(Bitmap bitmap, int status) {
        // The status value is ignored; only a non-null bitmap is shared.
        if (null == bitmap){
            return;
        }
        shareBanche(bitmap);
    }
    private void shareBanche(Bitmap bitmap)
    {
        WeixinShareManager.getInstance(this).shareBanchePicture(0,bitmap);
    }
}
