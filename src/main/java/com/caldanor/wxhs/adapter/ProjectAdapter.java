package com.caldanor.wxhs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.caldanor.wxhs.R;
import com.caldanor.wxhs.bean.event.ProjectInfoBean;
import com.caldanor.wxhs.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件列表：标题、来电单位、上报时间。
 * Filterable. items is the page's own list; filtering empties and refills it in place, so the
 * page's items.get(position) is the row the user tapped. copyItems is the full list that
 * filtering reads from.
 */
public class ProjectAdapter extends BaseAdapter implements Filterable {

	private LayoutInflater mInflater;
	private List<ProjectInfoBean> items;
	/**
	 * The whole list. It follows every change of items that the filter did not cause (see
	 * followPageChange).
	 */
	private List<ProjectInfoBean> copyItems = new ArrayList<ProjectInfoBean>();
	/** The rows items held after the last change. */
	private List<ProjectInfoBean> shown = new ArrayList<ProjectInfoBean>();
	private boolean notifyByFilter;
	private ProjectFilter mFilter;

	public ProjectAdapter(Context context, ArrayList<ProjectInfoBean> items) {
		this.items = items;
		copyItems.addAll(items);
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
		public TextView title_tv;
		public TextView callunit_tv;
		public TextView time_tv;

		public ViewHolder(View view) {
			title_tv = (TextView) view.findViewById(R.id.title_tv);
			callunit_tv = (TextView) view.findViewById(R.id.callunit_tv);
			time_tv = (TextView) view.findViewById(R.id.time_tv);
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_project, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ProjectInfoBean item = items.get(position);
		holder.title_tv.setText(item.getTitle());
		holder.callunit_tv.setText("来电单位：" + item.getCallunit());
		holder.time_tv.setText(DateUtil.getTime(item.getPushtime()));
		return view;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new ProjectFilter();
		}
		return mFilter;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (!notifyByFilter) {
			synchronized (copyItems) {
				followPageChange();
			}
		}
		shown = new ArrayList<ProjectInfoBean>(items);
	}

	/**
	 * The page has changed items itself. Without a search on show, or when rows the search hid
	 * come back (a reload), items is the whole list. Otherwise the page changed the filtered rows
	 * and the whole list changes the same way: new row objects at the top (a modified event) go to
	 * its front, rows the page removed leave it, rows it added go to its end, the others stay.
	 */
	private void followPageChange() {
		List<ProjectInfoBean> hidden = new ArrayList<ProjectInfoBean>(copyItems);
		hidden.removeAll(shown);
		boolean whole = hidden.isEmpty();
		for (ProjectInfoBean bean : items) {
			whole |= hidden.contains(bean);
		}
		if (whole) {
			copyItems.clear();
			copyItems.addAll(items);
			return;
		}
		int first = 0;
		while (first < items.size() && !isShownObject(items.get(first))) {
			first++;
		}
		List<ProjectInfoBean> full = new ArrayList<ProjectInfoBean>(items.subList(0, first));
		for (ProjectInfoBean bean : copyItems) {
			if (!full.contains(bean) && (items.contains(bean) || hidden.contains(bean))) {
				full.add(bean);
			}
		}
		for (ProjectInfoBean bean : items) {
			if (!full.contains(bean)) {
				full.add(bean);
			}
		}
		copyItems.clear();
		copyItems.addAll(full);
	}

	private boolean isShownObject(ProjectInfoBean bean) {
		for (ProjectInfoBean row : shown) {
			if (row == bean) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 按关键词过滤：标题或来电单位包含关键词的事件；关键词为空时显示全部
	 */
	private class ProjectFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			ArrayList<ProjectInfoBean> newValues = new ArrayList<ProjectInfoBean>();
			synchronized (copyItems) {
				if (constraint == null || constraint.length() == 0) {
					newValues.addAll(copyItems);
				} else {
					String constraintString = constraint.toString();
					for (ProjectInfoBean bean : copyItems) {
						String title = bean.getTitle() == null ? "" : bean.getTitle();
						String callunit = bean.getCallunit() == null ? "" : bean.getCallunit();
						if (title.contains(constraintString) || callunit.contains(constraintString)) {
							newValues.add(bean);
						}
					}
				}
			}
			results.values = newValues;
			results.count = newValues.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			items.clear();
			items.addAll((List<ProjectInfoBean>) results.values);
			notifyByFilter = true;
			notifyDataSetChanged();
			notifyByFilter = false;
		}
	}
}
