/*
 * Static bitmap helpers. readBitmapAutoSize decodes a file at a reduced power-of-two scale, and
 * compressImage re-encodes a bitmap as JPEG at falling quality. savaPhotoToLocal writes a bitmap
 * to a timestamped JPEG under external storage.
 */
package com.garvimex.mobile.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片读取、压缩、保存
 */
public class ImageTools {

	/**
	 * 按最大宽高缩放读取图片
	 */
	public static Bitmap readBitmapAutoSize(String filePath, int outWidth, int outHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call only fills outWidth and outHeight and allocates
		// no pixels.
		BitmapFactory.decodeFile(filePath, options);
		int sample = 1;
		while (options.outWidth / sample > outWidth || options.outHeight / sample > outHeight) {
			// For example, a 4000×3000 image with limits 1000×1000 goes 1 → 2 → 4; at 4 it decodes
			// as 1000×750, which fits.
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 质量压缩到 100k 以内
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Integer division lets sizes up to 101×1024−1 bytes count as 100 KB; quality stops at 10
		// even if the output is still larger.
		while (baos.toByteArray().length / 1024 > 100 && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		// The result is a new bitmap decoded from the compressed bytes, not the input bitmap.
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
	}

	/**
	 * 保存到本地，返回文件路径
	 */
	public static String savaPhotoToLocal(Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory(), "garvimex");
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (Exception e) {
			Common.printLog(e.toString());
			// null signals failure; on success the absolute path is returned.
			return null;
		}
		return file.getAbsolutePath();
	}
}
