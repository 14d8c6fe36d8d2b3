/*
 * Loads local image files into ImageViews off the UI thread. setAsyncBitmapFromSD tags the view
 * with a key, checks a shared memory cache, and otherwise hands decoding to a two-thread pool. The
 * worker's load call samples the image, can rotate it by EXIF angle via readPictureDegree and
 * rotate, and can centre-crop it. The result is cached and posted back to the main thread, and the
 * view's tag is checked first, so a reused view only shows its latest request. The cache and pool
 * are static, so all instances share them.
 */
package com.cyvonia.app.qingdaopublicouting.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 从SD卡异步加载本地图片到ImageView：后台线程按目标宽度采样解码，主线程显示。
 */
public class AlxImageLoader {

    /**
     * The limit is one eighth of the VM's maximum memory, counted in bytes because sizeOf returns
     * each bitmap's byte count.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2);

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** 图片从文件读取，不需要context保存 */
    public AlxImageLoader(Context context) {
    }

    /**
     * @param path       图片文件路径
     * @param imageView  显示的控件，列表复用时以tag核对路径
     * @param width      目标宽度(px)，按它采样
     * @param useCache   是否使用内存缓存
     * @param autoRotate 是否按照片的EXIF角度转正
     * @param square     是否居中裁成正方形
     */
    public void setAsyncBitmapFromSD(final String path, final ImageView imageView, final int width,
                                     final boolean useCache, final boolean autoRotate, final boolean square) {
        // The key combines every option that changes the decoded bitmap, e.g.
        // "/a.jpg#200truefalse", so the same file at another width or crop is cached separately.
        final String key = path + "#" + width + autoRotate + square;
        // The tag is set first, so any earlier pending load for this view fails the tag check when
        // it finishes.
        imageView.setTag(key);
        Bitmap cached = useCache && path != null ? CACHE.get(key) : null;
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Clears the old picture so a reused cell does not show a previous photo while loading.
        imageView.setImageBitmap(null);
        if (path == null) {
            return;
        }
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bm = load(path, width, autoRotate, square);
                // Decode failures leave the view blank and are not cached.
                if (bm == null) {
                    return;
                }
                if (useCache) {
                    CACHE.put(key, bm);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (key.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bm);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String path, int width, boolean autoRotate, boolean square) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A bounds-only decode that yields no width means the file is missing or cannot be decoded
        // as an image.
        if (options.outWidth <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample size while the halved width still reaches the target. For example,
        // 4000 px wide with width 500 gives sample 8 and a decoded width of 500. A width of 0 or
        // less keeps full size.
        while (width > 0 && options.outWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bm = BitmapFactory.decodeFile(path, options);
        if (bm != null && autoRotate) {
            // Rotation comes before cropping, so the square is cut from the upright image.
            bm = rotate(bm, readPictureDegree(path));
        }
        if (bm != null && square) {
            int side = Math.min(bm.getWidth(), bm.getHeight());
            // Centres the square; e.g. a 400×300 bitmap gives side 300, cut from x 50, y 0.
            bm = Bitmap.createBitmap(bm, (bm.getWidth() - side) / 2, (bm.getHeight() - side) / 2, side, side);
        }
        return bm;
    }

    /**
     * 读取照片EXIF中的旋转角度：0、90、180或270
     */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // Unreadable EXIF data counts as no rotation.
            return 0;
        }
    }

    /** 按角度旋转图片，0度原样返回 */
    static Bitmap rotate(Bitmap bm, int degree) {
        // Returns the same bitmap for 0 degrees; otherwise it returns a filtered, rotated copy.
        if (degree == 0 || bm == null) {
            return bm;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }
}
