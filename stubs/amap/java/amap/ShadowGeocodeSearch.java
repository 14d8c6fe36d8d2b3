/*
 * Stand-in for AMap's online geocoding (com.amap.api.services.geocoder.GeocodeSearch, a Robolectric
 * shadow): the Qingdao places of the data file that the query's name and city name, handed to the
 * listener through the main looper.
 */
package amap;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(GeocodeSearch.class)
public class ShadowGeocodeSearch {
    private GeocodeSearch.OnGeocodeSearchListener listener;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener l) {
        listener = l;
    }

    @Implementation
    protected void getFromLocationNameAsyn(GeocodeQuery q) {
        final GeocodeSearch.OnGeocodeSearchListener l = listener;
        JSONObject d = Qingdao.data();
        List<GeocodeAddress> list = new ArrayList<>();
        for (JSONObject p : Qingdao.places(q.getLocationName(), q.getCity())) {
            GeocodeAddress a = new GeocodeAddress();
            a.setFormatAddress(d.getString("province") + d.getString("city") + p.getString("district") + p.getString("address"));
            a.setProvince(d.getString("province"));
            a.setCity(d.getString("city"));
            a.setDistrict(p.getString("district"));
            a.setLatLonPoint(Qingdao.point(p));
            // Every match gets this one fixed level, whereas AMap's geocoder reports each match's
            // own level, such as district or road.
            a.setLevel("兴趣点");
            list.add(a);
        }
        GeocodeResult r = new GeocodeResult(q, list);
        MapStandIn.post(() -> l.onGeocodeSearched(r, AMapException.CODE_AMAP_SUCCESS));
    }
}
