/*
 * Shows members from a list owned by ContactsSelectListActivity, narrowed by a search filter, and
 * toggles each member's select flag on tap. The activity may change contactList and then call
 * notifyDataSetChanged. That method is overridden here to re-run filterMembers with the last
 * filter text. publishResults calls the super version instead, so a fresh result is not filtered a
 * second time. In single-selection mode a tap marks the member and triggers the activity's submit
 * button.
 */
package com.caldanor.wxhs.activity.contact.select;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.wxhs.R;
import com.caldanor.wxhs.bean.DeptOrMemberBean;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员搜索列表：显示传入列表中姓名、拼音或号码符合输入的人员，点击一行勾选/取消勾选（单选时直接返回该人员）。
 * 列表中是组织树里的同一批对象，所以在这里勾选的人员在树中也是选中的。
 */
public class ContactsSelectAdapter extends BaseAdapter implements Filterable {

	private ContactsSelectListActivity parentContext;
	/** 界面传入的列表，界面会直接修改它后调用 notifyDataSetChanged */
	private List<DeptOrMemberBean> contactList;
	/**
	 * The filtered view of contactList that getCount, getItem and the rows read.
	 */
	private List<DeptOrMemberBean> shownList = new ArrayList<DeptOrMemberBean>();
	/**
	 * The last published search text, reused when the activity changes the list.
	 */
	private CharSequence filterText = "";

	public ContactsSelectAdapter(ContactsSelectListActivity context, List<DeptOrMemberBean> contactList) {
		this.parentContext = context;
		this.contactList = contactList;
	}

	/**
	 * 列表变化后按当前的输入重新过滤
	 */
	@Override
	public void notifyDataSetChanged() {
		// Re-filters from contactList so that added or removed members appear, then lets the base
		// class redraw.
		shownList = filterMembers(contactList, filterText);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shownList.size();
	}

	@Override
	public DeptOrMemberBean getItem(int position) {
		return shownList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parentContext).inflate(R.layout.contact_select_list_item, null);
		}
		final DeptOrMemberBean bean = getItem(position);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView tel = (TextView) convertView.findViewById(R.id.tel);
		TextView mobile = (TextView) convertView.findViewById(R.id.mobile);
		final ImageView select = (ImageView) convertView.findViewById(R.id.select);
		ImageView headIv = (ImageView) convertView.findViewById(R.id.head_iv);
		name.setText(bean.getName());
		// Removes the literal text 'null' from the phone string, so a field stored as 'null' shows
		// blank. The value is wrapped in <i> and rendered in italics by Html.fromHtml.
		tel.setText(Html.fromHtml("<i>" + bean.getTel().replace("null", "") + "</i>"));
		mobile.setText(Html.fromHtml("<i>" + bean.getMobile().replace("null", "") + "</i>"));
		parentContext.getImageFetcher().loadImage(WebServiceConstantsUtil.BaseConstants.IMG_RUL + bean.getHead_url(),
				headIv, R.drawable.default_avatar);
		// The icon is set from the bean on every bind, because rows are recycled and the flag may
		// have changed elsewhere.
		select.setImageResource(bean.isSelect() ? R.drawable.contact_selected : R.drawable.contact_disselect);
		// A new listener on each bind captures this row's bean and icon, so a recycled view never
		// toggles the member it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// in single selection a tap returns the member at once, as a tap in the tree does
				if (parentContext.isSingleSelection) {
					bean.setSelect(true);
					// performClick runs the activity's submit handler as if the button were
					// tapped, with this member now selected.
					parentContext.submit.performClick();
					return;
				}
				// Multi-select flips the flag on the shared bean and updates only this row's icon,
				// without refreshing the list.
				bean.setSelect(!bean.isSelect());
				select.setImageResource(bean.isSelect() ? R.drawable.contact_selected : R.drawable.contact_disselect);
			}
		});
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				List<DeptOrMemberBean> list = filterMembers(contactList, constraint);
				FilterResults results = new FilterResults();
				results.values = list;
				results.count = list.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				filterText = constraint == null ? "" : constraint;
				shownList = (List<DeptOrMemberBean>) results.values;
				// Calls the base notify so that the overridden one does not re-filter with the old
				// filterText.
				ContactsSelectAdapter.super.notifyDataSetChanged();
			}
		};
	}

	/**
	 * 姓名、拼音、电话或手机号包含输入内容的人员；输入为空时为全部
	 */
	private static List<DeptOrMemberBean> filterMembers(List<DeptOrMemberBean> members, CharSequence constraint) {
		// Input is trimmed and lowercased, and pinyin is lowercased too, so 'ZHANG' matches pinyin
		// 'ZhangSan'. Name, tel and mobile are compared as stored.
		String text = constraint == null ? "" : constraint.toString().trim().toLowerCase();
		List<DeptOrMemberBean> list = new ArrayList<DeptOrMemberBean>();
		// Loops over a snapshot copy of members, so the loop itself is unaffected if the activity
		// edits the list meanwhile.
		for (DeptOrMemberBean bean : new ArrayList<DeptOrMemberBean>(members)) {
			if (text.length() == 0 || bean.getName().contains(text) || bean.getPinyin().toLowerCase().contains(text)
					|| bean.getTel().contains(text) || bean.getMobile().contains(text)) {
				list.add(bean);
			}
		}
		return list;
	}
}
