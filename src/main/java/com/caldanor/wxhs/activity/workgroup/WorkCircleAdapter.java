/*
 * Binds work-circle posts to list rows: avatar, name, expandable text with emoticons, a picture
 * block, the time, and a panel for likes and comments. Rows are recycled through a ViewHolder.
 * Each bind resets every field it shows from the WorkCircleBean at that position, so no stale data
 * from an earlier post remains. Pictures for every row are laid out by one shared
 * WorkCircleAdapterPic. Likes and comments are wired by creating a WorkCircleCommentManager for
 * the row on each getView, given the activity, fragment, row view, item and ListView. The items
 * list is held by reference, so callers change it and then notify.
 */
package com.caldanor.wxhs.activity.workgroup;

import android.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.wxhs.BaseFragmentActivity;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.bean.workgroup.WorkCircleBean;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.SmileUtils;
import com.caldanor.wxhs.widget.MoreTextView;

import java.util.ArrayList;

/**
 * 工作圈列表适配器：头像、姓名、内容、图片、时间，底部的赞和评论交给WorkCircleCommentManager
 */
public class WorkCircleAdapter extends BaseAdapter {

	private BaseFragmentActivity baseFragmentActivity;
	private Fragment fragment;
	private ArrayList<WorkCircleBean> items;
	private ListView listView;
	private ImageFetcher mImageFetcher;
	/**
	 * Built once in the constructor and reused to lay out the pictures of every row.
	 */
	private WorkCircleAdapterPic adapterPic;

	public WorkCircleAdapter(BaseFragmentActivity baseFragmentActivity, Fragment fragment,
			ArrayList<WorkCircleBean> items, ListView listView, ImageFetcher imageFetcher) {
		this.baseFragmentActivity = baseFragmentActivity;
		this.fragment = fragment;
		this.items = items;
		this.listView = listView;
		this.mImageFetcher = imageFetcher;
		this.adapterPic = new WorkCircleAdapterPic(baseFragmentActivity, imageFetcher);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(baseFragmentActivity).inflate(
					R.layout.work_circle_item, parent, false);
			holder = new ViewHolder();
			holder.head_iv = (ImageView) convertView.findViewById(R.id.head_iv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.content_tv = (MoreTextView) convertView.findViewById(R.id.content_tv);
			holder.pic_layout = (FrameLayout) convertView.findViewById(R.id.pic_layout);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups;
			// comment_laout is not in the holder and is looked up on every bind.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WorkCircleBean item = items.get(position);

		// 头像：服务器给的是相对地址，从通讯录取到的已带图片前缀
		String headUrl = item.getHead_url();
		// Relative paths get IMG_RUL prepended, e.g. 'upload/a.jpg' becomes IMG_RUL +
		// 'upload/a.jpg'. Paths starting with http, and empty or null paths, reach loadImage
		// unchanged.
		if (!TextUtils.isEmpty(headUrl) && !headUrl.startsWith("http")) {
			headUrl = WebServiceConstantsUtil.BaseConstants.IMG_RUL + headUrl;
		}
		mImageFetcher.loadImage(headUrl, holder.head_iv, R.drawable.default_avatar);

		holder.name_tv.setText(item.getMember_name());
		holder.content_tv.setData(item);
		holder.content_tv.setDesc(SmileUtils.getSmiledText(baseFragmentActivity, item.getContent()));
		// Hides the text view for picture-only posts, so no blank text area is left in the row.
		holder.content_tv.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
		adapterPic.setPics(holder.pic_layout, item.getImgPaths(), item.getImgZipPaths());
		holder.time_tv.setText(item.getCreate_time());
		// 复用的行按本条的展开状态显示赞/评论弹出栏
		convertView.findViewById(R.id.comment_laout).setVisibility(
				item.isExpand() ? View.VISIBLE : View.GONE);

		// 赞和评论
		new WorkCircleCommentManager(baseFragmentActivity, fragment, convertView, item, listView);
		return convertView;
	}

	/**
	 * Holds the row's views, found once for each inflated row.
	 */
	static class ViewHolder {
		ImageView head_iv;
		TextView name_tv;
		MoreTextView content_tv;
		FrameLayout pic_layout;
		TextView time_tv;
	}
}
