/*
 * Takes one device fix, chooses a search centre, and searches for POIs matching keyWord within
 * RANGE metres, adding a marker and a list row for each result. Subclasses change only keyWord and
 * titleName in their constructors; this works because both fields are read later, in onCreate and
 * onNetRequest. initView starts a high-accuracy single fix, and onLocationChanged sets latLonPoint
 * and calls onNetRequest. onPoiSearched then fills markers and rows in the same order, so a row
 * position indexes its marker. MapView lifecycle events are forwarded.
 */
package com.cyvonia.app.qingdaopublicouting.map;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.utils.AMapUtil;
import com.cyvonia.app.qingdaopublicouting.ui.BaseActivity;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边加油站：定位后在高德地图上搜索周边的加油站，标在地图上并列出名称、地址和距离。
 * 停车场（PSParkActivity）、公共厕所（WcActivity）只换搜索关键字和标题。
 */
public class PSGasStationActivity extends BaseActivity implements AMapLocationListener,
        PoiSearch.OnPoiSearchListener {
    /** 搜索范围（米） */
    public static final int RANGE = 3000;
    /**
     * Read by onCreate for the title and by onPoiSearched for the count text, after subclass
     * constructors have overwritten it.
     */
    protected String titleName = "加油站";
    private ListView lv_place;
    private TextView tv_place_count;
    private List<PoiItem> poiItems = new ArrayList<PoiItem>();
    /**
     * Parallel to the list rows: tapping row i uses markers.get(i).
     */
    private List<Marker> markers = new ArrayList<Marker>();

    public PSGasStationActivity() {
        // Set in the constructor so the inherited keyWord is in place before onNetRequest builds
        // the query.
        keyWord = "加油站";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ps_place);
        setCustomTitle(titleName);
        setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
        setCustomButtonText(getResources().getString(R.string.main_page), "");
        mapview = (MapView) findViewById(R.id.map_place);
        mapview.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void initView() {
        ((Button) getView(R.id.btn_actionbar_back)).setOnClickListener(this);
        tv_place_count = (TextView) getView(R.id.tv_place_count);
        tv_place_count.setText("正在定位...");
        lv_place = (ListView) getView(R.id.lv_place);
        lv_place.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Jumps to the tapped result at zoom 17 and opens its info window.
                Marker marker = markers.get(position);
                mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 17));
                marker.showInfoWindow();
            }
        });
        mAMap = mapview.getMap();
        setUiSettings();
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.setLocationListener(this);
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null fix is ignored and "正在定位..." stays on screen. Once latLonPoint is set, later
        // fixes are ignored, so the search runs only once.
        if (aMapLocation == null || latLonPoint != null) {
            return;
        }
        // 不在青岛（0532）时以默认坐标为中心
        if (aMapLocation.getErrorCode() == 0 && "0532".equals(aMapLocation.getCityCode())) {
            latLonPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        } else {
            // Also reached when the fix reports a nonzero error code, not only outside the city.
            latLonPoint = lp;
        }
        // Errors while drawing the location mark or moving the camera are only logged, so the
        // search still runs.
        try {
            addAmapImageLocation(latLonPoint);
            amapMoveCamera(15);
        } catch (Exception e) {
            L.i(TAG, "当前错误信息:" + e);
        }
        onNetRequest();
    }

    /** 以定位点为中心搜索周边 */
    @Override
    protected void onNetRequest() {
        query = new PoiSearch.Query(keyWord, "", cityName);
        query.setPageSize(20);
        // Page numbering in this query starts at 1.
        query.setPageNum(1);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // Bounded to RANGE metres (3000) around latLonPoint.
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, RANGE, true));
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode != 1000) {
            // Codes other than 1000 stop here with a toast of the code, leaving earlier rows and
            // markers in place.
            T.showShort(this, rCode);
            return;
        }
        // A null result or null POI list becomes an empty list, so the count reads 0 and the
        // no-data toast follows.
        poiItems = result == null || result.getPois() == null ? new ArrayList<PoiItem>() : result.getPois();
        List<String> rows = new ArrayList<String>();
        for (PoiItem item : poiItems) {
            markers.add(mAMap.addMarker(new MarkerOptions()
                    .position(AMapUtil.convertToLatLng(item.getLatLonPoint()))
                    .title(item.getTitle()).snippet(item.getSnippet())));
            // Row format: title, a newline, the address snippet, then the distance, such as
            // "850米".
            rows.add(item.getTitle() + "\n" + item.getSnippet() + "  " + item.getDistance() + "米");
        }
        // Five results give "周边3000米内共有加油站5个"; a subclass's titleName replaces 加油站.
        tv_place_count.setText("周边" + RANGE + "米内共有" + titleName + poiItems.size() + "个");
        if (poiItems.isEmpty()) {
            T.showShort(this, getString(R.string.no_data));
        }
        // A new adapter per search replaces the previous rows.
        lv_place.setAdapter(new ArrayAdapter<String>(this, R.layout.adapter_ps_place, rows));
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_actionbar_back) {
            finish();
            openOrCloseActivity();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openOrCloseActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map save its state together with the activity.
        mapview.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapview.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }
}
