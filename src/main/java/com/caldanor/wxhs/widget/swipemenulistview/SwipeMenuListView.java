/*
 * Forwards each of the three standard view constructors to ListView and adds no fields or
 * overrides, so display, scrolling and clicks are all ListView's own.
 */
package com.caldanor.wxhs.widget.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 列表控件。没有设置任何侧滑菜单时，与普通ListView一样显示和点击
 */
public class SwipeMenuListView extends ListView {

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
