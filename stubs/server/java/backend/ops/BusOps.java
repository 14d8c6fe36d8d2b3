// Stand-in backend: the bus, metro and coach-station operations of the app's servlets (lines, stops,
// real-time buses, favourites, reminders, metro stations, coach stations).
package backend.ops;

import backend.Backend;
import backend.Ops;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Lines, stops and stations come from data/bus.json. Buses run their line from the clock: each bus
 * starts at its share ("at") of the run and takes minutesPerStop per stop, so where it is, the
 * arrivals at the stops and the GPS fixes all follow from the time of the request.
 * ISUPTRAVEL "false" runs the stops in their listed order, "true" the other way.
 * Favourites live in table "collections", reminders (any PUSHDATATYPE) in table "custommade".
 */
public class BusOps implements Ops {

    /** The share of a stop interval a bus waits at the stop (arrived) before it leaves. */
    private static final double DWELL = 0.3;

    /**
     * Ids for favourites and reminders count up from 1000 in this JVM (C1001, R1002, …) and start
     * again after a restart.
     */
    private final AtomicInteger ids = new AtomicInteger(1000);
    private JSONObject data;

    @Override
    public void register(final Backend b) {
        data = Backend.data("bus");
        final List<JSONObject> collections = b.table("collections");
        final List<JSONObject> reminders = b.table("custommade");

        b.type("MD_BR_BASICINFO", (p, req) -> {
            String name = p.getString("LINENAME") == null ? "" : p.getString("LINENAME");
            if (!"true".equals(p.getString("ISEXACT"))) {
                JSONArray found = new JSONArray();
                for (JSONObject line : lines()) {
                    if (!name.isEmpty() && line.getString("LINENAME").contains(name)) {
                        JSONObject o = new JSONObject(true);
                        o.put("LINENAME", line.getString("LINENAME"));
                        o.put("LINECODE", line.getString("LINECODE"));
                        o.put("RECID", line.getString("RECID"));
                        found.add(o);
                    }
                }
                return found.isEmpty() ? Backend.reply("0", "暂无数据", null) : Backend.reply("1", "获取数据成功", found);
            }
            JSONObject line = Backend.find(lines(), "LINENAME", name);
            if (line == null) {
                return Backend.reply("0", "暂无数据", null);
            }
            return Backend.reply("1", "获取数据成功", lineInfo(line, "true".equals(p.getString("ISUPTRAVEL")),
                    Backend.find(collections, "PHONENUMBER", p.getString("PHONENUMBER"), "COLOBJTYPE", "BUSLINE", "COLOBJRECID", line.getString("RECID"))));
        });

        b.type("MD_BR_SITEINFO", (p, req) -> stopLines(Backend.find(data.getJSONArray("stops"), "SITENAME", p.getString("SITENAME"))));
        b.type("STATIONRELLINE", (p, req) -> stopLines(Backend.find(data.getJSONArray("stops"), "RECID", p.getString("RECID"))));

        b.type("BD_RTRANS_BUSGPSLASTINFO", (p, req) -> {
            JSONObject line = Backend.find(lines(), "LINECODE", p.getString("LINENAME"));
            if (line == null) {
                return Backend.reply("0", "暂无数据", null);
            }
            boolean up = "true".equals(p.getString("ISUPTRAVEL"));
            List<JSONObject> stops = stops(line, up);
            JSONArray gps = new JSONArray();
            for (Object o : line.getJSONArray("buses")) {
                JSONObject bus = (JSONObject) o;
                if (up != "true".equals(bus.getString("ISUPTRAVEL"))) {
                    continue;
                }
                double pos = position(bus, stops.size());
                int i = (int) pos;
                double frac = pos - i;
                // The fix comes from the clock and stop coordinates, not from a vehicle. t stays 0
                // while the bus dwells, then runs to 1 over the rest of the interval; frac 0.65
                // gives t = (0.65 - 0.3) / 0.7 = 0.5, halfway between the stops.
                double t = frac < DWELL ? 0 : (frac - DWELL) / (1 - DWELL);
                JSONObject from = stops.get(i), to = stops.get(Math.min(i + 1, stops.size() - 1));
                JSONObject fix = new JSONObject(true);
                fix.put("VEHICLENUM", bus.getString("CLHP"));
                fix.put("TERMINALID", bus.getString("CLHP"));
                fix.put("LATITUDE", String.format("%.6f", between(from, to, "WDZB", t)));
                fix.put("LONGITUDE", String.format("%.6f", between(from, to, "JDZB", t)));
                // SPEED is fixed at "0" while dwelling and "25" otherwise, DIRECTION is always
                // "0", and GPSTIME is the request time in Asia/Shanghai.
                fix.put("SPEED", frac < DWELL ? "0" : "25");
                fix.put("DIRECTION", "0");
                fix.put("GPSTIME", clock("yyyy-MM-dd HH:mm:ss"));
                gps.add(fix);
            }
            return Backend.reply("1", "获取数据成功", gps);
        });

        b.type("COLLECTION_QUERY", (p, req) -> {
            JSONArray found = new JSONArray();
            synchronized (collections) {
                for (JSONObject c : collections) {
                    if (c.getString("PHONENUMBER").equals(p.getString("PHONENUMBER"))
                            && Backend.matches(p.getString("COLOBJTYPE"), c.getString("COLOBJTYPE"))) {
                        found.add(c);
                    }
                }
            }
            return Backend.reply("1", "成功", found);
        });

        b.type("COLLECTION_ADD", (p, req) -> {
            String phone = p.getString("PHONENUMBER");
            if (phone == null || phone.isEmpty()) {
                return Backend.reply("0", "请先登录", null);
            }
            synchronized (collections) {
                for (JSONObject c : collections) {
                    if (c.getString("PHONENUMBER").equals(phone)
                            && c.getString("COLOBJTYPE").equals(p.getString("COLOBJTYPE"))
                            && c.getString("COLOBJRECID").equals(p.getString("COLOBJRECID"))
                            && c.getString("COLOBJNAME").equals(p.getString("COLOBJNAME"))) {
                        return Backend.reply("0", "当前数据已经收藏", null);
                    }
                }
                JSONObject c = new JSONObject(true);
                c.put("RECID", "C" + ids.incrementAndGet());
                c.put("PHONENUMBER", phone);
                c.put("COLOBJRECID", Backend.orNull(p.getString("COLOBJRECID")));
                c.put("COLOBJNAME", Backend.orNull(p.getString("COLOBJNAME")));
                c.put("COLOBJTYPE", Backend.orNull(p.getString("COLOBJTYPE")));
                c.put("COLOBJBZ", Backend.orNull(p.getString("COLOBJBZ")));
                collections.add(c);
            }
            return Backend.reply("1", "新增成功", null);
        });

        b.type("COLLECTION_DELETE", (p, req) -> remove(collections, p, true));

        b.type("CUSTOMMADE_QUERY", (p, req) -> {
            JSONArray found = new JSONArray();
            synchronized (reminders) {
                for (JSONObject r : reminders) {
                    if (r.getString("PHONENUMBER").equals(p.getString("PHONENUMBER"))
                            && Backend.matches(p.getString("PUSHDATATYPE"), r.getString("PUSHDATATYPE"))) {
                        // Inserting each match at index 0 reverses table order, so reminders added
                        // later come first.
                        found.add(0, r);    // newest first
                    }
                }
            }
            return Backend.reply("1", "成功", found);
        });

        b.type("CUSTOMMADE_ADD", (p, req) -> {
            String phone = p.getString("PHONENUMBER");
            if (phone == null || phone.isEmpty() || p.getString("PUSHDATAID") == null) {
                return Backend.reply("0", "参数错误", null);
            }
            synchronized (reminders) {
                for (JSONObject r : reminders) {
                    if (r.getString("PHONENUMBER").equals(phone)
                            && r.getString("PUSHDATATYPE").equals(p.getString("PUSHDATATYPE"))
                            && r.getString("PUSHDATAID").equals(p.getString("PUSHDATAID"))
                            && String.valueOf(r.getString("PUSHDATANAME")).equals(String.valueOf(p.getString("PUSHDATANAME")))) {
                        return Backend.reply("0", "当前定制数据已存在", null);
                    }
                }
                JSONObject r = new JSONObject(true);
                r.put("RECID", "R" + ids.incrementAndGet());
                reminders.add(reminder(r, p));
            }
            return Backend.reply("1", "新增成功", null);
        });

        b.type("CUSTOMMADE_UPDATE", (p, req) -> {
            synchronized (reminders) {
                for (JSONObject r : reminders) {
                    if (r.getString("RECID").equals(p.getString("RECID"))) {
                        reminder(r, p);
                        return Backend.reply("1", "修改成功", null);
                    }
                }
            }
            return Backend.reply("0", "数据不存在", null);
        });

        b.type("CUSTOMMADE_DELETE", (p, req) -> remove(reminders, p, false));

        b.type("METROSITE_QUERY2", (p, req) -> {
            JSONArray found = Backend.select(data.getJSONArray("metro"), "LINECODE", p.getString("LINECODE"));
            return found.isEmpty() ? Backend.reply("0", "暂无数据", null) : Backend.reply("1", "成功", found);
        });

        b.type("MD_BUSST_BASICINFO", (p, req) -> {
            boolean passenger = p.getBooleanValue("ISPSGSTATION");
            JSONArray found = new JSONArray();
            for (Object o : data.getJSONArray("coachStations")) {
                JSONObject s = (JSONObject) o;
                if (passenger == "PSGSTATION".equals(s.getString("STATIONTYPE"))) {
                    found.add(s);
                }
            }
            return Backend.reply("1", "成功", found);
        });
    }

    /** The exact line reply: the line, its stops in the asked direction with the buses at them. */
    private JSONObject lineInfo(JSONObject line, boolean up, JSONObject collected) {
        List<JSONObject> stops = stops(line, up);
        JSONObject d = new JSONObject(true);
        for (String k : new String[]{"RECID", "LINECODE", "LINENAME", "LINETYPE", "DATASRC", "SALETICKETTYPE",
                "UPSTARTTIME", "UPENDTIME", "DOWNSTARTTIME", "DOWNENDTIME"}) {
            d.put(k, line.getString(k));
        }
        List<String> names = line.getJSONArray("stops").toJavaList(String.class);
        d.put("STARTSITE", names.get(0));
        d.put("ENDSITE", names.get(names.size() - 1));
        d.put("SITECOUNT", String.valueOf(names.size()));
        d.put("LINETRAVELDIR", stops.get(0).getString("SITENAME") + "→" + stops.get(stops.size() - 1).getString("SITENAME"));
        d.put("ISCOLLECTED", collected != null);
        d.put("COLLECTRECID", collected == null ? "null" : collected.getString("RECID"));
        JSONArray sites = new JSONArray();
        for (int j = 0; j < stops.size(); j++) {
            JSONObject s = stops.get(j);
            JSONObject site = new JSONObject(true);
            site.put("SITERECID", s.getString("RECID"));
            site.put("SITENAME", s.getString("SITENAME"));
            site.put("SITECODE", String.valueOf(j + 1));
            site.put("UPDOWNFLAG", up ? "1" : "0");
            site.put("JDZB", s.getString("JDZB"));
            site.put("WDZB", s.getString("WDZB"));
            site.put("FJDTZD", s.getString("FJDTZD"));
            JSONArray at = toLeave(line, up, stops.size(), j);
            site.put("TOLEAVEINFO", at.isEmpty() ? "null" : at);
            sites.add(site);
        }
        d.put("SITEINFO", sites);
        return d;
    }

    /** The buses that arrived at (DLZBZ "1") or last left (DLZBZ "2") stop j, with the minutes since. */
    private JSONArray toLeave(JSONObject line, boolean up, int n, int j) {
        JSONArray at = new JSONArray();
        double perStop = data.getDoubleValue("minutesPerStop");
        for (Object o : line.getJSONArray("buses")) {
            JSONObject bus = (JSONObject) o;
            if (up != "true".equals(bus.getString("ISUPTRAVEL"))) {
                continue;
            }
            double pos = position(bus, n);
            if ((int) pos != j) {
                continue;
            }
            double frac = pos - j;
            boolean arrived = frac < DWELL;
            JSONObject info = new JSONObject(true);
            info.put("DLZBZ", arrived ? "1" : "2");
            info.put("CLHP", bus.getString("CLHP"));
            // Minutes since arriving or leaving are truncated: with minutesPerStop 2 and frac 0.8,
            // (0.8 - 0.3) * 2 = 1 gives "1分".
            info.put("JGSJ", (int) ((arrived ? frac : frac - DWELL) * perStop) + "分");
            info.put("YWSJ", clock("HH:mm"));
            info.put("CZJBH", String.valueOf(j + 1));
            at.add(info);
        }
        return at;
    }

    /** {SITENAME, RELLINE[]}: each line through the stop, its next stop and how many stops away its next bus is. */
    private JSONObject stopLines(JSONObject stop) {
        if (stop == null) {
            return Backend.reply("0", "暂无数据", null);
        }
        JSONArray rel = new JSONArray();
        for (JSONObject line : lines()) {
            // Only the listed-order direction is searched, and buses with ISUPTRAVEL "true" are
            // skipped, so LASTCOUNT counts buses in that direction only.
            List<JSONObject> stops = stops(line, false);
            for (int j = 0; j < stops.size(); j++) {
                if (!stops.get(j).getString("RECID").equals(stop.getString("RECID"))) {
                    continue;
                }
                int count = Integer.MAX_VALUE;
                for (Object o : line.getJSONArray("buses")) {
                    JSONObject bus = (JSONObject) o;
                    if ("true".equals(bus.getString("ISUPTRAVEL"))) {
                        continue;
                    }
                    double pos = position(bus, stops.size());
                    int i = (int) pos;
                    if (i < j || (i == j && pos - i < DWELL)) {
                        count = Math.min(count, j - i);
                    }
                }
                JSONObject r = new JSONObject(true);
                r.put("LINENAME", line.getString("LINENAME"));
                r.put("LINECODE", line.getString("LINECODE"));
                r.put("RECID", line.getString("RECID"));
                r.put("NEXTSITE", j + 1 < stops.size() ? stops.get(j + 1).getString("SITENAME") : "null");
                r.put("LASTCOUNT", count == Integer.MAX_VALUE ? "null" : String.valueOf(count));
                // ISCOLLECTED and COLLECTRECID are fixed here and in the stop record below,
                // whatever table collections holds, unlike the exact line reply.
                r.put("ISCOLLECTED", "false");
                r.put("COLLECTRECID", "null");
                rel.add(r);
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("SITENAME", stop.getString("SITENAME"));
        d.put("WDZB", stop.getString("WDZB"));
        d.put("JDZB", stop.getString("JDZB"));
        d.put("ISCOLLECTED", "false");
        d.put("COLLECTRECID", "null");
        d.put("RELLINE", rel);
        return Backend.reply("1", "获取数据成功", d);
    }

    /** Where a bus is now, in stops from the first stop of its direction: [0, n-1). */
    private double position(JSONObject bus, int n) {
        double minutes = System.currentTimeMillis() / 60000.0;
        double run = n - 1;
        // Example: with minutesPerStop 2 and 5 stops, run is 4 and a bus with at 0.5 starts 2
        // stops ahead; every bus loops the line each 8 minutes and jumps back to stop 0 rather
        // than turning round.
        double p = (minutes / data.getDoubleValue("minutesPerStop") + bus.getDoubleValue("at") * run) % run;
        return p < 0 ? p + run : p;
    }

    private static double between(JSONObject from, JSONObject to, String key, double t) {
        return from.getDoubleValue(key) + (to.getDoubleValue(key) - from.getDoubleValue(key)) * t;
    }

    private List<JSONObject> lines() {
        return data.getJSONArray("lines").toJavaList(JSONObject.class);
    }

    /** A line's stops in the direction asked. */
    private List<JSONObject> stops(JSONObject line, boolean up) {
        List<JSONObject> stops = new ArrayList<JSONObject>();
        for (Object name : line.getJSONArray("stops")) {
            stops.add(Backend.find(data.getJSONArray("stops"), "SITENAME", (String) name));
        }
        if (up) {
            Collections.reverse(stops);
        }
        return stops;
    }

    private static JSONObject reminder(JSONObject r, JSONObject p) {
        for (String k : new String[]{"PHONENUMBER", "DEVREGID", "PUSHDATAID", "PUSHDATANAME", "PUSHDATATYPE", "DEVTYPE"}) {
            if (p.containsKey(k)) {
                r.put(k, Backend.orNull(p.getString(k)));
            }
        }
        String time = p.getString("REMINDTIME");
        r.put("REMINDTIME", time == null || time.isEmpty() ? "null" : time);
        return r;
    }

    /** Deletes the record with the request's RECID (and, for favourites, its PHONENUMBER). */
    private static JSONObject remove(List<JSONObject> table, JSONObject p, boolean byPhone) {
        synchronized (table) {
            for (JSONObject r : table) {
                if (r.getString("RECID").equals(p.getString("RECID"))
                        && (!byPhone || r.getString("PHONENUMBER").equals(p.getString("PHONENUMBER")))) {
                    table.remove(r);
                    return Backend.reply("1", "删除成功", null);
                }
            }
        }
        return Backend.reply("0", "数据不存在", null);
    }

    private static String clock(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date());
    }
}
