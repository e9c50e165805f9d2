/*
 * Stand-in for the IM SDK's voice recorder (not the vendor's code): records AMR audio with
 * android.media.MediaRecorder into PathUtil's voice folder. While recording, the microphone
 * level (0-13) is posted to the given Handler every 100 ms as msg.what. stopRecoding returns the
 * length in seconds, or -1011 when nothing was recorded (no microphone permission).
 */
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;

public class VoiceRecorder {

	private static final int MAX_LEVEL = 13;

	private final Handler handler;
	private volatile MediaRecorder recorder;
	private volatile boolean isRecording = false;
	private long startTime;
	private File file;

	public VoiceRecorder(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Starts recording into "<name><start time>.amr" in the voice folder and returns that path.
	 * appKey is not used by this stand-in.
	 */
	public String startRecording(String appKey, String name, Context context) throws Exception {
		discardRecording();
		PathUtil.getInstance().initDirs(context);
		startTime = System.currentTimeMillis();
		file = new File(PathUtil.getInstance().getVoicePath(), getVoiceFileName(name));
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setAudioChannels(1);
		recorder.setAudioSamplingRate(8000);
		recorder.setOutputFile(file.getAbsolutePath());
		recorder.prepare();
		recorder.start();
		isRecording = true;
		final MediaRecorder current = recorder;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isRecording && current == recorder) {
					int level;
					try {
						level = current.getMaxAmplitude() * MAX_LEVEL / 32767;
					} catch (Exception e) {
						break;
					}
					handler.sendEmptyMessage(Math.max(0, Math.min(MAX_LEVEL, level)));
					SystemClock.sleep(100);
				}
			}
		}).start();
		return file.getAbsolutePath();
	}

	/** Stops a running recording and deletes its file. */
	public void discardRecording() {
		if (recorder != null) {
			release();
			if (file != null && file.exists()) {
				file.delete();
			}
		}
	}

	/** Stops recording; returns the length in seconds (0 when too short), or -1011 when no audio was written. */
	public int stopRecoding() {
		if (recorder == null) {
			return 0;
		}
		release();
		if (file == null || !file.exists() || file.length() == 0) {
			if (file != null) {
				file.delete();
			}
			return -1011;
		}
		int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
		if (seconds == 0) {
			file.delete();
		}
		return seconds;
	}

	private void release() {
		isRecording = false;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop() throws when no valid audio was recorded; the file is checked afterwards
		}
		recorder.release();
		recorder = null;
	}

	public String getVoiceFilePath() {
		return file == null ? null : file.getAbsolutePath();
	}

	/** The file name of the recording started for this name. */
	public String getVoiceFileName(String name) {
		return name + startTime + ".amr";
	}
}
