/*
 * Stand-in for AMap's online route planning (com.amap.api.services.route.RouteSearch, a Robolectric
 * shadow): drive, bus, walk and ride results built by Qingdao from the query's own points, handed
 * to the listener through the main looper as the SDK does. Registered in robolectric.properties.
 */
package amap;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(RouteSearch.class)
public class ShadowRouteSearch {
    private RouteSearch.OnRouteSearchListener listener;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setRouteSearchListener(RouteSearch.OnRouteSearchListener l) {
        listener = l;
    }

    private static boolean bad(RouteSearch.FromAndTo ft) {
        return ft == null || ft.getFrom() == null || ft.getTo() == null;
    }

    private static List<LatLonPoint> stops(RouteSearch.FromAndTo ft, List<LatLonPoint> via) {
        List<LatLonPoint> stops = new ArrayList<>();
        stops.add(ft.getFrom());
        if (via != null) stops.addAll(via);
        stops.add(ft.getTo());
        return stops;
    }

    @Implementation
    protected void calculateDriveRouteAsyn(RouteSearch.DriveRouteQuery q) {
        final RouteSearch.OnRouteSearchListener l = listener;
        // A query without a start or end point gets a null result and the invalid-parameter code,
        // posted on the main looper like a success.
        if (bad(q.getFromAndTo())) {
            MapStandIn.post(() -> l.onDriveRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER));
            return;
        }
        DrivePath path = Qingdao.drive(stops(q.getFromAndTo(), q.getPassedByPoints()), q.getMode());
        DriveRouteResult r = new DriveRouteResult();
        r.setStartPos(q.getFromAndTo().getFrom());
        r.setTargetPos(q.getFromAndTo().getTo());
        r.setPaths(Collections.singletonList(path));
        r.setTaxiCost(Qingdao.taxiCost(path.getDistance()));
        r.setDriveQuery(q);
        MapStandIn.post(() -> l.onDriveRouteSearched(r, AMapException.CODE_AMAP_SUCCESS));
    }

    @Implementation
    protected void calculateBusRouteAsyn(RouteSearch.BusRouteQuery q) {
        final RouteSearch.OnRouteSearchListener l = listener;
        if (bad(q.getFromAndTo())) {
            MapStandIn.post(() -> l.onBusRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER));
            return;
        }
        BusRouteResult r = new BusRouteResult();
        r.setStartPos(q.getFromAndTo().getFrom());
        r.setTargetPos(q.getFromAndTo().getTo());
        // Only the data file's city gets bus plans; any other city gets an empty path list with
        // the success code.
        r.setPaths(Qingdao.inCity(q.getCity()) ? Qingdao.bus(q.getFromAndTo().getFrom(), q.getFromAndTo().getTo()) : new ArrayList<>());
        // The taxi cost here comes from the straight-line distance times 1.3, not from a driven
        // route.
        r.setTaxiCost(Qingdao.taxiCost((float) Qingdao.distance(q.getFromAndTo().getFrom(), q.getFromAndTo().getTo()) * 1.3f));
        r.setBusQuery(q);
        MapStandIn.post(() -> l.onBusRouteSearched(r, AMapException.CODE_AMAP_SUCCESS));
    }

    @Implementation
    protected void calculateWalkRouteAsyn(RouteSearch.WalkRouteQuery q) {
        final RouteSearch.OnRouteSearchListener l = listener;
        if (bad(q.getFromAndTo())) {
            MapStandIn.post(() -> l.onWalkRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER));
            return;
        }
        List<WalkStep> steps = Qingdao.steps(stops(q.getFromAndTo(), null), false, 1.2, WalkStep.class, "步行");
        WalkPath path = new WalkPath();
        path.setSteps(steps);
        path.setDistance(Qingdao.sum(steps));
        // Walking time uses a fixed 1.2 m/s, so 1200 m gives 1000 s, and the query's mode is
        // ignored.
        path.setDuration((long) (Qingdao.sum(steps) / 1.2));
        WalkRouteResult r = new WalkRouteResult();
        r.setStartPos(q.getFromAndTo().getFrom());
        r.setTargetPos(q.getFromAndTo().getTo());
        r.setPaths(Collections.singletonList(path));
        r.setWalkQuery(q);
        MapStandIn.post(() -> l.onWalkRouteSearched(r, AMapException.CODE_AMAP_SUCCESS));
    }

    @Implementation
    protected void calculateRideRouteAsyn(RouteSearch.RideRouteQuery q) {
        final RouteSearch.OnRouteSearchListener l = listener;
        if (bad(q.getFromAndTo())) {
            MapStandIn.post(() -> l.onRideRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER));
            return;
        }
        List<RideStep> steps = Qingdao.steps(stops(q.getFromAndTo(), null), false, 4, RideStep.class, "骑行");
        RidePath path = new RidePath();
        path.setSteps(steps);
        path.setDistance(Qingdao.sum(steps));
        // Riding time uses a fixed 4 m/s, so 2000 m gives 500 s.
        path.setDuration((long) (Qingdao.sum(steps) / 4));
        RideRouteResult r = new RideRouteResult();
        r.setStartPos(q.getFromAndTo().getFrom());
        r.setTargetPos(q.getFromAndTo().getTo());
        r.setPaths(Collections.singletonList(path));
        r.setRideQuery(q);
        MapStandIn.post(() -> l.onRideRouteSearched(r, AMapException.CODE_AMAP_SUCCESS));
    }
}
