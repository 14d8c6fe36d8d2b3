// Stand-in backend: taxis (出租车): positions of the taxis around a point, the fares and the taxi companies.
package backend.ops;

import backend.Backend;
import backend.Ops;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Taxis and fares come from data/taxi.json: TAXIPOS_QUERY lists the taxis within RANGE metres of
 * the point (only the empty ones when ISEMPTY is "true"), TAXICOMP_QUERY the fares and companies.
 */
public class TaxiOps implements Ops {

    @Override
    public void register(final Backend b) {
        final JSONObject data = Backend.data("taxi");

        b.type("TAXIPOS_QUERY", (p, req) -> {
            double lat = p.getDoubleValue("LATITUDE"), lon = p.getDoubleValue("LONGITUDE");
            int range = p.getIntValue("RANGE");
            boolean onlyEmpty = "true".equals(p.getString("ISEMPTY"));
            JSONArray found = new JSONArray();
            for (Object o : data.getJSONArray("taxis")) {
                JSONObject t = (JSONObject) o;
                if (onlyEmpty && !"0".equals(t.getString("LOADFLAG"))) {
                    continue;
                }
                if (metres(lat, lon, t.getDoubleValue("LATITUDE"), t.getDoubleValue("LONGITUDE")) <= range) {
                    found.add(t);
                }
            }
            return Backend.reply("1", "成功", found);
        });

        b.type("TAXICOMP_QUERY", (p, req) -> Backend.reply("1", "成功", data.getJSONObject("fares")));
    }

    /** Metres between two points (haversine). */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double la1 = Math.toRadians(lat1), la2 = Math.toRadians(lat2);
        double dla = la2 - la1, dlo = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
