/*
 * Adapts AsyncImageLoader3 to callers that want Drawables: it forwards each request and wraps a
 * downloaded bitmap in a BitmapDrawable. Because AsyncImageLoader3's cache is static, both loaders
 * share one cache, and an image fetched through either is returned at once by the other.
 */
package com.vallemex.common;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.belvenix.common.AsyncImageLoader3;

/**
 * A cached drawable is returned at once; otherwise null is returned, the image is downloaded in
 * the background and handed to the callback as a Drawable (null when the download failed).
 */
public class AsyncImageLoader {
	private final AsyncImageLoader3 loader = new AsyncImageLoader3();

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable);
	}

	/**
	 * Must be called on a thread with a Looper (the UI thread); the callback runs there.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		return loader.loadDrawable(imageUrl, new AsyncImageLoader3.ImageCallback3() {
			@Override
			public void imageLoaded(Bitmap bitmap) {
				callback.imageLoaded(bitmap == null ? null : new BitmapDrawable(bitmap));
			}
		});
	}
}
