// Stand-in backend: the ETC card platform the card SDK talks to (ETCURL .../sdhwmcfe/: app start,
// reader keys, card query, load apply/confirm, reconciliation) and the ETC module's device
// authentication and load report (HOST .../baseWeb/app/etc/...).
package backend.ops;

import backend.Backend;
import backend.Ops;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import devices.Pboc;

import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cards and paid orders are the ETC module's tables "etc_cards" and "etc_orders": what a card may
 * load is the sum of its paid orders not yet written (loadState "0"), in fen. Load applications
 * live in "etc_applies" (MAC1 checked and MAC2 given with the card's keys, see devices.Pboc), load
 * reports in "etc_loads". Transports as the SDK sends them: "msg" AES hex both ways (Ciphertext),
 * a {"data": AES base64} body with a plain reply, and requests sealed under this platform's RSA
 * key (announced by appstart).
 */
public class EtcCardOps implements Ops {
    private static final String E = "/sdhwmcfe/";
    private static final String H = "/baseWeb/app/etc/";
    private static final byte[] SDK_KEY = "sdhwmcfe-ltk-key".getBytes();
    private static final String MODULE_KEY = "garvimexEtcSdk18";
    private static final String MODULE_IV = "gsEtc20181126Ivv";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static KeyPair rsa;
    private static int wasteSn = 100000;

    @Override
    public void register(final Backend b) {
        final List<JSONObject> cards = b.table("etc_cards");
        final List<JSONObject> orders = b.table("etc_orders");
        final List<JSONObject> applies = b.table("etc_applies");
        final List<JSONObject> loads = b.table("etc_loads");
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            rsa = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        b.route(E + "ltkbusiness/appstart", req -> {
            JSONObject r = code("000000", "");
            r.put("pubkey", ((java.security.interfaces.RSAPublicKey) rsa.getPublic()).getModulus().toString(16));
            r.put("paymerno", "95174000");
            r.put("paykey", "");
            return msgReply(r);
        });
        b.route(E + "ltkuser/boxverify", req -> {
            JSONObject p = JSON.parseObject(open(req.text().trim())[0]);
            JSONObject r = new JSONObject(true);
            boolean ok = p.getString("username") != null && !p.getString("username").isEmpty();
            r.put("result", ok ? 0 : -5028);
            r.put("desc", ok ? "OK" : "用户名为空");
            return r;
        });
        b.route(E + "ltkuser/getdevkey", req -> {
            String devid = msg(req).getString("devid");
            if (devid == null || devid.isEmpty()) {
                return msgReply(code("000001", "设备号为空"));
            }
            JSONObject r = code("000000", "");
            JSONObject data = new JSONObject();
            data.put("devkey", Pboc.deviceKey(devid));
            r.put("data", data);
            return msgReply(r);
        });
        b.route(E + "ios/cardmessage", req -> {
            JSONObject p = data(req);
            String cardNo = p.getString("cardno");
            JSONObject card = card(cards, cardNo);
            if (card == null) {
                return code("000002", "卡片不存在");
            }
            JSONObject r = code("000000", "");
            JSONObject data = new JSONObject(true);
            data.put("storemoney", String.valueOf(pending(orders, cardNo)));
            data.put("adjustmoney", "0");
            data.put("vlp", URLEncoder.encode(card.getString("plateNum"), "GBK"));
            data.put("username", URLEncoder.encode(card.getString("name"), "UTF-8"));
            r.put("data", data);
            return r;
        });
        b.route(E + "ios/cardstoreapply", req -> {
            JSONObject p = data(req);
            String cardNo = p.getString("cardno");
            int amount = Integer.parseInt(p.getString("storemoney"));
            int due = pending(orders, cardNo);
            if (due <= 0) {
                return code("000010", "没有待圈存的金额");
            }
            if (amount != due) {
                return code("000011", "圈存金额与待圈存金额不符");
            }
            String amountHex = String.format("%08X", amount);
            String term = p.getString("cardreaderno");
            String random = p.getString("random");
            random = random.substring(random.length() - 8);
            String sn = p.getString("onlinesn");
            sn = sn.substring(sn.length() - 4);
            byte[] ses = Pboc.sessionKey(Pboc.loadKey(cardNo), random, sn);
            String balanceHex = String.format("%08X", Integer.parseInt(p.getString("balance")));
            if (!Pboc.mac1(ses, balanceHex, amountHex, term).equals(p.getString("mac1"))) {
                return code("000003", "MAC1校验失败");
            }
            String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            JSONObject a = new JSONObject(true);
            synchronized (EtcCardOps.class) {
                a.put("syswastesn", String.format("%020d", ++wasteSn));
            }
            a.put("wastesn", p.getString("wastesn"));
            a.put("cardno", cardNo);
            a.put("amount", amount);
            a.put("onlinesn", Integer.parseInt(sn, 16));
            a.put("term", term);
            a.put("storetime", time);
            a.put("status", "applied");
            applies.add(a);
            JSONObject r = code("000000", "");
            JSONObject data = new JSONObject(true);
            data.put("syswastesn", a.getString("syswastesn"));
            data.put("mac2", Pboc.mac2(ses, amountHex, term, time));
            data.put("storetime", time);
            r.put("data", data);
            return r;
        });
        b.route(E + "ltkbusiness/cardstorevalidation", req -> {
            String[] opened = open(Ciphertext.decrypt(req.param("msg")));
            JSONObject p = JSON.parseObject(opened[0]);
            JSONObject a = Backend.find(applies, "syswastesn", p.getString("syswastesn"));
            JSONObject r;
            if (a == null || !"applied".equals(a.getString("status"))) {
                r = code("000006", "圈存流水不存在");
            } else if (p.getIntValue("flag") != 0) {
                a.put("status", "failed");
                r = code("000000", "圈存失败已记录");
            } else {
                String tac = Pboc.tac(Pboc.tacKey(a.getString("cardno")),
                        String.format("%08X", Integer.parseInt(p.getString("balance"))),
                        String.format("%04X", a.getIntValue("onlinesn")),
                        String.format("%08X", a.getIntValue("amount")), a.getString("term"), a.getString("storetime"));
                if (!tac.equals(p.getString("tac"))) {
                    r = code("000005", "TAC校验失败");
                } else {
                    loaded(orders, a);
                    r = code("000000", "圈存成功");
                }
            }
            return msgReply(r);
        });
        b.route(E + "ltkbusiness/storeback", req -> {
            JSONObject p = msg(req);
            String cardNo = p.getString("cardno");
            int cardSn = Integer.parseInt(p.getString("onlinesn"), 16);
            synchronized (applies) {
                for (JSONObject a : applies) {
                    if (cardNo.endsWith(a.getString("cardno")) && "applied".equals(a.getString("status"))) {
                        // 卡内联机序号已越过申请时的序号：圈存已写入卡片；否则冲正
                        if (cardSn > a.getIntValue("onlinesn")) {
                            loaded(orders, a);
                        } else {
                            a.put("status", "reversed");
                        }
                    }
                }
            }
            JSONObject r = code("000000", "");
            r.put("cipher", String.valueOf(pending(orders, cardNo)));
            return msgReply(r);
        });

        b.route(H + "dev/auth", req -> {
            JSONObject p = JSON.parseObject(module(Cipher.DECRYPT_MODE, req.text().trim()));
            String devid = p.getString("devid");
            String random = String.format("%08X", RANDOM.nextInt());
            JSONObject data = new JSONObject(true);
            data.put("authendata", random);
            data.put("mac", Pboc.deviceMac(Pboc.deviceKey(devid), random));
            JSONObject r = new JSONObject(true);
            r.put("data", data);
            return "\"" + module(Cipher.ENCRYPT_MODE, r.toJSONString()) + "\"";
        });
        b.route(H + "creditForLoad/add", req -> {
            JSONObject p = JSON.parseObject(req.text());
            loads.add(p);
            JSONObject r = new JSONObject(true);
            r.put("state", "success");
            r.put("body", "");
            r.put("errMsg", "");
            return r;
        });
    }

    /** For tests: the load reports of a card. */
    public static List<JSONObject> loads(Backend b) {
        return b.table("etc_loads");
    }

    private static JSONObject card(List<JSONObject> cards, String cardNo) {
        synchronized (cards) {
            for (JSONObject c : cards) {
                if (c.getString("etcCode").endsWith(cardNo)) {
                    return c;
                }
            }
        }
        return null;
    }

    private static boolean due(JSONObject o, String cardNo) {
        String s = o.getString("state");
        return o.getString("etcCode").endsWith(cardNo) && "0".equals(o.getString("loadState"))
                && ("payed".equals(s) || "success".equals(s));
    }

    // 已支付未写卡的订单金额（分）
    private static int pending(List<JSONObject> orders, String cardNo) {
        int sum = 0;
        synchronized (orders) {
            for (JSONObject o : orders) {
                if (due(o, cardNo)) {
                    sum += Math.round(Float.parseFloat(o.getString("paidAmount")) * 100);
                }
            }
        }
        return sum;
    }

    private static void loaded(List<JSONObject> orders, JSONObject apply) {
        apply.put("status", "loaded");
        synchronized (orders) {
            for (JSONObject o : orders) {
                if (due(o, apply.getString("cardno"))) {
                    o.put("loadState", "1");
                }
            }
        }
    }

    private static JSONObject code(String code, String msg) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("errmsg", msg);
        return r;
    }

    private static JSONObject msg(Backend.Request req) throws Exception {
        return JSON.parseObject(Ciphertext.decrypt(req.param("msg")));
    }

    private static String msgReply(JSONObject r) throws Exception {
        return Ciphertext.encrypt(r.toJSONString());
    }

    private static JSONObject data(Backend.Request req) throws Exception {
        String d = JSON.parseObject(req.text()).getString("data");
        return JSON.parseObject(new String(aes(Cipher.DECRYPT_MODE, SDK_KEY, Base64.getMimeDecoder().decode(d)), "UTF-8"));
    }

    /** Opens a sealed request: RSA-wrapped session key, then the AES body. */
    private static String[] open(String sealed) throws Exception {
        int n = ((java.security.interfaces.RSAPublicKey) rsa.getPublic()).getModulus().bitLength() / 4;
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
        byte[] key = c.doFinal(Pboc.hex(sealed.substring(0, n)));
        String json = new String(aes(Cipher.DECRYPT_MODE, key, Pboc.hex(sealed.substring(n))), "UTF-8");
        return new String[]{json};
    }

    private static String module(int mode, String s) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(MODULE_KEY.getBytes("UTF-8"), "AES"), new IvParameterSpec(MODULE_IV.getBytes("UTF-8")));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(c.doFinal(s.getBytes("UTF-8")));
        }
        return new String(c.doFinal(Base64.getMimeDecoder().decode(s)), "UTF-8");
    }

    private static byte[] aes(int mode, byte[] key, byte[] in) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"));
        return c.doFinal(in);
    }

    /** The SDK's "msg" cipher (AES, hex), as its Ciphertext does it. */
    private static final class Ciphertext {
        static String encrypt(String s) throws Exception {
            return Pboc.toHex(aes(Cipher.ENCRYPT_MODE, SDK_KEY, s.getBytes("UTF-8")));
        }

        static String decrypt(String hex) throws Exception {
            return new String(aes(Cipher.DECRYPT_MODE, SDK_KEY, Pboc.hex(hex.trim())), "UTF-8");
        }
    }
}
