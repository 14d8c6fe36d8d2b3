/*
 * Passes an error-level message and its tag straight to Android's log.
 */
package etc.obu.util;

import android.util.Log;

/**
 * 调试日志
 */
public class XDebug {
    public static void log_e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
