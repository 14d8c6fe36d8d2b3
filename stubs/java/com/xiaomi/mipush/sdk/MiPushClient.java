// Stand-in for the Xiaomi push SDK (not served by any registry): registration is accepted and logged; no push
// service exists here, so no message ever arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        // appKey goes unused and no registration result ever reaches the app's receiver, unlike
        // the Xiaomi client.
        Logger.log("registerPush " + context.getPackageName() + " appId=" + appId);
    }
}
