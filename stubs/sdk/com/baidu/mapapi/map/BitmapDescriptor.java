/*
 * Stand-in for the map SDK's marker image (not the vendor's code): an image from a drawable
 * resource, decoded when first drawn, or a View (drawn into a bitmap for a marker, shown as it is
 * for an info window).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

public class BitmapDescriptor {

	private final int resId;
	private final View view;
	private Bitmap bitmap;

	BitmapDescriptor(int resId, View view) {
		this.resId = resId;
		this.view = view;
	}

	View getView() {
		return view;
	}

	Bitmap getBitmap(Context context) {
		if (bitmap == null) {
			if (view != null) {
				view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
				bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
						Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(bitmap));
			} else {
				bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			}
		}
		return bitmap;
	}

	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
