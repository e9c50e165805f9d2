/*
 * Draws a vertical column of adapter strings that the user drags or flings until one item rests
 * centred between two divider lines. All motion goes through scrollPos, a pixel offset at which
 * item i is centred when scrollPos equals i * itemHeight. scrollTo, setCurrentItem and
 * finishScrolling write scrollPos, and updateCurrentItem derives currentItem from it. On release
 * the touch handler either starts a Scroller fling or calls justify. computeScroll feeds Scroller
 * positions back through scrollTo, snaps once a fling ends, and settles once a snap ends, using
 * isFlinging and isJustifying to tell the two phases apart.
 */
package com.caldanor.wxhs.utils.timePicket;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * 滑轮控件：竖直排列的一列选项，上下拖动或快速滑动选择，停下后对齐到中间一项
 */
public class WheelView extends View {

	/** 默认显示的项数 */
	private static final int DEF_VISIBLE_ITEMS = 5;

	/**
	 * A null adapter counts as zero items: setCurrentItem and touch input are then ignored, and
	 * only the divider lines are drawn.
	 */
	private WheelAdapter adapter = null;
	private int currentItem = 0;
	/**
	 * When true, indexes wrap modulo the count for both drawing and the selected index, and
	 * scrolling has no end.
	 */
	private boolean isCyclic = false;

	/**
	 * itemPaint draws rows away from the centre, valuePaint draws the centred row in larger,
	 * darker text, and linePaint draws the two dividers.
	 */
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Row height in pixels (40dp); every position calculation divides scrollPos by it, so it must
	 * stay positive.
	 */
	private int itemHeight;

	/** 滚动位置(像素)：选中项为 scrollPos / itemHeight 四舍五入 */
	private int scrollPos = 0;
	/**
	 * Drives both the fling and the 200 ms snap; computeScroll reads its Y value as scrollPos.
	 */
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int minFlingVelocity;
	private float lastTouchY;
	/**
	 * These flags tell computeScroll whether the Scroller run that just finished was a fling,
	 * which is followed by a snap, or a snap, which is followed by settling.
	 */
	private boolean isFlinging = false;
	private boolean isJustifying = false;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Sizes are given in dp times density: at density 2 the row text is 32 px, the centre text 36
	 * px and a row 80 px high, and the divider stroke is never thinner than 1 px.
	 */
	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		itemPaint.setTextSize(16 * density);
		itemPaint.setColor(Color.parseColor("#999999"));
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(18 * density);
		valuePaint.setColor(Color.parseColor("#333333"));
		valuePaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.parseColor("#dddddd"));
		linePaint.setStrokeWidth(Math.max(1, density));
		itemHeight = (int) (40 * density);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Resets selection and scroll to the first item and asks for a new measure, because the
	 * preferred width depends on the widest text.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		scrollPos = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中第index项(超出范围时：循环模式取模，否则忽略)
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Wraps negative indexes too: with count 12, index -1 gives ((-1 % 12) + 12) % 12 =
			// 11, and index 13 gives 1.
			index = ((index % count) + count) % count;
		}
		// Stops any running fling or snap so that computeScroll does not move the wheel away from
		// the new position.
		scroller.forceFinished(true);
		isFlinging = false;
		isJustifying = false;
		scrollPos = index * itemHeight;
		updateCurrentItem();
		invalidate();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/**
	 * 第index项的文字，循环模式下index取模
	 */
	private String getItemText(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		if (isCyclic) {
			// Same wrap as in setCurrentItem, so the rows above item 0 show the last items.
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The preferred width is the widest text measured with the larger centre paint, plus
		// padding, plus one row height of extra room. The preferred height shows DEF_VISIBLE_ITEMS
		// rows. resolveSize lets the parent's spec cap or override both.
		int width = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			String text = adapter.getItem(i);
			if (text != null) {
				width = Math.max(width, (int) valuePaint.measureText(text));
			}
		}
		width += getPaddingLeft() + getPaddingRight() + itemHeight;
		int height = itemHeight * DEF_VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		float centerX = getWidth() / 2f;
		// Rows are drawn from one row beyond the top edge to one beyond the bottom edge. With
		// height 200, itemHeight 40 and scrollPos 80: centerY is 100, first = floor(-20 / 40) - 1
		// = -2, and last = ceil(180 / 40) + 1 = 6.
		int first = (int) Math.floor((float) (scrollPos - centerY) / itemHeight) - 1;
		int last = (int) Math.ceil((float) (scrollPos + centerY) / itemHeight) + 1;
		for (int i = first; i <= last; i++) {
			String text = getItemText(i);
			// In non-cyclic mode, indexes outside the list return null and are skipped.
			if (text == null) {
				continue;
			}
			// Continuing the example, row 2 lands at 100 + 80 - 80 = 100, the centre line.
			float itemCenter = centerY + i * itemHeight - scrollPos;
			// Only a row whose centre lies within half a row of the view centre gets the larger
			// paint.
			Paint paint = Math.abs(itemCenter - centerY) < itemHeight / 2f ? valuePaint : itemPaint;
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Ascent is negative, so subtracting half of ascent + descent puts the middle of the
			// glyphs on itemCenter.
			canvas.drawText(text, centerX, itemCenter - (fm.ascent + fm.descent) / 2, paint);
		}
		float top = centerY - itemHeight / 2f;
		float bottom = centerY + itemHeight / 2f;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed, even when the view is disabled or has no items.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		// One tracker lasts for one gesture: it is recycled and set to null on UP or CANCEL, and
		// obtained again on the next event.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			isFlinging = false;
			isJustifying = false;
			lastTouchY = event.getY();
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			// A finger moving up gives a positive delta and scrolls towards later items.
			// lastTouchY only advances once a whole pixel is used, so sub-pixel moves add up.
			int delta = (int) (lastTouchY - y);
			if (delta != 0) {
				lastTouchY = y;
				scrollTo(scrollPos + delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in pixels per second. It is negated for the Scroller because scrollPos
			// grows as the finger moves up.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityY = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocityY) > minFlingVelocity) {
				// In cyclic mode the fling is bounded only by half the int range. Otherwise it
				// stops between the first item (0) and the last ((count - 1) * itemHeight).
				int minY = isCyclic ? Integer.MIN_VALUE / 2 : 0;
				int maxY = isCyclic ? Integer.MAX_VALUE / 2 : (getItemsCount() - 1) * itemHeight;
				isFlinging = true;
				scroller.fling(0, scrollPos, 0, -velocityY, 0, 0, minY, maxY);
				invalidate();
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	/**
	 * 对齐到最近的一项
	 */
	private void justify() {
		// Rounds to the nearest row: with itemHeight 40, scrollPos 70 gives round(1.75) * 40 = 80,
		// a 10 px snap over 200 ms.
		int target = Math.round((float) scrollPos / itemHeight) * itemHeight;
		if (target != scrollPos) {
			isJustifying = true;
			scroller.startScroll(0, scrollPos, 0, target - scrollPos, 200);
			invalidate();
		} else {
			// Already aligned, so it settles at once with no animation.
			finishScrolling();
		}
	}

	/**
	 * Ends a snap. In cyclic mode scrollPos is moved back to currentItem's row, which shows the
	 * same texts because drawing wraps modulo the count.
	 */
	private void finishScrolling() {
		isJustifying = false;
		if (isCyclic) {
			// 回到0..count-1范围内，避免位置无限增大
			scrollPos = currentItem * itemHeight;
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame moves the wheel to its current Y. After it ends, a
		// finished fling is followed by a snap, and a finished snap is pinned to its exact target
		// before settling. With neither flag set, nothing happens.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrY());
			postInvalidate();
		} else if (isFlinging) {
			isFlinging = false;
			justify();
		} else if (isJustifying) {
			scrollTo(scroller.getFinalY());
			finishScrolling();
		}
	}

	/**
	 * 滚动到pos，非循环模式下限制在第一项和最后一项之间
	 */
	private void scrollTo(int pos) {
		// Non-cyclic clamp: with 10 items of 40 px, pos stays within 0..360.
		if (!isCyclic) {
			pos = Math.max(0, Math.min(pos, (getItemsCount() - 1) * itemHeight));
		}
		scrollPos = pos;
		updateCurrentItem();
		invalidate();
	}

	private void updateCurrentItem() {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Takes the row nearest the centre and wraps it into 0..count-1, so cyclic positions of
		// either sign map to a real item. scrollPos -40 with count 12 gives 11.
		int index = Math.round((float) scrollPos / itemHeight);
		index = ((index % count) + count) % count;
		currentItem = index;
	}
}
