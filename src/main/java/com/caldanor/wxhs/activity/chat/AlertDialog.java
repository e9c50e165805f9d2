/*
 * Dialog-style activity that shows the message from the intent, optionally without a title and
 * with a cancel button. It reports to its caller through the result code.
 */
package com.caldanor.wxhs.activity.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldanor.wxhs.R;

/**
 * 对话框样式的确认界面：msg 为提示内容，titleIsCancel 为 true 时不显示标题，cancel 为 true 时显示取消按钮；
 * 点确定返回 RESULT_OK
 */
public class AlertDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_dialog);
		TextView titleTv = (TextView) findViewById(R.id.alert_title);
		TextView msgTv = (TextView) findViewById(R.id.alert_message);
		View cancelBtn = findViewById(R.id.alert_btn_cancel);

		if (getIntent().getBooleanExtra("titleIsCancel", false)) {
			titleTv.setVisibility(View.GONE);
		}
		msgTv.setText(getIntent().getStringExtra("msg"));
		// The cancel button is only ever made visible here, never hidden, so the layout sets its
		// default.
		if (getIntent().getBooleanExtra("cancel", false)) {
			cancelBtn.setVisibility(View.VISIBLE);
		}

		findViewById(R.id.alert_btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only OK sets RESULT_OK. Cancel and the back key finish without setting a result,
				// so the caller gets RESULT_CANCELED.
				setResult(RESULT_OK);
				finish();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
