package com.cyvonia.app.qingdaopublicouting.ui;

import android.view.View;

/**
 * 路线规划的地点搜索页面（flag：start / end / tujing），选中的地点由 forResultTwo 传回
 */
public class RouteSearchActivity extends BaseActivity {

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onNetRequest() {
    }

    @Override
    protected void initView() {
    }

    /** 搜索到的一个地点：详细地址和经纬度（字符串） */
    public static class PoiAddressBean {
        private final String detailAddress;
        private final String latitude;
        private final String longitude;

        public PoiAddressBean(String detailAddress, String latitude, String longitude) {
            this.detailAddress = detailAddress;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
