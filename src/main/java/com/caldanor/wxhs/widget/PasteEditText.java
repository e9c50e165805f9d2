/*
 * Handles the text menu's paste action itself: the first clip item is coerced to text and written
 * over the current selection, or inserted at the cursor when nothing is selected. Every other menu
 * action goes to EditText unchanged.
 */
package com.caldanor.wxhs.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框：粘贴时只插入剪贴板里的纯文字，替换当前选中的内容
 */
public class PasteEditText extends EditText {

	public PasteEditText(Context context) {
		super(context);
	}

	public PasteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PasteEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		if (id == android.R.id.paste) {
			ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = clipboard.getPrimaryClip();
			if (clip != null && clip.getItemCount() > 0) {
				CharSequence text = clip.getItemAt(0).coerceToText(getContext());
				Editable editable = getText();
				// The selection ends can come in either order, and an absent selection gives -1;
				// min and max put them in order and clamp them at 0.
				int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
				int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
				editable.replace(start, end, text.toString());
			}
			// Paste counts as handled even when the clipboard holds nothing.
			return true;
		}
		return super.onTextContextMenuItem(id);
	}
}
