/*
 * Loads images by URL on background threads and keeps the decoded bitmaps in one static
 * soft-reference cache shared by every instance. loadDrawable answers a hit directly. On a miss it
 * makes a Handler on the calling thread, downloads with loadImageFromUrl on a new thread, caches
 * any success and posts the bitmap back to that Handler.
 */
package com.belvenix.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Like AsyncImageLoader, but a cached image is returned at once and a fresh one reaches the
 * callback as a Bitmap (null when the download failed).
 */
public class AsyncImageLoader3 {
	private static final String tag = "AsyncImageLoader3";
	private static Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	public interface ImageCallback3 {
		public void imageLoaded(Bitmap imageBitmap);
	}

	/**
	 * Must be called on a thread with a Looper (the UI thread); the callback runs there.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback3 callback) {
		SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
		Bitmap cached = softReference == null ? null : softReference.get();
		// A hit never calls the callback; the caller uses the returned drawable instead of
		// waiting.
		if (cached != null) {
			return new BitmapDrawable(cached);
		}
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				callback.imageLoaded((Bitmap) message.obj);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = loadImageFromUrl(imageUrl);
				// A failed download is not cached, so a later call for the same URL tries again.
				if (bitmap != null) {
					imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
				}
				handler.sendMessage(handler.obtainMessage(0, bitmap));
			}
		}.start();
		return null;
	}

	/**
	 * Returns null on any exception, or when the data does not decode as an image.
	 */
	protected Bitmap loadImageFromUrl(String imageUrl) {
		Bitmap bitmap = null;
		try {
			InputStream inStream = new URL(imageUrl).openStream();
			bitmap = BitmapFactory.decodeStream(inStream);
			inStream.close();
		} catch (Exception e) {
			Log.e(tag, "读取图片异常:" + imageUrl, e);
		}
		return bitmap;
	}
}
