/*
 * Shows a danger-report screen from activity_danger_report, setting the header title, commit label
 * and close icon once at creation; its dialog click callback does nothing.
 */
package com.caldanor.wxhs.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.wxhs.R;
import com.caldanor.wxhs.widget.HeadControlPanel;

public class DangerReportActivity extends Activity implements DialogInterface.OnClickListener {

	private String TAG = "NewScheduleAvtivity";
	HeadControlPanel headPanel = null;

	private TextView leftTV;
	private TextView middleTV;
	private TextView rightTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_danger_report);
		initUI();
	}

	/**
	 * setTextSize with one argument uses scaled pixels, so the commit label is 17sp and the title
	 * 20sp.
	 */
	private void initUI() {
		headPanel = (HeadControlPanel) findViewById(R.id.head_layout);
		rightTV = (TextView) findViewById(R.id.right_title);
		rightTV.setTextSize(17);
		rightTV.setText(getResources().getString(R.string.commit));
		middleTV = (TextView) findViewById(R.id.midle_title);
		middleTV.setTextSize(20);
		middleTV.setText(getResources().getString(R.string.danger_report));
		
		ImageView imgView = (ImageView) findViewById(R.id.left_title);
		imgView.setImageResource(R.drawable.contact_float_close);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
