/*
 * Shows toasts through a single Toast object tied to the application context, and hides the soft
 * keyboard for an activity or a dialog. The Context-taking toast overloads only forward to the
 * context-free ones, so every message ends up in showToast(String).
 */
package com.caldanor.wxhs.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.caldanor.wxhs.DingDingApplication;

public class ShowUtils {

	/**
	 * Created on the first non-empty message and reused after that, so later calls change the text
	 * and duration of this same Toast object.
	 */
	private static Toast mToast = null;

	/**
	 * Read once when the class loads, so DingDingApplication.getInstance() must already return the
	 * application the first time ShowUtils is used.
	 */
	private static final Context mContext = DingDingApplication.getInstance();

	/**
	 * The Context argument is ignored; the resource id is resolved through mContext.
	 */
	public static void showToast(Context context, int message_id) {
		showToast(message_id);
	}

	public static void showToast(int message_id) {
		showToast(mContext.getString(message_id));
	}

	public static void showToast(Context context, String show_str) {
		showToast(show_str);
	}

	public static void showToast(String str) {

		// Empty strings, null and the literal text "null" show nothing.
		if (TextUtils.isEmpty(str) || "null".equals(str)) {
			return;
		}
		if (mToast == null) {
			mToast = Toast.makeText(mContext, "", Toast.LENGTH_LONG);
		}
		mToast.setText(str);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.show();
	}

	/**
	 * Hides the keyboard only when the activity has a focused view, using that view's window
	 * token; with no focus it does nothing.
	 */
	public static void hideSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getApplicationContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Same steps for a FragmentActivity; Java picks this overload when the argument's static type
	 * is FragmentActivity.
	 */
	public static void hideSoftInput(FragmentActivity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getApplicationContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Returns quietly for a null dialog or one with no focused view, and passes 0 as flags where
	 * the activity overloads pass HIDE_NOT_ALWAYS.
	 */
	public static void hideSoftInput(Dialog dialog) {
		if (dialog != null && dialog.getCurrentFocus() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) dialog
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			mInputMethodManager.hideSoftInputFromWindow(
					dialog.getCurrentFocus().getWindowToken(), 0);
		}
	}

}
