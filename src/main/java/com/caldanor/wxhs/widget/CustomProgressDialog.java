package com.caldanor.wxhs.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's waiting dialog: an indeterminate spinner with a loading text that a touch outside
 * does not close.
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
		setIndeterminate(true);
		setMessage("正在加载...");
		setCanceledOnTouchOutside(false);
	}
}
