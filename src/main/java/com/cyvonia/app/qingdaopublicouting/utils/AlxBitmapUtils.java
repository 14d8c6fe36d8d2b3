/*
 * Registers a photo file with the device image store. It looks up the file's path in the store
 * and, only when no row has that path, inserts a new JPEG row and streams the file's bytes into it
 * through copy. It can also ask the media scanner to scan the original file. Callers get back the
 * original file path, not the new store entry.
 */
package com.cyvonia.app.qingdaopublicouting.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把拍好的照片登记到系统相册。
 */
public class AlxBitmapUtils {

    /**
     * 把照片文件复制进相册(相册里已有这个路径就不重复复制)，返回照片的文件路径，供PictureUtil和AlxImageLoader读取
     *
     * @param scan 是否通知媒体扫描器扫描这个文件
     */
    public static String insertImage(Context context, ContentResolver cr, File file, boolean scan)
            throws FileNotFoundException {
        // A missing file or a directory fails at once, with the path as the message.
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
        String path = file.getAbsolutePath();
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
        // Any row with the same DATA path counts as already registered, so repeated calls for one
        // file insert it only once.
        boolean known = cursor != null && cursor.moveToFirst();
        if (cursor != null) {
            cursor.close();
        }
        if (!known) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            // The MIME type is always image/jpeg, whatever the file actually contains.
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // If the insert yields no URI, nothing is copied, but the path is still returned.
            if (uri != null) {
                copy(file, cr.openOutputStream(uri));
            }
        }
        if (scan) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return path;
    }

    private static void copy(File file, OutputStream out) throws FileNotFoundException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read returns -1; read or write errors are printed and
            // not rethrown.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Both streams are closed here, including the one passed in, so the caller must
                // not reuse it.
                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
