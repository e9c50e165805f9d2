/*
 * A countdown that locks a TextView while it runs, shows the remaining seconds, and then restores
 * the text captured at construction.
 */
package com.caldanor.wxhs.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中显示剩余秒数且不可点击，结束后恢复原文字
 */
public class TimeCountUtil extends CountDownTimer {

	private Activity mActivity;
	private TextView textView;
	private CharSequence originalText;

	public TimeCountUtil(Activity activity, long millisInFuture,
			long countDownInterval, TextView textView) {
		super(millisInFuture, countDownInterval);
		this.mActivity = activity;
		this.textView = textView;
		this.originalText = textView.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		textView.setClickable(false);
		textView.setEnabled(false);
		// Rounds up, so the label never shows 0 while time remains; for example, 59001 ms shows 60
		// and 1 ms shows 1.
		textView.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		// The text and clickability are not restored once the activity is finishing.
		if (mActivity.isFinishing()) {
			return;
		}
		textView.setText(originalText);
		textView.setClickable(true);
		textView.setEnabled(true);
	}
}
