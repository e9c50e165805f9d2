/*
 * Stand-in for the image loader's cache (not the vendor's code): a memory cache of decoded images
 * plus a disk cache folder ("http") holding downloaded image files named by the MD5 of their URL,
 * trimmed to DISK_CACHE_SIZE on flush.
 */
package com.android.bitmapfun;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

public class ImageCache {

	public static final String HTTP_CACHE_DIR = "http";
	private static final long DISK_CACHE_SIZE = 10 * 1024 * 1024;

	private static ImageCache sDefault;

	private final Context mContext;
	private final LruMemoryCache mMemoryCache;
	private final File mDiskCacheDir;
	private volatile boolean mClosed;

	private ImageCache(Context context, LruMemoryCache memoryCache) {
		mContext = context;
		mMemoryCache = memoryCache;
		mDiskCacheDir = getDiskCacheDir(context, HTTP_CACHE_DIR);
	}

	/**
	 * With a memory cache, a cache using it; with null, the shared cache of the application (an
	 * eighth of the heap in memory).
	 */
	public static synchronized ImageCache getInstance(Context context, LruMemoryCache memoryCache) {
		Context app = context.getApplicationContext();
		if (memoryCache != null) {
			return new ImageCache(app, memoryCache);
		}
		if (sDefault == null || sDefault.mContext != app) {
			sDefault = new ImageCache(app, new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8)));
		}
		return sDefault;
	}

	/** The cache folder of that name: on external storage when mounted, else internal. */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File base = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			base = context.getExternalCacheDir();
		}
		if (base == null) {
			base = context.getCacheDir();
		}
		return new File(base, uniqueName);
	}

	/** The image of that URL from memory, or from the disk cache; null when not cached. */
	public Bitmap getBitmapFromCache(Resources res, String url) {
		BitmapDrawable drawable = getBitmapFromMemCache(url);
		if (drawable != null) {
			return drawable.getBitmap();
		}
		File file = getDiskCacheFile(url);
		if (!file.isFile()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap != null) {
			addBitmapToMemCache(url, new BitmapDrawable(res, bitmap));
		}
		return bitmap;
	}

	BitmapDrawable getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	void addBitmapToMemCache(String key, BitmapDrawable drawable) {
		mMemoryCache.put(key, drawable);
	}

	/** Where the download of that URL is kept. */
	File getDiskCacheFile(String url) {
		return new File(mDiskCacheDir, md5(url));
	}

	/** After close, downloads are not kept on disk. */
	boolean isClosed() {
		return mClosed;
	}

	void close() {
		mClosed = true;
	}

	/** Drops the oldest files until the disk cache fits DISK_CACHE_SIZE. */
	void flush() {
		File[] files = mDiskCacheDir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		long total = 0;
		for (File f : files) {
			total += f.length();
			if (total > DISK_CACHE_SIZE) {
				f.delete();
			}
		}
	}

	/** Empties memory and disk cache; may run off the main thread. */
	void clearCache() {
		mMemoryCache.evictAll();
		File[] files = mDiskCacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
