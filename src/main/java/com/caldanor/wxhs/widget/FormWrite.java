/*
 * Form row showing a label and a value, both read from the first two entries of the MapView
 * styleable array as in FormSelect. The row registers itself as its own click listener, but
 * onClick does nothing.
 */
package com.caldanor.wxhs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.wxhs.R;

public class FormWrite extends RelativeLayout implements View.OnClickListener {
	private TextView write_item_name;
	private TextView write_item_content;

	public FormWrite(Context context) {
		this(context, null);
	}

	public FormWrite(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = inflate(context, R.layout.form_write, this);

		write_item_name = (TextView) view.findViewById(R.id.write_item_name);
		write_item_content = (TextView) view
				.findViewById(R.id.write_item_content);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MapView);
		write_item_name.setText(a
				.getString(0));
		write_item_content.setText(a
				.getString(1));
		a.recycle();
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

	}
}
