/*
 * Shows a text block collapsed to three lines with a toggle label when the text runs longer.
 * setDesc and each toggle click clear lineCountChecked and request a layout. The next onLayout
 * counts the lines and either hides the toggle or posts InnerRunnable to apply the line limit and
 * label for the current state. The state lives in the WorkCircleBean when one is set, otherwise in
 * mState, so the choice follows the bean rather than the view.
 */
package com.caldanor.wxhs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.wxhs.R;
import com.caldanor.wxhs.bean.workgroup.WorkCircleBean;

public class MoreTextView extends LinearLayout implements View.OnClickListener {
	private static final int DEFAULT_MAX_LINE_COUNT = 3;
	public static final int COLLAPSIBLE_STATE_NONE = 0;
	public static final int COLLAPSIBLE_STATE_SHRINKUP = 1;
	public static final int COLLAPSIBLE_STATE_SPREAD = 2;

	private TextView desc;
	private TextView descOp;
	private boolean lineCountChecked;
	/**
	 * SPREAD shows the text collapsed with the spread label; SHRINKUP shows it in full with the
	 * shrinkup label.
	 */
	private int mState = COLLAPSIBLE_STATE_SPREAD;
	private WorkCircleBean workCircleBean = null;

	private String shrinkup = "收起", spread = "全文";

	public MoreTextView(Context context) {
		this(context, null);
	}

	public MoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = inflate(context, R.layout.more_text_layout, this);
		view.setPadding(0, -1, 0, 0);
		desc = (TextView) view.findViewById(R.id.desc_tv);
		descOp = (TextView) view.findViewById(R.id.desc_op_tv);
		descOp.setOnClickListener(this);
	}

	public void setData(WorkCircleBean workCircleBean) {
		this.workCircleBean = workCircleBean;
	}

	public void setShowTitle(String shrinkup, String spread) {
		this.shrinkup = shrinkup;
		this.spread = spread;
	}

	/**
	 * Resets lineCountChecked so the next layout recounts lines. Only mState is reset; if a bean is set, its
	 * stored state still wins.
	 */
	public final void setDesc(CharSequence text) {
		lineCountChecked = false;
		desc.setText(text);
		mState = COLLAPSIBLE_STATE_SPREAD;
		requestLayout();
	}

	@Override
	public void onClick(View v) {
		lineCountChecked = false;
		// Example: in SPREAD a click moves to SHRINKUP, and the next layout shows every line with
		// the shrinkup label. A NONE state is left as it is.
		if (getState() == COLLAPSIBLE_STATE_SPREAD) {
			setState(COLLAPSIBLE_STATE_SHRINKUP);
		} else if (getState() == COLLAPSIBLE_STATE_SHRINKUP) {
			setState(COLLAPSIBLE_STATE_SPREAD);
		}
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// lineCountChecked limits the check to one run per setDesc or click. The setMaxLines call in
		// InnerRunnable causes another layout, and that pass must not rerun the check.
		if (lineCountChecked) {
			return;
		}
		lineCountChecked = true;
		if (desc.getLineCount() <= DEFAULT_MAX_LINE_COUNT) {
			setState(COLLAPSIBLE_STATE_NONE);
			descOp.setVisibility(View.GONE);
			desc.setMaxLines(DEFAULT_MAX_LINE_COUNT + 1);
		} else {
			// Posting defers setMaxLines until the current layout pass has finished, because
			// changing it requests another layout.
			post(new InnerRunnable());
		}
	}

	class InnerRunnable implements Runnable {
		public void run() {
			if (getState() == COLLAPSIBLE_STATE_SPREAD) {
				desc.setMaxLines(DEFAULT_MAX_LINE_COUNT);
				descOp.setVisibility(View.VISIBLE);
				descOp.setText(spread);
			} else if (getState() == COLLAPSIBLE_STATE_SHRINKUP) {
				desc.setMaxLines(Integer.MAX_VALUE);
				descOp.setVisibility(View.VISIBLE);
				descOp.setText(shrinkup);
			}

		}
	}

	/**
	 * Writes both copies, so getState returns this value whichever source it reads.
	 */
	private void setState(int state) {
		mState = state;
		if (workCircleBean != null) {
			workCircleBean.setmState(state);
		}
	}

	private int getState() {
		if (workCircleBean != null) {
			return workCircleBean.getmState();
		} else {
			return mState;
		}
	}
}
