/*
 * Starts camera, gallery and crop activities, and turns the resulting image URIs into file paths
 * and compressed copies. A single lazily created instance keeps the last image URI in mPicUri and
 * the last request kind in requestFlag. After a camera capture returns, the caller uses the no-URI
 * methods getCompressedBitmapPathFromCamera, getImagePathFromCamera or cropImage, and each of them
 * reads that stored URI. A gallery result is passed in as a URI to getCompressedBitmapPath, which
 * stores it in the same field.
 */
package com.caldanor.wxhs.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.android.bitmapfun.UriFileUtils;
import com.caldanor.wxhs.DingDingApplication;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.config.Constants;

import java.io.File;

public class TakePicture {

	public static final int REQUEST_ALBUM = 0x1;
	public static final int REQUEST_CAMARE = 0x2;

	static TakePicture instance = null;
	private static Object obj = new Object();
	private Uri mPicUri;
	private int requestFlag = REQUEST_ALBUM;

	/**
	 * Fixed when the singleton is built, so every call that passes an empty path reuses this one
	 * file name.
	 */
	private String defaultFilePath = null;

	private Context context = DingDingApplication.getInstance();

	private TakePicture() {
		defaultFilePath = Constants.ICON_PIC_DIR
				+ "/"
				+ FileUtil.getUniqueName(".jpg", "pic");
	}

	public static TakePicture getInstance() {
		synchronized (obj) {
			if (instance == null) {
				instance = new TakePicture();
			}
		}
		return instance;
	}

	/**
	 * Picks a fresh unique .jpg name in ICON_PIC_DIR on each call, unlike the defaultFilePath
	 * fallback.
	 */
	public Uri takePictureFromCamare(Activity act, int requestCode) {
		String filePath = Constants.ICON_PIC_DIR
				+ "/"
				+ FileUtil.getUniqueName(".jpg", "pic");
		return takePictureFromCamare(act, filePath, requestCode);
	}

	public Uri takePictureFromCamare(Activity act, String filePath,
			int requestCode) {
		Uri uri = null;
		if (!checkDir()) {
			return uri;
		}
		if (TextUtils.isEmpty(filePath)) {
			filePath = defaultFilePath;
		}
		requestFlag = REQUEST_CAMARE;

		try {
			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			File newFile = new File(filePath);
			// mPicUri is set before the activity starts, so it holds the target file URI and is
			// returned even when ActivityNotFoundException is caught and only a toast is shown.
			mPicUri = Uri.fromFile(newFile);
			it.putExtra(MediaStore.EXTRA_OUTPUT, mPicUri);
			act.startActivityForResult(it, requestCode);
		} catch (ActivityNotFoundException e) {
			ShowUtils.showToast(act.getApplicationContext(),
					R.string.camera_invalid);
		}
		return mPicUri;

	}

	public void takePictureFromAlbum(Activity act, int requestCode) {
		if (!checkDir()) {
			return;
		}
		requestFlag = REQUEST_ALBUM;

		try {
			Intent it = new Intent(Intent.ACTION_GET_CONTENT);
			it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			act.startActivityForResult(it, requestCode);
		} catch (ActivityNotFoundException e) {
			ShowUtils.showToast(act.getApplicationContext(),
					R.string.album_invalid);
		}

	}

	/**
	 * A null URI returns null, and a width or height of 0 or less throws IllegalArgumentException.
	 * The URI becomes mPicUri and requestFlag is set to REQUEST_ALBUM, which is the flag passed to
	 * BitmapUtil.imageCompress whether the URI came from the gallery or from
	 * getCompressedBitmapPathFromCamera.
	 */
	public String getCompressedBitmapPath(Uri fileUri, int width, int height) {
		if (!checkDir()) {
			return null;
		}

		if (fileUri == null) {
			return null;
		}
		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException(
					"bitmap width must be > 0 and height must be >0");
		}

		requestFlag = REQUEST_ALBUM;
		mPicUri = fileUri;

		String oldPath = getImagePath(mPicUri);
		return BitmapUtil.imageCompress(oldPath, requestFlag, 300,
				width, height);

	}

	public String getCompressedBitmapPathFromCamera(int width, int height) {

		return getCompressedBitmapPath(mPicUri, width, height);
	}

	public String createThumbnail(String oldPath, int width, int height) {
		if (!checkDir() || TextUtils.isEmpty(oldPath)) {
			return null;
		}

		return BitmapUtil.imageCompress(oldPath, width, height);
	}

	public void cropImage(Activity act, int outputX, int outputY,
			int requestCode) {
		cropImage(act, mPicUri, outputX, outputY, requestCode);
	}

	public void cropImage(Activity act, Uri uri, int outputX, int outputY,
			int requestCode) {

		if (uri == null) {
			return;
		}

		mPicUri = uri;
		// Asks for a square crop of outputX by outputY pixels; return-data true requests the
		// cropped bitmap in the result intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", true);

		act.startActivityForResult(intent, requestCode);
	}

	public String getImagePathFromCamera() {
		return getImagePath(mPicUri);
	}

	public String getImagePath(Uri mImageUri) {
		String path = "";
		if (mImageUri == null) {
			return path;
		}
		String uriStr = mImageUri.toString();
		if (uriStr.contains(Environment.getExternalStorageDirectory()
				.getAbsolutePath())) {
			path = uriStr.substring(uriStr.indexOf(Environment
					.getExternalStorageDirectory().getAbsolutePath()));
			return path;
		}
		if (uriStr.contains(Environment.getDataDirectory().getAbsolutePath())) {
			path = uriStr.substring(uriStr.indexOf(Environment
					.getDataDirectory().getAbsolutePath()));
			return path;
		}

		path = UriFileUtils.getPath(context, mImageUri);
		return path;
	}

	public int getType() {
		return requestFlag;
	}

	public Uri getImageUri() {
		return mPicUri;
	}


	/**
	 * Calls FileUtil.ensureAppPath for the picture and thumbnail directories before any file work,
	 * and returns true on every call.
	 */
	private boolean checkDir() {
		FileUtil.ensureAppPath(Constants.ICON_PIC_DIR);
		FileUtil.ensureAppPath(Constants.ICON_THUMB_DIR);
		return true;
	}
}
