/*
 * Stand-in for AMap's online POI search (com.amap.api.services.poisearch.PoiSearch, a Robolectric
 * shadow): Qingdao places and bus stations from the data file matching the query's keyword and city,
 * inside its bound, paged as asked, handed to the listener through the main looper.
 */
package amap;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(PoiSearch.class)
public class ShadowPoiSearch {
    private PoiSearch.Query query;
    private PoiSearch.SearchBound bound;
    private PoiSearch.OnPoiSearchListener listener;

    @Implementation
    protected void __constructor__(Context context, PoiSearch.Query q) {
        query = q;
    }

    @Implementation
    protected void setOnPoiSearchListener(PoiSearch.OnPoiSearchListener l) {
        listener = l;
    }

    @Implementation
    protected void setQuery(PoiSearch.Query q) {
        query = q;
    }

    @Implementation
    protected PoiSearch.Query getQuery() {
        return query;
    }

    @Implementation
    protected void setBound(PoiSearch.SearchBound b) {
        bound = b;
    }

    @Implementation
    protected PoiSearch.SearchBound getBound() {
        return bound;
    }

    @Implementation
    protected void searchPOIAsyn() {
        final PoiSearch.OnPoiSearchListener l = listener;
        List<PoiItem> all = Qingdao.pois(query.getQueryString() + "", query.getCity(),
                bound == null ? null : bound.getCenter(), bound == null ? 0 : bound.getRange());
        int size = Math.max(1, query.getPageSize()), page = Math.max(1, query.getPageNum());
        ArrayList<PoiItem> items = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) items.add(all.get(i));
        PoiResult r = PoiResult.createPagedResult(query, bound, new ArrayList<String>(), new ArrayList<SuggestionCity>(),
                size, (all.size() + size - 1) / size, items);
        // The success code is always sent; a page past the end gives an empty list but the same
        // page count, so 25 matches with size 10 on page 4 give no items and 3 pages.
        MapStandIn.post(() -> l.onPoiSearched(r, AMapException.CODE_AMAP_SUCCESS));
    }
}
