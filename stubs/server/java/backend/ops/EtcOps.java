// Stand-in backend: the highway-ETC module's server (HOST .../baseWeb and HOST_SERVER), JSON posts answered
// with the {state, body, errMsg} envelope from data/etc.json and what earlier requests stored.
package backend.ops;

import backend.Backend;
import backend.Ops;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Cards in table "etc_cards", orders in "etc_orders", open-card applications in "etc_opencard",
 * addresses in "etc_address". A user's id is "U" + the phone the module signs in with. Payments
 * answer unpaid: an order only becomes paid through {@link #pay(String)}, a test's own call.
 */
public class EtcOps implements Ops {

    private static final String H = "/baseWeb";
    private static List<JSONObject> orders;
    private static int seq = 1000;

    @Override
    public void register(final Backend b) {
        final JSONObject d = Backend.data("etc");
        final List<JSONObject> cards = b.table("etc_cards");
        orders = b.table("etc_orders");
        final List<JSONObject> applications = b.table("etc_opencard");
        final List<JSONObject> addresses = b.table("etc_address");
        for (Object o : d.getJSONArray("cards")) {
            JSONObject c = (JSONObject) ((JSONObject) o).clone();
            c.put("userId", "U" + c.getString("loginName"));
            cards.add(c);
        }
        for (Object o : d.getJSONArray("orders")) {
            JSONObject c = (JSONObject) ((JSONObject) o).clone();
            c.put("userId", "U" + c.getString("loginName"));
            orders.add(c);
        }

        b.route(H + "/app/usercenter/platform/auththirdplatform", req -> {
            JSONObject p = in(req);
            String phone = p.getString("phone");
            if (empty(phone) || empty(p.getString("appKey"))) {
                return fail("身份验证失败");
            }
            JSONObject body = new JSONObject(true);
            body.put("orgids", "010174");
            body.put("userId", "U" + phone);
            body.put("loginName", phone);
            body.put("token", Long.toHexString(phone.hashCode() * 31L + System.nanoTime()));
            return ok(body);
        });
        b.route(H + "/etcEXT/etcAmount", req -> ok(d.getJSONObject("amount")));
        b.route(H + "/app/ad/pos/get", req -> {
            String pos = in(req).getString("posNo");
            JSONObject body = new JSONObject();
            if (d.getJSONObject("ads").containsKey(pos)) {
                body.put(pos, d.getJSONObject("ads").getJSONObject(pos));
            }
            return ok(body);
        });
        // the ad's picture (resourceUrl): a plain placeholder
        b.route("img.etc.example/ad/", req -> new Backend.Response(200, "image/png", NewsOps.PICTURE));
        b.route(H + "/app/tip/get", req -> ok(d.getJSONArray("tips")));
        b.route(H + "/app/order/paychanel/query", req -> ok(d.getJSONArray("payChannels")));
        b.route(H + "/app/order/service/disable/check", req -> ok(""));

        // orders
        b.route(H + "/app/order/subscribe", req -> {
            JSONObject p = in(req);
            String user = user(req, p);
            if (empty(user) || empty(p.getString("etcCode"))) {
                return fail("下单失败，请重新登录");
            }
            JSONObject o = new JSONObject(true);
            synchronized (EtcOps.class) {
                o.put("seqNo", "ETC" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + (++seq));
            }
            o.put("userId", user);
            o.put("state", "pending");
            o.put("loadState", "0");
            o.put("type", p.getIntValue("type"));
            o.put("etcCode", p.getString("etcCode"));
            o.put("plateNum", p.getString("plateNum"));
            o.put("payableAmount", money(p.getString("payableAmount")));
            o.put("paidAmount", "0.00");
            o.put("discountAmount", "0.0");
            o.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            orders.add(o);
            return ok(payBody(o));
        });
        b.route(H + "/app/order/pay", req -> {
            JSONObject o = order(in(req).getString("seqNo"));
            if (o == null || !"pending".equals(o.getString("state"))) {
                return fail("订单状态已变更，不能支付");
            }
            return ok(payBody(o));
        });
        b.route(H + "/app/order/cancel", req -> {
            JSONObject o = order(in(req).getString("seqNo"));
            if (o == null || !"pending".equals(o.getString("state"))) {
                return fail("订单不能取消");
            }
            o.put("state", "canceled");
            return ok("");
        });
        b.route(H + "/app/order/details/query", req -> {
            JSONObject o = order(in(req).getString("seqNo"));
            if (o == null) {
                return fail("订单不存在");
            }
            JSONObject body = new JSONObject(true);
            for (String k : new String[]{"seqNo", "state", "loadState", "createTime", "paidAmount", "payableAmount", "discountAmount"}) {
                body.put(k, o.getString(k));
            }
            JSONObject desc = new JSONObject(true);
            desc.put("ETCCode", o.getString("etcCode"));
            desc.put("plateNum", o.getString("plateNum"));
            JSONObject item = new JSONObject(true);
            item.put("type", "etc");
            item.put("description", desc.toJSONString());
            body.put("itemList", new JSONArray(java.util.Collections.singletonList((Object) item)));
            return ok(body);
        });
        b.route(H + "/app/order/query", req -> {
            JSONObject p = in(req);
            String user = user(req, p);
            String state = p.getString("state");
            List<Object> mine = new ArrayList<Object>();
            synchronized (orders) {
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JSONObject o = orders.get(i);
                    if (o.getString("userId").equals(user) && Backend.matches(state, o.getString("state"))) {
                        mine.add(row(o));
                    }
                }
            }
            return ok(page(mine, p));
        });
        b.route(H + "/app/order/unfinished/query", req -> {
            String user = user(req, in(req));
            List<Object> mine = new ArrayList<Object>();
            synchronized (orders) {
                for (JSONObject o : orders) {
                    if (o.getString("userId").equals(user) && "payed".equals(o.getString("state"))) {
                        mine.add(row(o));
                    }
                }
            }
            return ok(mine);
        });
        b.route(H + "/app/redPacket/user/discountRedPacket/pay", req -> fail("代金券不可用"));

        // payments: the signs are made, no payment is ever completed here
        b.route(H + "/etc3rd/alipay/getSign", req -> {
            JSONObject p = in(req);
            JSONObject o = order(p.getString("seqNo"));
            if (o == null) {
                return fail("订单不存在");
            }
            // The order string ends at subject and carries no sign or sign_type field, so Alipay's
            // SDK, which starts a payment only from a signed order string, cannot complete one
            // with it.
            return ok("out_trade_no=\"" + o.getString("seqNo") + "\"&total_fee=\"" + p.getString("amount") + "\"&subject=\"ETC充值\"");
        });
        b.route(H + "/etc3rd/xlPay/getSignWap", req -> {
            JSONObject p = in(req);
            JSONObject o = order(p.getString("seqNo"));
            if (o == null) {
                return fail("订单不存在");
            }
            JSONObject form = new JSONObject(true);
            String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
            String[][] fields = {{"char_set", "00"}, {"page_return_url", ""}, {"offline_notify_url", ""}, {"biz_type", "WapGwDirectPayment"},
                    {"version_no", "1.0"}, {"sign_type", "MD5"}, {"client_ip", ""}, {"order_date", date}, {"bank_abbr", "CPB2C"},
                    {"card_type", "1"}, {"partner_id", ""}, {"log_partner_id", ""}, {"partner_name", ""}, {"partner_ac_date", date},
                    {"request_id", "" + System.currentTimeMillis()}, {"order_id", o.getString("seqNo")}, {"total_amount", p.getString("amount")},
                    {"show_url", ""}, {"purchaser_id", p.getString("userId")}, {"product_name", "ETC"}, {"product_desc", "ETC"},
                    {"attach_param", ""}, {"valid_unit", "02"}, {"valid_num", "7"}};
            for (String[] f : fields) {
                form.put(f[0], f[1]);
            }
            JSONObject body = new JSONObject(true);
            body.put("data", form.toJSONString());
            // The sign is the hex of the form text's Java hashCode, not an MD5 digest, although
            // the form's sign_type says MD5, so a gateway that checks MD5 signatures would not
            // accept this form.
            body.put("sign", Integer.toHexString(form.toJSONString().hashCode()));
            return ok(body);
        });
        b.route(H + "/app/etcpaidactivity/chance", req -> {
            JSONObject o = order(in(req).getString("orderId"));
            JSONObject body = new JSONObject(true);
            boolean paid = o != null && !"pending".equals(o.getString("state")) && !"canceled".equals(o.getString("state"));
            body.put("info", paid ? "OK" : "NO");
            if (paid) {
                body.put("luckyActivity", d.getJSONObject("luckyActivity"));
            }
            return ok(body);
        });

        // cards
        b.route(H + "/app/etccard/query", req -> {
            JSONObject p = in(req);
            String user = user(req, p);
            List<Object> mine = new ArrayList<Object>();
            synchronized (cards) {
                for (JSONObject c : cards) {
                    if (c.getString("userId").equals(user)) {
                        mine.add(c);
                    }
                }
            }
            return ok(page(mine, p));
        });
        b.route(H + "/app/etccard/add", req -> {
            JSONObject p = in(req);
            String user = user(req, p);
            if (card(cards, user, p.getString("etcCode")) != null) {
                return fail("该ETC卡已添加");
            }
            JSONObject c = new JSONObject(true);
            c.put("userId", user);
            for (String k : new String[]{"etcCode", "plateNum", "name", "note"}) {
                c.put(k, p.getString(k) == null ? "" : p.getString(k));
            }
            c.put("isDefault", "0");
            c.put("verifyState", 0);
            cards.add(c);
            if ("1".equals(p.getString("isDefault"))) {
                setDefault(cards, user, c.getString("etcCode"));
            }
            return ok("");
        });
        b.route(H + "/app/etccard/updatenote", req -> {
            JSONObject p = in(req);
            JSONObject c = card(cards, user(req, p), p.getString("etcCode"));
            if (c == null) {
                return fail("ETC卡不存在");
            }
            c.put("note", p.getString("note"));
            return ok("");
        });
        b.route(H + "/app/etccard/delete", req -> {
            JSONObject p = in(req);
            JSONObject c = card(cards, user(req, p), p.getString("etcCode"));
            if (c == null) {
                return fail("ETC卡不存在");
            }
            cards.remove(c);
            return ok("");
        });
        b.route(H + "/app/etccard/updatedefault", req -> {
            JSONObject p = in(req);
            String user = user(req, p);
            if (card(cards, user, p.getString("etcCode")) == null) {
                return fail("ETC卡不存在");
            }
            setDefault(cards, user, p.getString("etcCode"));
            return ok("");
        });
        b.route(H + "/app/etccard/verifyUserEtc", req -> {
            JSONObject p = in(req);
            for (Object o : d.getJSONArray("owners")) {
                JSONObject w = (JSONObject) o;
                if (w.getString("etcCode").equals(p.getString("payCard")) && w.getString("userName").equals(p.getString("userName"))
                        && w.getString("certificateNum").equalsIgnoreCase(String.valueOf(p.getString("certificateNum")))) {
                    JSONObject c = card(cards, user(req, p), p.getString("payCard"));
                    if (c != null) {
                        c.put("verifyState", 1);
                    }
                    return ok("");
                }
            }
            return fail("车主信息与ETC卡不符");
        });
        b.route(H + "/app/consumedetail/query", req -> {
            String card = in(req).getString("payCard");
            JSONArray list = new JSONArray();
            for (Object o : d.getJSONArray("consume")) {
                JSONObject g = (JSONObject) o;
                if (g.getString("payCard").equals(card)) {
                    JSONObject day = new JSONObject(true);
                    day.put("exDate", g.getString("exDate"));
                    double sum = 0;
                    for (Object r : g.getJSONArray("detailList")) {
                        sum += ((JSONObject) r).getDoubleValue("lastMoney");
                    }
                    day.put("sumMoney", String.format("%.2f", sum));
                    day.put("detailList", g.getJSONArray("detailList"));
                    list.add(day);
                }
            }
            JSONObject body = new JSONObject();
            body.put("list", list);
            return ok(body);
        });
        b.route(H + "/app/usercenter/bind/LoginNameCode", req -> {
            JSONObject p = in(req);
            JSONArray list = new JSONArray();
            synchronized (cards) {
                for (JSONObject c : cards) {
                    if (c.getString("etcCode").equals(p.getString("etcCode"))) {
                        JSONObject n = new JSONObject();
                        n.put("loginName", c.getString("userId").substring(1));
                        list.add(n);
                    }
                }
            }
            return ok(list);
        });
        b.route(H + "/app/invoice/getheaders", req -> {
            String card = in(req).getString("etcCode");
            JSONArray list = new JSONArray();
            for (Object o : d.getJSONArray("invoiceHeads")) {
                if (((JSONObject) o).getString("etcCode").equals(card)) {
                    list.add(((JSONObject) o).getString("head"));
                }
            }
            return ok(list);
        });

        // open-card application and its photos
        b.route(H + "/etc3rd/openCard", req -> {
            JSONObject p = in(req);
            for (String k : new String[]{"name", "identificationCardId", "phone", "plateNum"}) {
                if (empty(p.getString(k))) {
                    return fail("申请信息不完整");
                }
            }
            applications.add(p);
            return ok("");
        });
        b.route(H + "/app/common/file/upload/absolute", req -> req.body.length == 0 ? fail("上传失败")
                : ok("/upload/" + Long.toHexString(System.nanoTime()) + ".jpg"));

        // addresses, banks, car models
        b.route(H + "/app/usercenter/address/", req -> {
            JSONObject p = in(req);
            String user = user(req, p);
            String op = req.path.substring(req.path.indexOf("/address/") + 9);
            if (op.startsWith("query")) {
                List<Object> mine = new ArrayList<Object>();
                synchronized (addresses) {
                    for (JSONObject a : addresses) {
                        if (a.getString("userId").equals(user)) {
                            mine.add(a);
                        }
                    }
                }
                return ok(mine);
            }
            JSONObject a = null;
            synchronized (addresses) {
                for (JSONObject x : addresses) {
                    if (x.getString("id").equals(p.getString("id")) && x.getString("userId").equals(user)) {
                        a = x;
                    }
                }
            }
            if (op.startsWith("add")) {
                a = new JSONObject(true);
                a.putAll(p);
                a.put("userId", user);
                a.put("id", "" + addresses.size() + System.nanoTime() % 1000);
                addresses.add(a);
            } else if (a == null) {
                return fail("地址不存在");
            } else if (op.startsWith("update")) {
                for (String k : new String[]{"name", "mobile", "postCode", "address", "fullAddress", "isDefault"}) {
                    a.put(k, p.getString(k));
                }
            } else if (op.startsWith("delete")) {
                addresses.remove(a);
            } else if (op.startsWith("default")) {
                synchronized (addresses) {
                    for (JSONObject x : addresses) {
                        if (x.getString("userId").equals(user)) {
                            x.put("isDefault", x == a ? "Y" : "N");
                        }
                    }
                }
            }
            return ok("");
        });
        b.route(H + "/app/pay/account/bank/select", req -> ok(d.getJSONArray("banks")));
        b.route(H + "/app/vehicle/get", req -> ok(d.getJSONObject("vehicles")));
    }

    /** For tests only: the payment of an order succeeds. */
    public static void pay(String seqNo) {
        JSONObject o = order(seqNo);
        o.put("state", "payed");
        o.put("paidAmount", o.getString("payableAmount"));
    }

    /** The orders of a user, newest last (for tests). */
    public static List<JSONObject> orders() {
        return orders;
    }

    private static JSONObject order(String seqNo) {
        return Backend.find(orders, "seqNo", seqNo);
    }

    private static JSONObject payBody(JSONObject o) {
        JSONObject body = new JSONObject(true);
        body.put("seqNo", o.getString("seqNo"));
        body.put("payableAmount", o.getString("payableAmount"));
        JSONObject item = new JSONObject(true);
        item.put("type", "etc");
        item.put("etccode", o.getString("etcCode"));
        item.put("plateNum", o.getString("plateNum"));
        body.put("itemList", new JSONArray(java.util.Collections.singletonList((Object) item)));
        return body;
    }

    private static JSONObject row(JSONObject o) {
        JSONObject r = new JSONObject(true);
        r.put("id", o.getString("seqNo"));
        for (String k : new String[]{"seqNo", "state", "paidAmount", "payableAmount", "discountAmount", "type", "createTime", "etcCode", "plateNum"}) {
            r.put(k, o.getString(k));
        }
        r.put("description", "ETC充值");
        r.put("userRedPacket", "");
        return r;
    }

    private static JSONObject card(List<JSONObject> cards, String user, String etcCode) {
        return Backend.find(cards, "userId", user, "etcCode", etcCode);
    }

    private static void setDefault(List<JSONObject> cards, String user, String etcCode) {
        synchronized (cards) {
            for (JSONObject c : cards) {
                if (c.getString("userId").equals(user)) {
                    c.put("isDefault", c.getString("etcCode").equals(etcCode) ? "1" : "0");
                }
            }
        }
    }

    /** A page of pageSize rows (pageNum from 1). */
    private static List<Object> page(List<Object> all, JSONObject p) {
        int size = p.getIntValue("pageSize") > 0 ? p.getIntValue("pageSize") : 10;
        int num = p.getIntValue("pageNum") > 0 ? p.getIntValue("pageNum") : 1;
        int from = Math.min(all.size(), (num - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static String money(String yuan) {
        return String.format("%.2f", empty(yuan) ? 0 : Double.parseDouble(yuan));
    }

    private static String user(Backend.Request req, JSONObject p) {
        String u = p.getString("userId");
        return empty(u) ? String.valueOf(req.header("userId")) : u;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject in(Backend.Request req) {
        String t = req.text().trim();
        return t.startsWith("{") ? JSON.parseObject(t) : new JSONObject();
    }

    private static JSONObject ok(Object body) {
        JSONObject r = new JSONObject(true);
        r.put("state", "success");
        r.put("body", body);
        r.put("errMsg", "");
        return r;
    }

    private static JSONObject fail(String msg) {
        JSONObject r = new JSONObject(true);
        r.put("state", "fail");
        r.put("errMsg", msg);
        r.put("errMeg", msg);
        return r;
    }
}
