/*
 * Gives Volley's ImageLoader an in-memory LRU store of bitmaps keyed by URL, evicting the least
 * recently used ones once their total size passes the limit. Lookups with a null or empty URL
 * return null, and stores ignore null input.
 */
package com.cyvonia.app.qingdaopublicouting.map;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class AMApCloudImageCache implements ImageLoader.ImageCache {

	final LruCache<String, Bitmap> mImageCache;

	public AMApCloudImageCache() {
		// sizeOf counts each entry in kilobytes, so this holds up to 5120 KB of
		// bitmaps.
		mImageCache = new LruCache<String, Bitmap>(5 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount() / 1024;
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		if (url == null || url.equals("")) {
			return null;
		}
		return mImageCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		if (url == null || bitmap == null) {
			return;
		}
		// An entry already cached under this URL is kept, not replaced.
		if (getBitmap(url) == null) {
			mImageCache.put(url, bitmap);
		}
	}

}
