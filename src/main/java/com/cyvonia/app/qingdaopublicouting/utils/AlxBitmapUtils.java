package com.cyvonia.app.qingdaopublicouting.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 把拍好的照片登记到系统相册。
 */
public class AlxBitmapUtils {

    /**
     * 把照片文件登记进相册(相册里已有这个路径就不重复登记)，返回照片的文件路径，供PictureUtil和AlxImageLoader读取
     *
     * @param scan 是否通知媒体扫描器扫描这个文件
     */
    public static String insertImage(Context context, ContentResolver cr, File file, boolean scan)
            throws FileNotFoundException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
        String path = file.getAbsolutePath();
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
        boolean known = cursor != null && cursor.moveToFirst();
        if (cursor != null) {
            cursor.close();
        }
        if (!known) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
            cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (scan) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return path;
    }
}
