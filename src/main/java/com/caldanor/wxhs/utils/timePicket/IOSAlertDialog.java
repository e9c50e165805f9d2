/*
 * Builds a rounded white dialog in code. builder() creates a title, a content frame, a hairline
 * separator and a two-button row, all hidden until a setter fills them, and places them in a
 * Dialog 85% of screen width with a transparent window background. Each setter reveals the piece
 * it fills. setButton wraps each listener so a tap always dismisses the dialog afterwards, and
 * updateDivider shows the line between the buttons only when both are visible. builder() must run
 * before any setter, show or dismiss, since those use the views and dialog it creates.
 */
package com.caldanor.wxhs.utils.timePicket;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 仿iOS样式的对话框：标题、自定义内容和底部的取消/确定按钮，点击按钮后回调并关闭对话框。
 * 用法：new IOSAlertDialog(context).builder().setTitle(..).setView(..).setNegativeButton(..)
 * .setPositiveButton(..).show()
 */
public class IOSAlertDialog {

	private Context context;
	private Dialog dialog;
	/**
	 * Cached once and used by dp() for every pixel size.
	 */
	private float density;
	private TextView txt_title;
	private FrameLayout content_layout;
	private LinearLayout button_layout;
	private TextView btn_neg;
	private TextView btn_pos;
	private View button_divider;

	public IOSAlertDialog(Context context) {
		this.context = context;
		this.density = context.getResources().getDisplayMetrics().density;
	}

	public IOSAlertDialog builder() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		// Corner radius of 8dp; the transparent window background set later lets these corners
		// show.
		background.setCornerRadius(dp(8));
		root.setBackgroundDrawable(background);

		txt_title = new TextView(context);
		txt_title.setGravity(Gravity.CENTER);
		txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		txt_title.setTypeface(Typeface.DEFAULT_BOLD);
		txt_title.setTextColor(Color.BLACK);
		txt_title.setPadding(dp(15), dp(15), dp(15), dp(10));
		// Hidden by default, so a dialog without setTitle has no empty header space.
		txt_title.setVisibility(View.GONE);
		root.addView(txt_title, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		content_layout = new FrameLayout(context);
		root.addView(content_layout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		View line = new View(context);
		line.setBackgroundColor(Color.parseColor("#c6c6c6"));
		root.addView(line, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f))));

		button_layout = new LinearLayout(context);
		button_layout.setOrientation(LinearLayout.HORIZONTAL);
		btn_neg = createButton();
		button_divider = new View(context);
		button_divider.setBackgroundColor(Color.parseColor("#c6c6c6"));
		btn_pos = createButton();
		// Only the positive button is bold, which sets it apart from the negative one.
		btn_pos.setTypeface(Typeface.DEFAULT_BOLD);
		// Zero width with weight 1 splits the row evenly between the buttons; when one is GONE,
		// the other takes the full width.
		button_layout.addView(btn_neg, new LinearLayout.LayoutParams(0, dp(45), 1));
		button_layout.addView(button_divider, new LinearLayout.LayoutParams(
				Math.max(1, dp(0.5f)), ViewGroup.LayoutParams.MATCH_PARENT));
		button_layout.addView(btn_pos, new LinearLayout.LayoutParams(0, dp(45), 1));
		btn_neg.setVisibility(View.GONE);
		btn_pos.setVisibility(View.GONE);
		button_divider.setVisibility(View.GONE);
		root.addView(button_layout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		dialog = new Dialog(context);
		// Must come before setContentView, because requesting a window feature after content is
		// added throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// For example, a 1080-pixel-wide screen gives a 918-pixel dialog.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
		dialog.setContentView(root, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Replaces the default dialog frame, so only the rounded root background is visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return this;
	}

	private TextView createButton() {
		TextView button = new TextView(context);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setTextColor(Color.parseColor("#037bff"));
		button.setClickable(true);
		return button;
	}

	private int dp(float value) {
		// Rounds to the nearest pixel; for example, 45dp at density 2 gives 90 pixels.
		return (int) (value * density + 0.5f);
	}

	public IOSAlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public IOSAlertDialog setView(View view) {
		// Earlier content is removed first, so only the latest view is shown.
		content_layout.removeAllViews();
		content_layout.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public IOSAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		return setButton(btn_pos, text, listener);
	}

	public IOSAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		return setButton(btn_neg, text, listener);
	}

	/** Shows the button; a tap runs the listener, if any, and closes the dialog. */
	private IOSAlertDialog setButton(TextView button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// Dismiss runs after the listener, so the listener runs while the dialog is still
				// open.
				dialog.dismiss();
			}
		});
		// Recomputed on every button setup, since either button may be set first.
		updateDivider();
		return this;
	}

	private void updateDivider() {
		boolean both = btn_neg.getVisibility() == View.VISIBLE
				&& btn_pos.getVisibility() == View.VISIBLE;
		button_divider.setVisibility(both ? View.VISIBLE : View.GONE);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
