/*
 * Builds a full-width popup with two buttons that both report to the caller's click listener,
 * which tells them apart and decides whether to dismiss. A touch listener on the root closes the
 * popup when a release lands outside the content block.
 */
package com.caldanor.wxhs.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.caldanor.wxhs.R;

public class ArrangePopupWindow extends PopupWindow {
	private Button btn_task, btn_cancel;

	private View mMenuView;

	@SuppressWarnings("deprecation")
	public ArrangePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.shouye_alert_dialog, null);
		btn_task = (Button) mMenuView.findViewById(R.id.button_task);
		btn_task.setOnClickListener(itemsOnClick);
		btn_cancel = (Button) mMenuView.findViewById(R.id.button_cancle);
		btn_cancel.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		this.setAnimationStyle(R.style.AnimBottom);
		// Dismiss when the touch is released above the popup content
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getTop is the content block's offset inside mMenuView, the same coordinates as
				// event.getY, so a smaller y lies in the tinted area above it.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Consuming ACTION_DOWN is what lets the later ACTION_UP reach this listener.
				return true;
			}
		});
	}
}
