/*
 * Hands out in-memory bitmap caches keyed by URL; every ImageCache built with the same unique name
 * wraps the one LruCache stored for that name in a process-wide map.
 */
package com.bs.encc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片内存缓存；同名的ImageCacheParams共用一个缓存
 */
public class ImageCache {
	private static Map<String, LruCache<String, Bitmap>> caches = new HashMap<String, LruCache<String, Bitmap>>();
	private LruCache<String, Bitmap> memCache;

	public static class ImageCacheParams {
		private String uniqueName;

		public ImageCacheParams(Context context, String uniqueName) {
			this.uniqueName = uniqueName;
		}
	}

	public ImageCache(ImageCacheParams params) {
		// Locking the shared map makes two constructors racing on a new name end up with one
		// cache.
		synchronized (caches) {
			memCache = caches.get(params.uniqueName);
			if (memCache == null) {
				// The limit is an eighth of the maximum heap in bytes, since sizeOf counts each
				// bitmap's bytes; a 256 MB heap gives 32 MB.
				memCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
					@Override
					protected int sizeOf(String key, Bitmap value) {
						return value.getByteCount();
					}
				};
				caches.put(params.uniqueName, memCache);
			}
		}
	}

	public Bitmap getBitmapFromMemCache(String url) {
		return memCache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			memCache.put(url, bitmap);
		}
	}
}
