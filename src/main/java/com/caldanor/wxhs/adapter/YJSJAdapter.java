/*
 * Shows YJSJBean records in a list and narrows them with a text filter. items is the caller's list
 * that rows are drawn from, and copyItems is a full snapshot taken in the constructor. The filter
 * searches the snapshot on a worker thread and writes the matches back into items.
 * notifyDataSetChanged refreshes the snapshot from items only when the change did not come from
 * the filter, and uses notifyByFilter to tell the two apart. Reads and rewrites of the snapshot
 * lock the same filter object.
 */
package com.caldanor.wxhs.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseActivity;
import com.caldanor.wxhs.bean.yjsj.YJSJBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class YJSJAdapter extends BaseAdapter implements Filterable{

	private Activity mContext;
	private LayoutInflater mInflater;
	private List<YJSJBean> items = null;
	/**
	 * Unfiltered snapshot that every filter run searches; the filter holds this same list object,
	 * so clearing and refilling it here changes what the filter sees.
	 */
	private List<YJSJBean> copyItems = new ArrayList<YJSJBean>();
	private Bitmap defaultBitmap = null;

	private ImageFetcher imageFetcher;

	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

	public YJSJAdapter(BaseActivity context, List<YJSJBean> items) {
		mContext = context;
		this.items = items;
		copyItems.addAll(items);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.imageFetcher = context.getImageFetcher();
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_avatar);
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
		public TextView name_tv;//编号
		public TextView content_tv;
		public TextView time_tv;
		public TextView date_tv;
		public TextView add_tv;
		public TextView hangdao_tv;
		
		public ViewHolder(View view) {
			name_tv = (TextView) view.findViewById(R.id.name_tv);
			content_tv = (TextView) view.findViewById(R.id.content_tv);
			time_tv = (TextView) view.findViewById(R.id.time_tv);
			date_tv = (TextView) view.findViewById(R.id.date_tv);
			add_tv = (TextView) view.findViewById(R.id.add_tv);
			hangdao_tv = (TextView) view.findViewById(R.id.hangdao_tv);
   }
	}

	@SuppressLint("NewApi")
	private void bindView(int position, View view, ViewHolder holder) { 
		// Each row shows code, sfdd, sshd and jjsj, each after its own fixed Chinese label.
		YJSJBean item = items.get(position);
		holder.name_tv.setText("编号：" + item.getCode());
		holder.add_tv.setText("事发地点：" + item.getSfdd());
		holder.hangdao_tv.setText("所属航道：" + item.getSshd());
		holder.content_tv.setText("接警时间：" + item.getJjsj());
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.yjsj_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		bindView(position, view, holder);

		return view;
	}
	private MyFilter myFilter;
	@Override
	public Filter getFilter() {
		if (myFilter == null) {
			myFilter = new MyFilter(copyItems);
		}
		return myFilter;
	}
	/**
	 * True only while publishResults calls notifyDataSetChanged, which tells the override not to
	 * copy the filtered items into the snapshot.
	 */
	private boolean notifyByFilter;

	private class MyFilter extends Filter {

		List<YJSJBean> mOriginalList = null;

		public MyFilter(List<YJSJBean> myList) {
			this.mOriginalList = myList;
		}

		@Override
		protected synchronized FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			if (mOriginalList == null) {
				mOriginalList = new ArrayList<YJSJBean>();
			}
			// A null or empty prefix returns the snapshot list itself, which restores the full
			// list.
			if (prefix == null || prefix.length() == 0) {
				results.values = copyItems;
				results.count = copyItems.size();
			} else {
				String prefixString = prefix.toString();
				final int count = mOriginalList.size();
				final ArrayList<YJSJBean> newValues = new ArrayList<YJSJBean>();

				for (int i = 0; i < count; i++) {
					final YJSJBean bean = mOriginalList.get(i);
					final String sjgy = bean.getSjgy();
					final String time = bean.getJjsj();
					// Case-sensitive substring match anywhere in sjgy or jjsj. For example, prefix
					// "0:3" keeps a bean whose jjsj is "10:30" even when its sjgy does not match.
					if (sjgy.indexOf(prefixString) >= 0||time.indexOf(prefixString)>=0) {
						newValues.add(bean);
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@Override
		protected synchronized void publishResults(CharSequence constraint,
				FilterResults results) {
			// items is the caller's list, so it is emptied and refilled in place; when
			// results.values is the snapshot, this copies the snapshot back into it.
			items.clear();
			items.addAll((List<YJSJBean>) results.values);
			// With no matches, notifyDataSetInvalidated is called instead; it does not run the
			// override below, so the snapshot is left as it was.
			if (results.count > 0) {
				notifyByFilter = true;
				notifyDataSetChanged();
				notifyByFilter = false;
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		super.notifyDataSetChanged();
		// Outside filtering, items holds the full list, so it becomes the new snapshot.
		// Under the filter's lock, so a filtering run on its worker thread never reads a half-made
		// snapshot.
		if (!notifyByFilter) {
			synchronized (getFilter()) {
				copyItems.clear();
				copyItems.addAll(items);
			}
		}
	}
}
