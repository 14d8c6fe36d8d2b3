// Stand-in backend: news and information (traffic news, road info, disaster warnings, highway video points,
// tourist spots) of the app's servlets, and the outside news and weather APIs that utils.Constants names.
package backend.ops;

import backend.Backend;
import backend.Ops;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Locale;

/** Answers from the records of data/news.json, filtered by the request's own fields. */
public class NewsOps implements Ops {

    private static final String WEEK = "日一二三四五六";
    static final byte[] PICTURE = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAACAAAAAYCAIAAAAUMWhjAAAAJElEQVR42mOI6omiKWIYtWDUglELRi0YtWDUglELRi0YGhYAAAjqwC4Pr5akAAAAAElFTkSuQmCC");

    @Override
    public void register(final Backend b) {
        final JSONObject data = Backend.data("news");

        // SFSYZS "true": only the stories shown on the home carousel; "false": all traffic news
        b.type("PUBMSG_TRAFFICNOTICE", (p, req) -> {
            boolean home = "true".equals(p.getString("SFSYZS"));
            JSONArray rows = new JSONArray();
            for (JSONObject r : rows(data, "traffic")) {
                if ("交通新闻".equals(r.getString("KIND")) && (!home || r.getBooleanValue("HOME"))) {
                    rows.add(r);
                }
            }
            return Backend.reply("1", "成功", rows);
        });

        b.type("PUBMSG_TRAFFICDYINFO", (p, req) -> {
            JSONArray rows = new JSONArray();
            for (JSONObject r : rows(data, "traffic")) {
                if ("路况信息".equals(r.getString("KIND"))) {
                    rows.add(r);
                }
            }
            return Backend.reply("1", "成功", rows);
        });

        // a typed search: the stories whose title, source or kind holds the words
        b.type("PUBMSGFILTER", (p, req) -> {
            String words = p.getString("FILTERCONDI") == null ? "" : p.getString("FILTERCONDI");
            JSONArray rows = new JSONArray();
            for (JSONObject r : rows(data, "traffic")) {
                if (r.getString("TITLE").contains(words) || r.getString("SOURCE").contains(words)
                        || r.getString("KIND").contains(words)) {
                    rows.add(r);
                }
            }
            return rows.isEmpty() ? Backend.reply("0", "未查询到相关记录", rows) : Backend.reply("1", "成功", rows);
        });

        b.type("PUBMSG_DISASTERPREALARM", (p, req) -> Backend.reply("1", "成功", data.getJSONArray("disasters")));

        // GSMC: the highway's name; without it every video point
        b.type("VMPOINT_QUERY", (p, req) -> {
            String road = p.getString("GSMC");
            boolean snap = p.getBooleanValue("ISNEEDSNAP");
            JSONArray rows = new JSONArray();
            for (JSONObject r : rows(data, "videopoints")) {
                if (road == null || road.equals(r.getString("GSMC"))) {
                    JSONObject row = (JSONObject) r.clone();
                    if (!snap) {
                        row.put("SPKZTP", "null");
                    }
                    rows.add(row);
                }
            }
            return Backend.reply("1", "成功", rows);
        });

        // ISMAIN "true": only the main spots
        b.type("QDJW_MD_TOURSPOT", (p, req) -> {
            boolean main = "true".equals(p.getString("ISMAIN"));
            JSONArray rows = new JSONArray();
            for (JSONObject r : rows(data, "tourspots")) {
                if (!main || r.getBooleanValue("ISMAIN")) {
                    rows.add(r);
                }
            }
            return Backend.reply("1", "成功", rows);
        });

        // the outside news API: GET ...?type=top|guonei|caijing|yule|tiyu|keji
        b.route("/toutiao/index", req -> {
            JSONArray stories = data.getJSONObject("news").getJSONArray(String.valueOf(req.param("type")));
            JSONObject reply = new JSONObject(true);
            if (stories == null) {
                reply.put("reason", "请求的新闻类型不存在");
                reply.put("error_code", "223201");
                return reply;
            }
            JSONObject result = new JSONObject();
            result.put("stat", "1");
            result.put("data", stories);
            reply.put("reason", "成功的返回");
            reply.put("result", result);
            reply.put("error_code", "0");
            return reply;
        });

        // the outside weather API: GET ...?cityname=NAME; the forecast runs from today
        b.route("/weather/index", req -> {
            JSONObject city = data.getJSONObject("weather").getJSONObject(String.valueOf(req.param("cityname")));
            JSONObject reply = new JSONObject(true);
            if (city == null) {
                reply.put("reason", "暂不支持该城市");
                reply.put("error_code", "203902");
                return reply;
            }
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Calendar c = Calendar.getInstance();
            JSONObject realtime = (JSONObject) city.getJSONObject("realtime").clone();
            realtime.put("date", day.format(c.getTime()));
            realtime.put("week", c.get(Calendar.DAY_OF_WEEK) - 1);
            JSONArray week = new JSONArray();
            for (Object o : city.getJSONArray("forecast")) {
                JSONObject d = new JSONObject(true);
                d.put("date", day.format(c.getTime()));
                d.put("week", String.valueOf(WEEK.charAt(c.get(Calendar.DAY_OF_WEEK) - 1)));
                d.put("info", o);
                week.add(d);
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            JSONObject d = new JSONObject(true);
            d.put("realtime", realtime);
            d.put("weather", week);
            d.put("life", city.getJSONObject("life"));
            d.put("pm25", city.getJSONObject("pm25"));
            d.put("isForeign", 0);
            JSONObject result = new JSONObject();
            result.put("data", d);
            reply.put("reason", "successed!");
            reply.put("result", result);
            reply.put("error_code", "0");
            return reply;
        });

        // the pictures the records name (TITLEIMGURL, thumbnail_pic_s, titleimgurl): one plain placeholder
        for (String host : new String[] {"news.example", "api.service.example", "app.transit.example", "app.transit-portal.example"}) {
            b.route(host + "/img/", req -> new Backend.Response(200, "image/png", PICTURE));
        }

        // the story pages that DETAILURL and url name
        b.route("/news/", req -> {
            for (JSONObject r : rows(data, "traffic")) {
                if (r.getString("DETAILURL").endsWith(req.path)) {
                    return page(r.getString("TITLE"), r.getString("SOURCE"));
                }
            }
            for (JSONObject r : rows(data, "disasters")) {
                if (r.getString("DETAILURL").endsWith(req.path)) {
                    return page(r.getString("TITLE"), r.getString("SOURCE"));
                }
            }
            for (Object kind : data.getJSONObject("news").values()) {
                for (JSONObject r : ((JSONArray) kind).toJavaList(JSONObject.class)) {
                    if (r.getString("url").endsWith(req.path)) {
                        return page(r.getString("title"), r.getString("author_name"));
                    }
                }
            }
            return new Backend.Response(404, "text/plain;charset=UTF-8", "no page " + req.path);
        });
    }

    private static Backend.Response page(String title, String source) {
        return new Backend.Response(200, "text/html;charset=UTF-8",
                "<html><body><h3>" + title + "</h3><p>" + source + "</p></body></html>");
    }

    private static Iterable<JSONObject> rows(JSONObject data, String name) {
        return data.getJSONArray(name).toJavaList(JSONObject.class);
    }
}
