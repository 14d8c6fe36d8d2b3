/*
 * Static helpers for the image disk cache. One builds the cache directory path, and the other
 * returns the app version number.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

/**
 * 图片磁盘缓存的目录和版本号
 */
public class FileCache {

    private FileCache() {
    }

    /** 缓存目录：有外部存储时用外部缓存目录，否则用内部缓存目录，其下 uniqueName 子目录 */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = null;
        // The external cache is tried when storage is mounted or cannot be removed.
        // getExternalCacheDir can still return null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cacheDir = context.getExternalCacheDir();
        }
        // Falls back to the internal cache directory when no external one is available.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        // Only builds the path; the uniqueName directory is not created here.
        return new File(cacheDir, uniqueName);
    }

    /** 应用版本号，版本变化时缓存失效 */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns 1 when the package lookup fails.
        return 1;
    }
}
