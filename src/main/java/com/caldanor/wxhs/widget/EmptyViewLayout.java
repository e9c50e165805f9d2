/*
 * Switches between three placeholder panels (loading, load failure, no data) and shows only the
 * one for the current state. Callers can replace that panel's image, description, button label or
 * whole content. Each setState overload stores the state and calls a matching initState, which
 * hides all three panels and then shows the chosen one. Image changes go through handleImg; text
 * and button changes go to the panel's own views. Clicks on the no-data and load-fail buttons go
 * through onClick to a ButtonClickListener set by setButtonClickListener or setButtons, and are
 * dropped while none is set.
 */
package com.caldanor.wxhs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.wxhs.R;

public class EmptyViewLayout extends LinearLayout implements View.OnClickListener {
	/**
	 * State codes accepted by setState, init and getButton; any other value leaves every panel
	 * hidden.
	 */
	public static final int state_loading = 0;
	public static final int state_load_fail = 1;
	public static final int state_no_data = 2;

	private LinearLayout loadingLayout;
	private LinearLayout loadFailLayout;
	private LinearLayout noDataLayout;
	private View root;

	/**
	 * initView applies this default, so the loading panel is the first one shown.
	 */
	private int state = state_loading;
	private Context mContext;

	/**
	 * In the layout editor nothing is inflated, so the panel fields stay null there.
	 */
	public EmptyViewLayout(Context context) {
		super(context);
		if (!isInEditMode()) {
			initView(context);
			this.mContext = context;
		}
	}

	public EmptyViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			initView(context);
			// The styled attributes are obtained and recycled without any value being read.
			TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.EmptyViewLayout);

			a.recycle();
			this.mContext = context;
		}
	}

	private void initView(Context context) {
		// With attachToRoot true, inflate returns this layout itself, so the lookups below search
		// the newly added children.
		root = LayoutInflater.from(context).inflate(R.layout.empty_view,this, true);
		// layout1 is loading, layout3 is load failure and layout2 is no data, matching the 1, 3
		// and 2 suffixes on the des_tv, img and button ids used below.
		loadingLayout = ((LinearLayout) root.findViewById(R.id.layout1));
		loadFailLayout = ((LinearLayout) root.findViewById(R.id.layout3));
		noDataLayout = ((LinearLayout) root.findViewById(R.id.layout2));
		// Only these two buttons get a click listener; button1 in the loading panel has none.
		noDataLayout.findViewById(R.id.button2).setOnClickListener(this);
		loadFailLayout.findViewById(R.id.button3).setOnClickListener(this);
		initState(state, 0, 0);
	}

	public void setState(int state) {
		this.state = state;
		initState(state, 0, 0);
	}

	public void setState(int state, int drawableId, int stringId) {
		this.state = state;
		initState(state, drawableId, stringId);
	}
	/**
	 * Removes the chosen panel's existing children and puts the caller's view in their place, so
	 * that panel's stock image, text and button no longer exist afterwards.
	 */
	public void setState(int state, View view) {
		this.state = state;
		initState(view);
	}

	/**
	 * Reads the state field rather than a parameter, so it must be assigned before this is called.
	 */
	private void initState(View view) {
		noDataLayout.setVisibility(View.GONE);
		loadFailLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		if (state == state_loading) {
			loadingLayout.setVisibility(View.VISIBLE);
			loadingLayout.removeAllViews();
			// The view must not already have a parent, or addView throws.
			loadingLayout.addView(view);
		} else if (state == state_load_fail) {
			loadFailLayout.setVisibility(View.VISIBLE);
			loadFailLayout.removeAllViews();
			loadFailLayout.addView(view);
		} else if (state == state_no_data) {
			noDataLayout.setVisibility(View.VISIBLE);
			noDataLayout.removeAllViews();
			noDataLayout.addView(view);
		}
	}
	// drawableId / stringId: -1 hides the view, 0 keeps the current content
	private void initState(int state, int drawableId, int stringId) {
		noDataLayout.setVisibility(View.GONE);
		loadFailLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		// Example: setState(state_load_fail, 0, -1) keeps img3's current background and hides
		// des_tv3.
		handleImg(state, drawableId);
		if (state == state_loading) {
			loadingLayout.setVisibility(View.VISIBLE);
			// A view hidden with -1 stays hidden here; only a text given to setState shows it again.
			if (stringId == -1) {
				loadingLayout.findViewById(R.id.des_tv1).setVisibility(View.GONE);
			} else if (stringId != 0) {
				((TextView) this.loadingLayout.findViewById(R.id.des_tv1)).setText(stringId);
			}
		} else if (state == state_load_fail) {
			loadFailLayout.setVisibility(View.VISIBLE);
			if (stringId == -1) {
				loadFailLayout.findViewById(R.id.des_tv3).setVisibility(View.GONE);
			} else if (stringId != 0) {
				((TextView) this.loadFailLayout.findViewById(R.id.des_tv3)).setText(stringId);
			}
		} else if (state == state_no_data) {
			noDataLayout.setVisibility(View.VISIBLE);
			if (stringId == -1) {
				noDataLayout.findViewById(R.id.des_tv2).setVisibility(View.GONE);
			} else if (stringId != 0) {
				((TextView) this.noDataLayout.findViewById(R.id.des_tv2)).setText(stringId);
			}
		}
	}

	/**
	 * Here the image still follows handleImg's -1/0 rule, but the text follows the String rule of
	 * the initState below.
	 */
	public void setState(int state, int drawableId, String str) {
		this.state = state;
		initState(state, drawableId, str);
	}

	/**
	 * A null or empty str hides the description instead of clearing it; a later text shows it again.
	 */
	private void initState(int state, int drawableId, String str) {
		noDataLayout.setVisibility(View.GONE);
		loadFailLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		handleImg(state, drawableId);
		if (state == state_loading) {
			loadingLayout.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(str)) {
				loadingLayout.findViewById(R.id.des_tv1).setVisibility(View.GONE);
			} else {
				loadingLayout.findViewById(R.id.des_tv1).setVisibility(View.VISIBLE);
				((TextView) this.loadingLayout.findViewById(R.id.des_tv1)).setText(str);
			}
		} else if (state == state_load_fail) {
			loadFailLayout.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(str)) {
				loadFailLayout.findViewById(R.id.des_tv3).setVisibility(View.GONE);
			} else {
				loadFailLayout.findViewById(R.id.des_tv3).setVisibility(View.VISIBLE);
				((TextView) this.loadFailLayout.findViewById(R.id.des_tv3)).setText(str);
			}
		} else if (state == state_no_data) {
			noDataLayout.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(str)) {
				noDataLayout.findViewById(R.id.des_tv2).setVisibility(View.GONE);
			} else {
				noDataLayout.findViewById(R.id.des_tv2).setVisibility(View.VISIBLE);
				((TextView) this.noDataLayout.findViewById(R.id.des_tv2)).setText(str);
			}
		}
	}

	/**
	 * The id is applied as a background. An image hidden with -1 is never made visible again by
	 * this class; a later non-zero id only changes its background.
	 */
	private void handleImg(int state, int drawableId) {
		if (state == state_loading) {
			loadingLayout.setVisibility(View.VISIBLE);
			if (drawableId == -1) {
				loadingLayout.findViewById(R.id.img1).setVisibility(View.GONE);
			} else if (drawableId != 0) {
				loadingLayout.findViewById(R.id.img1).setBackgroundResource(drawableId);
			}
		} else if (state == state_load_fail) {
			loadFailLayout.setVisibility(View.VISIBLE);
			if (drawableId == -1) {
				loadFailLayout.findViewById(R.id.img3).setVisibility(View.GONE);
			} else if (drawableId != 0) {
				loadFailLayout.findViewById(R.id.img3).setBackgroundResource(drawableId);
			}
		} else if (state == state_no_data) {
			noDataLayout.setVisibility(View.VISIBLE);
			if (drawableId == -1) {
				noDataLayout.findViewById(R.id.img2).setVisibility(View.GONE);
			} else if (drawableId != 0) {
				noDataLayout.findViewById(R.id.img2).setBackgroundResource(drawableId);

			}
		}
	}

	/**
	 * Does not write the state field, unlike setState. An empty label hides the button, and a
	 * non-empty label only changes its text, so a hidden button stays hidden.
	 */
	public void init(int state, int drawableId, String desStr, String buttonStr) {
		initState(state, drawableId, desStr);
		if (state == state_loading) {
			if (TextUtils.isEmpty(buttonStr)) {
				loadingLayout.findViewById(R.id.button1).setVisibility(View.GONE);
			} else {
				((TextView) this.loadingLayout.findViewById(R.id.button1)).setText(buttonStr);
			}
		} else if (state == state_load_fail) {
			if (TextUtils.isEmpty(buttonStr)) {
				loadFailLayout.findViewById(R.id.button3).setVisibility(View.GONE);
			} else {
				((TextView) this.loadFailLayout.findViewById(R.id.button3)).setText(buttonStr);
			}
		} else if (state == state_no_data) {
			if (TextUtils.isEmpty(buttonStr)) {
				noDataLayout.findViewById(R.id.button2).setVisibility(View.GONE);
			} else {
				((TextView) this.noDataLayout.findViewById(R.id.button2)).setText(buttonStr);
			}
		}
	}

	/**
	 * Both ids go through getString, which throws for an id that is not a string resource, so the
	 * 0 and -1 codes of setState do not apply here.
	 */
	public void init(int state, int drawable, int des, int button) {
		init(state, drawable, mContext.getString(des), mContext.getString(button));
	}

	@Override
	public void onClick(View view) {
		if (buttonClickListener == null)
			return;
		switch (view.getId()) {
			case R.id.button2:
				buttonClickListener.noDataClickListener(view);
				break;
			// This case falls into default, which only breaks, so each click triggers one
			// callback.
			case R.id.button3:
				buttonClickListener.loadFailClickListener(view);
			default:
				break;
		}
	}

	public interface ButtonClickListener {
		public void loadFailClickListener(View loadFailButton);

		public void noDataClickListener(View noDataButton);
	}

	/**
	 * Shared by setButtonClickListener and setButtons; whichever call runs last sets the listener.
	 */
	ButtonClickListener buttonClickListener = null;

	public void setButtonClickListener(ButtonClickListener click) {
		buttonClickListener = click;
	}

	/**
	 * A null or empty label hides that button; a non-empty label only changes its text.
	 */
	public void setButtons(String noDataButtonContent, String loadFailButtonContent, ButtonClickListener buttonClickListener) {
		if (TextUtils.isEmpty(noDataButtonContent)) {
			noDataLayout.findViewById(R.id.button2).setVisibility(View.GONE);
		} else {
			((TextView) this.noDataLayout.findViewById(R.id.button2)).setText(noDataButtonContent);
		}
		if (TextUtils.isEmpty(loadFailButtonContent)) {
			loadFailLayout.findViewById(R.id.button3).setVisibility(View.GONE);
		} else {
			((TextView) this.loadFailLayout.findViewById(R.id.button3)).setText(loadFailButtonContent);
		}
		this.buttonClickListener = buttonClickListener;
	}

	/**
	 * The loading state and any unknown value return null, since only two panels have a wired
	 * button.
	 */
	public TextView getButton(int state) {
		if (state == state_load_fail) {
			return (TextView) loadFailLayout.findViewById(R.id.button3);
		} else if (state == state_no_data) {
			return (TextView) noDataLayout.findViewById(R.id.button2);
		}
		return null;
	}
}
