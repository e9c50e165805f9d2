/*
 * Lists the groups EMGroupManager holds for the current user and opens ChatActivity for a tapped
 * group with its id and name. It follows the same pattern as the contacts list. onResume reloads
 * getAllGroups into GroupAdapter, which keeps the full list, the shown subset and the last filter
 * text. The public adapter's filter narrows the list by group name. Each row shows the name and
 * the member count from getAffiliationsCount.
 */
package com.caldanor.wxhs.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseFragment;
import com.caldanor.wxhs.activity.chat.ChatActivity;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组列表：当前用户所在的群组，点击进入群聊
 */
public class GroupsFragment extends BaseFragment {

	/** 群组列表的适配器，通讯录的搜索框用它过滤 */
	public GroupAdapter groupAdapter = null;

	private ListView listView;

	@Override
	public void initViews(Context context, View rootView) {
		listView = (ListView) rootView.findViewById(R.id.groups_list);
		// The empty text shows whenever getCount is 0, including when a search matches no group.
		listView.setEmptyView(rootView.findViewById(R.id.groups_empty_tv));
		groupAdapter = new GroupAdapter();
		listView.setAdapter(groupAdapter);
	}

	@Override
	public void bindListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Read from the shown list, so the group that opens is the one displayed at that
				// row even while a search is active.
				EMGroup group = groupAdapter.getItem(position);
				startActivity(new Intent(mContext, ChatActivity.class).putExtra("groupId", group.getGroupId())
						.putExtra("userName", group.getGroupName()));
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_groups;
	}

	/**
	 * 每次显示时重新读取群组(新建群组后返回时更新)
	 */
	@Override
	public void onResume() {
		super.onResume();
		groupAdapter.setGroups(EMGroupManager.getInstance().getAllGroups());
	}

	public class GroupAdapter extends BaseAdapter implements Filterable {

		private List<EMGroup> groups = new ArrayList<EMGroup>();
		private List<EMGroup> shown = new ArrayList<EMGroup>();
		/**
		 * The last published constraint. setGroups reapplies it, so a search stays in effect
		 * across a reload on resume.
		 */
		private CharSequence filterText = "";

		void setGroups(List<EMGroup> groups) {
			this.groups = groups;
			shown = filterGroups(groups, filterText);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return shown.size();
		}

		@Override
		public EMGroup getItem(int position) {
			return shown.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_groups_item, parent, false);
			}
			EMGroup group = getItem(position);
			((TextView) convertView.findViewById(R.id.group_name_tv)).setText(group.getGroupName());
			((TextView) convertView.findViewById(R.id.group_count_tv)).setText(group.getAffiliationsCount() + "人");
			return convertView;
		}

		@Override
		public Filter getFilter() {
			return new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// Built off the UI thread from the full list; shown is swapped only in
					// publishResults.
					List<EMGroup> list = filterGroups(groups, constraint);
					FilterResults results = new FilterResults();
					results.values = list;
					results.count = list.size();
					return results;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// A null constraint is kept as empty text, so the next reload shows every
					// group.
					filterText = constraint == null ? "" : constraint;
					shown = (List<EMGroup>) results.values;
					notifyDataSetChanged();
				}
			};
		}
	}

	/**
	 * 群名称包含输入内容的群组；输入为空时为全部
	 */
	private static List<EMGroup> filterGroups(List<EMGroup> groups, CharSequence constraint) {
		// There is no empty-text shortcut here, unlike the contacts filter, but contains("") is
		// true, so blank input still keeps every group.
		String text = constraint == null ? "" : constraint.toString().trim();
		List<EMGroup> list = new ArrayList<EMGroup>();
		for (EMGroup group : groups) {
			// A case-sensitive substring of the group name, e.g. '项目' matches '项目一组'.
			if (group.getGroupName().contains(text)) {
				list.add(group);
			}
		}
		return list;
	}
}
