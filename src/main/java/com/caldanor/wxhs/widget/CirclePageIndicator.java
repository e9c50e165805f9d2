/*
 * Shows one dot per page of a ViewPager and a solid dot whose position is mCurrentPage +
 * mPageOffset, counted in pages. setViewPager makes this view the pager's page-change listener.
 * From then on, scroll, selection and state callbacks update those two fields, redraw, and are
 * forwarded to mListener. The page count is read from the pager's adapter on every measure and
 * draw, so notifyDataSetChanged only has to remeasure and redraw. A fractional offset moves the
 * solid dot between two page dots as the finger drags.
 */
package com.caldanor.wxhs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点指示器：每页一个空心圆点，当前页为实心圆点，随ViewPager滑动。
 * It takes the pager's page-change callbacks and passes them on to the listener set here.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	/**
	 * Dot radius in pixels (3dp by default); it also sets the dot spacing and the preferred size.
	 */
	private float mRadius;
	/**
	 * mPaintPageFill fills each page dot, mPaintStroke draws a ring around each one, and
	 * mPaintFill draws the moving solid dot.
	 */
	private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * For example, mCurrentPage 1 with mPageOffset 0.25 puts the solid dot a quarter of the way
	 * from dot 1 to dot 2.
	 */
	private int mCurrentPage;
	private float mPageOffset;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRadius = 3 * density;
		mPaintPageFill.setStyle(Paint.Style.FILL);
		mPaintPageFill.setColor(0x66ffffff);
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(0xffdddddd);
		mPaintStroke.setStrokeWidth(density);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(0xffffffff);
	}

	public void setRadius(float radius) {
		mRadius = radius;
		requestLayout();
		invalidate();
	}

	private int getPageCount() {
		if (mViewPager == null) {
			return 0;
		}
		PagerAdapter adapter = mViewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		// Dots are 3 radii apart from centre to centre, the row centred in the view.
		float spacing = mRadius * 3;
		// The row runs from the left edge of the first dot to the right edge of the last: 4 pages
		// with radius 6 give 3 * 18 + 12 = 66 px.
		float rowWidth = (count - 1) * spacing + mRadius * 2;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
		float cx0 = left + mRadius;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

		// The fill shrinks by half the stroke width so it sits inside the ring: at density 2 with
		// radius 6, it is 6 - 1 = 5 px.
		float pageFillRadius = mRadius;
		if (mPaintStroke.getStrokeWidth() > 0) {
			pageFillRadius -= mPaintStroke.getStrokeWidth() / 2f;
		}
		for (int i = 0; i < count; i++) {
			float cx = cx0 + i * spacing;
			if (mPaintPageFill.getAlpha() > 0) {
				canvas.drawCircle(cx, cy, pageFillRadius, mPaintPageFill);
			}
			// The ring is drawn only when a stroke made the fill smaller.
			if (pageFillRadius != mRadius) {
				canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
			}
		}
		// The solid dot follows the finger between two pages.
		float cx = cx0 + (mCurrentPage + mPageOffset) * spacing;
		canvas.drawCircle(cx, cy, mRadius, mPaintFill);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		// The preferred width matches the row width used in onDraw, plus one pixel. With no pages,
		// only padding and that pixel remain.
		int width = (int) (getPaddingLeft() + getPaddingRight() + (count > 0 ? (count - 1) * mRadius * 3 + mRadius * 2 : 0) + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 2 + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Setting the same pager again is ignored. A previous pager has its listener cleared
		// before the new pager is hooked up.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(null);
		}
		mViewPager = view;
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// Needs a pager set through setViewPager first. It moves the pager and the dot together
		// and clears the offset.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		mPageOffset = 0;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Each scroll frame places the dot from the pager's position and fraction.
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// While a drag is under way the offset already places the dot, so the selected page is
		// applied only when no offset is pending.
		if (mPageOffset == 0) {
			mCurrentPage = position;
			invalidate();
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// When scrolling stops, the offset is cleared and the dot snaps to the pager's current
		// page.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			mPageOffset = 0;
			mCurrentPage = mViewPager.getCurrentItem();
			invalidate();
		}
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
