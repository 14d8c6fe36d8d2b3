// Stand-in backend: the account operations (login, register, SMS code, password, profile) of the app's servlets.
package backend.ops;

import backend.Backend;
import backend.Ops;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.List;

/** Users live in table "users" (seeded from data/account.json), sent SMS codes in table "codes". */
public class AccountOps implements Ops {

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(final Backend b) {
        // Accounts and sent codes are held only in memory, so registrations and password changes
        // last only as long as the JVM.
        final List<JSONObject> users = b.seed(Backend.data("account"), "users");
        final List<JSONObject> codes = b.table("codes");

        b.type("LOGIN", (p, req) -> {
            JSONObject u = user(users, p);
            if (u == null) {
                return Backend.reply("0", "该号码未注册", null);
            }
            if (!u.getString("PASSWORD").equals(p.getString("PASSWORD"))) {
                return Backend.reply("0", "密码错误", null);
            }
            return Backend.reply("1", "登录成功", null);
        });

        b.type("VALIDATE_PHONE", (p, req) -> user(users, p) != null
                ? Backend.reply("0", "该号码已注册", null)
                : Backend.reply("1", "该号码可以注册", null));

        b.type("GET_VALIDATECODE", (p, req) -> {
            String phone = p.getString("PHONENUMBER");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return "{}";
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            JSONObject row = new JSONObject();
            row.put("PHONENUMBER", phone);
            row.put("CODE", code);
            codes.add(row);
            // No SMS goes out here: the code is printed to standard output and kept in table
            // codes, where codeMatches reads back the newest one for the phone.
            System.out.println("SMS " + phone + ": " + code);
            return Backend.reply("1", "发送成功", null);
        });

        b.type("REGISTER", (p, req) -> {
            String phone = p.getString("PHONENUMBER");
            synchronized (users) {
                if (user(users, p) != null) {
                    return Backend.reply("0", "该号码已注册", null);
                }
                if (!codeMatches(p)) {
                    return Backend.reply("0", "验证码错误", null);
                }
                JSONObject u = new JSONObject();
                u.put("PHONENUMBER", phone);
                u.put("PASSWORD", p.getString("PASSWORD"));
                users.add(u);
            }
            return Backend.reply("1", "注册成功", null);
        });

        b.type("FINDBACK_PWD", (p, req) -> {
            JSONObject u = user(users, p);
            if (u == null) {
                return Backend.reply("0", "该号码未注册", null);
            }
            if (!codeMatches(p)) {
                return Backend.reply("0", "验证码错误", null);
            }
            u.put("PASSWORD", p.getString("PASSWORD"));
            return Backend.reply("1", "密码重置成功", null);
        });

        b.type("USERINFO", (p, req) -> {
            JSONObject u = user(users, p);
            if (u == null) {
                return Backend.reply("0", "该号码未注册", null);
            }
            JSONObject data = new JSONObject();
            data.put("username", u.getString("USERNAME") == null ? "" : u.getString("USERNAME"));
            data.put("age", Backend.orNull(u.getString("AGE")));
            data.put("sex", Backend.orNull(u.getString("SEX")));
            data.put("email", Backend.orNull(u.getString("EMAIL")));
            data.put("phonenumber", u.getString("PHONENUMBER"));
            return Backend.reply("1", "获取用户信息成功", data);
        });

        b.type("MODIFY_USERINFO", (p, req) -> {
            JSONObject u = user(users, p);
            if (u == null) {
                return Backend.reply("0", "该号码未注册", null);
            }
            u.put("USERNAME", p.getString("USERNAME"));
            u.put("EMAIL", p.getString("EMAIL"));
            return Backend.reply("1", "修改用户信息成功", null);
        });

        b.type("MODIFY_PWD", (p, req) -> {
            JSONObject u = user(users, p);
            if (u == null) {
                return Backend.reply("0", "该号码未注册", null);
            }
            if (!u.getString("PASSWORD").equals(p.getString("OLD_PASSWORD"))) {
                return Backend.reply("0", "原密码错误", null);
            }
            u.put("PASSWORD", p.getString("NEW_PASSWORD"));
            return Backend.reply("1", "修改成功，请重新登录", null);
        });
    }

    /** The user whose phone the request names, or null. */
    private static JSONObject user(List<JSONObject> users, JSONObject p) {
        return Backend.find(users, "PHONENUMBER", p.getString("PHONENUMBER"));
    }

    /** The app sends the SMS code under the key GET_VALIDATECODE. */
    private static boolean codeMatches(JSONObject p) {
        String sent = Backend.lastCode(p.getString("PHONENUMBER"));
        return sent != null && sent.equals(p.getString("GET_VALIDATECODE"));
    }
}
