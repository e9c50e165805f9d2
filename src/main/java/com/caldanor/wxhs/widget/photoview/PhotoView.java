/*
 * Wraps ImageView so the picture is always drawn through an image matrix computed by a
 * PhotoViewAttacher, which the constructor creates and which installs itself as the view's touch
 * listener. Each way of setting a picture, and each size change, calls the attacher's update, so
 * the picture is refitted to the view and any zoom is dropped. The tap listener, scale limits and
 * zoom requests are passed to the attacher unchanged.
 */
package com.caldanor.wxhs.widget.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放的图片控件：双击、双指缩放，放大后可拖动，单击回调OnViewTapListener。
 * The scale and position live in a matrix kept by PhotoViewAttacher; every new image starts
 * fitted into the view.
 */
public class PhotoView extends ImageView {

	private PhotoViewAttacher mAttacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The attacher's matrix only takes effect under the MATRIX scale type.
		super.setScaleType(ScaleType.MATRIX);
		mAttacher = new PhotoViewAttacher(this);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The ImageView constructor can set a picture from layout attributes before mAttacher is
		// assigned, hence the null check.
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mAttacher.update();
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		// Lets the ViewPager leave the drag to this view while the picture can still move.
		return mAttacher.canScrollHorizontally(direction);
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		mAttacher.setOnViewTapListener(listener);
	}

	public void setMidScale(float midScale) {
		mAttacher.setMidScale(midScale);
	}

	public void setMaxScale(float maxScale) {
		mAttacher.setMaxScale(maxScale);
	}

	/**
	 * 缩放到scale倍（相对于适应控件的大小），以(focalX, focalY)为中心
	 */
	public void zoomTo(float scale, float focalX, float focalY, boolean animate) {
		mAttacher.zoomTo(scale, focalX, focalY, animate);
	}
}
