/*
 * Lets the user pick a location label from one list. Row 0 is always the "不显示位置" option, followed
 * by an optional current address from a one-shot AMap location fix, then geocode results for the
 * typed name within 青岛. fixedRows marks where search results begin, so a new search replaces only
 * those rows and a late location fix is slotted in before them. Tapping a row returns its text (an
 * empty string for row 0) under "weizhi" with result code 16.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.util.ArrayList;

/**
 * 随手拍所在位置：列出定位到的当前地址和按名称搜索到的地点，选中后以结果码16返回"weizhi"(不显示位置时为空)。
 */
public class SuiShouPaiDingweiActivity extends BaseActivity implements AMapLocationListener,
        GeocodeSearch.OnGeocodeSearchListener {

    private Button btnBack, dingwei_search_btn;
    private EditText dingwei_search;
    private ListView dingwei_list;
    /** "不显示位置"和定位地址之后的行是搜索结果 */
    private int fixedRows = 1;
    private ArrayAdapter<String> adapter;
    /**
     * This list backs the adapter directly, so every insert or removal must be followed by
     * notifyDataSetChanged.
     */
    private final ArrayList<String> places = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suishoupai_dingwei);
        setCustomTitle("所在位置");
        setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
        setCustomButtonText(getResources().getString(R.string.Back), "");
        initView();
        // Location starts after initView so that places and adapter already exist when the
        // callback adds the address.
        startLocation();
    }

    @Override
    protected void initView() {
        btnBack = getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);
        dingwei_search = getView(R.id.dingwei_search);
        dingwei_search_btn = getView(R.id.dingwei_search_btn);
        dingwei_search_btn.setOnClickListener(this);
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        dingwei_list = getView(R.id.dingwei_list);
        // This row is added before any other, which is what the position == 0 test in the click
        // handler relies on.
        places.add("不显示位置");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, places);
        dingwei_list.setAdapter(adapter);
        dingwei_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Any row other than row 0 returns its shown text: either the located address or a
                // formatted geocode address.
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
        // Only one fix is requested, so onLocationChanged normally adds at most one address row.
        mLocationOption.setOnceLocation(true);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.setLocationListener(this);
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null location or a non-zero error code only shows a toast, and the list keeps just its
        // fixed rows.
        if (location == null || location.getErrorCode() != 0) {
            T.showShort(this, "定位失败");
            return;
        }
        if (location.getAddress() != null && !location.getAddress().equals("")) {
            // Inserting at fixedRows and then incrementing keeps the address ahead of any search
            // results. For example, with [不显示位置, resultA], the address goes to index 1, fixedRows
            // becomes 2, and resultA remains the only search row.
            places.add(fixedRows++, location.getAddress());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Drops all earlier search results but keeps the fixed rows; e.g. size 5 with fixedRows 2
        // removes index 2 three times.
        while (places.size() > fixedRows) {
            places.remove(fixedRows);
        }
        // Rows are added only for code 1000 with a non-null address list; any failure falls
        // through to the no-result toast.
        if (rCode == 1000 && result != null && result.getGeocodeAddressList() != null) {
            for (GeocodeAddress address : result.getGeocodeAddressList()) {
                places.add(address.getFormatAddress());
            }
        }
        if (places.size() == fixedRows) {
            T.showShort(this, "没有找到该地点");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
                finish();
                openOrCloseActivity();
                break;
            case R.id.dingwei_search_btn:
                // Empty input gets a prompt instead of a search. The query is fixed to the city
                // 青岛, and its answer arrives in onGeocodeSearched.
                if (etString(dingwei_search).equals("")) {
                    T.showShort(this, "请输入地点");
                } else {
                    geocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(etString(dingwei_search), "青岛"));
                }
                break;
        }
    }

    @Override
    protected void onNetRequest() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is created in startLocation; it is stopped and destroyed here when the screen
        // goes away.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
    }
}
