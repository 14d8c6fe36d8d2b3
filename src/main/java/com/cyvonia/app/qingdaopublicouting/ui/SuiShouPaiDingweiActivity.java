package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.util.ArrayList;

/**
 * 随手拍所在位置：定位后列出当前地址和附近地点，选中后以结果码16返回"weizhi"(不显示位置时为空)。
 */
public class SuiShouPaiDingweiActivity extends BaseActivity implements AMapLocationListener,
        GeocodeSearch.OnGeocodeSearchListener {

    private Button btnBack;
    private ListView dingwei_list;
    private ArrayAdapter<String> adapter;
    private final ArrayList<String> places = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suishoupai_dingwei);
        setCustomTitle("所在位置");
        setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
        setCustomButtonText(getResources().getString(R.string.Back), "");
        initView();
        startLocation();
    }

    @Override
    protected void initView() {
        btnBack = getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);
        dingwei_list = getView(R.id.dingwei_list);
        places.add("不显示位置");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, places);
        dingwei_list.setAdapter(adapter);
        dingwei_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("weizhi", position == 0 ? "" : places.get(position));
                setResult(16, data);
                finish();
                openOrCloseActivity();
            }
        });
    }

    private void startLocation() {
        mlocationClient = new AMapLocationClient(getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setOnceLocation(true);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.setLocationListener(this);
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null || location.getErrorCode() != 0) {
            T.showShort(this, "定位失败");
            return;
        }
        if (location.getAddress() != null && !location.getAddress().equals("")) {
            places.add(location.getAddress());
            adapter.notifyDataSetChanged();
        }
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(
                new LatLonPoint(location.getLatitude(), location.getLongitude()), 500, GeocodeSearch.AMAP));
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 1000 && result != null && result.getRegeocodeAddress() != null
                && result.getRegeocodeAddress().getPois() != null) {
            for (PoiItem poi : result.getRegeocodeAddress().getPois()) {
                places.add(poi.getTitle());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
                finish();
                openOrCloseActivity();
                break;
        }
    }

    @Override
    protected void onNetRequest() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
    }
}
