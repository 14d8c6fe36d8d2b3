/*
 * Adds the ETC module's sign-in to the Driver commands and lets tests call it directly. login
 * builds a bare activity, starts the module with the phone's AuthParam and calls checkApp. It then
 * pumps the main looper until one of the two callbacks has written its result.
 */
package com.garvimex.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.garvimex.mobile.etcsdk.activity.GSETC;
import com.garvimex.mobile.etcsdk.entity.AuthParam;
import com.garvimex.mobile.etcsdk.interfaces.MYRequestCallBack;

import org.robolectric.Robolectric;

import start.Driver;

/**
 * The ETC module in the start: its own switch to its plain-http test hosts (GSETC.setDebug), and
 * {@code etc-login [phone]}, the module's sign-in (iniGSETC + checkApp) that the 高速ETC screen runs.
 */
public class EtcCommands implements Driver.Commands {
    @Override
    public void register() {
        // Debug mode is switched on here at registration and again inside login, so both entry
        // points leave the module in the same mode.
        GSETC.getInstance(null).setDebug(true);
        // Without an argument the command signs in as 13800000000.
        Driver.command("etc-login", (d, args) -> System.out.println("etc-login: "
                + login(args.length > 0 ? args[0] : "13800000000")));
    }

    /** Signs in to the module as the phone's user; "ok" or the failure. */
    public static String login(String phone) throws Exception {
        GSETC.getInstance(null).setDebug(true);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        GSETC.token = "";
        GSETC.getInstance(a).iniGSETC(a, new AuthParam("YOUR_ETC_APP_ID", phone));
        // A one-element array is used because the anonymous callback can only write through an
        // effectively final local.
        final String[] result = {null};
        GSETC.getInstance(a).checkApp(a, null, new MYRequestCallBack() {
            public void onSuccess(String s) {
                result[0] = "ok";
            }

            public void onFailed(String s) {
                result[0] = s;
            }
        });
        // The loop runs at most 250 rounds of 20 ms, about five seconds, and each round idles the
        // main looper so posted callbacks run. If neither callback fires, null is returned.
        for (int i = 0; i < 250 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }
}
