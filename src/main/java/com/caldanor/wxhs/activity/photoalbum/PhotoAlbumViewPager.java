package com.caldanor.wxhs.activity.photoalbum;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览用的ViewPager。
 * Pinch zooming on a PhotoView page can leave ViewPager holding a pointer id that is no longer in
 * the event, and ViewPager then throws IllegalArgumentException ("pointerIndex out of range").
 * Such an event is dropped here instead of closing the screen.
 */
public class PhotoAlbumViewPager extends ViewPager {

	public PhotoAlbumViewPager(Context context) {
		super(context);
	}

	public PhotoAlbumViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}
}
