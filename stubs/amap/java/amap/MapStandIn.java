/*
 * Stand-in for the AMap 3D map renderer (com.amap.api.maps 3dmap jar: the native GL engine behind
 * MapView/TextureMapView/AMap, which cannot run on a host JVM). The jar's own AMap, Marker,
 * Polyline, Circle, UiSettings and Projection classes stay; they talk to the interfaces this file
 * implements with dynamic proxies that keep what is drawn (markers, polylines, circles), the camera,
 * the traffic layer, the map type and the listeners, so tests and the start can read the map back;
 * the map's surface shows the info window of the marker that has one open.
 */
package amap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.autonavi.amap.mapcore.CameraUpdateMessage;
import com.autonavi.amap.mapcore.interfaces.IAMap;
import com.autonavi.amap.mapcore.interfaces.ICircle;
import com.autonavi.amap.mapcore.interfaces.IMapFragmentDelegate;
import com.autonavi.amap.mapcore.interfaces.IMarker;
import com.autonavi.amap.mapcore.interfaces.IPolyline;
import com.autonavi.amap.mapcore.interfaces.IProjection;
import com.autonavi.amap.mapcore.interfaces.IUiSettings;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapStandIn {
    /** Every map made in this run, newest last. */
    private static final List<MapStandIn> MAPS = new ArrayList<>();

    public final List<Marker> markers = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();
    public final List<Circle> circles = new ArrayList<>();
    /** The camera: target and zoom after the last moveCamera/animateCamera. */
    public LatLng target = new LatLng(36.067082, 120.382640);
    public float zoom = 10;
    private final Bag state = new Bag();
    private final IAMap delegate;
    private final Context context;
    /** The map's surface: a plain background holding the info window that is shown. */
    private final FrameLayout view;
    private View infoWindow;
    private UiSettings uiSettings;
    private Projection projection;

    private MapStandIn(Context context) {
        this.context = context;
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.rgb(0xe8, 0xe4, 0xd8));
        delegate = (IAMap) proxy(IAMap.class, state, this::map);
        synchronized (MAPS) {
            MAPS.add(this);
        }
    }

    /** The delegate a MapView or TextureMapView works through (see ShadowMapView). */
    public static IMapFragmentDelegate fragment(View owner) {
        Bag bag = new Bag();
        MapStandIn[] map = new MapStandIn[1];
        return (IMapFragmentDelegate) proxy(IMapFragmentDelegate.class, bag, (name, args) -> {
            switch (name) {
                case "getMap":
                    if (map[0] == null) map[0] = new MapStandIn(owner.getContext());
                    return map[0].delegate;
                case "onCreateView":
                    if (map[0] == null) map[0] = new MapStandIn(owner.getContext());
                    if (map[0].view.getParent() != null) ((ViewGroup) map[0].view.getParent()).removeView(map[0].view);
                    return map[0].view;
                case "isReady":
                    return true;
                case "setContext":
                    resourceContext((Context) args[0]);
                    return NONE;
                // Every other delegate call, including the lifecycle ones such as onResume,
                // onPause and onDestroy, does nothing in this stub; the real delegate drives its
                // native map engine with them.
                default:
                    return NONE;
            }
        });
    }

    /**
     * BitmapDescriptorFactory.fromResource reads resources through the context the map delegate
     * keeps in a static field of the jar's fallback delegate class; set it as the real delegate does.
     */
    private static void resourceContext(Context context) {
        try {
            Field f = Class.forName("com.amap.api.mapcore.util.r").getDeclaredField("a");
            f.setAccessible(true);
            f.set(null, context.getApplicationContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in behind an AMap the code got from MapView.getMap(). */
    public static MapStandIn of(AMap aMap) {
        try {
            for (Field f : AMap.class.getDeclaredFields()) {
                if (f.getType() == IAMap.class) {
                    f.setAccessible(true);
                    Object d = f.get(aMap);
                    synchronized (MAPS) {
                        for (MapStandIn m : MAPS) if (m.delegate == d) return m;
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    /** The newest map, or null. */
    public static MapStandIn last() {
        synchronized (MAPS) {
            return MAPS.isEmpty() ? null : MAPS.get(MAPS.size() - 1);
        }
    }

    /** The newest map shown in the given window (a screen's decor view), or null. */
    public static MapStandIn in(View window) {
        synchronized (MAPS) {
            for (int i = MAPS.size() - 1; i >= 0; i--) if (MAPS.get(i).view.getRootView() == window) return MAPS.get(i);
        }
        return null;
    }

    public boolean trafficEnabled() {
        return Boolean.TRUE.equals(state.get("TrafficEnabled"));
    }

    public int mapType() {
        Object t = state.get("MapType");
        return t == null ? AMap.MAP_TYPE_NORMAL : (Integer) t;
    }

    public boolean myLocationEnabled() {
        return Boolean.TRUE.equals(state.get("MyLocationEnabled"));
    }

    /** A listener the code set, by the setter's name without "set" (e.g. "OnMarkerClickListener"). */
    public Object listener(String name) {
        return state.get(name);
    }

    /**
     * A tap on a marker as the real map handles it: the code's OnMarkerClickListener first; when
     * it does not consume the tap, the marker's info window opens.
     */
    public void click(Marker marker) {
        AMap.OnMarkerClickListener l = (AMap.OnMarkerClickListener) state.get("OnMarkerClickListener");
        if (l == null || !l.onMarkerClick(marker)) marker.showInfoWindow();
    }

    /** A tap on the map itself at a point (the code's OnMapClickListener). */
    public void click(LatLng point) {
        AMap.OnMapClickListener l = (AMap.OnMapClickListener) state.get("OnMapClickListener");
        if (l != null) l.onMapClick(point);
    }

    /** A one-line account of what the map shows, for the start's screen print. */
    public String describe() {
        StringBuilder b = new StringBuilder("map[");
        b.append(String.format("camera %.5f,%.5f z%.0f", target.latitude, target.longitude, zoom));
        b.append(" type ").append(mapType()).append(trafficEnabled() ? " traffic" : "");
        for (Marker m : markers) {
            if (m.getTitle() != null) b.append(" marker '").append(m.getTitle()).append('\'');
        }
        b.append(" markers ").append(markers.size()).append(" polylines ").append(polylines.size());
        return b.append(']').toString();
    }

    private Object map(String name, Object[] args) {
        switch (name) {
            case "addMarker":
                return marker((MarkerOptions) args[0]);
            case "addPolyline": {
                PolylineOptions o = (PolylineOptions) args[0];
                Bag b = new Bag();
                b.put("Points", new ArrayList<>(o.getPoints()));
                b.put("Color", o.getColor());
                b.put("Width", o.getWidth());
                b.put("Visible", o.isVisible());
                Polyline[] line = new Polyline[1];
                line[0] = new Polyline((IPolyline) proxy(IPolyline.class, b, (n, a) -> {
                    if (n.equals("remove")) polylines.remove(line[0]);
                    return NONE;
                }));
                polylines.add(line[0]);
                return line[0];
            }
            case "addCircle": {
                CircleOptions o = (CircleOptions) args[0];
                Bag b = new Bag();
                b.put("Center", o.getCenter());
                b.put("Radius", o.getRadius());
                Circle[] circle = new Circle[1];
                circle[0] = new Circle((ICircle) proxy(ICircle.class, b, (n, a) -> {
                    if (n.equals("remove")) circles.remove(circle[0]);
                    return NONE;
                }));
                circles.add(circle[0]);
                return circle[0];
            }
            case "clear":
                showInfoWindow(null);
                markers.clear();
                polylines.clear();
                circles.clear();
                return null;
            case "moveCamera":
            case "animateCamera":
            case "animateCameraWithCallback":
            // Camera moves take effect at once in this stub, and the animate variants never call
            // their callback. AMap animates and then calls the callback's onFinish.
            case "animateCameraWithDurationAndCallback":
                camera((CameraUpdate) args[0]);
                return null;
            case "getCameraPosition":
                // Tilt and bearing are always 0 in this stub.
                return new CameraPosition(target, zoom, 0, 0);
            case "getAMapUiSettings":
                // UiSettings in this stub only store and return what is set; no controls or
                // gestures appear on the surface.
                if (uiSettings == null) uiSettings = new UiSettings((IUiSettings) proxy(IUiSettings.class, new Bag(), (n, a) -> NONE));
                return uiSettings;
            case "getAMapProjection":
                if (projection == null) projection = new Projection((IProjection) proxy(IProjection.class, new Bag(), this::projection));
                return projection;
            // In this stub the screenshot is a 480x800 bitmap of the plain background colour, with
            // nothing drawn on it; AMap renders the map itself.
            case "getMapScreenShot": {
                AMap.OnMapScreenShotListener l = (AMap.OnMapScreenShotListener) args[0];
                Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
                shot.eraseColor(Color.rgb(0xe8, 0xe4, 0xd8));
                post(() -> l.onMapScreenShot(shot));
                return null;
            }
            case "setOnMaploadedListener": {
                state.put("OnMapLoadedListener", args[0]);
                AMap.OnMapLoadedListener l = (AMap.OnMapLoadedListener) args[0];
                // Posted at once in this stub, since there is nothing to load.
                if (l != null) post(l::onMapLoaded);
                return null;
            }
            case "setMyLocationEnabled":
                state.put("MyLocationEnabled", args[0]);
                activateLocation();
                return null;
            case "setLocationSource":
                state.put("LocationSource", args[0]);
                activateLocation();
                return null;
            default:
                return NONE;
        }
    }

    /** The map asks its LocationSource for fixes once my-location is on, as the real map does. */
    private void activateLocation() {
        LocationSource source = (LocationSource) state.get("LocationSource");
        if (source != null && myLocationEnabled() && state.get("activated") == null) {
            state.put("activated", true);
            // No my-location marker is drawn in this stub, unlike AMap.
            source.activate(location -> {
                state.put("MyLocation", location);
                if (location != null) target = new LatLng(location.getLatitude(), location.getLongitude());
            });
        }
    }

    private Marker marker(MarkerOptions o) {
        Bag b = new Bag();
        b.put("Position", o.getPosition());
        b.put("Title", o.getTitle());
        b.put("Snippet", o.getSnippet());
        b.put("Icon", o.getIcon());
        b.put("Visible", o.isVisible());
        b.put("Id", "Marker" + System.identityHashCode(b));
        Marker[] marker = new Marker[1];
        marker[0] = new Marker((IMarker) proxy(IMarker.class, b, (n, a) -> {
            switch (n) {
                case "remove":
                case "destroy":
                    if (Boolean.TRUE.equals(b.get("InfoWindowShown"))) showInfoWindow(null);
                    markers.remove(marker[0]);
                    return true;
                case "showInfoWindow":
                    for (Marker other : markers) if (other != marker[0]) other.hideInfoWindow();
                    b.put("InfoWindowShown", true);
                    showInfoWindow(marker[0]);
                    return null;
                case "hideInfoWindow":
                    if (Boolean.TRUE.equals(b.get("InfoWindowShown"))) showInfoWindow(null);
                    b.put("InfoWindowShown", false);
                    return null;
                default:
                    return NONE;
            }
        }));
        markers.add(marker[0]);
        return marker[0];
    }

    /**
     * Shows the marker's info window on the map surface as the real map draws it: the view the
     * code's InfoWindowAdapter gives, else the title and snippet; a tap on it goes to the code's
     * OnInfoWindowClickListener. null takes the shown one away.
     */
    private void showInfoWindow(Marker marker) {
        if (infoWindow != null) view.removeView(infoWindow);
        infoWindow = null;
        if (marker == null) return;
        AMap.InfoWindowAdapter adapter = (AMap.InfoWindowAdapter) state.get("InfoWindowAdapter");
        View w = adapter == null ? null : adapter.getInfoWindow(marker);
        if (w == null && adapter != null) w = adapter.getInfoContents(marker);
        if (w == null) {
            if (marker.getTitle() == null || marker.getTitle().isEmpty()) return;
            TextView t = new TextView(context);
            t.setBackgroundColor(Color.WHITE);
            t.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            w = t;
        }
        w.setOnClickListener(v -> {
            AMap.OnInfoWindowClickListener l = (AMap.OnInfoWindowClickListener) state.get("OnInfoWindowClickListener");
            if (l != null) l.onInfoWindowClick(marker);
        });
        infoWindow = w;
        view.addView(w, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private void camera(CameraUpdate update) {
        CameraUpdateMessage m = update.getCameraUpdateFactoryDelegate();
        if (m == null) return;
        if (m.cameraPosition != null) {
            target = m.cameraPosition.target;
            zoom = m.cameraPosition.zoom;
        } else if (m.bounds != null) {
            LatLngBounds bounds = m.bounds;
            target = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                    (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
            double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                    bounds.northeast.longitude - bounds.southwest.longitude);
            // For bounds, this stub estimates zoom as floor(log2(360/span)) of the larger span,
            // kept within 3..19, ignoring padding and view size. A 0.1-degree span gives
            // floor(log2 3600) = 11. AMap fits the bounds to the view's pixels instead.
            zoom = (float) Math.max(3, Math.min(19, Math.floor(Math.log(360 / Math.max(span, 1e-6)) / Math.log(2))));
        } else {
            if (m.zoom != 0) zoom = m.zoom;
            if (m.amount != 0) zoom += m.amount;
        }
    }

    /** Screen pixels of a 480x800 view around the camera, 2^zoom*256 pixels per 360 degrees. */
    private Object projection(String name, Object[] args) {
        // Projection in this stub is linear in degrees on a fixed 480x800 screen centred at
        // (240,400), not AMap's Mercator projection. At zoom 10, scale is 256*1024/360 ≈ 728
        // pixels per degree.
        double scale = 256 * Math.pow(2, zoom) / 360;
        switch (name) {
            case "toScreenLocation": {
                LatLng p = (LatLng) args[0];
                return new Point((int) Math.round(240 + (p.longitude - target.longitude) * scale),
                        (int) Math.round(400 - (p.latitude - target.latitude) * scale));
            }
            case "fromScreenLocation": {
                Point p = (Point) args[0];
                return new LatLng(target.latitude - (p.y - 400) / scale, target.longitude + (p.x - 240) / scale);
            }
            default:
                return NONE;
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // ---- the generic property bag behind every proxy ----

    /** Returned by a special handler to let the bag answer. */
    static final Object NONE = new Object();

    interface Special {
        Object call(String name, Object[] args);
    }

    static final class Bag extends HashMap<String, Object> {
    }

    /**
     * An object of the interface that keeps what it is told: setX(v)/addX stores X, getX()/isX()
     * answers it (or the type's default), anything else does nothing; the special handler answers
     * first where it knows better.
     */
    static Object proxy(Class<?> type, Map<String, Object> bag, Special special) {
        InvocationHandler h = new InvocationHandler() {
            @Override
            public Object invoke(Object self, Method method, Object[] args) {
                String name = method.getName();
                Object[] a = args == null ? new Object[0] : args;
                switch (name) {
                    case "equals":
                    case "equalsRemote":
                        return a[0] == self;
                    case "hashCode":
                    case "hashCodeRemote":
                        return System.identityHashCode(self);
                    case "toString":
                        return type.getSimpleName() + bag;
                    default:
                        break;
                }
                Object r = special.call(name, a);
                if (r != NONE) return r;
                if (name.startsWith("set") && a.length == 1) {
                    bag.put(name.substring(3), a[0]);
                } else if ((name.startsWith("get") || name.startsWith("is")) && a.length == 0) {
                    Object v = bag.get(name.substring(name.startsWith("get") ? 3 : 2));
                    if (v != null || !method.getReturnType().isPrimitive()) return v;
                }
                return defaultOf(method.getReturnType());
            }
        };
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, h);
    }

    private static Object defaultOf(Class<?> t) {
        if (t == boolean.class) return false;
        if (t == int.class) return 0;
        if (t == long.class) return 0L;
        if (t == float.class) return 0f;
        if (t == double.class) return 0d;
        if (t == short.class) return (short) 0;
        if (t == byte.class) return (byte) 0;
        if (t == char.class) return (char) 0;
        return null;
    }
}
