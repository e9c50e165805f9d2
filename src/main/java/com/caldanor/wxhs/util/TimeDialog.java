/*
 * Lets the user pick a time for a TextView in a dialog whose layout is built in code. onCreate
 * adds a title, a 24-hour picker seeded by readTime, and two buttons that share one click handler.
 * onClick always dismisses the dialog.
 */
package com.caldanor.wxhs.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 选择时间的对话框：打开时显示TextView中的时间(格式"HH:mm"，没有时为当前时间)，
 * 确定后把所选时间以"HH:mm"写回该TextView
 */
public class TimeDialog extends Dialog implements View.OnClickListener {

	private TextView textView;
	private TimePicker timePicker;
	private TextView btn_cancel;
	private TextView btn_ok;

	public TimeDialog(Context context, int theme, TextView textView) {
		super(context, theme);
		this.textView = textView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context context = getContext();
		float density = context.getResources().getDisplayMetrics().density;

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		TextView title = new TextView(context);
		title.setText("选择时间");
		title.setGravity(Gravity.CENTER);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setTextColor(Color.parseColor("#333333"));
		// Sizes are given in dp and converted to pixels. With density 2.0, 12 dp gives 24 px of
		// padding and the 45 dp buttons are 90 px tall.
		int padding = (int) (12 * density);
		title.setPadding(padding, padding, padding, padding);
		root.addView(title, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		timePicker = new TimePicker(context);
		// 24-hour mode matches the HH:mm text, so hours 0 to 23 are shown and read back without
		// AM/PM.
		timePicker.setIs24HourView(true);
		int[] time = readTime();
		timePicker.setCurrentHour(time[0]);
		timePicker.setCurrentMinute(time[1]);
		LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pickerParams.gravity = Gravity.CENTER_HORIZONTAL;
		root.addView(timePicker, pickerParams);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		btn_cancel = createButton(context, "取消");
		btn_ok = createButton(context, "确定");
		int buttonHeight = (int) (45 * density);
		// Width 0 with weight 1 on both buttons splits the row into two equal halves.
		buttons.addView(btn_cancel, new LinearLayout.LayoutParams(0, buttonHeight, 1));
		buttons.addView(btn_ok, new LinearLayout.LayoutParams(0, buttonHeight, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	private TextView createButton(Context context, String text) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setTextColor(Color.parseColor("#037bff"));
		button.setOnClickListener(this);
		return button;
	}

	/**
	 * TextView中的"HH:mm"，不是这个格式时取当前时间
	 */
	private int[] readTime() {
		Calendar c = Calendar.getInstance();
		int[] time = { c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE) };
		CharSequence text = textView.getText();
		if (!TextUtils.isEmpty(text)) {
			// "9:05" gives 9 and 5, and "12:30:45" gives 12 and 30 because extra parts are
			// ignored. "25:00" or "ab:cd" keep the current time.
			String[] parts = text.toString().trim().split(":");
			if (parts.length >= 2) {
				try {
					int hour = Integer.parseInt(parts[0].trim());
					int minute = Integer.parseInt(parts[1].trim());
					// Both values are checked together, so a valid hour with an invalid minute is
					// also rejected.
					if (hour >= 0 && hour < 24 && minute >= 0 && minute < 60) {
						time[0] = hour;
						time[1] = minute;
					}
				} catch (NumberFormatException e) {
				}
			}
		}
		return time;
	}

	@Override
	public void onClick(View v) {
		// Comparing by reference works because each button is created once in onCreate and kept in
		// a field.
		if (v == btn_ok) {
			int hour = timePicker.getCurrentHour();
			int minute = timePicker.getCurrentMinute();
			// %02d pads to two digits, so hour 9 and minute 5 become "09:05", which readTime can
			// parse again next time.
			textView.setText(String.format("%02d:%02d", hour, minute));
		}
		dismiss();
	}
}
