/*
 * Hour and minute picker whose values exist only as text in two TextViews, starting at 17 and 30.
 * Each up or down area parses the shown number, steps it with wrap-around and writes it back
 * zero-padded. Its only constructor takes an AttributeSet, the form used when the view is inflated
 * from XML.
 */
package com.caldanor.wxhs.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.wxhs.R;

public class TimerSelector extends RelativeLayout implements View.OnClickListener {
	protected View mContent;
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected Resources mRes;

	private TextView hourShow, minuteShow;
	private RelativeLayout hourUp, hourDown, minuteUp, minuteDown;

	public TimerSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}


	protected void init(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and added at index 0, so the root's layout params are dropped,
		// default wrap_content params apply, and it draws beneath any children added later.
		mContent = inflater.inflate(R.layout.timer_selector_layout, null);
		addView(mContent, 0);
		hourShow = (TextView) mContent.findViewById(R.id.hour_show);
		// Both initial texts must parse as integers, because onClick reads them back with
		// parseInt.
		hourShow.setText("17");
		hourUp = (RelativeLayout) mContent.findViewById(R.id.hour_up);
		hourUp.setOnClickListener(this);
		hourDown = (RelativeLayout) mContent.findViewById(R.id.hour_down);
		hourDown.setOnClickListener(this);
		minuteShow = (TextView) mContent.findViewById(R.id.minute_show);
		minuteShow.setText("30");
		minuteUp = (RelativeLayout) mContent.findViewById(R.id.minute_up);
		minuteUp.setOnClickListener(this);
		minuteDown = (RelativeLayout) mContent.findViewById(R.id.minute_down);
		minuteDown.setOnClickListener(this);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	// Step hours (0-23) or minutes (0-59) with wrap-around, shown zero-padded
	@Override
	public void onClick(View v) {
		int value;
		String showString;
		switch (v.getId()) {
		case R.id.hour_up:
			// Example: hour 23 wraps to 0 and is shown as 00; hour 9 steps to 10 and needs no
			// padding.
			value = Integer.parseInt(hourShow.getText().toString());
			if (value == 23) {
				value = 0;
			} else {
				value++;
			}
			showString = String.valueOf(value);
			if (showString.length() == 1) {
				showString = "0" + showString;
			}
			hourShow.setText(showString);
			break;
		case R.id.hour_down:
			// Example: 00 parses to 0 and wraps to 23; 10 drops to 9 and is shown as 09.
			value = Integer.parseInt(hourShow.getText().toString());
			if (value == 0) {
				value = 23;
			} else {
				value--;
			}
			showString = String.valueOf(value);
			if (showString.length() == 1) {
				showString = "0" + showString;
			}
			hourShow.setText(showString);
			break;
		case R.id.minute_up:
			// Minutes wrap at 59: going up from 59 gives 00.
			value = Integer.parseInt(minuteShow.getText().toString());
			if (value == 59) {
				value = 0;
			} else {
				value++;
			}
			showString = String.valueOf(value);
			if (showString.length() == 1) {
				showString = "0" + showString;
			}
			minuteShow.setText(showString);
			break;
		case R.id.minute_down:
			// Going down from 00 gives 59.
			value = Integer.parseInt(minuteShow.getText().toString());
			if (value == 0) {
				value = 59;
			} else {
				value--;
			}
			showString = String.valueOf(value);
			if (showString.length() == 1) {
				showString = "0" + showString;
			}
			minuteShow.setText(showString);
			break;

		default:
			break;
		}
	}
}
