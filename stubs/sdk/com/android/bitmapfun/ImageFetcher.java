/*
 * Stand-in for the image loader's fetcher (not the vendor's code): loads http(s) URLs (downloaded
 * into the disk cache first), local file paths, file:// and content:// Uris and ContentUriParams,
 * decoded no larger than needed for the requested size.
 */
package com.android.bitmapfun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageFetcher extends ImageWorker {

	private final int mImageWidth;
	private final int mImageHeight;

	/** Images at most the screen size. */
	public ImageFetcher(Context context) {
		super(context);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mImageWidth = dm.widthPixels;
		mImageHeight = dm.heightPixels;
	}

	public ImageFetcher(Context context, int imageSize) {
		this(context, imageSize, imageSize);
	}

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context);
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	@Override
	protected Bitmap processBitmap(Object data, LoadInfo info) {
		try {
			if (data instanceof ContentUriParam) {
				ContentUriParam param = (ContentUriParam) data;
				int w = mImageWidth;
				int h = mImageHeight;
				if (param.isThumbnail) {
					w = param.kind == MediaStore.Images.Thumbnails.MICRO_KIND ? 96 : 512;
					h = param.kind == MediaStore.Images.Thumbnails.MICRO_KIND ? 96 : 384;
				}
				if (param.path != null && new File(param.path).isFile()) {
					info.setLoadFrom(param.path);
					return decodeFile(param.path, w, h);
				}
				if (param.uri != null) {
					info.setLoadFrom(param.uri.toString());
					return decodeUri(param.uri, w, h);
				}
				return null;
			}
			String s = data.toString();
			if (s.startsWith("http://") || s.startsWith("https://")) {
				File file = download(s, info);
				if (file == null) {
					return null;
				}
				info.setLoadFrom(file.getPath());
				Bitmap bitmap = decodeFile(file.getPath(), mImageWidth, mImageHeight);
				if (mImageCache != null && mImageCache.isClosed()) {
					file.delete();
				}
				return bitmap;
			}
			if (s.startsWith("content://") || s.startsWith("file://")) {
				info.setLoadFrom(s);
				return decodeUri(Uri.parse(s), mImageWidth, mImageHeight);
			}
			if (s.length() > 0 && new File(s).isFile()) {
				info.setLoadFrom(s);
				return decodeFile(s, mImageWidth, mImageHeight);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** The disk cache file holding the URL's bytes, downloaded if not there yet; null on failure. */
	private File download(String url, LoadInfo info) throws IOException {
		File file = mImageCache != null ? mImageCache.getDiskCacheFile(url)
				: ImageCache.getInstance(mContext, null).getDiskCacheFile(url);
		if (file.isFile() && file.length() > 0) {
			return file;
		}
		file.getParentFile().mkdirs();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		File tmp = new File(file.getPath() + ".tmp");
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			long current = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				current += n;
				info.progress(current, total);
			}
			out.close();
			in.close();
		} finally {
			conn.disconnect();
		}
		return tmp.renameTo(file) ? file : null;
	}

	private static Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private Bitmap decodeUri(Uri uri, int reqWidth, int reqHeight) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = mContext.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		in = mContext.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/** The largest power of two that keeps the image at least the requested size. */
	private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int sample = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return sample;
		}
		while (options.outWidth / (sample * 2) >= reqWidth
				&& options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		return sample;
	}
}
