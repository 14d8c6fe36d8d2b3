// Stand-in backend: the public notices (公告) of every screen: PUBMSG_QUERY by DATATYPE, PUBMSG_READBACK, and the notice pages.
package backend.ops;

import backend.Backend;
import backend.Ops;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Notices come from data/notices.json (one record a notice, with its DATATYPE: a screen's notices
 * are the records of its DATATYPE, so another area's notices are just more records); what each
 * device has read lives in table "pubmsg_read" (DEVREGID, RECID).
 */
public class NoticeOps implements Ops {

    @Override
    public void register(final Backend b) {
        final List<JSONObject> notices = new ArrayList<>();
        for (Object n : Backend.data("notices").getJSONArray("notices")) {
            notices.add((JSONObject) n);
        }
        final List<JSONObject> read = b.table("pubmsg_read");

        b.type("PUBMSG_QUERY", (p, req) -> {
            String type = p.getString("DATATYPE");
            String device = String.valueOf(p.getString("DEVREGID"));
            JSONArray data = new JSONArray();
            for (JSONObject n : notices) {
                if (!Backend.matches(type, n.getString("DATATYPE"))) {
                    continue;
                }
                JSONObject item = new JSONObject(true);
                item.putAll(n);
                item.put("PUBMSGTYPE", n.getString("DATATYPE"));
                item.put("ISREAD", isRead(read, device, n.getString("RECID")) ? "TRUE" : "FALSE");
                item.put("READCOUNT", String.valueOf(count(read, n.getString("RECID"))));
                item.put("DETAILURL", "http://app.transit.example:9800/notice/" + n.getString("RECID") + ".html");
                data.add(item);
            }
            data.sort((x, y) -> ((JSONObject) y).getString("BILLTIME").compareTo(((JSONObject) x).getString("BILLTIME")));
            return Backend.reply("1", "成功", data);
        });

        b.type("PUBMSG_READBACK", (p, req) -> {
            String device = String.valueOf(p.getString("DEVREGID"));
            String recid = p.getString("RECID");
            if (Backend.find(notices, "RECID", recid) == null) {
                return Backend.reply("0", "公告不存在", null);
            }
            if (!isRead(read, device, recid)) {
                JSONObject r = new JSONObject();
                r.put("DEVREGID", device);
                r.put("RECID", recid);
                read.add(r);
            }
            return Backend.reply("1", "成功", null);
        });

        b.route("/notice/", req -> {
            String recid = req.path.substring(req.path.lastIndexOf('/') + 1).replace(".html", "");
            JSONObject n = Backend.find(notices, "RECID", recid);
            if (n == null) {
                return new Backend.Response(404, "text/html; charset=utf-8", "<html><body>公告不存在</body></html>");
            }
            return new Backend.Response(200, "text/html; charset=utf-8", "<html><body><h3>" + n.getString("TITLE")
                    + "</h3><p>" + n.getString("SOURCE") + " " + n.getString("BILLTIME") + "</p><p>"
                    + n.getString("CONTENT") + "</p></body></html>");
        });
    }

    private static boolean isRead(List<JSONObject> read, String device, String recid) {
        return Backend.find(read, "DEVREGID", device, "RECID", recid) != null;
    }

    private static int count(List<JSONObject> read, String recid) {
        int c = 0;
        synchronized (read) {
            for (JSONObject r : read) {
                if (r.getString("RECID").equals(recid)) {
                    c++;
                }
            }
        }
        return c;
    }
}
