/*
 * Stand-in for AMap's location service (com.amap.api.location.AMapLocationClient, a Robolectric
 * shadow; the real one needs the APS service and native code): each startLocation() hands the
 * listeners one fix in Qingdao from the data file (city 青岛市, city code 0532) through the main
 * looper, as the SDK delivers its fixes.
 */
package amap;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(AMapLocationClient.class)
public class ShadowAMapLocationClient {
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option;
    private AMapLocation last;
    private boolean started;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption o) {
        option = o;
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    @Implementation
    protected void unRegisterLocationListener(AMapLocationListener l) {
        listeners.remove(l);
    }

    @Implementation
    protected void startLocation() {
        started = true;
        // Each startLocation() posts exactly one fix even without once-location, whereas the real
        // client keeps sending fixes at the option's interval until stopLocation().
        MapStandIn.post(() -> {
            if (!started) return;
            last = fix();
            for (AMapLocationListener l : new ArrayList<>(listeners)) l.onLocationChanged(last);
            if (option != null && option.isOnceLocation()) started = false;
        });
    }

    @Implementation
    protected void stopLocation() {
        started = false;
    }

    @Implementation
    protected boolean isStarted() {
        return started;
    }

    @Implementation
    protected AMapLocation getLastKnownLocation() {
        return last;
    }

    @Implementation
    protected void onDestroy() {
        started = false;
        listeners.clear();
    }

    /** The one fix: a point in Qingdao with its address, from the data file. */
    public static AMapLocation fix() {
        JSONObject d = Qingdao.data(), f = d.getJSONObject("fix");
        AMapLocation l = new AMapLocation("lbs");
        l.setLatitude(f.getDoubleValue("lat"));
        l.setLongitude(f.getDoubleValue("lon"));
        // Accuracy, Wi-Fi type and success code are fixed here; the real client reports what its
        // fix actually had.
        l.setAccuracy(30);
        l.setTime(System.currentTimeMillis());
        l.setLocationType(AMapLocation.LOCATION_TYPE_WIFI);
        l.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        l.setCountry("中国");
        l.setProvince(d.getString("province"));
        l.setCity(d.getString("city"));
        l.setCityCode(d.getString("cityCode"));
        l.setDistrict(f.getString("district"));
        l.setAdCode(f.getString("adCode"));
        l.setStreet(f.getString("street"));
        l.setNumber(f.getString("number"));
        l.setPoiName(f.getString("poiName"));
        l.setAddress(f.getString("address"));
        return l;
    }
}
