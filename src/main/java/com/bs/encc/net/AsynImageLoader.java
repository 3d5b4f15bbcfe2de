/*
 * Loads network images off the main thread. setBitmap serves a cached bitmap at once; otherwise a
 * pool of three threads downloads it, caches it by URL and posts it back to the main thread. The
 * cache is sized by bitmap bytes, up to an eighth of the maximum heap.
 */
package com.bs.encc.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片，内存缓存；设置前核对ImageView的tag，防止列表复用错位
 */
public class AsynImageLoader {
	private LruCache<String, Bitmap> cache;
	private ExecutorService pool = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());

	public AsynImageLoader(Context context) {
		// e.g. with a 256 MB heap limit, the cache holds about 32 MB of decoded bitmaps before
		// evicting the least recently used.
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public void setBitmap(final ImageView imageView, final String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Two requests for the same URL made before either finishes both download, and the later
		// put replaces the first.
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = download(url);
				if (bm == null) {
					return;
				}
				cache.put(url, bm);
				handler.post(new Runnable() {
					@Override
					public void run() {
						Object tag = imageView.getTag();
						// A view with no tag accepts any result. A tagged view accepts only the
						// bitmap for its current URL, so a recycled row skips a stale image.
						if (tag == null || url.equals(tag)) {
							imageView.setImageBitmap(bm);
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			InputStream in = conn.getInputStream();
			Bitmap bm = BitmapFactory.decodeStream(in);
			in.close();
			return bm;
		} catch (Exception e) {
			// Any failure, including a timeout, yields null, as does an undecodable stream, and
			// the view is then left unchanged.
			return null;
		}
	}
}
