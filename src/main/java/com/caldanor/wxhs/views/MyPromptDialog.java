/*
 * Builds a prompt around a SoftKeyboardCloseDialog inflated from prompt_dialog, with setters for
 * the title, message, custom content, button texts and button visibility. The constructor inflates
 * the layout, caches its child views, attaches the back-key listener and sizes the window to 87.5%
 * of the screen width, centered. Button clicks are wired only when setClickListener is called.
 * Each click first dismisses the dialog when needDismissDialog is set, then forwards to the
 * ClickListener. Back-key presses reach backKeyClick but are not consumed, so the dialog's normal
 * cancel handling still runs.
 */
package com.caldanor.wxhs.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.wxhs.R;

/**
 * 提示信息对话框
 *
 */
public class MyPromptDialog {
	private Context mContext = null;
	private LinearLayout ll_main = null;
	private SoftKeyboardCloseDialog dialog = null;
	private ClickListener clickListener = null;
	
	private TextView title = null;
	private TextView dialog_msg = null;
	private Button btn_confirm = null;
	private Button btn_cancel = null;
	private ImageView titele_Icon = null;
	public LinearLayout content_area = null;
	private View middle_view=null;
	private View ll_dialog_button;
	private RelativeLayout titleLayout=null;
	/**
	 * 只能确认按钮显示
	 */
	public static final int ONLY_BUTTONCONFIRM_VISIABLE = 1;
	/**
	 * 只能取消按钮显示
	 */
	public static final int ONLY_BUTTONCANCEL_VISIABLE = 2;
	/**
	 * 都显示
	 */
	public static final int BOTH_BUTTON_VISIABLE = 3;
	/**
	 * 都不显示
	 */
	public static final int BOTH_BUTTON_GONE = 4;

	/**
	 * When true, either button closes the dialog before the listener runs. When false, the dialog
	 * stays open across clicks until dismissDialog is called.
	 */
	private boolean needDismissDialog = true;
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					dealWithBackKeyClick(dialog);
				}
			}
			// Returning false leaves the back key unconsumed, so a cancelable dialog still closes
			// and any OnCancelListener fires after backKeyClick.
			return false;
		}
	};
	
	public void setNeedDismissDialog(boolean needDismissDialog) {
		this.needDismissDialog = needDismissDialog;
	}
	
	/**
	 * Example: ONLY_BUTTONCONFIRM_VISIABLE (1) shows confirm and hides cancel and the divider, and
	 * BOTH_BUTTON_GONE (4) hides both buttons and then the whole row. Any other value hides both
	 * buttons but leaves the row and divider alone. Only the two buttons are ever set back to
	 * visible, so a divider or row hidden by an earlier call stays hidden.
	 */
	public void setButtonVisiableModel(int buttonVisiableModel) {
		btn_confirm.setVisibility((buttonVisiableModel == ONLY_BUTTONCONFIRM_VISIABLE || buttonVisiableModel == BOTH_BUTTON_VISIABLE) ? View.VISIBLE : View.GONE);
		btn_cancel.setVisibility((buttonVisiableModel == ONLY_BUTTONCANCEL_VISIABLE || buttonVisiableModel == BOTH_BUTTON_VISIABLE) ? View.VISIBLE : View.GONE);
		//隐藏按钮时隐藏中间线
		if(buttonVisiableModel==ONLY_BUTTONCONFIRM_VISIABLE||buttonVisiableModel==ONLY_BUTTONCANCEL_VISIABLE) {
			middle_view.setVisibility(View.GONE);
		}
		if(buttonVisiableModel==BOTH_BUTTON_GONE) {
			ll_dialog_button.setVisibility(View.GONE);
		}
	}
	/**
	 * 只显示中间的view
	 */
	public void onlyMiddViewVisible(){
		// Only the content area remains, so the user can close the dialog by back key or outside
		// touch, unless those were turned off.
		titleLayout.setVisibility(View.GONE);
		ll_dialog_button.setVisibility(View.GONE);
	}

	public MyPromptDialog(Context context) {
		this(context, R.style.BankListDialog);
	}

	/**
	 * 需要关闭输入法时调用
	 */
	public void setNeedCloseInput() {
		// Makes dismiss also hide the soft keyboard of the focused view; this wrapper offers no
		// way to turn that off again.
		dialog.setNeedCloseInput(true);
	}

	public MyPromptDialog(Context context, int theme) {
		mContext = context;
		// These wrap-content params are only for the inflated root; the window width is set
		// afterwards by setWidthAndGravity.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		dialog = new SoftKeyboardCloseDialog (context, theme);

		// Inflated without a parent, so the root's own layout_ attributes are dropped and lp is
		// applied through addContentView instead.
		View view = LayoutInflater.from(context).inflate(R.layout.prompt_dialog, null);
		ll_dialog_button = view.findViewById(R.id.ll_dialog_button);
		titleLayout=(RelativeLayout) view.findViewById(R.id.title_layout);
		title = (TextView) view.findViewById(R.id.title);
		dialog_msg = (TextView) view.findViewById(R.id.dialog_msg);
		btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		titele_Icon = (ImageView) view.findViewById(R.id.conform_head_icon);
		content_area = (LinearLayout) view.findViewById(R.id.content_area);
		// This is the divider between the two buttons, which setButtonVisiableModel hides when
		// only one button shows.
		middle_view = (View) view.findViewById(R.id.textView2);
		dialog.addContentView(view, lp);
		dialog.setOnKeyListener(onKeyListener);
		dialog.setCanceledOnTouchOutside(true);
		// Default: 87.5% of the screen width, centered, with no window animation.
		setWidthAndGravity(0.875, Gravity.CENTER,false);

	}

	public Dialog getDialog() {
		return dialog;
	}
	
	public boolean isShowing(){
		return dialog!=null&&dialog.isShowing();
	}
	public void setTitle(int res_id) {
		if (title != null) {
			title.setText(res_id);
		}
	}
	public void setTitle(String str_title) {
		if (title != null) {
			title.setText(str_title);
		}
	}
	public void hideTitleLayout() {
		titleLayout.setVisibility(View.GONE);
	}

	public void SetTitleIcon(int resId) {
		if (titele_Icon != null) {
			// Every call makes the icon visible; nothing in this class hides it again.
			titele_Icon.setVisibility(View.VISIBLE);
			titele_Icon.setImageResource(resId);
		}
	}
	
	//自定义试图
	public void setCustomView(View view) {
		// Each call appends one more view to content_area rather than replacing the earlier ones,
		// and it hides the plain message text.
		if (view != null && content_area != null) {
			if (dialog_msg != null) {
				dialog_msg.setVisibility(View.GONE);
			}
			content_area.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	public void setConfirmButtonText(int res_id) {
		if (btn_confirm != null) {
			btn_confirm.setText(res_id);
		}
	}

	public void setConfirmButtonText(String str_title) {
		if (btn_confirm != null) {
			btn_confirm.setText(str_title);
		}
	}

	public void setCancelButtonText(int res_id) {
		if (btn_cancel != null) {
			btn_cancel.setText(res_id);
		}
	}

	public void setCancelButtonText(String str_title) {
		if (btn_cancel != null) {
			btn_cancel.setText(str_title);
		}
	}

	public void setMsg(int res_id) {
		if (dialog_msg != null) {
			dialog_msg.setText(res_id);
		}
	}

	public void setMsg(String str_title) {
		if (dialog_msg != null) {
			dialog_msg.setText(str_title);
		}
	}
	
	public void setWebMsg(String str_title) {
		if (dialog_msg != null) {
			// The string is parsed as HTML, and LinkMovementMethod makes any links in it
			// clickable.
			dialog_msg.setText(Html.fromHtml(str_title));
			dialog_msg.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener){
		dialog.setOnCancelListener(cancelListener);
	}
	/**
	 * 设置对话框是否可以使用返回键或长按搜索等方式关闭
	 * @param cancelable
	 */
	public void setCancelable(boolean cancelable){
		if(dialog != null){
			dialog.setCancelable(cancelable);
		}
	}
	
	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	/**
	 * 显示对话框
	 */
	public void showDialog() {
		if (dialog != null) {
			dialog.show();
		}
	}
	/**
	 * Sets whether this dialog is canceled when touched outside the window's
	 * bounds.
	 */
	public void setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
	}

	public void setClickListener(ClickListener clickListener) {
		// The buttons get their click handlers only here, so before this call clicks do nothing.
		// needDismissDialog is read at click time, so later changes to it still apply.
		this.clickListener = clickListener;
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing comes first, so the dialog is already closed when the callback runs.
				if (needDismissDialog) {
					dismissDialog();
				}
				dealWithConfirmButtonClick(v);
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (needDismissDialog) {
					dismissDialog();
				}
				dealWithCancelButtonClick(v);
			}
		});
	}

	private void dealWithConfirmButtonClick(View v) {
		if (clickListener != null) {
			clickListener.confirmButtonClick(v);
		}
	}

	private void dealWithCancelButtonClick(View v) {
		if (clickListener != null) {
			clickListener.cancelButtonClick(v);
		}
	}

	private void dealWithBackKeyClick(DialogInterface dialog) {
		if (clickListener != null) {
			clickListener.backKeyClick(dialog);
		}
	}

	public static interface ClickListener {
		public void confirmButtonClick(View v);

		public void cancelButtonClick(View v);

		public void backKeyClick(DialogInterface dialog);
	}

	

	/**
	 * 设置dialog框的宽度和位置
	 *
	 * @param widthPrecent
	 *            ：宽度比例
	 * @param gravity
	 *            ：位置
	 * @param animation
	 *            ：是否有动画
	 */
	public void setWidthAndGravity(double widthPrecent, int gravity, boolean animation) {
		Window window = dialog.getWindow();

		// Width comes from the default display of the dialog's context.
		WindowManager m = (WindowManager) dialog.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();  // 获取屏幕宽、高

		if (animation) {
			// The animation style is only ever added; a later call with false does not remove it.
			window.setWindowAnimations(R.style.task_filter_style);  // 添加动画
		}
		WindowManager.LayoutParams p = window.getAttributes();  // 获取对话框当前的参数值

		p.gravity = gravity;

		// Example: on a 1080-pixel-wide display with widthPrecent 0.875 this gives (int) 945.0,
		// which is 945 pixels; the cast truncates any fraction.
		p.width = (int) (d.getWidth() * widthPrecent);    // 宽度按屏幕宽度的比例调整

		p.alpha = 1.0f;      // 设置本身透明度
		// The attributes are read and written back, so settings other than gravity, width and
		// alpha keep their current values.
		window.setAttributes(p);     // 设置生效
	}
}
