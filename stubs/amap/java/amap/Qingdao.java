/*
 * Stand-in for AMap's online search and location services (the answers behind the search and
 * location shadows): answers from the data file stubs/amap/data/qingdao.json (Qingdao places, bus
 * stations and lines, the one location fix), filtered by the query's own keyword, city and points.
 * Routes are built from the query's points: legs along the street grid, distances and times
 * computed from them, bus paths over the data file's lines.
 */
package amap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkStep;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class Qingdao {
    private static JSONObject data;

    private Qingdao() {
    }

    public static synchronized JSONObject data() {
        if (data == null) {
            File f = new File(System.getProperty("amap.data", "stubs/amap/data/qingdao.json"));
            try {
                data = JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                throw new IllegalStateException("AMap stand-in data: " + f.getAbsolutePath(), e);
            }
        }
        return data;
    }

    /** Whether a query's city (name, pinyin-free code or adcode, or none) is the data file's city. */
    public static boolean inCity(String city) {
        JSONObject d = data();
        // Any other city yields an empty result here, where AMap would search that city.
        return city == null || city.isEmpty() || d.getString("city").startsWith(city)
                || city.equals(d.getString("cityCode")) || city.startsWith(d.getString("adCode").substring(0, 4));
    }

    public static LatLonPoint point(JSONObject o) {
        return new LatLonPoint(o.getDoubleValue("lat"), o.getDoubleValue("lon"));
    }

    /** Metres between two points (haversine). */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double r = 6371000, la1 = Math.toRadians(a.getLatitude()), la2 = Math.toRadians(b.getLatitude());
        double dla = la2 - la1, dlo = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    // ---------------- places ----------------

    /** Places and bus stations whose name, type or address holds the keyword, nearest first around a centre. */
    public static List<PoiItem> pois(String keyword, String city, final LatLonPoint center, int radius) {
        List<PoiItem> found = new ArrayList<>();
        if (!inCity(city)) return found;
        String k = keyword == null ? "" : keyword.trim();
        JSONObject d = data();
        List<JSONObject> all = new ArrayList<>();
        for (Object o : d.getJSONArray("places")) all.add((JSONObject) o);
        for (Object o : d.getJSONArray("stations")) {
            JSONObject s = (JSONObject) o;
            JSONObject p = new JSONObject();
            p.putAll(s);
            p.put("type", "公交站");
            p.put("address", String.join(";", linesThrough(s.getString("name"))));
            p.put("district", "");
            all.add(p);
        }
        for (JSONObject p : all) {
            if (!k.isEmpty() && !(p.getString("name").contains(k) || p.getString("type").contains(k)
                    || p.getString("address").contains(k) || k.contains(p.getString("name")))) continue;
            LatLonPoint at = point(p);
            int dist = center == null ? 0 : (int) distance(center, at);
            if (center != null && radius > 0 && dist > radius) continue;
            // AMap names a bus stop's POI "name(公交站)"; the bus screens cut that suffix off
            String title = p.getString("name") + ("公交站".equals(p.getString("type")) ? "(公交站)" : "");
            // POI ids here are built from the name's hash and the type's length, not the ids
            // AMap's search returns, so they hold only within this data file.
            PoiItem item = new PoiItem("QD" + Math.abs(p.getString("name").hashCode()) + p.getString("type").length(), at,
                    title, p.getString("address"));
            item.setCityName(d.getString("city"));
            item.setCityCode(d.getString("cityCode"));
            item.setProvinceName(d.getString("province"));
            item.setAdName(p.getString("district"));
            item.setTypeDes(p.getString("type"));
            item.setDistance(dist);
            found.add(item);
        }
        if (center != null) Collections.sort(found, Comparator.comparingInt(PoiItem::getDistance));
        return found;
    }

    /** The places (not stations) a geocode query names: name holds the query or the query holds the name. */
    public static List<JSONObject> places(String name, String city) {
        List<JSONObject> found = new ArrayList<>();
        if (!inCity(city) || name == null || name.trim().isEmpty()) return found;
        for (Object o : data().getJSONArray("places")) {
            JSONObject p = (JSONObject) o;
            if (p.getString("name").contains(name.trim()) || name.contains(p.getString("name"))) found.add(p);
        }
        return found;
    }

    // ---------------- bus lines and stations ----------------

    private static JSONObject station(String name) {
        for (Object o : data().getJSONArray("stations")) {
            if (((JSONObject) o).getString("name").equals(name)) return (JSONObject) o;
        }
        throw new IllegalStateException("station not in data file: " + name);
    }

    public static List<String> linesThrough(String station) {
        List<String> names = new ArrayList<>();
        for (Object o : data().getJSONArray("lines")) {
            JSONObject l = (JSONObject) o;
            if (l.getJSONArray("stations").contains(station)) names.add(l.getString("name"));
        }
        return names;
    }

    public static BusStationItem stationItem(String name) {
        JSONObject s = station(name);
        BusStationItem item = new BusStationItem();
        item.setBusStationId("0532" + Math.abs(name.hashCode()));
        item.setBusStationName(name);
        item.setLatLonPoint(point(s));
        item.setCityCode(data().getString("cityCode"));
        return item;
    }

    /** Both directions of each line whose number matches the query ("26", "26路" or a part of the name; null: all). */
    public static List<BusLineItem> lines(String query, String city) {
        List<BusLineItem> found = new ArrayList<>();
        if (!inCity(city) || query != null && query.trim().isEmpty()) return found;
        String q = query == null ? null : query.trim();
        for (Object o : data().getJSONArray("lines")) {
            JSONObject l = (JSONObject) o;
            String name = l.getString("name");
            if (q != null && !(name.equals(q) || name.equals(q + "路") || name.contains(q))) continue;
            List<String> stops = l.getJSONArray("stations").toJavaList(String.class);
            for (int dir = 0; dir < 2; dir++) {
                List<String> s = new ArrayList<>(stops);
                if (dir == 1) Collections.reverse(s);
                BusLineItem item = new BusLineItem();
                fillLine(item, l, s, dir);
                List<BusStationItem> stations = new ArrayList<>();
                List<LatLonPoint> coords = new ArrayList<>();
                for (String n : s) {
                    BusStationItem st = stationItem(n);
                    stations.add(st);
                    coords.add(st.getLatLonPoint());
                }
                item.setBusStations(stations);
                item.setDirectionsCoordinates(coords);
                item.setBounds(coords);
                item.setDistance((float) length(coords));
                found.add(item);
            }
        }
        return found;
    }

    private static void fillLine(BusLineItem item, JSONObject l, List<String> s, int dir) {
        item.setBusLineName(l.getString("name") + "(" + s.get(0) + "--" + s.get(s.size() - 1) + ")");
        item.setBusLineId("0532" + Math.abs(l.getString("name").hashCode()) + dir);
        item.setBusLineType(l.getString("type"));
        item.setCityCode(data().getString("cityCode"));
        item.setOriginatingStation(s.get(0));
        item.setTerminalStation(s.get(s.size() - 1));
        item.setBusCompany(l.getString("company"));
        item.setBasicPrice(l.getFloatValue("price"));
        item.setTotalPrice(l.getFloatValue("price"));
        item.setFirstBusTime(time(l.getString("first")));
        item.setLastBusTime(time(l.getString("last")));
    }

    private static Date time(String hhmm) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(2)));
        return c.getTime();
    }

    private static double length(List<LatLonPoint> pts) {
        double d = 0;
        for (int i = 1; i < pts.size(); i++) d += distance(pts.get(i - 1), pts.get(i));
        return d;
    }

    // ---------------- routes ----------------

    /** A leg along the street grid: north/south first (or east/west first), then the other way. */
    private static List<LatLonPoint> leg(LatLonPoint from, LatLonPoint to, boolean lonFirst) {
        // Every leg bends at most once, at a single corner, instead of following AMap's road
        // network, and the corner is dropped when either side of it is 1 metre or less.
        LatLonPoint corner = lonFirst ? new LatLonPoint(from.getLatitude(), to.getLongitude())
                : new LatLonPoint(to.getLatitude(), from.getLongitude());
        List<LatLonPoint> pts = new ArrayList<>();
        pts.add(from);
        if (distance(from, corner) > 1 && distance(corner, to) > 1) pts.add(corner);
        pts.add(to);
        return pts;
    }

    /** The record of the data file's array NAME that lies nearest to the point. */
    private static JSONObject nearest(String name, LatLonPoint p) {
        JSONObject best = null;
        double bd = Double.MAX_VALUE;
        for (Object o : data().getJSONArray(name)) {
            double d = distance(p, point((JSONObject) o));
            if (d < bd) {
                bd = d;
                best = (JSONObject) o;
            }
        }
        return best;
    }

    private static String road(LatLonPoint p) {
        // The road name is the nearest place's address cut at its first digit, not the road the
        // point actually lies on.
        return nearest("places", p).getString("address").replaceAll("[0-9].*$", "");
    }

    private static String orientation(LatLonPoint a, LatLonPoint b) {
        double dLat = b.getLatitude() - a.getLatitude(), dLon = b.getLongitude() - a.getLongitude();
        return Math.abs(dLat) * 1.24 > Math.abs(dLon) ? (dLat > 0 ? "北" : "南") : (dLon > 0 ? "东" : "西");
    }

    static String length(double m) {
        return m >= 1000 ? String.format("%.1f公里", m / 1000) : ((int) m) + "米";
    }

    /** Steps over the points through the given stops: drive, walk or ride (their step classes share setters). */
    static <S> List<S> steps(List<LatLonPoint> stops, boolean lonFirst, double speed, Class<S> type, String verb) {
        List<S> steps = new ArrayList<>();
        List<LatLonPoint> pts = new ArrayList<>();
        for (int i = 1; i < stops.size(); i++) {
            List<LatLonPoint> l = leg(stops.get(i - 1), stops.get(i), lonFirst);
            if (!pts.isEmpty()) l.remove(0);
            pts.addAll(l);
        }
        for (int i = 1; i < pts.size(); i++) {
            LatLonPoint a = pts.get(i - 1), b = pts.get(i);
            double d = distance(a, b);
            String or = orientation(a, b), road = road(a);
            // Each turn is only 左转 or 右转, taken from the sign of the cross product of the two
            // segments, so AMap's other step actions never appear.
            String action = i == pts.size() - 1 ? "到达目的地" : (turnRight(a, b, pts.get(i + 1)) ? "右转" : "左转");
            String text = "沿" + road + "向" + or + verb + length(d) + (i == pts.size() - 1 ? "到达目的地" : action);
            List<LatLonPoint> line = new ArrayList<>();
            line.add(a);
            line.add(b);
            try {
                S s = type.newInstance();
                type.getMethod("setInstruction", String.class).invoke(s, text);
                type.getMethod("setOrientation", String.class).invoke(s, or);
                type.getMethod("setRoad", String.class).invoke(s, road);
                type.getMethod("setDistance", float.class).invoke(s, (float) d);
                type.getMethod("setDuration", float.class).invoke(s, (float) (d / speed));
                type.getMethod("setPolyline", List.class).invoke(s, line);
                type.getMethod("setAction", String.class).invoke(s, action);
                steps.add(s);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return steps;
    }

    private static boolean turnRight(LatLonPoint a, LatLonPoint b, LatLonPoint c) {
        double x1 = b.getLongitude() - a.getLongitude(), y1 = b.getLatitude() - a.getLatitude();
        double x2 = c.getLongitude() - b.getLongitude(), y2 = c.getLatitude() - b.getLatitude();
        return x1 * y2 - y1 * x2 < 0;
    }

    static float sum(List<?> steps) {
        float d = 0;
        for (Object s : steps) {
            if (s instanceof DriveStep) d += ((DriveStep) s).getDistance();
            else if (s instanceof WalkStep) d += ((WalkStep) s).getDistance();
            else if (s instanceof RideStep) d += ((RideStep) s).getDistance();
        }
        return d;
    }

    /** A drive through the stops; style 1 (saving money) takes the other corner, style 4 (avoiding jams) is faster. */
    public static DrivePath drive(List<LatLonPoint> stops, int style) {
        // Speeds are fixed metres per second per style, with no live traffic: an 8300 m drive on
        // the default style takes 1000 s.
        double speed = style == 4 ? 9.7 : style == 1 ? 7.5 : 8.3;
        List<DriveStep> steps = steps(stops, style == 1, speed, DriveStep.class, "行驶");
        DrivePath path = new DrivePath();
        path.setSteps(steps);
        path.setDistance(sum(steps));
        path.setDuration((long) (sum(steps) / speed));
        path.setStrategy(style == 1 ? "费用最低" : style == 4 ? "避免拥堵" : "速度最快");
        // The traffic light count is simply the number of steps, unlike AMap, which counts the
        // lights along the route.
        path.setTotalTrafficlights(steps.size());
        return path;
    }

    /** Qingdao taxi fare: 9 yuan for the first 3 km, 2 yuan a km after. */
    public static float taxiCost(float metres) {
        // A fixed formula in place of AMap's quoted fare: 5000 m gives 9 + 2 × 2 = 13.
        return (float) (9 + Math.max(0, metres / 1000 - 3) * 2);
    }

    private static RouteBusWalkItem walk(LatLonPoint from, LatLonPoint to) {
        List<LatLonPoint> stops = new ArrayList<>();
        stops.add(from);
        stops.add(to);
        List<WalkStep> steps = distance(from, to) < 1 ? new ArrayList<WalkStep>() : steps(stops, false, 1.2, WalkStep.class, "步行");
        RouteBusWalkItem w = new RouteBusWalkItem();
        w.setSteps(steps);
        w.setDistance(sum(steps));
        w.setDuration((long) (sum(steps) / 1.2));
        w.setOrigin(from);
        w.setDestination(to);
        return w;
    }

    private static String nearestStation(LatLonPoint p) {
        return nearest("stations", p).getString("name");
    }

    /** One ride on a line from one station to another (the line's direction follows the two stations). */
    private static RouteBusLineItem ride(JSONObject line, String from, String to) {
        List<String> s = line.getJSONArray("stations").toJavaList(String.class);
        int i = s.indexOf(from), j = s.indexOf(to);
        List<String> dir = new ArrayList<>(s);
        if (i > j) Collections.reverse(dir);
        RouteBusLineItem item = new RouteBusLineItem();
        fillLine(item, line, dir, i > j ? 1 : 0);
        List<String> part = dir.subList(dir.indexOf(from), dir.indexOf(to) + 1);
        List<LatLonPoint> coords = new ArrayList<>();
        List<BusStationItem> pass = new ArrayList<>();
        for (int k = 0; k < part.size(); k++) {
            BusStationItem st = stationItem(part.get(k));
            coords.add(st.getLatLonPoint());
            if (k > 0 && k < part.size() - 1) pass.add(st);
        }
        item.setDepartureBusStation(stationItem(from));
        item.setArrivalBusStation(stationItem(to));
        item.setPassStations(pass);
        item.setPassStationNum(pass.size());
        item.setPolyline(coords);
        item.setDistance((float) length(coords));
        // Ride time assumes 10 m/s for 地铁 and 5.5 m/s otherwise, plus 60 s for each stop after
        // boarding.
        item.setDuration((float) (length(coords) / ("地铁".equals(line.getString("type")) ? 10 : 5.5)) + 60 * (part.size() - 1));
        return item;
    }

    private static BusStep step(RouteBusWalkItem walk, RouteBusLineItem bus) {
        BusStep step = new BusStep();
        step.setWalk(walk);
        List<RouteBusLineItem> lines = new ArrayList<>();
        if (bus != null) lines.add(bus);
        step.setBusLines(lines);
        return step;
    }

    /** Bus paths from the station nearest the start to the one nearest the end: direct lines, then one change. */
    public static List<BusPath> bus(LatLonPoint start, LatLonPoint end) {
        List<BusPath> paths = new ArrayList<>();
        String from = nearestStation(start), to = nearestStation(end);
        if (from.equals(to)) return paths;
        List<JSONObject> lines = data().getJSONArray("lines").toJavaList(JSONObject.class);
        List<List<RouteBusLineItem>> rides = new ArrayList<>();
        for (JSONObject l : lines) {
            JSONArray s = l.getJSONArray("stations");
            if (s.contains(from) && s.contains(to)) rides.add(Collections.singletonList(ride(l, from, to)));
        }
        for (JSONObject a : lines) {
            for (JSONObject b : lines) {
                if (a == b || !a.getJSONArray("stations").contains(from) || !b.getJSONArray("stations").contains(to)
                        || a.getJSONArray("stations").contains(to) || b.getJSONArray("stations").contains(from)) continue;
                for (Object x : a.getJSONArray("stations")) {
                    if (b.getJSONArray("stations").contains(x)) {
                        List<RouteBusLineItem> two = new ArrayList<>();
                        two.add(ride(a, from, (String) x));
                        two.add(ride(b, (String) x, to));
                        rides.add(two);
                        break;
                    }
                }
            }
        }
        for (List<RouteBusLineItem> r : rides) {
            List<BusStep> steps = new ArrayList<>();
            LatLonPoint at = start;
            float walked = 0, rode = 0, cost = 0;
            long time = 0;
            for (RouteBusLineItem bus : r) {
                RouteBusWalkItem w = walk(at, bus.getDepartureBusStation().getLatLonPoint());
                steps.add(step(w, bus));
                walked += w.getDistance();
                rode += bus.getDistance();
                cost += bus.getBasicPrice();
                time += w.getDuration() + (long) bus.getDuration();
                at = bus.getArrivalBusStation().getLatLonPoint();
            }
            RouteBusWalkItem last = walk(at, end);
            steps.add(step(last, null));
            walked += last.getDistance();
            time += last.getDuration();
            BusPath path = new BusPath();
            path.setSteps(steps);
            path.setWalkDistance(walked);
            path.setBusDistance(rode);
            path.setDistance(walked + rode);
            path.setCost(cost);
            path.setDuration(time);
            paths.add(path);
        }
        Collections.sort(paths, Comparator.comparingLong(BusPath::getDuration));
        // At most five paths are kept, fastest first.
        return paths.size() > 5 ? new ArrayList<>(paths.subList(0, 5)) : paths;
    }
}
