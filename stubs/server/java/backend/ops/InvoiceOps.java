// Stand-in backend: the 琴岛通 e-invoice service (/pos/invoice/*): the drawer, invoice titles, cards
// bound for invoices, their charge records, invoices issued and their pages.
package backend.ops;

import backend.Backend;
import backend.Ops;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tables: invoice_users (one drawer a userId), invoice_heads (titles, at most 3 a user),
 * invoice_cards (cards bound for invoices: city 2660, main type not 03/04/99, at most 3 a user),
 * invoice_tickets (invoices issued, with the charge records they took). Charge records are those
 * of data/invoice.json and the 琴岛通 top-ups loaded onto the card (qdtong_orders status 3), each
 * invoiced once. Every reply has status (0 ok, 10004 no drawer) and message.
 */
public class InvoiceOps implements Ops {
    private static final AtomicInteger SEQ = new AtomicInteger(100);
    private static final String[] USER = {"idType", "idName", "idNo", "mobile", "email"};
    private static final String[] HEAD = {"headType", "customerName", "customerCode", "customerAddress",
            "customerBankName", "customerBankAccount", "customerTel"};

    @Override
    public void register(final Backend b) {
        final List<JSONObject> users = b.table("invoice_users");
        final List<JSONObject> heads = b.table("invoice_heads");
        final List<JSONObject> cards = b.table("invoice_cards");
        final List<JSONObject> tickets = b.table("invoice_tickets");
        final List<JSONObject> seeded = new ArrayList<>();
        for (Object o : Backend.data("invoice").getJSONArray("chargeRecords")) {
            seeded.add((JSONObject) o);
        }

        b.route("/pos/invoice/getUserInfoByUserId", req -> {
            String userId = req.param("userId");
            JSONObject u = find(users, "userId", userId);
            if (u == null) {
                return status(10004, "未绑定开票人信息");
            }
            JSONObject r = status(0, "查询成功");
            JSONObject info = new JSONObject();
            for (String k : USER) {
                info.put(k, u.getString(k));
            }
            r.put("userInfo", info);
            r.put("headInfo", all(heads, "userId", userId));
            r.put("cardInfo", all(cards, "userId", userId));
            return r;
        });

        b.route("/pos/invoice/bindUserInfo", req -> {
            synchronized (users) {
                if (find(users, "userId", req.param("userId")) != null) {
                    return status(1, "已绑定开票人信息");
                }
                JSONObject u = new JSONObject();
                u.put("userId", req.param("userId"));
                for (String k : USER) {
                    u.put(k, req.param(k));
                }
                users.add(u);
            }
            return status(0, "绑定成功");
        });

        b.route("/pos/invoice/updateUserInfo", req -> {
            JSONObject u = find(users, "userId", req.param("userId"));
            if (u == null) {
                return status(10004, "未绑定开票人信息");
            }
            for (String k : USER) {
                u.put(k, req.param(k));
            }
            return status(0, "修改成功");
        });

        b.route("/pos/invoice/deleteUserInfo", req -> {
            String userId = req.param("userId");
            JSONObject u = find(users, "userId", userId);
            if (u == null) {
                return status(10004, "未绑定开票人信息");
            }
            if (!all(cards, "userId", userId).isEmpty()) {
                return status(1, "若要删除开票人信息，请先解绑已绑定的卡");
            }
            users.remove(u);
            heads.removeAll(all(heads, "userId", userId));
            return status(0, "删除成功");
        });

        b.route("/pos/invoice/bindHeaderInfo", req -> {
            String userId = req.param("userId");
            if (find(users, "userId", userId) == null) {
                return status(10004, "未绑定开票人信息");
            }
            synchronized (heads) {
                if (all(heads, "userId", userId).size() >= 3) {
                    return status(1, "最多添加3个发票抬头");
                }
                JSONObject h = new JSONObject();
                h.put("id", String.valueOf(SEQ.incrementAndGet()));
                h.put("userId", userId);
                for (String k : HEAD) {
                    h.put(k, req.param(k));
                }
                heads.add(h);
            }
            return status(0, "添加成功");
        });

        b.route("/pos/invoice/updateHeaderInfo", req -> {
            JSONObject h = find(heads, "id", req.param("id"));
            if (h == null || !h.getString("userId").equals(req.param("userId"))) {
                return status(1, "抬头信息不存在");
            }
            for (String k : HEAD) {
                h.put(k, req.param(k));
            }
            return status(0, "修改成功");
        });

        b.route("/pos/invoice/deleteHeaderInfo", req -> {
            JSONObject h = find(heads, "id", req.param("id"));
            if (h == null) {
                return status(1, "抬头信息不存在");
            }
            heads.remove(h);
            return status(0, "删除成功");
        });

        b.route("/pos/invoice/bindCardInfo", req -> {
            String userId = req.param("userId"), cardId = req.param("cardid");
            if (find(users, "userId", userId) == null) {
                return status(10004, "未绑定开票人信息");
            }
            synchronized (cards) {
                JSONObject c = find(cards, "cardid", cardId);
                if ("UnBindCard".equals(req.param("txncode"))) {
                    if (c == null || !c.getString("userId").equals(userId)) {
                        return status(1, "该卡未绑定");
                    }
                    cards.remove(c);
                    return status(0, "解绑成功");
                }
                if (!"BindCard".equals(req.param("txncode"))) {
                    return status(1, "交易码错误");
                }
                String type = String.valueOf(req.param("cardtype"));
                if (!"2660".equals(req.param("cardcity")) || type.startsWith("03") || type.startsWith("04") || type.startsWith("99")) {
                    return status(1, "该卡类型不支持绑定");
                }
                if (c != null) {
                    return status(1, "该卡已绑定");
                }
                if (all(cards, "userId", userId).size() >= 3) {
                    return status(1, "最多绑定3张卡");
                }
                c = new JSONObject();
                c.put("userId", userId);
                c.put("cardid", cardId);
                c.put("cardcity", req.param("cardcity"));
                c.put("cardtype", type);
                c.put("cardName", req.param("cardName"));
                c.put("cardColor", req.param("cardColor"));
                c.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                cards.add(c);
            }
            return status(0, "绑定成功");
        });

        b.route("/pos/invoice/queryChargeRecord", req -> {
            List<JSONObject> records = records(b, seeded, tickets, req.param("cardId"));
            JSONObject r = status(records.isEmpty() ? 1 : 0, records.isEmpty() ? "暂无可开票的充值记录" : "查询成功");
            r.put("records", records);
            return r;
        });

        b.route("/pos/invoice/getTicket", req -> {
            JSONObject data = JSON.parseObject(req.param("data"));
            JSONObject order = data.getJSONObject("order"), invoice = data.getJSONObject("invoice");
            JSONObject u = find(users, "idNo", order.getString("idNo"));
            if (u == null) {
                return status(10004, "未绑定开票人信息");
            }
            JSONObject card = find(cards, "cardid", invoice.getString("remark"));
            if (card == null || !card.getString("userId").equals(u.getString("userId"))) {
                return status(1, "该卡未绑定");
            }
            if (invoice.getString("customerName") == null || invoice.getString("customerName").isEmpty()) {
                return status(1, "请选择发票抬头");
            }
            JSONArray items = invoice.getJSONArray("items");
            if (items == null || items.isEmpty() || items.size() > 5) {
                return status(1, "每张发票可含1至5条充值记录");
            }
            synchronized (tickets) {
                List<JSONObject> open = records(b, seeded, tickets, card.getString("cardid"));
                BigDecimal sum = BigDecimal.ZERO;
                for (Object o : items) {
                    JSONObject item = (JSONObject) o;
                    JSONObject rec = find(open, "cenSeq", item.getString("code"));
                    if (rec == null || new BigDecimal(rec.getString("txnAmt")).compareTo(new BigDecimal(item.getString("amount"))) != 0) {
                        return status(1, "充值记录不可开票");
                    }
                    sum = sum.add(new BigDecimal(rec.getString("txnAmt")));
                }
                if (sum.compareTo(new BigDecimal(invoice.getString("totalAmount"))) != 0 || sum.compareTo(new BigDecimal(1000)) >= 0) {
                    return status(1, "开票金额有误");
                }
                String code = "0370" + new SimpleDateFormat("yyMMdd").format(new Date()) + SEQ.incrementAndGet();
                JSONObject t = new JSONObject();
                t.put("idNo", u.getString("idNo"));
                t.put("code", code);
                t.put("totalAmount", sum.setScale(2).toPlainString());
                t.put("generateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                t.put("pdfUnsignedUrl", "http://invoice.example:8088/pos/invoice/pdf/" + code + ".pdf");
                t.put("viewUrl", "http://invoice.example:8088/pos/invoice/view/" + code);
                t.put("customerName", invoice.getString("customerName"));
                t.put("cardId", card.getString("cardid"));
                t.put("items", items);
                t.put("notices", data.getJSONArray("notices"));
                tickets.add(t);
            }
            return status(0, "开票成功");
        });

        b.route("/pos/invoice/getTicketInfo", req -> {
            String from = req.param("startDate"), to = req.param("endDate");
            JSONArray list = new JSONArray();
            for (JSONObject t : all(tickets, "idNo", req.param("idNo"))) {
                String day = t.getString("generateTime").substring(0, 10).replace("-", "");
                if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                    JSONObject i = new JSONObject();
                    for (String k : new String[]{"code", "totalAmount", "pdfUnsignedUrl", "viewUrl", "generateTime"}) {
                        i.put(k, t.getString(k));
                    }
                    list.add(i);
                }
            }
            JSONObject r = status(list.isEmpty() ? 1 : 0, list.isEmpty() ? "该时间段内无开票记录" : "查询成功");
            r.put("ticketInfo", list);
            return r;
        });

        // The invoice's page (viewUrl); its first row is the header the app's page script hides.
        b.route("/pos/invoice/view/", req -> {
            JSONObject t = find(tickets, "code", req.path.substring(req.path.lastIndexOf('/') + 1));
            if (t == null) {
                return new Backend.Response(404, "text/html; charset=utf-8", "<html><body>发票不存在</body></html>");
            }
            StringBuilder s = new StringBuilder("<html><body><div class=\"ui-row ui-whitespace\">电子发票查询</div><h3>电子发票 ")
                    .append(t.getString("code")).append("</h3><p>购买方：").append(t.getString("customerName"))
                    .append("</p><p>价税合计：").append(t.getString("totalAmount")).append("</p><p>开票时间：")
                    .append(t.getString("generateTime")).append("</p></body></html>");
            return new Backend.Response(200, "text/html; charset=utf-8", s.toString());
        });
    }

    /** The card's charge records not invoiced yet, oldest first. */
    private static List<JSONObject> records(Backend b, List<JSONObject> seeded, List<JSONObject> tickets, String cardId) {
        List<JSONObject> all = new ArrayList<>(all(seeded, "cardId", cardId));
        for (JSONObject o : all(b.table("qdtong_orders"), "cardId", cardId)) {
            if ("3".equals(o.getString("status"))) {
                JSONObject r = new JSONObject();
                r.put("cenSeq", o.getString("orderNo"));
                r.put("cardId", cardId);
                r.put("posId", "470500730002");
                r.put("txnTime", o.getString("orderDate").replaceAll("\\D", ""));
                r.put("txnType", "琴岛通充值");
                r.put("catalogCode", "3040502020200000000");
                r.put("taxRate", "0");
                r.put("txnAmt", new BigDecimal(o.getIntValue("amount")).movePointLeft(2).toPlainString());
                r.put("txnUnit", "元");
                all.add(r);
            }
        }
        List<JSONObject> open = new ArrayList<>();
        for (JSONObject r : all) {
            if (!invoiced(tickets, r.getString("cenSeq"))) {
                open.add(r);
            }
        }
        return open;
    }

    private static boolean invoiced(List<JSONObject> tickets, String cenSeq) {
        synchronized (tickets) {
            for (JSONObject t : tickets) {
                for (Object i : t.getJSONArray("items")) {
                    if (cenSeq.equals(((JSONObject) i).getString("code"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static JSONObject status(int status, String message) {
        JSONObject r = new JSONObject();
        r.put("status", status);
        r.put("message", message);
        return r;
    }

    private static List<JSONObject> all(List<JSONObject> rows, String key, String value) {
        List<JSONObject> l = new ArrayList<>();
        synchronized (rows) {
            for (JSONObject r : rows) {
                if (value != null && value.equals(r.getString(key))) {
                    l.add(r);
                }
            }
        }
        return l;
    }

    private static JSONObject find(List<JSONObject> rows, String key, String value) {
        List<JSONObject> l = all(rows, key, value);
        return l.isEmpty() ? null : l.get(0);
    }
}
