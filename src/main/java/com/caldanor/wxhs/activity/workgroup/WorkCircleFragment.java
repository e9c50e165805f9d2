/*
 * Shows the work circle feed as a pull-to-refresh list and loads the first page of posts on start
 * and on each swipe. initViews must run before bindListener and initData, because both use the
 * views it looks up. initData wraps the fragment's own items list in a WorkCircleAdapter and calls
 * getWorkCircle. getWorkCircle sends the request, and its Handler parses the reply, fills items
 * through parseWorkCircle and notifies the adapter. onRefresh takes the same path, so a swipe
 * replaces the list instead of adding to it.
 */
package com.caldanor.wxhs.activity.workgroup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.caldanor.wxhs.BaseFragmentActivity;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseFragment;
import com.caldanor.wxhs.activity.MainActivity;
import com.caldanor.wxhs.bean.workgroup.WorkCircleBean;
import com.caldanor.wxhs.bean.workgroup.WorkCircleCommentBean;
import com.caldanor.wxhs.bean.workgroup.WorkCircleLikeBean;
import com.caldanor.wxhs.common.Constant;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.JsonUtil;
import com.caldanor.wxhs.utils.LogX;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.caldanor.wxhs.utils.ShowUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：工作圈动态列表，下拉刷新
 */
@SuppressLint("NewApi")
public class WorkCircleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Sent as the string "20"; only currentPage 1 is ever requested, so the feed never holds more
	 * than one page.
	 */
	private static final int PAGE_SIZE = 20;

	private SwipeRefreshLayout swipeLayout;
	private ListView listView;
	private TextView emptyView;
	private WorkCircleAdapter adapter;
	/**
	 * Handed to the adapter by reference in initData, so the handler clears and refills this same
	 * list; assigning a new list would leave the adapter on the old one.
	 */
	private ArrayList<WorkCircleBean> items = new ArrayList<WorkCircleBean>();

	@Override
	public int getLayoutId() {
		return R.layout.fragment_work_circle;
	}

	@Override
	public void initViews(Context context, View rootView) {
		RelativeLayout barItem = (RelativeLayout) rootView.findViewById(R.id.work_circle_mume);
		ImageView back = (ImageView) barItem.findViewById(R.id.left_image);
		back.setVisibility(View.GONE);
		TextView title = (TextView) barItem.findViewById(R.id.middle_name);
		title.setText("工作圈");
		TextView right = (TextView) barItem.findViewById(R.id.right_title);
		right.setVisibility(View.GONE);

		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
		swipeLayout.setColorScheme(android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		listView = (ListView) rootView.findViewById(R.id.work_circle_list);
		emptyView = (TextView) rootView.findViewById(R.id.work_circle_empty_tv);
	}

	@Override
	public void bindListener() {
		super.bindListener();
		swipeLayout.setOnRefreshListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		// getActivity() is cast to BaseFragmentActivity, so any other host activity type throws
		// ClassCastException here.
		adapter = new WorkCircleAdapter((BaseFragmentActivity) getActivity(), this, items,
				listView, mImageFetcher);
		listView.setAdapter(adapter);
		// Only the first load shows the waiting dialog; a swipe shows the refresh spinner, and the
		// handler dismisses both.
		showWaitingDialog();
		getWorkCircle();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reset on every resume, so the home flag is set again whenever this page comes back to
		// the front.
		MainActivity.currFragTag = Constant.FRAGMENT_FLAG_HOME;
	}

	@Override
	public void onRefresh() {
		getWorkCircle();
	}

	/**
	 * 获取工作圈第一页
	 */
	@SuppressLint("HandlerLeak")
	private void getWorkCircle() {
		// The body is one JSON object with member_id, currentPage and pageSize, all as strings,
		// sent as the single parameter arg0.
		JsonObject object = new JsonObject();
		object.addProperty("member_id", new SharedPreferencesManager(mContext).readUserId());
		object.addProperty("currentPage", "1");
		object.addProperty("pageSize", String.valueOf(PAGE_SIZE));
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("arg0", object.toString());

		getDataFromServer(0, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// These are stopped before parsing, so they end even on an error code or bad JSON.
				hideWaitingDialog();
				swipeLayout.setRefreshing(false);
				String jsonString = (String) msg.obj;
				LogX.getInstance().e("test", jsonString);
				try {
					JSONObject jsonObjectRoot = new JSONObject(jsonString);
					String returnCode = jsonObjectRoot.getString("returnCode");
					String description = jsonObjectRoot.getString("description");
					// Only returnCode "0" replaces the list; any other code shows the server's
					// description and keeps the old rows.
					if ("0".equals(returnCode)) {
						JSONArray jsonArray = jsonObjectRoot.getJSONArray("resultList");
						// Cleared first so a refresh replaces the feed; an empty resultList leaves
						// no rows and shows emptyView.
						items.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							items.add(parseWorkCircle(jsonArray.getJSONObject(i)));
						}
						adapter.notifyDataSetChanged();
						emptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
					} else {
						ShowUtils.showToast(description);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ShowUtils.showToast("网络不可用");
				}
			}
		}, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1,
				WebServiceConstantsUtil.BaseConstants.GET_WORKCIRCLE,
				"http://ws.example/");
	}

	/**
	 * 一条工作圈，JsonUtil只填文本属性，赞和评论列表逐条解析
	 */
	private WorkCircleBean parseWorkCircle(JSONObject object) throws JSONException {
		WorkCircleBean bean = (WorkCircleBean) JsonUtil.parseJsonToBean(object, WorkCircleBean.class);
		ArrayList<WorkCircleLikeBean> likes = new ArrayList<WorkCircleLikeBean>();
		// optJSONArray gives null when the key is absent or not an array, so a bean built here
		// always gets a list for likes and comments, possibly empty.
		JSONArray likeArray = object.optJSONArray("likes");
		if (likeArray != null) {
			for (int i = 0; i < likeArray.length(); i++) {
				likes.add((WorkCircleLikeBean) JsonUtil.parseJsonToBean(likeArray.getJSONObject(i),
						WorkCircleLikeBean.class));
			}
		}
		ArrayList<WorkCircleCommentBean> comments = new ArrayList<WorkCircleCommentBean>();
		JSONArray commentArray = object.optJSONArray("comments");
		if (commentArray != null) {
			for (int i = 0; i < commentArray.length(); i++) {
				comments.add((WorkCircleCommentBean) JsonUtil.parseJsonToBean(
						commentArray.getJSONObject(i), WorkCircleCommentBean.class));
			}
		}
		bean.setLikes(likes);
		bean.setComments(comments);
		return bean;
	}
}
