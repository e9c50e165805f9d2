/*
 * Stand-in for the image loader's image view (not the vendor's code): an ImageView that can keep
 * itself square (its height follows its width).
 */
package com.android.bitmapfun;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecyclingImageView extends ImageView {

	private boolean mForceSquare;

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setForceSquare(boolean forceSquare) {
		mForceSquare = forceSquare;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, mForceSquare ? widthMeasureSpec : heightMeasureSpec);
	}
}
