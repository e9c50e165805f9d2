/*
 * Form row showing a label and a value, both read from the first two entries of the MapView
 * styleable array. Tapping anywhere on the row opens a TimeDialog bound to the value TextView.
 */
package com.caldanor.wxhs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.wxhs.R;
import com.caldanor.wxhs.util.TimeDialog;

import java.util.Calendar;

public class FormSelect extends RelativeLayout implements View.OnClickListener {
	private TextView select_item_name, select_item_content;
	Calendar c = Calendar.getInstance();

	public FormSelect(Context context) {
		this(context, null);
	}

	public FormSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = View.inflate(context, R.layout.form_select, this);

		select_item_name = (TextView) view.findViewById(R.id.select_item_name);
		select_item_content = (TextView) view
				.findViewById(R.id.select_item_content);

		// Indices 0 and 1 are positions in that styleable array; a missing attribute yields null,
		// which setText shows as empty text.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MapView);
		select_item_name.setText(a.getString(0));
		select_item_content.setText(a.getString(1));
		a.recycle();

		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (select_item_content.getText() != null) {
			select_item_content.setText(select_item_content.getText());
		}
		// The value TextView itself is handed to the dialog; this class reads nothing back from
		// it.
		new TimeDialog(getContext(), R.style.MyDialog,
				select_item_content).show();
	}
}
