/*
 * Converts images to and from Base64 text. The upload path reads a file, shrinks it by
 * power-of-two sampling, rotates it upright through AlxImageLoader and encodes it as JPEG. The
 * reverse path decodes Base64 back into a Bitmap.
 */
package com.cyvonia.app.qingdaopublicouting.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片与Base64字符串互转：随手拍和12328信件的图片以Base64 JPEG上传，回传的Base64转回Bitmap显示。
 */
public class PictureUtil {

    /** 上传图片的最长边 */
    private static final int MAX_SIDE = 800;

    /**
     * Base64字符串转Bitmap，无法解码时返回null
     */
    public static Bitmap convertStringToIcon(String st) {
        try {
            // Malformed Base64 throws IllegalArgumentException, which the catch below turns into
            // null. Bytes that are not an image make decodeByteArray return null.
            byte[] bytes = Base64.decode(st, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 读取图片文件，按最长边800压缩并转正方向，转成JPEG的Base64字符串
     */
    public static String bitmapToString(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // The sample keeps doubling while a further halving would still leave the longest side at
        // least 800. For a 4000 px side, 4000/2=2000 and 4000/4=1000 continue, 4000/8=500 stops,
        // so the sample is 4 and the decoded side is 1000. The result therefore ends up between
        // 800 and 1600 px when the source is large enough.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        // The second pass decodes real pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bm = AlxImageLoader.rotate(BitmapFactory.decodeFile(filePath, options),
                AlxImageLoader.readPictureDegree(filePath));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 60 trades detail for a shorter upload string.
        bm.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }
}
