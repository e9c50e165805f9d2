/*
 * Plays a local voice file with MediaPlayer on click, and allows only one playback across all
 * instances through the static pair isPlaying and currentPlayListener. A click while something is
 * playing first stops the current player. If that player belonged to this listener, the click ends
 * there; otherwise this file starts. When playback completes, or stopPlayVoice is called, the
 * player is released and the shared state is cleared.
 */
package com.caldanor.wxhs.activity.chat;

import android.media.MediaPlayer;
import android.view.View;

import java.io.IOException;

/**
 * 语音播放：点击播放一个语音文件，再点击停止；同一时间只播放一个(currentPlayListener)
 */
public class VoicePlayClickListener implements View.OnClickListener {

	public static boolean isPlaying = false;
	public static VoicePlayClickListener currentPlayListener = null;

	private String filePath;
	private MediaPlayer mediaPlayer = null;

	public VoicePlayClickListener(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public void onClick(View v) {
		if (isPlaying) {
			// Compared before stopping, because stopPlayVoice sets currentPlayListener back to
			// null.
			boolean isSelf = currentPlayListener == this;
			currentPlayListener.stopPlayVoice();
			// 再次点击正在播放的语音只是停止
			if (isSelf) {
				return;
			}
		}
		playVoice();
	}

	private void playVoice() {
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
			return;
		}
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlayVoice();
			}
		});
		isPlaying = true;
		currentPlayListener = this;
		mediaPlayer.start();
	}

	public void stopPlayVoice() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPlaying = false;
		currentPlayListener = null;
	}
}
