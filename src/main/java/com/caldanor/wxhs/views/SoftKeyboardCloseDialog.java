/*
 * A Dialog whose dismiss can first hide the soft keyboard of the currently focused view. This is
 * off by default and is switched on through setNeedCloseInput, which
 * MyPromptDialog.setNeedCloseInput calls.
 */
package com.caldanor.wxhs.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

/**
 *   关闭对话框同时要关闭软键盘的Dialog
 *
 */

public class SoftKeyboardCloseDialog extends Dialog {

	boolean isNeedCloseSoftKeyboard = false;// 是否需要关闭输入法,有的需要有的不需要


	public SoftKeyboardCloseDialog(Context context) {
		super(context);
	}

	public SoftKeyboardCloseDialog(Context context, int theme) {
		super(context, theme);
	}

	public SoftKeyboardCloseDialog(Context context, boolean cancelable,
								   DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * 有的页面不需要关闭输入法的,就不加此方法
	 *
	 * @param isNeedCloseInput
	 */
	public void setNeedCloseInput(boolean isNeedCloseInput) {
		this.isNeedCloseSoftKeyboard = isNeedCloseInput;
	}

	@Override
	public void dismiss() {
		// The keyboard is hidden only when some view holds focus, because its window token is
		// needed to hide it; super.dismiss runs in every case.
		if (isNeedCloseSoftKeyboard && getCurrentFocus() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			mInputMethodManager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), 0);
		}
		super.dismiss();
	}

}
