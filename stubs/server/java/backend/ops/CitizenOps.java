// Stand-in backend: the citizen participation operations (随手拍, 12328 mailbox, feedback, suggestion card, votes, toll survey).
package backend.ops;

import backend.Backend;
import backend.Ops;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tables (seeded from data/citizen.json): "handclaps" (随手拍 reports), "letters" (12328 letters, owned by
 * the login phone), "suggests" (feedback), "pubsugs" (suggestion cards), "revotes" (line votes),
 * "schemes" (toll-scheme answers).
 */
public class CitizenOps implements Ops {

    private static final AtomicInteger NEXT = new AtomicInteger(1000);

    @Override
    public void register(final Backend b) {
        JSONObject data = Backend.data("citizen");
        final List<JSONObject> handclaps = b.seed(data, "handclaps");
        final List<JSONObject> letters = b.seed(data, "letters");
        final List<JSONObject> suggests = b.seed(data, "suggests");
        final List<JSONObject> pubsugs = b.seed(data, "pubsugs");
        final List<JSONObject> revotes = b.seed(data, "revotes");
        final List<JSONObject> schemes = b.seed(data, "schemes");

        // 随手拍: the app sends its photos as SCENEPHOTO (Base64 strings) and reads them back as SCENEPHONE[{IMAGE}]
        b.type("HANDCLAP_QUERY", (p, req) -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            String recid = p.getString("RECID");
            synchronized (handclaps) {
                for (JSONObject h : handclaps) {
                    if (h.getString("PHONENUMBER").equals(p.getString("PHONENUMBER"))
                            && Backend.matches(recid, h.getString("RECID"))) {
                        rows.add(0, h);
                    }
                }
            }
            return rows.isEmpty() ? Backend.reply("0", "暂无数据", null) : Backend.reply("1", "查询成功", rows);
        });

        b.type("HANDCLAP_ADD", (p, req) -> {
            JSONArray photos = p.getJSONArray("SCENEPHOTO");
            if (empty(p, "PHONENUMBER") || photos == null || photos.isEmpty()) {
                return Backend.reply("0", "请登录并添加图片", null);
            }
            JSONObject h = new JSONObject(true);
            h.put("RECID", "HC" + NEXT.incrementAndGet());
            h.put("PHONENUMBER", p.getString("PHONENUMBER"));
            h.put("TIME", p.getString("TIME"));
            h.put("ADDRESS", orNull(p, "ADDRESS"));
            h.put("DESCRIPTION", orNull(p, "DESCRIPTION"));
            JSONArray images = new JSONArray();
            for (int i = 0; i < photos.size(); i++) {
                JSONObject img = new JSONObject(true);
                img.put("IMAGE", photos.getString(i));
                img.put("IMAGENAME", h.getString("RECID") + "_" + i + ".jpg");
                images.add(img);
            }
            h.put("SCENEPHONE", images);
            h.put("REPLYDETAIL", new JSONArray());
            handclaps.add(h);
            return Backend.reply("1", "新增成功", null);
        });

        b.type("HANDCLAP_UPDATE", (p, req) -> {
            JSONObject h = find(handclaps, p);
            if (h == null) {
                return Backend.reply("0", "记录不存在", null);
            }
            JSONObject r = new JSONObject(true);
            r.put("REPLYPEOPLE", p.getString("PHONENUMBER"));
            r.put("REPLYCONTENT", p.getString("LASTCONSULT"));
            r.put("REPLYTIME", p.getString("LASTCONSULTTIME"));
            h.getJSONArray("REPLYDETAIL").add(r);
            return Backend.reply("1", "评论成功", null);
        });

        b.type("HANDCLAP_DELETE", (p, req) -> handclaps.remove(find(handclaps, p))
                ? Backend.reply("1", "删除成功", null) : Backend.reply("0", "记录不存在", null));

        // 12328: letters belong to the login phone (PHONENUMBER); photos go up as SCENEPHOTO and come back as file
        b.type("KB_12328CASE_QUERY", (p, req) -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            String title = p.getString("TITLE");
            synchronized (letters) {
                for (JSONObject l : letters) {
                    if (l.getString("PHONENUMBER").equals(p.getString("PHONENUMBER"))
                            && (title == null || l.getString("GDTITLE").contains(title))) {
                        JSONObject row = new JSONObject(true);
                        for (String k : new String[]{"RECID", "GDTITLE", "LXRNAME", "SEX", "PHONE", "LTELEPHONE", "EMAIL", "FYSJ", "REPLYSTATE"}) {
                            row.put(k, l.getString(k));
                        }
                        rows.add(0, row);
                    }
                }
            }
            return Backend.reply("1", "查询成功", rows);
        });

        b.type("KB_12328CASE_ADD", (p, req) -> {
            if (empty(p, "PHONENUMBER") || empty(p, "GDTITLE") || empty(p, "WTMS")) {
                return Backend.reply("0", "信件内容不完整", null);
            }
            JSONObject l = new JSONObject(true);
            l.put("RECID", "KB" + NEXT.incrementAndGet());
            l.put("PHONENUMBER", p.getString("PHONENUMBER"));
            l.put("REPLYSTATE", "未回复");
            l.put("REPLYINFO", "");
            l.put("REPLYUNIT", "");
            l.put("REPLYTIME", "");
            letters.add(fill(l, p));
            return Backend.reply("1", "提交成功", null);
        });

        b.type("KB_12328CASE_UPDATE", (p, req) -> {
            JSONObject l = find(letters, p);
            if (l == null) {
                return Backend.reply("0", "信件不存在", null);
            }
            fill(l, p);
            return Backend.reply("1", "修改成功", null);
        });

        b.type("KB_12328CASE_DETAILQUERY", (p, req) -> {
            JSONObject l = find(letters, p);
            if (l == null) {
                return Backend.reply("0", "信件不存在", null);
            }
            return Backend.reply("1", "查询成功", l);
        });

        b.type("KB_12328CASE_DELETE", (p, req) -> letters.remove(find(letters, p))
                ? Backend.reply("1", "删除成功", null) : Backend.reply("0", "信件不存在", null));

        // feedback
        b.type("SUGGEST_ADD", (p, req) -> {
            if (empty(p, "CONTENT") || empty(p, "PHONENUMBER")) {
                return Backend.reply("0", "内容和手机号不能为空", null);
            }
            JSONObject s = new JSONObject(true);
            s.put("PHONENUMBER", p.getString("PHONENUMBER"));
            s.put("CONTENT", p.getString("CONTENT"));
            s.put("ACCEPT", "未受理");
            s.put("SUBMITTIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            s.put("REPLY", "null");
            s.put("REPLYTIME", "null");
            suggests.add(s);
            return Backend.reply("1", "新增成功", null);
        });

        b.type("SUGGEST_QUERY", (p, req) -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            synchronized (suggests) {
                for (JSONObject s : suggests) {
                    if (s.getString("PHONENUMBER").equals(p.getString("PHONENUMBER"))) {
                        rows.add(0, s);
                    }
                }
            }
            return Backend.reply("1", "查询成功", rows);
        });

        // bus-network suggestion card: one card a phone; counts go back as the text {"<line>":"<n>.0",…,"ALLCOUNT":"<n>.0"}
        b.type("PUBSUGCOLLECT_ADD", (p, req) -> {
            synchronized (pubsugs) {
                if (empty(p, "PHONENUMBER") || byPhone(pubsugs, p) != null) {
                    return Backend.reply("0", "您已提交过", null);
                }
                pubsugs.add(p);
                return Backend.reply("1", "提交成功", counts(pubsugs, p));
            }
        });

        b.type("PUBSUGCOLLECT_QUERY", (p, req) -> {
            JSONObject card = byPhone(pubsugs, p);
            if (card == null) {
                return Backend.reply("0", "您还未提交线路意见", null);
            }
            JSONObject d = new JSONObject(true);
            for (int i = 1; i <= 5; i++) {
                d.put("LINECODE" + i, empty(card, "LINECODE" + i) ? "null" : card.getString("LINECODE" + i));
            }
            return Backend.reply("1", "查询成功", d);
        });

        b.type("PUBSUGCOLLECT_COUNTQUERY", (p, req) -> {
            synchronized (pubsugs) {
                return Backend.reply("1", "查询成功", counts(pubsugs, p));
            }
        });

        // line-adjustment vote: five votes a phone; the app reads the count at MSG character 12
        b.type("VALIDATE_PUBSUGRECOLLECT_PHONE", (p, req) -> empty(p, "PHONENUMBER")
                ? Backend.reply("0", "手机号码不能为空", null)
                : Backend.reply("1", "验证通过，您已投票次数为" + votes(revotes, p), null));

        b.type("PUBSUGRECOLLECT_ADD", (p, req) -> {
            synchronized (revotes) {
                if (empty(p, "PHONENUMBER") || empty(p, "LINECODE")) {
                    return Backend.reply("0", "投票信息不完整", null);
                }
                if (votes(revotes, p) >= 5) {
                    return Backend.reply("0", "只能投5票", null);
                }
                revotes.add(p);
            }
            return Backend.reply("1", "投票成功", null);
        });

        // toll-scheme survey: one answer a phone
        b.type("PUBCHARGINGSCHEME_VALIDATE", (p, req) -> byPhone(schemes, p) != null
                ? Backend.reply("0", "该手机号码已参与过调查", null)
                : Backend.reply("1", "验证通过", null));

        b.type("PUBCHARGINGSCHEME_ADD", (p, req) -> {
            synchronized (schemes) {
                if (empty(p, "PHONENUMBER") || byPhone(schemes, p) != null) {
                    return Backend.reply("0", "该手机号码已参与过调查", null);
                }
                schemes.add(p);
            }
            return Backend.reply("1", "提交成功", null);
        });
    }

    /** The record with the request's RECID and PHONENUMBER, or null. */
    private static JSONObject find(List<JSONObject> table, JSONObject p) {
        return Backend.find(table, "RECID", p.getString("RECID"), "PHONENUMBER", p.getString("PHONENUMBER"));
    }

    private static JSONObject byPhone(List<JSONObject> table, JSONObject p) {
        return Backend.find(table, "PHONENUMBER", p.getString("PHONENUMBER"));
    }

    private static int votes(List<JSONObject> revotes, JSONObject p) {
        int n = 0;
        synchronized (revotes) {
            for (JSONObject v : revotes) {
                n += v.getString("PHONENUMBER").equals(p.getString("PHONENUMBER")) ? 1 : 0;
            }
        }
        return n;
    }

    /** A 12328 letter's fields from an ADD or UPDATE request. */
    private static JSONObject fill(JSONObject l, JSONObject p) {
        for (String k : new String[]{"USERNAME", "PHONE", "LXRNAME", "SEX", "EMAIL", "LTELEPHONE", "GDTITLE", "WTMS", "FYSJ"}) {
            l.put(k, p.getString(k));
        }
        JSONArray photos = p.getJSONArray("SCENEPHOTO");
        l.put("file", photos == null ? new JSONArray() : photos);
        return l;
    }

    /** For each line the request names (LINECODE1..5), the cards naming it; then ALLCOUNT, all cards. */
    private static String counts(List<JSONObject> cards, JSONObject p) {
        Set<String> lines = new LinkedHashSet<String>();
        for (int i = 1; i <= 5; i++) {
            if (!empty(p, "LINECODE" + i)) {
                lines.add(p.getString("LINECODE" + i));
            }
        }
        StringBuilder s = new StringBuilder("{");
        for (String line : lines) {
            int n = 0;
            for (JSONObject c : cards) {
                for (int i = 1; i <= 5; i++) {
                    if (line.equals(c.getString("LINECODE" + i))) {
                        n++;
                        break;
                    }
                }
            }
            s.append('"').append(line).append("\":\"").append(n).append(".0\",");
        }
        return s.append("\"ALLCOUNT\":\"").append(cards.size()).append(".0\"}").toString();
    }

    private static boolean empty(JSONObject p, String key) {
        String v = p.getString(key);
        return v == null || v.trim().isEmpty();
    }

    /** The servers answer an unset field with the string "null". */
    private static String orNull(JSONObject p, String key) {
        return empty(p, key) ? "null" : p.getString(key);
    }
}
