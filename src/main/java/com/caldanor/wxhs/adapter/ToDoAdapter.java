package com.caldanor.wxhs.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.wxhs.R;
import com.caldanor.wxhs.bean.ToDoBean;
import com.caldanor.wxhs.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.List;

public class ToDoAdapter extends BaseAdapter {

	/**
	 * Kept as an Activity so the constructor can ask it for the inflater through getSystemService.
	 */
	private Activity mContext;
	private LayoutInflater mInflater;
	/**
	 * The same list object the caller passed, with no copy made, so the caller's later changes
	 * appear once the list is redrawn.
	 */
	private List<ToDoBean> items = null;
	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public ToDoAdapter(Activity context, List<ToDoBean> items) {
		mContext = context;
		this.items = items;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids follow positions rather than items and
		// shift when the list changes.
		return position;
	}

	/**
	 * Caches the six child views of one row so bindView can reach them without a lookup each time
	 * the row is reused.
	 */
	private class ViewHolder {
		private TextView title_tv;
		private TextView content_tv;
		private TextView time_tv;
		private ImageView type_img;
		private TextView type_name;
		private View is_read;
		public ViewHolder(View view) {
			title_tv = (TextView) view.findViewById(R.id.title);
			content_tv = (TextView) view.findViewById(R.id.content);
			time_tv = (TextView) view.findViewById(R.id.time_tv);
			type_img = (ImageView) view.findViewById(R.id.type_img);
			type_name = (TextView) view.findViewById(R.id.type_name);
			is_read =  view.findViewById(R.id.is_read);
     }
	}

	@SuppressLint("NewApi")
	private void bindView(int position, View view, ViewHolder holder) {
		ToDoBean item = items.get(position);
		String type = item.getTodo_type();
		// A reused row keeps no icon or colour of the item it showed before.
		holder.type_img.setImageDrawable(null);
		holder.type_name.setBackgroundResource(0);
		if("3".equals(type)){
			 holder.type_img.setImageResource(R.drawable.to_do_meeting_icon);
			 holder.type_name.setText("会议");
			 holder.type_name.setBackgroundResource(R.drawable.to_do_item_top_meeting);
		}else if("4".equals(type)){
			 holder.type_img.setImageResource(R.drawable.to_do_order_icon);
			 holder.type_name.setText("预约");
			 holder.type_name.setBackgroundResource(R.drawable.to_do_item_top_order);
		}else if("8".equals(type)){
			 holder.type_img.setImageResource(R.drawable.to_do_item_jifen_icon);
			 holder.type_name.setText("抢积分");
			 holder.type_name.setBackgroundResource(R.drawable.to_do_item_top_jifen);
		}else if("1".equals(type)){
			 holder.type_name.setText("行政办公");
		}else if("2".equals(type)){
			 holder.type_name.setText("应急事件");
		}else if("0".equals(type)){
			holder.type_name.setText("任务备忘录");
		}else if("6".equals(type)){
			holder.type_name.setText("审批-新用户加入");
			holder.type_img.setImageResource(R.drawable.to_do_meeting_icon);
			holder.type_name.setBackgroundResource(R.drawable.to_do_item_top_meeting);
		}else if("5".equals(type)){
			holder.type_name.setText("通知公告");
			holder.type_img.setImageResource(R.drawable.to_do_meeting_icon);
			holder.type_name.setBackgroundResource(R.drawable.to_do_item_top_meeting);
		}
		holder.title_tv.setText(item.getTodo_title());
		holder.content_tv.setText(item.getTodo_content());
		// An item whose is_read equals read_sate_weidu ("0") hides the marker with INVISIBLE,
		// which keeps its space so the row layout does not shift; any other value shows it.
		if(item.getIs_read().equals(ToDoBean.read_sate_weidu)){
			holder.is_read.setVisibility(View.INVISIBLE);
		}else{
			holder.is_read.setVisibility(View.VISIBLE);
		}
		// The raw create_time string is passed through Utils.formatTime before it is displayed.
		String createTime = item.getCreate_time();
		createTime = Utils.formatTime(createTime);
		holder.time_tv.setText(createTime);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A null view means there is no row to reuse, so a new one is inflated with no parent and
		// its holder is stored in the tag for the else branch to recover.
		if (view == null) {
			view = mInflater.inflate(R.layout.to_do_list_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		bindView(position, view, holder);

		return view;
	}

}
