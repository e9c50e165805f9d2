/*
 * Wraps one lazily created CustomProgressDialog so callers can show and hide a busy indicator.
 * showWaitingDialog builds it on first use and reuses it afterwards, while hideWaitingDialog
 * dismisses it only while it is showing. The key listener is attached at each show; on a back-key
 * press it hides the dialog and then notifies the optional back listener.
 */
package com.caldanor.wxhs.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.caldanor.wxhs.widget.CustomProgressDialog;

public class LoadingDialogHelper {
	
	private OnDialogKeyBackListener mOnDialogKeyBackListener = null;

	private Context mContext = null;

	private ProgressDialog dialogView = null;
	
	private DialogInterface.OnKeyListener mOnKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean consumed = false;
			// Only the key press counts, so the release does not trigger a second hide and
			// callback; returning true consumes the key.
			if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
				hideWaitingDialog();
				if(mOnDialogKeyBackListener != null){
					mOnDialogKeyBackListener.onKeyBackListener();
				}
				consumed = true;
			}
			return consumed;
		}
		
	};
	
	public LoadingDialogHelper(Context context) {
		this.mContext = context;
	}
	
	/**
	 * 设置返回键回调
	 * @param onDialogKeyBackListener
	 */
	public void setOnDialogKeyBackListener(OnDialogKeyBackListener onDialogKeyBackListener){
		this.mOnDialogKeyBackListener = onDialogKeyBackListener;
	}
	
	/** 显示等待效果 */
	public void showWaitingDialog() {
		if (dialogView == null) {
			dialogView = new CustomProgressDialog(mContext);
			// The dialog is not cancelable, so back can close it only through the key listener
			// above.
			dialogView.setCancelable(false);
		}
		dialogView.setOnKeyListener(mOnKeyListener);
		if (!dialogView.isShowing()) {
			try {
				dialogView.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/** 隐藏等待效果 */
	public void hideWaitingDialog() {
		if (dialogView != null && dialogView.isShowing()) {
			try {
				dialogView.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public interface OnDialogKeyBackListener{
		public void onKeyBackListener();
	}

}
