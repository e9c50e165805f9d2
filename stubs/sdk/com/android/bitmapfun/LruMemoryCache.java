/*
 * Stand-in for the image loader's memory cache (not the vendor's code): decoded images by key,
 * bounded by their size in bytes, least recently used dropped first.
 */
package com.android.bitmapfun;

import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

public class LruMemoryCache extends LruCache<String, BitmapDrawable> {

	public LruMemoryCache(int maxBytes) {
		super(maxBytes);
	}

	@Override
	protected int sizeOf(String key, BitmapDrawable value) {
		return value.getBitmap().getByteCount();
	}
}
