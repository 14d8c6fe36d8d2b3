/*
 * Stand-in for AMap's online input tips (com.amap.api.services.help.Inputtips, a Robolectric
 * shadow): tips from the data file's Qingdao places matching the typed keyword and city, handed to
 * the listener through the main looper.
 */
package amap;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(Inputtips.class)
public class ShadowInputtips {
    private Inputtips.InputtipsListener listener;
    private InputtipsQuery query;

    @Implementation
    protected void __constructor__(Context context, Inputtips.InputtipsListener l) {
        listener = l;
    }

    @Implementation
    protected void __constructor__(Context context, InputtipsQuery q) {
        query = q;
    }

    @Implementation
    protected void setQuery(InputtipsQuery q) {
        query = q;
    }

    @Implementation
    protected void setInputtipsListener(Inputtips.InputtipsListener l) {
        listener = l;
    }

    @Implementation
    protected void requestInputtipsAsyn() {
        tips(query.getKeyword(), query.getCity());
    }

    @Implementation
    protected void requestInputtips(String keyword, String city) {
        tips(keyword, city);
    }

    /**
     * The success code is sent even when nothing matches, and no tip type or other filter is
     * applied, unlike AMap's online tip service.
     */
    private void tips(String keyword, String city) {
        final Inputtips.InputtipsListener l = listener;
        List<Tip> tips = new ArrayList<>();
        for (PoiItem p : Qingdao.pois(keyword, city, null, 0)) {
            Tip t = new Tip();
            t.setID(p.getPoiId());
            t.setName(p.getTitle());
            t.setDistrict(p.getProvinceName() + p.getCityName() + p.getAdName());
            t.setAddress(p.getSnippet());
            t.setPostion(p.getLatLonPoint());
            tips.add(t);
        }
        MapStandIn.post(() -> l.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS));
    }
}
