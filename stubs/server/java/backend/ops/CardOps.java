// Stand-in backend: the 琴岛通 card module's servers (bs_app/bs_pay REST, the /pos payment gateway
// and its SOAP BackAccountService), answering from data/card.json and what earlier requests stored.
package backend.ops;

import backend.Backend;
import backend.Ops;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import devices.qdtong.Pboc;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tables: qdtong_users (registerFromJQ), qdtong_orders (top-up orders: status 0 unpaid, 1 paid to
 * load, 2 suspicious, 3 done, 4 refunded, 5 to confirm, 6 appeal), qdtong_confirms (confirmRecharge),
 * qdtong_etc (ETC accounts, seeded), qdtong_bindings (ETC cards bound to users).
 * Payments stay unpaid: only a test's own {@link #paid} marks an order paid.
 */
public class CardOps implements Ops {
    private static final AtomicInteger SEQ = new AtomicInteger(1000);
    private static final String POS = "470500730002";
    private static Backend backend;

    @Override
    public void register(final Backend b) {
        backend = b;
        final JSONObject data = Backend.data("card");
        final List<JSONObject> users = b.table("qdtong_users");
        final List<JSONObject> orders = b.table("qdtong_orders");
        final List<JSONObject> confirms = b.table("qdtong_confirms");
        final List<JSONObject> etc = b.table("qdtong_etc");
        final List<JSONObject> bindings = b.table("qdtong_bindings");
        for (Object o : data.getJSONArray("etcAccounts")) {
            etc.add((JSONObject) ((JSONObject) o).clone());
        }

        b.route("/bs_app/api/userInfo/registerFromJQ", req -> {
            String phone = req.param("phone");
            synchronized (users) {
                JSONObject u = find(users, "phone", phone);
                if (u == null) {
                    u = new JSONObject();
                    u.put("userId", "JQ" + SEQ.incrementAndGet());
                    u.put("phone", phone);
                    u.put("username", req.param("username"));
                    users.add(u);
                }
                return status("0", "注册成功", u.getString("userId"));
            }
        });

        b.route("/bs_app/api/userCard/getCardTypeById", req -> {
            JSONObject t = find(list(data.getJSONArray("cardTypes")), "cardTypeId", req.param("cardTypeId"));
            JSONObject r = new JSONObject();
            r.put("rspMsg", code(t == null ? "0" : "1", t == null ? "未知卡类型" : "成功"));
            r.put("cardType", t);
            return r;
        });

        b.route("/bs_pay/api/orderInfo/addOrderInfos", req -> {
            JSONObject o = new JSONObject();
            o.put("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + SEQ.incrementAndGet());
            o.put("amount", Integer.parseInt(req.param("amount")));
            for (String k : new String[]{"userId", "accountType", "cardId", "orderType", "orderSource", "showCard"}) {
                o.put(k, req.param(k));
            }
            o.put("payType", "1");
            o.put("status", "0");
            o.put("orderDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            if (o.getIntValue("amount") <= 0 || o.getString("cardId") == null) {
                JSONObject r = new JSONObject();
                r.put("rspMsg", code("0", "订单信息有误"));
                return r;
            }
            orders.add(o);
            JSONObject r = new JSONObject();
            r.put("rspMsg", code("1", "下单成功"));
            r.put("orderInfoVo", o);
            return r;
        });

        b.route("/bs_pay/api/orderInfo/listOrderInfo/", req -> {
            String[] p = req.path.split("/");
            int page = Integer.parseInt(p[p.length - 2]), size = Integer.parseInt(p[p.length - 1]);
            List<JSONObject> mine = new ArrayList<>();
            synchronized (orders) {
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JSONObject o = orders.get(i);
                    if (o.getString("userId") != null && o.getString("userId").equals(req.param("userId"))) {
                        mine.add(o);
                    }
                }
            }
            return orderList(mine.subList(Math.min(mine.size(), (page - 1) * size), Math.min(mine.size(), page * size)));
        });

        // The kiosk loads the card's paid orders, oldest first.
        b.route("/bs_pay/api/orderInfo/listOrderInfoByCardId/", req -> {
            String[] p = req.path.split("/");
            List<JSONObject> toLoad = new ArrayList<>();
            synchronized (orders) {
                for (JSONObject o : orders) {
                    if (p[p.length - 2].equals(o.getString("cardId")) && "1".equals(o.getString("status"))) {
                        toLoad.add(o);
                    }
                }
            }
            return orderList(toLoad);
        });

        b.route("/bs_pay/api/appealInfo/addAppealInfo", req -> {
            JSONObject o = find(orders, "orderNo", req.param("orderNo"));
            if (o == null || !"2".equals(o.getString("status"))) {
                return code("0", "该订单不能申诉");
            }
            o.put("status", "6");
            return code("1", "申诉已提交");
        });

        // PAY: the order string for the Alipay SDK; paying it is the SDK's (stand-in: unpaid).
        b.route("/bs_pay/api/alipay/getAlipayInfo/", req -> {
            String[] p = req.path.split("/");
            JSONObject o = find(orders, "orderNo", p[p.length - 4]);
            if (o == null) {
                return code("0", "订单不存在");
            }
            // The order string carries no sign or sign_type field, unlike a real Alipay app-pay
            // order string, which must be signed before the Alipay SDK will accept it.
            return code("1", "app_id=2016000000000000&method=alipay.trade.app.pay&out_trade_no="
                    + o.getString("orderNo") + "&total_amount=" + p[p.length - 2] + "&subject=琴岛通充值");
        });

        b.route("/bs_pay/api/alipay/alipay/refund/", req -> {
            String[] p = req.path.split("/");
            return code(refund(find(orders, "orderNo", p[p.length - 1])) ? "1" : "0", "");
        });

        b.route("/bs_pay/api/wechatpay/getWechatpayRefundByW3", req -> {
            JSONObject r = new JSONObject();
            r.put("rspMsg", code(refund(find(orders, "orderNo", req.param("orderId"))) ? "1" : "0", ""));
            return r;
        });

        b.route("/pos/pay/queryBalanceByShowCardId", req -> {
            JSONObject w = find(list(data.getJSONArray("wallets")), "showCardId", req.param("cardId"));
            JSONObject r = status(w == null ? "1" : "0", w == null ? "卡号不存在" : "查询成功", null);
            r.put("balance", w == null ? null : w.getString("balance"));
            return r;
        });

        // 2061: checks the paid order and the card's MAC1, answers MAC2.
        b.route("/pos/pay/recharge", req -> {
            JSONObject o = find(orders, "orderNo", req.param("orderNo"));
            String cardId = req.param("cardId");
            if (o == null || !"1".equals(o.getString("status")) || !cardId.equals(o.getString("cardId"))
                    || o.getIntValue("amount") != Integer.parseInt(req.param("reloadBal"))) {
                return status("1", "订单状态有误", null);
            }
            String seq = String.format("%04X", Integer.parseInt(req.param("cardSeq")));
            String amount = String.format("%08X", o.getIntValue("amount"));
            String mac1 = Pboc.mac1(cardId, req.param("cardRand"), seq,
                    String.format("%08X", Integer.parseInt(req.param("srcBal"))), amount, req.param("posId"));
            if (!mac1.equalsIgnoreCase(req.param("qcMac"))) {
                return status("1", "MAC1校验失败", null);
            }
            o.put("status", "5");
            o.put("rechargeSeq", seq);
            JSONObject r = status("0", "成功", null);
            r.put("macStr", Pboc.mac2(cardId, req.param("cardRand"), seq, amount, req.param("posId"), req.param("messageDateTime")));
            return r;
        });

        // 2062: the card's TAC confirms the load.
        b.route("/pos/pay/confirmRecharge", req -> {
            JSONObject o = find(orders, "orderNo", req.param("orderNo"));
            if (o == null || !"5".equals(o.getString("status"))) {
                return status("1", "订单状态有误", null);
            }
            int bef = Integer.parseInt(req.param("befBalance")), amt = Integer.parseInt(req.param("txnAmt"));
            String tac = Pboc.tac(req.param("cardId"), String.format("%08X", bef + amt), o.getString("rechargeSeq"),
                    String.format("%08X", amt), req.param("posId"), req.param("messageDateTime"));
            JSONObject c = new JSONObject();
            for (String k : new String[]{"orderNo", "cardId", "befBalance", "txnAmt", "tac", "operId"}) {
                c.put(k, req.param(k));
            }
            c.put("tacOk", tac.equalsIgnoreCase(req.param("tac")));
            confirms.add(c);
            o.put("status", c.getBooleanValue("tacOk") ? "3" : "2");
            return status("0", "成功", null);
        });

        b.route("/pos/backAccount/queryCardByUserId", req -> {
            JSONArray cards = new JSONArray();
            synchronized (bindings) {
                for (JSONObject bd : bindings) {
                    if (bd.getString("userId").equals(req.param("userId"))) {
                        JSONObject a = find(etc, "cardNo", bd.getString("cardNo"));
                        JSONObject c = new JSONObject();
                        c.put("id", bd.getString("id"));
                        c.put("cardNo", bd.getString("cardNo"));
                        c.put("balance", a == null ? "" : a.getString("balance"));
                        cards.add(c);
                    }
                }
            }
            return status("0", "查询成功", cards);
        });

        b.route("/pos/backAccount/bindCard", req -> {
            JSONObject a = find(etc, "cardNo", req.param("cardNo"));
            if (a == null || !a.getString("idNumber").equalsIgnoreCase(req.param("idNumber"))) {
                return status("1", "卡号与证件号码不符", null);
            }
            synchronized (bindings) {
                for (JSONObject bd : bindings) {
                    if (bd.getString("cardNo").equals(req.param("cardNo")) && bd.getString("userId").equals(req.param("userId"))) {
                        return status("1", "该卡已绑定", null);
                    }
                }
                JSONObject bd = new JSONObject();
                bd.put("id", String.valueOf(SEQ.incrementAndGet()));
                bd.put("userId", req.param("userId"));
                bd.put("cardNo", req.param("cardNo"));
                bindings.add(bd);
            }
            return status("0", "绑定成功", null);
        });

        b.route("/pos/backAccount/unbindUserCard", req -> {
            JSONObject bd = find(bindings, "id", req.param("id"));
            if (bd == null) {
                return status("1", "绑定关系不存在", null);
            }
            bindings.remove(bd);
            return status("0", "解绑成功", null);
        });

        b.route("/pos/ws/BackAccountService", req -> soap(req.text(), etc, orders));

        // The kiosk screen takes its clock from this page's Date header.
        b.route("www.baidu.com/", req -> "ok");
    }

    /** SOAP 1.1: newQueryBalance and newBraceleteRecharge of the tunnel-ETC accounts. */
    private static Backend.Response soap(String xml, List<JSONObject> etc, List<JSONObject> orders) {
        Matcher m = Pattern.compile("<(?:\\w+:)?(newQueryBalance|newBraceleteRecharge)\\b").matcher(xml);
        String method = m.find() ? m.group(1) : "";
        JSONObject a = find(etc, "cardNo", field(xml, "cardId"));
        int status = a == null ? 1 : 0;
        if (a != null && "newBraceleteRecharge".equals(method)) {
            JSONObject o = find(orders, "orderNo", field(xml, "orderNo"));
            if (o == null || !"1".equals(o.getString("status")) || !"1".equals(o.getString("accountType"))) {
                status = 2;
            } else {
                synchronized (etc) {
                    a.put("balance", a.getIntValue("balance") + o.getIntValue("amount"));
                }
                o.put("status", "3");
            }
        }
        Date now = new Date();
        String[][] ret = {{"accountName", a == null ? "" : a.getString("accountName")}, {"accountType", "1"},
                {"balance", a == null ? "0" : a.getString("balance")}, {"deposit", a == null ? "0" : a.getString("deposit")},
                {"merchID", POS}, {"referenceNum", String.valueOf(SEQ.incrementAndGet())}, {"status", String.valueOf(status)},
                {"termID", POS}, {"txnDate", new SimpleDateFormat("yyyyMMdd").format(now)},
                {"txnTime", new SimpleDateFormat("HHmmss").format(now)}};
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
        s.append("<ns2:").append(method).append("Response xmlns:ns2=\"http://backaccount.service.welrator.com/\"><return>");
        for (String[] kv : ret) {
            s.append('<').append(kv[0]).append('>').append(kv[1]).append("</").append(kv[0]).append('>');
        }
        s.append("</return></ns2:").append(method).append("Response></soap:Body></soap:Envelope>");
        return new Backend.Response(200, "text/xml;charset=UTF-8", s.toString());
    }

    private static String field(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /** A test's own call: the payment service reports the order paid. */
    public static JSONObject paid(String orderNo) {
        JSONObject o = find(backend.table("qdtong_orders"), "orderNo", orderNo);
        o.put("status", "1");
        return o;
    }

    /** A test's own call: an order placed and paid earlier for this card. */
    public static JSONObject paidOrder(String userId, String cardId, int cents, String accountType) {
        JSONObject o = new JSONObject();
        o.put("orderNo", "T" + SEQ.incrementAndGet());
        o.put("amount", cents);
        o.put("userId", userId);
        o.put("cardId", cardId);
        o.put("accountType", accountType);
        o.put("orderType", "2");
        o.put("payType", "1");
        o.put("status", "1");
        o.put("orderDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        backend.table("qdtong_orders").add(o);
        return o;
    }

    private static boolean refund(JSONObject o) {
        if (o == null || !"1".equals(o.getString("status")) || "3".equals(o.getString("payType"))) {
            return false;
        }
        o.put("status", "4");
        return true;
    }

    private static JSONObject orderList(List<JSONObject> list) {
        JSONObject result = new JSONObject();
        result.put("orderInfoVo", new ArrayList<>(list));
        JSONObject r = new JSONObject();
        r.put("rspMsg", code("1", "成功"));
        r.put("orderInfoResult", result);
        return r;
    }

    private static JSONObject status(String status, String message, Object obj) {
        JSONObject r = new JSONObject();
        r.put("status", status);
        r.put("message", message);
        r.put("obj", obj);
        return r;
    }

    private static JSONObject code(String code, String message) {
        JSONObject r = new JSONObject();
        r.put("code", code);
        r.put("message", message);
        return r;
    }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : a) {
            l.add((JSONObject) o);
        }
        return l;
    }

    private static JSONObject find(List<JSONObject> rows, String key, String value) {
        if (value == null) {
            return null;
        }
        synchronized (rows) {
            for (JSONObject r : rows) {
                if (value.equals(r.getString(key))) {
                    return r;
                }
            }
        }
        return null;
    }
}
