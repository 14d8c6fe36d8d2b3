// Stand-in backend: car services: repair shops (汽修站), driving schools (驾校) and the 琴岛通 card outlets (服务网点).
package backend.ops;

import backend.Backend;
import backend.Ops;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Records come from data/car.json. Each query keeps the records whose name holds STDNAME, whose
 * address or name holds ADDRESS (a keyword search), whose district holds REGION and whose type is
 * SITETYPE, each only when given; SITETYPE "STARLEVEL" orders repair shops by star level instead.
 * A repair shop's SUMMARY page is served from its record.
 */
public class CarOps implements Ops {

    @Override
    public void register(final Backend b) {
        final JSONObject data = Backend.data("car");

        b.type("REPAIR_COMPANY", (p, req) -> {
            JSONArray found = filter(data.getJSONArray("repairs"), p);
            if ("STARLEVEL".equals(p.getString("SITETYPE"))) {
                found.sort((x, y) -> ((JSONObject) y).getString("STARLEVEL").compareTo(((JSONObject) x).getString("STARLEVEL")));
            }
            for (Object o : found) {
                JSONObject r = (JSONObject) o;
                r.put("SUMMARY", "http://service.example:9800/repair/" + r.getString("RECID") + ".html");
            }
            return reply(found);
        });
        b.type("DRIVER_SCHOOL", (p, req) -> reply(filter(data.getJSONArray("schools"), p)));
        b.type("QDTCARD_CSSITE", (p, req) -> reply(filter(data.getJSONArray("cardSites"), p)));

        b.route("/repair/", req -> {
            String recid = req.path.substring(req.path.lastIndexOf('/') + 1).replace(".html", "");
            for (Object o : data.getJSONArray("repairs")) {
                JSONObject r = (JSONObject) o;
                if (r.getString("RECID").equals(recid)) {
                    return new Backend.Response(200, "text/html; charset=utf-8", "<html><body><h3>" + r.getString("STDNAME")
                            + "</h3><p>" + r.getString("INTRO") + "</p></body></html>");
                }
            }
            return new Backend.Response(404, "text/html; charset=utf-8", "<html><body>企业不存在</body></html>");
        });
    }

    private static JSONArray filter(JSONArray records, JSONObject p) {
        String name = text(p, "STDNAME"), address = text(p, "ADDRESS"), region = text(p, "REGION"), type = text(p, "SITETYPE");
        JSONArray found = new JSONArray();
        for (Object o : records) {
            JSONObject r = (JSONObject) o;
            if (r.getString("STDNAME").contains(name) && (r.getString("ADDRESS").contains(address) || r.getString("STDNAME").contains(address))
                    && r.getString("REGION").contains(region)
                    && (type.isEmpty() || type.equals("STARLEVEL") || type.equals(r.getString("SITETYPE")))) {
                found.add(r.clone());
            }
        }
        return found;
    }

    private static String text(JSONObject p, String key) {
        String s = p.getString(key);
        return s == null ? "" : s.trim();
    }

    /** No record found is "暂无数据", as the list screens show it. */
    private static JSONObject reply(JSONArray found) {
        return found.isEmpty() ? Backend.reply("0", "暂无数据", found) : Backend.reply("1", "成功", found);
    }
}
