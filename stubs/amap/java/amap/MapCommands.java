/*
 * Start commands for the AMap stand-in: "map" prints what the current screen's map shows (camera,
 * type, traffic layer, titled markers, counts); "marker <title or index>" taps a marker of that
 * map; "grant <permission>" grants a runtime permission as the
 * user would in the system dialog (e.g. grant READ_PHONE_STATE before the 公告 button).
 */
package amap;

import android.app.Application;

import com.amap.api.maps.model.Marker;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import start.Driver;

public class MapCommands implements Driver.Commands {
    @Override
    public void register() {
        Driver.command("map", (d, args) -> {
            MapStandIn m = MapStandIn.in(d.current().getWindow().getDecorView());
            System.out.println(m == null ? "(no map)" : m.describe());
        });
        Driver.command("marker", (d, args) -> {
            MapStandIn m = MapStandIn.in(d.current().getWindow().getDecorView());
            String what = String.join(" ", args);
            for (int i = 0; i < m.markers.size(); i++) {
                Marker k = m.markers.get(i);
                if (what.equals(String.valueOf(i)) || what.equals(k.getTitle())) {
                    m.click(k);
                    return;
                }
            }
            throw new IllegalArgumentException("no marker " + what + " on " + m.describe());
        });
        Driver.command("grant", (d, args) -> {
            Application app = RuntimeEnvironment.getApplication();
            for (String p : args) Shadows.shadowOf(app).grantPermissions(p.contains(".") ? p : "android.permission." + p);
        });
    }
}
