/*
 * Stand-in for the image loader's load callbacks (not the vendor's code): with a listener the
 * loader does not set the loaded image itself; a memory-cache hit comes through
 * onSetImageDrawable(.., true), a finished load through onLoadSuccess. All calls are made on the
 * main thread.
 */
package com.android.bitmapfun;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageLoadListener {

	void onSetImageDrawable(Drawable drawable, ImageView imageView, boolean fromMemCache);

	void onLoadSuccess(String url, ImageView imageView, String filePath, Bitmap bitmap);

	void onLoadStarted(String url, ImageView imageView);

	void onLoadProgress(String url, ImageView imageView, long current, long total);

	void onLoadFailed(String url, ImageView imageView);
}
