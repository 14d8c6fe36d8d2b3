// Stand-in backend: the main screen's app update (CHECK_UPDATE) and the download of the release files it names.
package backend.ops;

import backend.Backend;
import backend.Ops;

import com.alibaba.fastjson.JSONObject;

/** Releases come from data/home.json; the newest one is offered when it is newer than the VERSION the app sends. */
public class HomeOps implements Ops {

    @Override
    public void register(final Backend b) {
        final JSONObject data = Backend.data("home");

        b.type("CHECK_UPDATE", (p, req) -> {
            JSONObject newest = null;
            for (Object o : data.getJSONArray("releases")) {
                JSONObject r = (JSONObject) o;
                if (newest == null || compare(r.getString("APP_VERSION"), newest.getString("APP_VERSION")) > 0) {
                    newest = r;
                }
            }
            boolean update = compare(newest.getString("APP_VERSION"), p.getString("VERSION")) > 0;
            JSONObject d = new JSONObject(true);
            d.put("APP_UPDATE", update ? "true" : "false");
            d.put("APP_VERSION", newest.getString("APP_VERSION"));
            d.put("APP_URL", "http://app.transit.example:9800/apk/" + newest.getString("FILE"));
            return Backend.reply("1", update ? newest.getString("NOTES") : "当前已是最新版本", d);
        });

        // the release file: SIZE bytes that name the release
        b.route("/apk/", req -> {
            String file = req.path.substring(req.path.lastIndexOf('/') + 1);
            for (Object o : data.getJSONArray("releases")) {
                JSONObject r = (JSONObject) o;
                if (r.getString("FILE").equals(file)) {
                    // The bytes only repeat the release line, so they are not a ZIP archive, and
                    // Android's package installer would refuse them as an APK, unlike a real
                    // release file.
                    byte[] body = new byte[r.getIntValue("SIZE")];
                    byte[] name = ("release " + r.getString("APP_VERSION") + "\n").getBytes();
                    for (int i = 0; i < body.length; i++) {
                        body[i] = name[i % name.length];
                    }
                    return new Backend.Response(200, "application/vnd.android.package-archive", body);
                }
            }
            return new Backend.Response(404, "text/plain", "no such release");
        });
    }

    /** Dotted version numbers compared part by part; a missing or empty version is the oldest. */
    static int compare(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int v = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (u != v) {
                return u < v ? -1 : 1;
            }
        }
        return 0;
    }
}
