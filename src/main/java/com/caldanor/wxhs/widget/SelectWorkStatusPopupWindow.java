/*
 * Bottom popup with five status buttons and a cancel button, all reporting to one caller-supplied
 * listener that tells them apart by view id. Setup matches ArrangePopupWindow: full width, content
 * height, focusable, tinted background and the AnimBottom style, with a root touch listener that
 * closes the popup on releases above the button block.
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

public class SelectWorkStatusPopupWindow extends PopupWindow{
	private Button btn_working,btn_meeting,btn_traveling,btn_resting,btn_eating,btn_cancel;
	private View menuView;
	@SuppressWarnings("deprecation")
	public SelectWorkStatusPopupWindow(Activity context,View.OnClickListener itemsOnClick){
		super(context);
		LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent, the layout params on the layout's root are dropped; the width and
		// height set below decide the popup's size.
		menuView = inflater.inflate(R.layout.shouye_work_status, null);
		btn_working=(Button)menuView.findViewById(R.id.btn_work_status_working);
		btn_working.setOnClickListener(itemsOnClick);
		btn_meeting=(Button)menuView.findViewById(R.id.btn_work_status_meeting);
		btn_meeting.setOnClickListener(itemsOnClick);
		btn_traveling=(Button)menuView.findViewById(R.id.btn_work_status_traveling);
		btn_traveling.setOnClickListener(itemsOnClick);
		btn_resting=(Button)menuView.findViewById(R.id.btn_work_status_resting);
		btn_resting.setOnClickListener(itemsOnClick);
		btn_eating=(Button)menuView.findViewById(R.id.btn_work_status_eating);
		btn_eating.setOnClickListener(itemsOnClick);
		btn_cancel=(Button)menuView.findViewById(R.id.btn_work_status_cancle);
		btn_cancel.setOnClickListener(itemsOnClick);
		this.setContentView(menuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Being focusable lets the popup receive key events such as the back key.
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		this.setAnimationStyle(R.style.AnimBottom);
		// Dismiss when the touch is released above the button area
		menuView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Offset of the button block inside menuView, in the same coordinates as
				// event.getY.
				int height=menuView.findViewById(R.id.btn_work_status_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height)
						dismiss();
				}
				// Consuming ACTION_DOWN is what lets the later ACTION_UP reach this listener.
				return true;
			}
			
		});
	}
}
