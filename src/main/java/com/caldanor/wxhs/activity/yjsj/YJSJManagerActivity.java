/*
 * Shows a list of emergency incident records fetched from a web service, with keyword filtering,
 * pull-to-refresh, and detail and add pages opened in BaseHtmlActivity. getList sends one JSON
 * argument and parses the reply inside a Handler into items1. items1 is shared with adapter1.
 * onActivityResult either reloads the list or patches one row of items1 in place. Each change to
 * items1 is followed by notifyDataSetChanged so the ListView redraws.
 */
package com.caldanor.wxhs.activity.yjsj;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.ImageFetcher;
import com.google.gson.JsonObject;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseActivity;
import com.caldanor.wxhs.activity.BaseHtmlActivity;
import com.caldanor.wxhs.adapter.YJSJAdapter;
import com.caldanor.wxhs.bean.yjsj.YJSJBean;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.JsonUtil;
import com.caldanor.wxhs.utils.LogX;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.caldanor.wxhs.utils.ShowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 应急事件管理
 * 
 */
public class YJSJManagerActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {
	private TextView middleName;

	private ImageView leftImage;
	private TextView rightImage;

	private EditText query;
	private ImageButton clearSearch;
	private ListView listview1;
	
	private SwipeRefreshLayout mSwipeLayout;
	private LinearLayout emptyview_layout;

	/**
	 * Backing list shared with adapter1 and indexed by list position in the item click handler, so
	 * positions here are the ones the click handler uses.
	 */
	private ArrayList<YJSJBean> items1 = new ArrayList<YJSJBean>();

	private YJSJAdapter adapter1;
	private String int_id = "";
	/**
	 * Sent as currentPage; when it is 1, the reply replaces items1, otherwise the reply's rows are
	 * appended.
	 */
	private int currentPage1 = 1;//列表1的页码
	private int pageSize = 40;
	
	/**
	 * Set from totalRecord in a successful reply; left unchanged when that field is empty.
	 */
	private int totalCount1;//列表1的总条数

	@Override
	public void initViews(Context mContext, View root) {
		leftImage = (ImageView) findViewById(R.id.left_image);
		
		middleName = (TextView) findViewById(R.id.middle_name);
		middleName.setTextSize(20);
		middleName.setText("应急事件");
		
		rightImage = (TextView) findViewById(R.id.right_image);
		
		query = (EditText) findViewById(R.id.query);
		query.setHint("关键词");
		clearSearch = (ImageButton) findViewById(R.id.search_clear);
		
		listview1 = (ListView) findViewById(R.id.listview1);
		
		//下拉刷新
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		// A pull-down gesture calls onRefresh, which reloads through getList.
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(android.R.color.holo_green_dark, android.R.color.holo_green_light, 
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		
		emptyview_layout = (LinearLayout) findViewById(R.id.emptyview_layout);
		// The ListView shows this layout in place of rows while the adapter reports no items.
		listview1.setEmptyView(emptyview_layout);
		
		listview1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Only move events are examined, and returning false leaves the list free to
				// handle the touch and scroll.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					LogX.getInstance().d(
							"Measure",
							"listview.getListPaddingTop():"
									+ listview1.getListPaddingTop()
									+ " listview.getTop():" + listview1.getTop()
									+ "listview.getChildAt(0).getTop():"
									+ listview1.getChildAt(0).getTop());
					// 根据当前第一个item的位置改变下拉刷新的enable属性
					if (listview1.getFirstVisiblePosition() == 0
							&& listview1.getChildAt(0).getTop() >= listview1
									.getListPaddingTop()) {
						// Refresh is allowed only when the list is at its very top: first visible
						// position 0 and child top 0 against padding 0 gives true, but after
						// scrolling the child top goes negative and the drag scrolls the list
						// instead.
						mSwipeLayout.setEnabled(true);
					} else {
						mSwipeLayout.setEnabled(false);
					}
				}
				return false;
			}
		});
		
		//加载数据
		getList();
	}

	@Override
	public void bindListener() {

		leftImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 新增记录
				Intent intent = new Intent(mContext,
						BaseHtmlActivity.class);

				// The stored user id is passed as the int_id query parameter of the add page.
				String url = WebServiceConstantsUtil.BaseConstants.base_url
						+ "/mobile/addRecord?int_id="
						+ new SharedPreferencesManager(mContext).readUserId();

				intent.putExtra("url", url);
				intent.putExtra("userAgent", true);

				startActivity(intent);
			}
		});
		query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering runs inside adapter1, so adapter1 must exist before the first text
				// change.
				adapter1.getFilter().filter(s);

				if (s.length() > 0) {
					// The clear button is shown only while the query is not empty.
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		clearSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with an empty string, which resets the
				// filter and hides this button.
				query.getText().clear();
				ShowUtils.hideSoftInput(YJSJManagerActivity.this);
			}
		});

		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 详情
				Intent intent = new Intent(mContext,
						BaseHtmlActivity.class);

				// The detail page is addressed by the id of the record at the clicked position in
				// items1.
				String url = WebServiceConstantsUtil.BaseConstants.base_url
						+ "/mobile/checkDetail/" + items1.get(position).getId();

				intent.putExtra("url", url);
				intent.putExtra("userAgent", true);

				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		// The adapter wraps the same items1 instance, so changes made in getList appear once
		// notifyDataSetChanged is called.
		adapter1 = new YJSJAdapter(this, items1);
		listview1.setAdapter(adapter1);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_yjsj_manager;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	private void getList() {
		// Hidden again at the start of the reply handler.
		showWaitingDialog();
		// 定义参数列表
		HashMap<String, String> paramMap = new LinkedHashMap<String, String>();

		JsonObject object = new JsonObject();
		// Paging values are sent as strings, and the remaining filter fields are sent empty.
		object.addProperty("currentPage", currentPage1 + "");
		object.addProperty("pageSize", pageSize+"");
		object.addProperty("status", "");
		object.addProperty("sjgx", "");
		object.addProperty("jjxq", "");
		object.addProperty("jbbm", "");
		object.addProperty("startTime", "");
		object.addProperty("endTime", "");
		object.addProperty("member_id", new SharedPreferencesManager(mContext).readUserId());

		// The whole request object travels as the single parameter arg0.
		paramMap.put("arg0", object.toString());

		// The reply body arrives in msg.obj and is cast to String.
		getDataFromServer(0, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				hideWaitingDialog();
				// Runs before parsing, so the spinner stops whether the reply succeeds or fails.
				mSwipeLayout.setRefreshing(false);//隐藏刷新控件
				// 测试打印
				LogX.getInstance().e("test", (String) msg.obj);

				try {
					//得到json并解析
					JSONObject jsonObjectRoot = new JSONObject((String) msg.obj);
					String returnCode = jsonObjectRoot.getString("returnCode");
					String description = jsonObjectRoot
							.getString("description");

					// A returnCode of "0" means success; any other code shows the server's
					// description as a toast.
					if (returnCode.equals("0")) {
						// 保存总数totalRecord
						String totalRecord = jsonObjectRoot.getString("totalRecord");
						// A non-numeric value throws NumberFormatException, which the first catch
						// below handles.
						if (!totalRecord.equals("")) {
							totalCount1 = Integer.parseInt(totalRecord);
						}

						//如果是第一页，则清空list
						if(currentPage1==1){
							items1.clear();
						}		

						// 解析data
						JSONArray jsonArray = jsonObjectRoot
								.getJSONArray("resultList");
						
						// Rows are collected here and added to items1 only after the whole array
						// parses, so a failure partway adds none of the page.
						ArrayList<YJSJBean> list = new ArrayList<YJSJBean>();
						
						for (int i = 0; i < jsonArray.length(); i++) {
							YJSJBean temp = new YJSJBean();
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							temp = (YJSJBean) JsonUtil.parseJsonToBean(jsonObject, YJSJBean.class);
							list.add(temp);
						}
						//刷新数据
						if (list.size() > 0) {
							items1.addAll(list);
						}
						// Called even when the page is empty, so a list cleared for page 1 is
						// redrawn as empty.
						adapter1.notifyDataSetChanged();
					} else {
						Toast.makeText(mContext, description,
								Toast.LENGTH_SHORT).show();
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					// All three catches show the same message and leave the adapter unnotified.
					ShowUtils.showToast("返回数据格式有错！");
				} catch (JSONException e) {
					e.printStackTrace();
					ShowUtils.showToast("返回数据格式有错！");
				} catch (Exception e) {
					e.printStackTrace();
					ShowUtils.showToast("返回数据格式有错！");
				}
			};
		}, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL_MaritimeRescue,
				"searchRescueInfo", "http://ws.sbq.com/");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			// Request code 110 reloads the list from the server, while 111 patches a single row
			// using the extras returned.
			if (requestCode == 110) {
				getList();
			} else if (requestCode == 111){
				// Both flags default to false when the extra is absent.
				boolean isDelete = data.getBooleanExtra("isDelete", false);
				boolean isModify = data.getBooleanExtra("isModify", false);
				
				YJSJBean bean = (YJSJBean) data.getSerializableExtra("data");
				int pos = -1;
				for (int i = 0; i < items1.size(); i++) {
					// The match uses YJSJBean.equals, and the loop does not break, so the last
					// matching index wins.
					if (bean.equals(items1.get(i))) {
						pos = i;
					}
				}
				
				// If the returned record is not found, the list is left untouched.
				if(pos>=0){
					if(isDelete){
						items1.remove(pos);
					}else if(isModify){
						items1.remove(pos);
						// A modified record moves to the top: a match at index 5 is removed and
						// reinserted at 0, shifting rows 0 to 4 down by one.
						items1.add(0, bean);
					}else{
						YJSJBean bean2 = items1.get(pos);
					}
					adapter1.notifyDataSetChanged();
				}
			}
			break;
		}
		
	}

	@Override
	public void onRefresh() {
		// Reloads with the current page number.
		getList();
	}
}
