/*
 * Decodes, shrinks and re-encodes images as JPEG files, and supplies a small grey placeholder
 * bitmap. Both imageCompress methods use decodeSampled, which reads a file at a reduced size
 * within a width and height limit. They then encode the result and save it through writeFile under
 * a unique name, returning the new path or null.
 */
package com.caldanor.wxhs.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.caldanor.wxhs.config.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	private static Bitmap defaultBitmap = null;

	/**
	 * 图片加载中显示的默认图(浅灰色)
	 */
	public static synchronized Bitmap getDefaultBitmap() {
		// A recycled bitmap can no longer be drawn, so the shared placeholder is rebuilt if it was
		// recycled.
		if (defaultBitmap == null || defaultBitmap.isRecycled()) {
			defaultBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
			defaultBitmap.eraseColor(Color.parseColor("#e5e5e5"));
		}
		return defaultBitmap;
	}

	/**
	 * 把图片缩放为w*h
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * 压缩图片：缩小到不超过width*height，再降低质量直到不超过maxSizeKB，
	 * 保存到Constants.ICON_PIC_DIR，返回新图片路径；失败返回null
	 * @param requestFlag 图片来源(TakePicture.REQUEST_ALBUM / REQUEST_CAMARE)
	 */
	public static String imageCompress(String path, int requestFlag,
			int maxSizeKB, int width, int height) {
		Bitmap bitmap = decodeSampled(path, width, height);
		if (bitmap == null) {
			return null;
		}
		int quality = 90;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Size is compared in whole KB, so 200.9 KB passes a 200 KB limit. Quality falls by 10
		// from 90 and stops at 10, so the result can still exceed the limit.
		while (baos.size() / 1024 > maxSizeKB && quality > 10) {
			quality -= 10;
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		// Once the bytes are in baos the bitmap is not needed, so its memory is freed before the
		// file write.
		bitmap.recycle();
		FileUtil.ensureAppPath(Constants.ICON_PIC_DIR);
		String newPath = Constants.ICON_PIC_DIR + "/"
				+ FileUtil.getUniqueName(".jpg", "pic");
		return writeFile(newPath, baos.toByteArray());
	}

	/**
	 * 生成不超过width*height的缩略图，保存到Constants.ICON_THUMB_DIR，返回路径；失败返回null
	 */
	public static String imageCompress(String path, int width, int height) {
		Bitmap bitmap = decodeSampled(path, width, height);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		bitmap.recycle();
		FileUtil.ensureAppPath(Constants.ICON_THUMB_DIR);
		String newPath = Constants.ICON_THUMB_DIR + "/"
				+ FileUtil.getUniqueName(".jpg", "thumb");
		return writeFile(newPath, baos.toByteArray());
	}

	private static Bitmap decodeSampled(String path, int width, int height) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubles the sample size while halving again still meets both limits. For 4000x3000 with
		// limits 800x600 it gives 2, then 4, and stops before 8 because 500 < 800.
		while (options.outWidth / (inSampleSize * 2) >= width
				&& options.outHeight / (inSampleSize * 2) >= height) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// Sampling divides only by powers of two, so the result can still exceed the limits. Here
		// it is scaled to fit with the aspect ratio kept, for example 1000x750 by 0.8 to 800x600.
		if (bitmap.getWidth() > width || bitmap.getHeight() > height) {
			float scale = Math.min((float) width / bitmap.getWidth(),
					(float) height / bitmap.getHeight());
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
					Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			// createScaledBitmap can return the same object when the size is unchanged, and
			// recycling it then would destroy the result.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}

	private static String writeFile(String path, byte[] data) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			fos.write(data);
			return path;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
