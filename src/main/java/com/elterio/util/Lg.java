/*
 * Gates every Android Log call behind the static isDebug flag, which starts from Config.isDBG,
 * with overloads that fall back to the tag "MyLog" when none is given. Separately, writeLog
 * appends timestamped entries to text files: the one-argument form to a fixed file under external
 * storage, and the path forms to any file, rotating it by size. Each entry is a bracketed
 * timestamp, a tab, the message and two CRLF pairs. File writes do not depend on isDebug, but
 * their failure warnings go through w, so they stay silent when debugging is off.
 */
package com.elterio.util;

import android.os.Environment;
import android.util.Log;

import com.elterio.constants.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Lg {
    private static String TAG = "MyLog";
    /**
     * Public and non-final, so callers can switch logging on or off at runtime.
     */
    public static boolean isDebug = Config.isDBG;
    /**
     * Default rotation threshold: 100 KiB, i.e. 102400 bytes.
     */
    private static final long log_max_size = 1024L * 100;
    /**
     * Resolved once when the class loads.
     */
    private static final String logPath = Environment.getExternalStorageDirectory().getPath() + "/myLog/general.txt";
    /**
     * Produces the bracketed timestamp that starts each entry.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss]", Locale.ENGLISH);

    public static void SystemPrint(String msg) {

        if (isDebug) {
            System.out.println(msg);
        }
    }

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isDebug) {
            Log.e(tag, msg, tr);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (isDebug) {
            Log.e(TAG, msg, tr);
        }
    }

    public static void w(String msg) {
        if (isDebug) {
            Log.w(TAG, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (isDebug) {
            Log.w(tag, msg, tr);
        }
    }

    public static void w(String msg, Throwable tr) {
        if (isDebug) {
            Log.w(TAG, msg, tr);
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (isDebug) {
            Log.i(tag, msg, tr);
        }
    }

    public static void i(String msg, Throwable tr) {
        if (isDebug) {
            Log.i(TAG, msg, tr);
        }
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (isDebug) {
            Log.d(tag, msg, tr);
        }
    }

    public static void d(String msg, Throwable tr) {
        if (isDebug) {
            Log.d(TAG, msg, tr);
        }

    }

    /**
     * write log to SDcard
     */

    public static void writeLog(String log) {
        // Creates missing parent directories; opening the stream in append mode creates the file
        // itself. The stream is closed in finally even when a write fails, and any failure is only
        // logged.
        File file = new File(logPath);
        FileOutputStream out = null;
        try {
            if (!file.exists()) {
                File f = new File(file.getParent());
                f.mkdirs();
            }
            out = new FileOutputStream(file, true);
            out.write((sdf.format(new Date()) + "\t").getBytes());
            out.flush();

            // getBytes uses the platform default charset.
            out.write(log.getBytes());
            out.flush();
            out.write("\r\n\r\n".getBytes());
            out.flush();
        } catch (Exception e) {
            w(TAG, "日志记录失败,错误原因" + e.getMessage());

        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Applies the 100 KiB default threshold.
     */
    public static void writeLog(String path, String log) {
        writeLog(path, log, log_max_size);
    }

    /**
     * Static synchronized, so only one thread at a time runs this overload; the recursive call
     * below re-enters on the same lock.
     */
    public static synchronized void writeLog(String path, String log,
                                             long maxSize) {
        FileOutputStream out = null;
        File file = new File(path);

        // A directory path or a failed file creation ends with a warning, and the message is
        // dropped.
        if (file.isDirectory()) {
            w("日志记录失败，路径为文件夹");
            return;
        }
        if (!file.exists()) {

            try {
                file.createNewFile();
            } catch (Exception e) {
                w("日志文件创建失败,错误原因" + e.getMessage());
                return;
            }
        }

        // When the file reaches maxSize it is renamed by inserting "_" and a "yyyy-MM-dd HHmmss"
        // timestamp before the first dot of its name, so general.txt becomes
        // general_<timestamp>.txt. The method then calls itself, which creates a fresh empty file
        // at path and appends there. The name must contain a dot, since insert at index -1 throws.
        if (file.length() >= maxSize) {
            if (!file.renameTo(new File(file.getParent()
                    + "/"
                    + new StringBuffer(file.getName())
                    .insert(file.getName().indexOf("."),
                            "_"
                                    + new SimpleDateFormat("yyyy-MM-dd HHmmss",
                                    Locale.ENGLISH).format(new Date()))))) {
                w("日志文件重命名失败");
                return;
            }
            writeLog(path, log, maxSize);

            return;
        } else {
            try {
                out = new FileOutputStream(file, true);
                out.write((sdf.format(new Date()) + "\t").getBytes());
                out.flush();

                out.write(log.getBytes());
                out.flush();
                out.write("\r\n\r\n".getBytes());
                out.flush();
            } catch (Exception e) {
                w("日志记录失败,错误原因" + e.getMessage());

            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }

}
