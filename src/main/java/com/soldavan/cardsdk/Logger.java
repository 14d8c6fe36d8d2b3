/*
 * Tagged wrapper over android.util.Log whose i and e methods format the message with String.format
 * before logging.
 */
package com.soldavan.cardsdk;

import android.util.Log;

/**
 * 卡片SDK日志，按格式串输出
 */
public class Logger {
    private String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> cls) {
        return new Logger(cls.getSimpleName());
    }

    public void setTagName(String name) {
        tag = name;
    }

    public void i(String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public void e(String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        try {
            // With no arguments the text is logged as is, so "50%" does not throw; a format error
            // also falls back to the raw text.
            return args.length == 0 ? String.valueOf(format) : String.format(format, args);
        } catch (RuntimeException e) {
            return String.valueOf(format);
        }
    }
}
