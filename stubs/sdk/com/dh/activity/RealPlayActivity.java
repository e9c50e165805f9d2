/*
 * Stand-in for the video-surveillance platform's live player (not the vendor's code): a plain
 * screen naming the channel given in the extras channelName and channelId; no video is played.
 */
package com.dh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class RealPlayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(18);
		text.setText("实时视频\n" + getIntent().getStringExtra("channelName")
				+ "\n" + getIntent().getStringExtra("channelId"));
		setContentView(text);
	}
}
