/*
 * Binds an event's reply records into rows. The constructor decodes one default avatar that every
 * row passes as the placeholder to the host activity's image fetcher. getView fills each recycled
 * row from the ProjectRecordBean at its position and builds an attachment hint from the image-path
 * count and the audio fields.
 */
package com.caldanor.wxhs.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseActivity;
import com.caldanor.wxhs.activity.event.RecordItemDetailActivity;
import com.caldanor.wxhs.bean.event.ProjectInfoBean;
import com.caldanor.wxhs.bean.event.ProjectRecordBean;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.DateUtil;

import java.util.ArrayList;

/**
 * 事件详情里的记录(回复)列表：头像、回复人、时间、内容、图片/语音提示、评论数。
 * A tap on a row opens RecordItemDetailActivity for result 113 with the record as "data" and the
 * event's id as "project_id"; the detail page sends the reloaded record back and the event page
 * updates the row's comment count.
 */
public class ProjectRecordAdapter extends BaseAdapter {

	/** 与ProjectDetailActivity.onActivityResult中的请求码一致 */
	public static final int REQUEST_RECORD_DETAIL = 113;

	/**
	 * Must be a BaseActivity: getView uses its image fetcher, its intent's "data" extra and its
	 * startActivityForResult, so the result returns to this activity.
	 */
	private BaseActivity mContext;
	private LayoutInflater mInflater;
	private ArrayList<ProjectRecordBean> items;
	/**
	 * Decoded once in the constructor and shared by every row instead of being decoded per bind.
	 */
	private Bitmap defaultBitmap;

	public ProjectRecordAdapter(BaseActivity context, ArrayList<ProjectRecordBean> items) {
		mContext = context;
		this.items = items;
		mInflater = LayoutInflater.from(context);
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_avatar);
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
		public ImageView head_iv;
		public TextView name_tv;
		public TextView time_tv;
		public TextView content_tv;
		public TextView attach_tv;
		public TextView comment_num_tv;

		public ViewHolder(View view) {
			head_iv = (ImageView) view.findViewById(R.id.record_head_iv);
			name_tv = (TextView) view.findViewById(R.id.record_name_tv);
			time_tv = (TextView) view.findViewById(R.id.record_time_tv);
			content_tv = (TextView) view.findViewById(R.id.record_content_tv);
			attach_tv = (TextView) view.findViewById(R.id.record_attach_tv);
			comment_num_tv = (TextView) view.findViewById(R.id.record_comment_num_tv);
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_project_record, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final ProjectRecordBean item = items.get(position);
		mContext.getImageFetcher().loadImage(WebServiceConstantsUtil.BaseConstants.IMG_RUL + item.getHead_url(),
				holder.head_iv, defaultBitmap);
		holder.name_tv.setText(item.getMember_name());
		holder.time_tv.setText(DateUtil.getTime(item.getLeadertime()));
		holder.content_tv.setText(item.getContent());

		// 附件提示：图片张数、语音时长
		StringBuffer attach = new StringBuffer();
		// getImgPaths returns an empty list for an empty or "(null)" imgs_paths, so the count is 0
		// when there are no images; "a.jpg,b.jpg" gives [图片2张].
		int picCount = item.getImgPaths().size();
		if (picCount > 0) {
			attach.append("[图片" + picCount + "张]");
		}
		// With audio_url set and audio_time "5", this appends [语音5"], so two images plus audio
		// show [图片2张][语音5"].
		if (!TextUtils.isEmpty(item.getAudio_url())) {
			attach.append("[语音" + item.getAudio_time() + "\"]");
		}
		holder.attach_tv.setText(attach.toString());
		// Visibility is set both ways because a recycled row may have been hidden for a record
		// without attachments.
		holder.attach_tv.setVisibility(attach.length() > 0 ? View.VISIBLE : View.GONE);
		holder.comment_num_tv.setText("评论: " + item.getComment_num());

		// A new listener is set on each bind so a recycled view opens the record it now shows;
		// item is final so the listener can capture it.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The event the page shows came in its own "data" extra.
				ProjectInfoBean projectInfoBean = (ProjectInfoBean) mContext.getIntent().getSerializableExtra("data");
				Intent intent = new Intent(mContext, RecordItemDetailActivity.class);
				intent.putExtra("data", item);
				intent.putExtra("project_id", projectInfoBean.getInt_id());
				mContext.startActivityForResult(intent, REQUEST_RECORD_DETAIL);
			}
		});
		return view;
	}
}
