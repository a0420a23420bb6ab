/*
 * Wraps a synchronized map of URL to soft bitmap references, so put and get may be called from
 * different threads.
 */
package com.belvenix.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The application-wide in-memory bitmap cache, keyed by URL. Entries are soft references, so
 * a bitmap freed under memory pressure simply counts as not cached.
 */
public class ImageCache {
	private Map<String, SoftReference<Bitmap>> mCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	public boolean isCached(String url) {
		return get(url) != null;
	}

	public Bitmap get(String url) {
		SoftReference<Bitmap> ref = mCache.get(url);
		// Returns null both for a URL never put and for one whose bitmap was reclaimed; putting a
		// null bitmap also reads back as not cached.
		return ref == null ? null : ref.get();
	}

	public void put(String url, Bitmap bitmap) {
		mCache.put(url, new SoftReference<Bitmap>(bitmap));
	}
}
