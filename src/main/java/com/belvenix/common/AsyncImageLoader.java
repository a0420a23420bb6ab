/*
 * Loads images from URLs into ImageViews, keeping decoded drawables in a process-wide cache held
 * by soft references so memory pressure can reclaim them. A cache hit is shown at once on the
 * calling thread. A miss downloads on a new thread, caches the result, and passes it back through
 * a Handler so the callback runs on the caller's thread.
 */
package com.belvenix.common;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.belvenix.data.UGCApplication;
import com.belvenix.rotation.Rotation;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {
	private static final String tag = "AsyncImageLoader";
	/**
	 * Static and synchronized, so every loader instance and every worker thread share one cache
	 * keyed by the exact URL string.
	 */
	private static Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, ImageView imageView);
	}

	public void loadDrawable(final String imageUrl, final ImageCallback callback, final ImageView imageView) {
		// A key whose drawable was collected is downloaded again below.
		if (imageCache.containsKey(imageUrl) && imageCache.get(imageUrl).get() != null) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			if (softReference.get() != null) {
				Drawable drawable = softReference.get();
				BitmapDrawable bm=(BitmapDrawable)drawable;
				Bitmap bitmap=bm.getBitmap();
				Rotation rotation=new Rotation();
				// When getShouchanggao() returns 1 the bitmap is shown unchanged; otherwise a
				// landscape bitmap, such as 800x600, goes through Rotation.setRotation first.
				if (UGCApplication.getShouchanggao()==1) {
					imageView.setImageBitmap(bitmap);
				}else {
					if (bitmap.getWidth()>bitmap.getHeight()) {
						bitmap=rotation.setRotation(0, bitmap);
						imageView.setImageBitmap(bitmap);
					}else {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		} else {
			// The Handler binds to the Looper of the thread calling loadDrawable, so this must be
			// called from a looper thread such as the UI thread.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					callback.imageLoaded((Drawable) message.obj, imageView);
				}
			};

			new Thread() {
				@Override
				public void run() {
					Drawable drawable = loadImageFromUrl(imageUrl);
					// On a failed download nothing is cached and the callback is never called.
					if (drawable != null) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(
								drawable));
						handler.sendMessage(handler.obtainMessage(0, drawable));
					}
				}
			}.start();
		}
	}

	protected Drawable loadImageFromUrl(String imageUrl) {
		Drawable drawable = null;
		try {
			InputStream inStream = new URL(imageUrl).openStream();
			if (inStream != null) {
				drawable = Drawable.createFromStream(inStream, "");
				inStream.close();
			}
		} catch (Exception e) {
			System.out.println("读取图片异常");
			e.printStackTrace();
		}
		return drawable;
	}
}
