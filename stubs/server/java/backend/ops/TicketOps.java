// Stand-in backend: tickets and travel (flights, airlines, airport buses, ships and ferries, coaches,
// the commuter shuttle) of the app's servlets, and the outside train and parcel APIs that utils.Constants names.
package backend.ops;

import backend.Backend;
import backend.Ops;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Records come from data/tickets.json and are filtered by the request's own fields. The shuttle lines
 * live in table "custbus_lines" (seeded from the data file) so that an admin's save is what later
 * requests see; a line's PLATES are the plates it has run with (CUSTBUS_VHCPLATEINHISLIST).
 */
public class TicketOps implements Ops {

    @Override
    public void register(final Backend b) {
        final JSONObject data = Backend.data("tickets");
        final List<JSONObject> lines = b.table("custbus_lines");
        for (Object l : data.getJSONArray("shuttles")) {
            lines.add(JSON.parseObject(JSON.toJSONString(l)));
        }

        b.type("FLIGHT_QUERY", (p, req) -> Backend.reply("1", "成功", Backend.select(data.getJSONArray("flights"),
                "CFCS", p.getString("STARTCITY"), "DDCS", p.getString("DESCCITY"), "HKGS", p.getString("AIRCOMPANY"))));

        b.type("AIRLINECOMPANY_QUERY", (p, req) -> {
            JSONArray out = new JSONArray();
            String name = p.getString("STDNAME");
            for (Object o : data.getJSONArray("airlines")) {
                if (name == null || ((JSONObject) o).getString("STDNAME").contains(name)) {
                    out.add(o);
                }
            }
            return Backend.reply("1", "成功", out);
        });

        b.type("AIRPORTBUS_QUERY", (p, req) -> Backend.reply("1", "成功", data.getJSONArray("airportbus")));

        b.type("PSGSHIPLINE_QUERY", (p, req) -> {
            JSONArray out = Backend.select(data.getJSONArray("ships"), "CFCS", p.getString("STARTCITY"),
                    "DDCS", p.getString("DESCCITY"), "CFMTMC", p.getString("STARTDOCK"), "DDMTMC", p.getString("DESCDOCK"));
            return out.isEmpty() ? Backend.reply("0", "暂无数据", null) : Backend.reply("1", "成功", out);
        });

        b.type("MD_PR_BASICINFO", (p, req) -> Backend.reply("1", "成功", Backend.select(data.getJSONArray("coaches"),
                "SFCS", p.getString("STARTCITY"), "ZDCS", p.getString("DESCCITY"))));

        // The shuttle: a passenger's lines, admin rights, an admin's lines, one line, plate history, saving.
        b.type("CUSTBUS_PSGLINELIST", (p, req) -> {
            String phone = p.getString("PHONENUMBER");
            JSONArray out = new JSONArray();
            synchronized (lines) {
                for (JSONObject l : lines) {
                    if (isAdmin(l, phone) || isPassenger(l, phone)) {
                        JSONObject item = new JSONObject(true);
                        for (String k : new String[] {"LINENAME", "LINECODE", "RECID", "VEHICLEPLATE", "BELONGORG", "LINEMEMO"}) {
                            item.put(k, l.getString(k));
                        }
                        out.add(item);
                    }
                }
            }
            return out.isEmpty() ? Backend.reply("0", "您未添加到班车乘客中", null) : Backend.reply("1", "成功", out);
        });

        b.type("CUSTBUS_ISADMIN", (p, req) -> {
            synchronized (lines) {
                for (JSONObject l : lines) {
                    if (isAdmin(l, p.getString("PHONENUMBER"))) {
                        return Backend.reply("1", "是管理员", null);
                    }
                }
            }
            return Backend.reply("0", "不是管理员", null);
        });

        b.type("CUSTBUS_MNGLINELIST", (p, req) -> {
            JSONArray out = new JSONArray();
            synchronized (lines) {
                for (JSONObject l : lines) {
                    if (isAdmin(l, p.getString("PHONENUMBER"))) {
                        out.add(line(l));
                    }
                }
            }
            return Backend.reply("1", "成功", out);
        });

        b.type("CUSTBUS_LINEDETAILINFO", (p, req) -> {
            JSONObject l = find(lines, p.getString("STDCODE"));
            return l == null ? Backend.reply("0", "线路不存在", null) : Backend.reply("1", "成功", line(l));
        });

        b.type("CUSTBUS_VHCPLATEINHISLIST", (p, req) -> {
            JSONObject l = find(lines, p.getString("STDCODE"));
            return l != null && l.getJSONArray("PLATES").contains(p.getString("vehicleNumber"))
                    ? Backend.reply("1", "车牌号存在", null) : Backend.reply("0", "车牌号不在历史记录中", null);
        });

        b.type("CUSTBUS_ADMINSETTING", (p, req) -> {
            JSONObject l = find(lines, p.getString("STDCODE"));
            if (l == null || !l.getString("RECID").equals(p.getString("RECID"))) {
                return Backend.reply("0", "线路不存在", null);
            }
            synchronized (lines) {
                String plate = p.getString("vehicleNumber");
                l.put("VEHICLEPLATE", plate);
                if (!l.getJSONArray("PLATES").contains(plate)) {
                    l.getJSONArray("PLATES").add(plate);
                }
                String memo = p.getString("MEMO");
                l.put("LINEMEMO", memo == null || memo.isEmpty() ? "null" : memo);
                l.put("RUNTIME", p.getJSONArray("RUNTIME"));
                l.put("PASSANGER", p.getJSONArray("PASSANGER") != null ? p.getJSONArray("PASSANGER") : new JSONArray());
            }
            return Backend.reply("1", "保存成功", null);
        });

        // The bus runs along its track: every 23 s one more GPS fix (WGS84) is known, then it starts again.
        b.type("CUSTBUS_VHCDETAILGPS", (p, req) -> {
            for (Object o : data.getJSONArray("vehicles")) {
                JSONObject v = (JSONObject) o;
                if (v.getString("PLATE").equals(p.getString("vehicleNumber"))) {
                    JSONArray track = v.getJSONArray("TRACK");
                    int known = 2 + (int) (System.currentTimeMillis() / 23000 % (track.size() - 1));
                    JSONArray out = new JSONArray();
                    for (int i = 0; i < known; i++) {
                        JSONObject fix = new JSONObject(true);
                        fix.put("LATITUDE", track.getJSONArray(i).getString(0));
                        fix.put("LONGITUDE", track.getJSONArray(i).getString(1));
                        out.add(fix);
                    }
                    return Backend.reply("1", "成功", out);
                }
            }
            return Backend.reply("0", "该车辆暂无定位信息", null);
        });

        // Outside APIs (JuHe style): trains between two cities, a train's stops, parcel tracking, courier by number.
        b.route("apis.juhe.example/train/s2swithprice", req -> {
            JSONArray list = new JSONArray();
            for (Object o : data.getJSONArray("trains")) {
                JSONObject t = (JSONObject) o;
                if (t.getString("start_station").startsWith(String.valueOf(req.param("start")))
                        && t.getString("end_station").startsWith(String.valueOf(req.param("end")))) {
                    JSONObject item = new JSONObject(true);
                    item.putAll(t);
                    item.remove("stations");
                    list.add(item);
                }
            }
            JSONObject result = new JSONObject();
            result.put("list", list);
            return list.isEmpty() ? juhe("203", "没有找到车次", null) : juhe("200", "查询成功", result);
        });

        b.route("apis.juhe.example/train/s", req -> {
            for (Object o : data.getJSONArray("trains")) {
                JSONObject t = (JSONObject) o;
                if (t.getString("train_no").equalsIgnoreCase(String.valueOf(req.param("name")))) {
                    JSONObject info = new JSONObject(true);
                    info.put("name", t.getString("train_no"));
                    info.put("start", t.getString("start_station"));
                    info.put("end", t.getString("end_station"));
                    info.put("starttime", t.getString("start_time"));
                    info.put("endtime", t.getString("end_time"));
                    JSONArray stops = new JSONArray();
                    for (Object s : t.getJSONArray("stations")) {
                        JSONObject stop = new JSONObject(true);
                        stop.put("train_id", String.valueOf(stops.size() + 1));
                        stop.putAll((JSONObject) s);
                        stops.add(stop);
                    }
                    JSONObject result = new JSONObject(true);
                    result.put("train_info", info);
                    result.put("station_list", stops);
                    return juhe("200", "查询成功", result);
                }
            }
            return juhe("203", "没有找到车次", null);
        });

        b.route("v.juhe.example/exp/index", req -> {
            JSONObject parcel = parcel(data, req.param("no"));
            if (parcel == null || !parcel.getString("com").equals(req.param("com"))) {
                return juhe("204", "没有查询到物流信息", null);
            }
            return juhe("200", "查询成功", parcel);
        });

        b.route("v.juhe.example/exp/com", req -> {
            JSONObject parcel = parcel(data, req.param("no"));
            if (parcel == null) {
                return juhe("204", "无法识别该单号", null);
            }
            JSONObject result = new JSONObject(true);
            result.put("com", parcel.getString("com"));
            result.put("company", parcel.getString("company"));
            return juhe("200", "查询成功", result);
        });
    }

    private static boolean isAdmin(JSONObject line, String phone) {
        return line.getJSONArray("ADMINS").contains(phone);
    }

    private static boolean isPassenger(JSONObject line, String phone) {
        for (Object o : line.getJSONArray("PASSANGER")) {
            if (((JSONObject) o).getString("PHONENUMBER").equals(phone)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject find(List<JSONObject> lines, String code) {
        return Backend.find(lines, "LINECODE", code);
    }

    /** A line as the app reads it (without the stand-in's own ADMINS and PLATES). */
    private static JSONObject line(JSONObject l) {
        JSONObject item = JSON.parseObject(JSON.toJSONString(l));
        item.remove("ADMINS");
        item.remove("PLATES");
        return item;
    }

    private static JSONObject parcel(JSONObject data, String no) {
        for (Object o : data.getJSONArray("parcels")) {
            if (((JSONObject) o).getString("no").equalsIgnoreCase(String.valueOf(no))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject juhe(String code, String reason, Object result) {
        JSONObject r = new JSONObject(true);
        r.put("resultcode", code);
        r.put("reason", reason);
        r.put("result", result);
        r.put("error_code", "200".equals(code) ? 0 : Integer.parseInt(code));
        return r;
    }
}
