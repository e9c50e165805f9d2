/*
 * Stand-in for the image loader's worker (not the vendor's code): shows the placeholder, loads
 * the image off the main thread through processBitmap, keeps it in the memory cache and puts it
 * into the ImageView on the main thread, unless the view has been given another image meanwhile.
 * Loads wait while paused (setPauseWork) and are skipped while tasks exit early.
 */
package com.android.bitmapfun;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class ImageWorker {

	/** A local picture: a media Uri and/or a file path, loaded at a thumbnail size when asked. */
	public static class ContentUriParam {
		public final Uri uri;
		public final String path;
		/** MediaStore.Images.Thumbnails kind giving the size when isThumbnail. */
		public final int kind;
		public final boolean isThumbnail;

		public ContentUriParam(Uri uri, String path, int kind) {
			this(uri, path, kind, false);
		}

		public ContentUriParam(Uri uri, String path, int kind, boolean isThumbnail) {
			this.uri = uri;
			this.path = path;
			this.kind = kind;
			this.isThumbnail = isThumbnail;
		}

		@Override
		public String toString() {
			return path != null ? path : String.valueOf(uri);
		}
	}

	/** Passed to processBitmap: where the image came from and download progress. */
	protected class LoadInfo {
		final Object data;
		final ImageLoadListener listener;
		final ImageView imageView;
		String loadFrom;

		LoadInfo(Object data, ImageLoadListener listener, ImageView imageView) {
			this.data = data;
			this.listener = listener;
			this.imageView = imageView;
		}

		protected void setLoadFrom(String loadFrom) {
			this.loadFrom = loadFrom;
		}

		protected void progress(final long current, final long total) {
			if (listener == null) {
				return;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onLoadProgress(data.toString(), imageView, current, total);
				}
			});
		}
	}

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "image-loader");
			t.setDaemon(true);
			return t;
		}
	});

	protected final Context mContext;
	protected final Resources mResources;
	protected ImageCache mImageCache;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** The load each view waits for; a newer load replaces it. */
	private final Map<ImageView, Object> mPending = new WeakHashMap<ImageView, Object>();
	private boolean mFadeInBitmap = true;
	private volatile boolean mExitTasksEarly;
	private boolean mPauseWork;
	private final Object mPauseLock = new Object();

	protected ImageWorker(Context context) {
		mContext = context;
		mResources = context.getResources();
	}

	/** Returns the image for data, or null; runs off the main thread. */
	protected abstract Bitmap processBitmap(Object data, LoadInfo info);

	public void addImageCache(Activity activity) {
		mImageCache = ImageCache.getInstance(activity, null);
	}

	public void addImageCache(Activity activity, LruMemoryCache memoryCache) {
		mImageCache = ImageCache.getInstance(activity, memoryCache);
	}

	public void loadImage(Object data, ImageView imageView, Bitmap loadingBitmap) {
		loadImage(data, imageView, loadingBitmap, null);
	}

	public void loadImage(Object data, ImageView imageView, int loadingResId) {
		loadImage(data, imageView, loadingResId, null);
	}

	public void loadImage(Object data, ImageView imageView, int loadingResId, ImageLoadListener listener) {
		imageView.setImageResource(loadingResId);
		load(data, imageView, listener);
	}

	public void loadImage(Object data, ImageView imageView, Bitmap loadingBitmap, ImageLoadListener listener) {
		imageView.setImageBitmap(loadingBitmap);
		load(data, imageView, listener);
	}

	private void load(final Object data, final ImageView imageView, final ImageLoadListener listener) {
		final String key = data == null ? null : data.toString();
		final ImageCache cache = mImageCache;
		BitmapDrawable cached = cache == null || key == null ? null : cache.getBitmapFromMemCache(key);
		if (cached != null) {
			mPending.remove(imageView);
			if (listener != null) {
				listener.onSetImageDrawable(cached, imageView, true);
			} else {
				imageView.setImageDrawable(cached);
			}
			return;
		}
		final Object token = new Object();
		mPending.put(imageView, token);
		if (listener != null) {
			listener.onLoadStarted(key, imageView);
		}
		final LoadInfo info = new LoadInfo(data, listener, imageView);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (mPauseLock) {
					while (mPauseWork && !mExitTasksEarly) {
						try {
							mPauseLock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				Bitmap bitmap = null;
				if (data != null && !mExitTasksEarly) {
					bitmap = processBitmap(data, info);
				}
				final BitmapDrawable drawable = bitmap == null ? null : new BitmapDrawable(mResources, bitmap);
				if (drawable != null && cache != null) {
					cache.addBitmapToMemCache(key, drawable);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mPending.get(imageView) != token) {
							return;
						}
						mPending.remove(imageView);
						if (drawable == null) {
							if (listener != null) {
								listener.onLoadFailed(key, imageView);
							}
						} else if (listener != null) {
							listener.onLoadSuccess(key, imageView, info.loadFrom, drawable.getBitmap());
						} else {
							setImageDrawable(imageView, drawable);
						}
					}
				});
			}
		});
	}

	private void setImageDrawable(ImageView imageView, Drawable drawable) {
		if (mFadeInBitmap) {
			TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(Color.TRANSPARENT), drawable });
			imageView.setImageDrawable(td);
			td.startTransition(200);
		} else {
			imageView.setImageDrawable(drawable);
		}
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	/** Pauses loads (e.g. while a list flings) until called with false. */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseLock) {
			mPauseWork = pauseWork;
			if (!pauseWork) {
				mPauseLock.notifyAll();
			}
		}
	}

	/** While true, waiting loads end without loading. */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		setPauseWork(false);
	}

	public void flushCache() {
		if (mImageCache != null) {
			mImageCache.flush();
		}
	}

	public void closeCache() {
		if (mImageCache != null) {
			mImageCache.close();
		}
	}

	/** Empties the memory and disk cache; may run off the main thread. */
	public void clearCache() {
		(mImageCache != null ? mImageCache : ImageCache.getInstance(mContext, null)).clearCache();
	}
}
