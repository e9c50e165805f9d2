/*
 * Binds department rows, showing each name and the next-level arrow only when isparent equals "1".
 * getView recycles rows through a ViewHolder kept in the view tag, so findViewById runs once per
 * inflated row.
 */
package com.caldanor.wxhs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.wxhs.R;
import com.caldanor.wxhs.bean.DeptInfoBean.DeptInfoBean;

import java.util.List;

/**
 * 部门列表。有下级部门（isparent为"1"）的行右边显示箭头。
 * It keeps the list it is given; the page changes that list and calls notifyDataSetChanged.
 */
public class DeptInfoAdapter extends BaseAdapter {

	/**
	 * equals is called on the constant, so a null isparent hides the arrow instead of throwing.
	 */
	private static final String ISPARENT = "1";

	private LayoutInflater mInflater;
	private List<DeptInfoBean> items;

	public DeptInfoAdapter(Context context, List<DeptInfoBean> items) {
		this.items = items;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		public TextView dept_name_tv;
		public TextView dept_next_tv;

		public ViewHolder(View view) {
			dept_name_tv = (TextView) view.findViewById(R.id.dept_name_tv);
			dept_next_tv = (TextView) view.findViewById(R.id.dept_next_tv);
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_dept_info, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		DeptInfoBean item = items.get(position);
		holder.dept_name_tv.setText(item.getDept_name());
		// Visibility is set both ways because a recycled row may still show the arrow from a
		// parent department.
		holder.dept_next_tv.setVisibility(ISPARENT.equals(item.getIsparent()) ? View.VISIBLE : View.GONE);
		return view;
	}
}
