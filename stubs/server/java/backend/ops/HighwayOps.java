// Stand-in backend: the highway operations of the app's servlets (closures, toll gates, roads, service areas).
package backend.ops;

import backend.Backend;
import backend.Ops;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Records come from data/highway.json. A closure's time GZFSSJ is its HOURSAGO before the request.
 * CLOSETYPE "ALL" is the current board (every closure not lifted, plus those lifted within the last
 * day); "HISTORY" is every closure since HISTORYDATE ("yyyy-MM-dd", or "ALL" for all).
 * A gate is closed (SFKT "false") while it has a closure of FBLX 实际管制; a road is closed
 * (ISCLOSED "true") while one of its sections or gates is.
 */
public class HighwayOps implements Ops {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    @Override
    public void register(final Backend b) {
        final JSONObject data = Backend.data("highway");

        b.type("MOTORWAY_CLOSENEW", (p, req) -> Backend.reply("1", "成功", closures(data, "MOTORWAY", p)));
        b.type("TOLLGATE_CLOSENEW", (p, req) -> Backend.reply("1", "成功", closures(data, "TOLLGATE", p)));

        // The older closure lists (planned time JHFBSJ, actual time SJFBSJ), current closures only.
        b.type("MOTORWAY_CLOSE", (p, req) -> Backend.reply("1", "成功", oldClosures(data, "MOTORWAY", p)));
        b.type("TOLLGATE_CLOSE", (p, req) -> Backend.reply("1", "成功", oldClosures(data, "TOLLGATE", p)));

        b.type("TOLLGATE_QUERY", (p, req) -> {
            JSONArray found = new JSONArray();
            for (Object o : data.getJSONArray("tollgates")) {
                JSONObject g = (JSONObject) o;
                if (!Backend.matches(p.getString("SFZMC"), g.getString("SFZMC"))
                        || !Backend.matches(p.getString("GSMC"), g.getString("SSLXMC"))) {
                    continue;
                }
                JSONObject row = new JSONObject(true);
                row.putAll(g);
                JSONObject closure = Backend.find(data.getJSONArray("closures"), "FBLX", "实际管制", "SFZMC", g.getString("SFZMC"));
                row.put("SFKT", closure == null ? "true" : "false");
                row.put("GZYY", closure == null ? "" : closure.getString("GZYY"));
                row.put("GZFS", closure == null ? "" : closure.getString("GZFS"));
                row.put("GZCD", closure == null ? "" : closure.getString("GZCD"));
                found.add(row);
            }
            return Backend.reply("1", "成功", found);
        });

        b.type("ROAD_QUERY", (p, req) -> {
            JSONArray found = new JSONArray();
            for (Object o : data.getJSONArray("roads")) {
                JSONObject r = (JSONObject) o;
                if (!Backend.matches(p.getString("LXMC"), r.getString("LXMC"))) {
                    continue;
                }
                JSONObject row = new JSONObject(true);
                row.putAll(r);
                row.put("ISCLOSED", Backend.find(data.getJSONArray("closures"), "FBLX", "实际管制", "GSMC", r.getString("LXMC")) == null ? "false" : "true");
                found.add(row);
            }
            return Backend.reply("1", "成功", found);
        });

        b.type("SERVICEAREA_QUERY", (p, req) -> {
            JSONArray found = new JSONArray();
            for (Object o : data.getJSONArray("serviceAreas")) {
                JSONObject s = (JSONObject) o;
                if (Backend.matches(p.getString("FWQMC"), s.getString("FWQMC"))
                        && Backend.matches(p.getString("GSMC"), s.getString("SSLXMC"))) {
                    found.add(s);
                }
            }
            return Backend.reply("1", "成功", found);
        });
    }


    private static long hoursAgo(JSONObject c) {
        return c.containsKey("HOURSAGO") ? c.getLongValue("HOURSAGO") : -1;
    }

    private static String time(JSONObject c) {
        long hours = hoursAgo(c);
        return hours < 0 ? "null" : new SimpleDateFormat(TIME).format(new Date(System.currentTimeMillis() - hours * 3600000L));
    }

    private static JSONArray closures(JSONObject data, String kind, JSONObject p) {
        boolean history = "HISTORY".equals(p.getString("CLOSETYPE"));
        String since = p.getString("HISTORYDATE") == null ? "ALL" : p.getString("HISTORYDATE");
        JSONArray found = new JSONArray();
        for (Object o : data.getJSONArray("closures")) {
            JSONObject c = (JSONObject) o;
            if (!kind.equals(c.getString("KIND")) || !Backend.matches(p.getString("GSMC"), c.getString("GSMC"))
                    || !Backend.matches(p.getString("SFZMC"), c.getString("SFZMC"))) {
                continue;
            }
            String time = time(c);
            if (history) {
                if (!since.equals("ALL") && (time.equals("null") || time.substring(0, 10).compareTo(since) < 0)) {
                    continue;
                }
            } else if ("管制解除".equals(c.getString("FBLX")) && hoursAgo(c) > 24) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            for (String f : new String[]{"RECID", "GSMC", "BSDW", "FBLX", "GZFS", "GZYY", "GZCD", "QDZH", "ZDZH", "SFZMC", "SFZBH", "GSBH", "SFZWDZB", "SFZJDZB"}) {
                row.put(f, "");
            }
            row.putAll(c);
            row.remove("KIND");
            row.remove("HOURSAGO");
            row.put("GZFSSJ", time);
            if (kind.equals("TOLLGATE")) {
                for (Object g : data.getJSONArray("tollgates")) {
                    JSONObject gate = (JSONObject) g;
                    if (gate.getString("SFZMC").equals(c.getString("SFZMC"))) {
                        row.put("SFZBH", gate.getString("SFZBH"));
                        row.put("SFZWDZB", gate.getString("WDZB"));
                        row.put("SFZJDZB", gate.getString("JDZB"));
                    }
                }
            }
            found.add(row);
        }
        return found;
    }

    private static JSONArray oldClosures(JSONObject data, String kind, JSONObject p) {
        JSONArray found = new JSONArray();
        for (Object o : closures(data, kind, p)) {
            JSONObject c = (JSONObject) o;
            boolean planned = "计划管制".equals(c.getString("FBLX"));
            if (!planned && !"实际管制".equals(c.getString("FBLX"))) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("GSMC", c.getString("GSMC"));
            if (kind.equals("MOTORWAY")) {
                row.put("QDZH", c.getString("QDZH"));
                row.put("ZDZH", c.getString("ZDZH"));
                row.put("FBCD", c.getString("GZCD"));
            } else {
                row.put("SFZMC", c.getString("SFZMC"));
                row.put("SFZBH", c.getString("SFZBH"));
            }
            row.put("FBYY", c.getString("GZYY"));
            row.put("JHFBSJ", c.getString("GZFSSJ"));
            row.put("SJFBSJ", planned ? "null" : c.getString("GZFSSJ"));
            found.add(row);
        }
        return found;
    }
}
