/*
 * Stand-in for AMap's online bus station search (com.amap.api.services.busline.BusStationSearch, a
 * Robolectric shadow): the data file's stations whose name holds the query, with the lines through
 * them, handed to the listener through the main looper.
 */
package amap;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.busline.BusStationQuery;
import com.amap.api.services.busline.BusStationResult;
import com.amap.api.services.busline.BusStationSearch;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.SuggestionCity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(BusStationSearch.class)
public class ShadowBusStationSearch {
    private BusStationQuery query;
    private BusStationSearch.OnBusStationSearchListener listener;

    @Implementation
    protected void __constructor__(Context context, BusStationQuery q) {
        query = q;
    }

    @Implementation
    protected void setQuery(BusStationQuery q) {
        query = q;
    }

    @Implementation
    protected void setOnBusStationSearchListener(BusStationSearch.OnBusStationSearchListener l) {
        listener = l;
    }

    /**
     * Stations only match when the city is the data file's and the trimmed query is not blank;
     * otherwise the listener gets an empty list with the success code, never an error.
     */
    @Implementation
    protected void searchBusStationAsyn() {
        final BusStationSearch.OnBusStationSearchListener l = listener;
        ArrayList<BusStationItem> items = new ArrayList<>();
        String q = query.getQueryString() == null ? "" : query.getQueryString().trim();
        if (Qingdao.inCity(query.getCity()) && !q.isEmpty()) {
            for (Object o : Qingdao.data().getJSONArray("stations")) {
                String name = ((JSONObject) o).getString("name");
                if (!name.contains(q)) continue;
                BusStationItem item = Qingdao.stationItem(name);
                List<BusLineItem> lines = new ArrayList<>();
                for (String line : Qingdao.linesThrough(name)) lines.add(Qingdao.lines(line, null).get(0));
                item.setBusLineItems(lines);
                items.add(item);
            }
        }
        BusStationResult r = BusStationResult.createPagedResult(query, 1, new ArrayList<SuggestionCity>(), new ArrayList<String>(), items);
        MapStandIn.post(() -> l.onBusStationSearched(r, AMapException.CODE_AMAP_SUCCESS));
    }
}
