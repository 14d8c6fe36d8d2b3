/*
 * Stand-in for AMap's online bus line search (com.amap.api.services.busline.BusLineSearch, a
 * Robolectric shadow): both directions of the data file's lines matching the query's line name and
 * city, with their stations and coordinates, handed to the listener through the main looper.
 */
package amap;

import android.content.Context;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.SuggestionCity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/**
 * Every search succeeds here and returns a single page, whatever the query's page size and number;
 * the AMap SDK instead queries the online service, which can answer with an error code.
 */
@Implements(BusLineSearch.class)
public class ShadowBusLineSearch {
    private BusLineQuery query;
    private BusLineSearch.OnBusLineSearchListener listener;

    @Implementation
    protected void __constructor__(Context context, BusLineQuery q) {
        query = q;
    }

    @Implementation
    protected void setQuery(BusLineQuery q) {
        query = q;
    }

    @Implementation
    protected BusLineQuery getQuery() {
        return query;
    }

    @Implementation
    protected void setOnBusLineSearchListener(BusLineSearch.OnBusLineSearchListener l) {
        listener = l;
    }

    @Implementation
    protected void searchBusLineAsyn() {
        final BusLineSearch.OnBusLineSearchListener l = listener;
        boolean byId = query.getCategory() == BusLineQuery.SearchType.BY_LINE_ID;
        ArrayList<BusLineItem> items = new ArrayList<>();
        for (BusLineItem item : Qingdao.lines(byId ? null : query.getQueryString(), query.getCity())) {
            if (!byId || item.getBusLineId().equals(query.getQueryString())) items.add(item);
        }
        BusLineResult r = BusLineResult.createPagedResult(query, 1, new ArrayList<SuggestionCity>(), new ArrayList<String>(), items);
        MapStandIn.post(() -> l.onBusLineSearched(r, AMapException.CODE_AMAP_SUCCESS));
    }
}
