package com.caldanor.wxhs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.caldanor.wxhs.R;

/**
 * 标题栏：左边返回图标 left_title，中间标题 midle_title，右边文字按钮 right_title。
 * The page finds the three views by id. When the layout gives the panel no children of its own,
 * it fills itself from R.layout.head_control_panel.
 */
public class HeadControlPanel extends RelativeLayout {

	public HeadControlPanel(Context context) {
		super(context);
	}

	public HeadControlPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() == 0) {
			LayoutInflater.from(getContext()).inflate(R.layout.head_control_panel, this, true);
		}
	}
}
