/*
 * Binds comment rows on the record detail page, each showing the commenter's name, the creation
 * time formatted by DateUtil.getTime and the text. It inflates item_record_comment only when no
 * view is offered for reuse and keeps the three text views in a ViewHolder tag. Every text is set
 * on each bind, so a recycled row never keeps an earlier comment.
 */
package com.caldanor.wxhs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.wxhs.R;
import com.caldanor.wxhs.bean.event.RecordCommentBean;
import com.caldanor.wxhs.utils.DateUtil;

import java.util.ArrayList;

/**
 * 记录详情里的评论列表：评论人、时间、内容。
 * It keeps the list it is given; the page refills that list and calls notifyDataSetChanged.
 */
public class RecordCommentsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * getCount and getView read this live, so the page must refill this same object; giving the
	 * page a new list would leave the adapter on the old one.
	 */
	private ArrayList<RecordCommentBean> items;

	public RecordCommentsAdapter(Context context, ArrayList<RecordCommentBean> items) {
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
		// Positions serve as ids, so ids shift when comments are inserted ahead of a row.
		return position;
	}

	private class ViewHolder {
		public TextView name_tv;
		public TextView time_tv;
		public TextView content_tv;

		public ViewHolder(View view) {
			name_tv = (TextView) view.findViewById(R.id.comment_name_tv);
			time_tv = (TextView) view.findViewById(R.id.comment_time_tv);
			content_tv = (TextView) view.findViewById(R.id.comment_content_tv);
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_record_comment, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		RecordCommentBean item = items.get(position);
		holder.name_tv.setText(item.getMember_name());
		holder.time_tv.setText(DateUtil.getTime(item.getCreate_time()));
		holder.content_tv.setText(item.getContent());
		return view;
	}
}
