/*
 * Binds party rows from YXZBean, each showing the ship name, contact and phone with a fixed
 * Chinese label in front. It inflates item_yxz only when no view is offered for reuse and caches
 * the three text views in a ViewHolder tag.
 */
package com.caldanor.wxhs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.wxhs.R;
import com.caldanor.wxhs.bean.yjsj.YXZBean;

import java.util.ArrayList;

/**
 * 当事人列表：船名、联系人、电话。
 * It keeps the list it is given; the page adds or replaces entries and calls
 * notifyDataSetChanged.
 */
public class YXZAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<YXZBean> items;

	public YXZAdapter(Context context, ArrayList<YXZBean> items) {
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
		// Position doubles as the id, so ids shift when entries are inserted before a row.
		return position;
	}

	private class ViewHolder {
		public TextView cm_tv;
		public TextView lxr_tv;
		public TextView dh_tv;

		public ViewHolder(View view) {
			cm_tv = (TextView) view.findViewById(R.id.cm_tv);
			lxr_tv = (TextView) view.findViewById(R.id.lxr_tv);
			dh_tv = (TextView) view.findViewById(R.id.dh_tv);
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_yxz, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		YXZBean item = items.get(position);
		// The labels are joined by string concatenation, so a null field would print as "null"
		// after its label.
		holder.cm_tv.setText("船名：" + item.getCm());
		holder.lxr_tv.setText("联系人：" + item.getLxr());
		holder.dh_tv.setText("电话：" + item.getDh());
		return view;
	}
}
