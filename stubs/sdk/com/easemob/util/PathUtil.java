/*
 * Stand-in for the IM SDK's folder helper (not the vendor's code): the IM folders for files,
 * history, images, videos and voice clips, under the app's files dir ("im/...").
 */
package com.easemob.util;

import android.content.Context;

import java.io.File;

public class PathUtil {

	private static PathUtil instance = new PathUtil();

	private File filePath;
	private File historyPath;
	private File imagePath;
	private File videoPath;
	private File voicePath;

	public static PathUtil getInstance() {
		return instance;
	}

	/** Sets the folders under the app's files dir and creates them. */
	public synchronized void initDirs(Context context) {
		File root = new File(context.getFilesDir(), "im");
		filePath = makeDir(root, "file");
		historyPath = makeDir(root, "history");
		imagePath = makeDir(root, "image");
		videoPath = makeDir(root, "video");
		voicePath = makeDir(root, "voice");
	}

	private static File makeDir(File root, String name) {
		File dir = new File(root, name);
		dir.mkdirs();
		return dir;
	}

	public synchronized File getFilePath() {
		return filePath;
	}

	public synchronized File getHistoryPath() {
		return historyPath;
	}

	public synchronized File getImagePath() {
		return imagePath;
	}

	public synchronized File getVideoPath() {
		return videoPath;
	}

	public synchronized File getVoicePath() {
		return voicePath;
	}
}
