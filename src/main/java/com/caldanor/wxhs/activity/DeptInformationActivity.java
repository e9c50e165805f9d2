/*
 * Shows a department list the user drills into, starting from the top level fetched with parent id
 * "0", and returns the chosen leaf department's name and id to the caller. Each successful fetch
 * in getDeptByParent raises deptLever and stores the raw result array at that index of jsonArrays,
 * so the array works as a stack of visited levels. Tapping an item whose isparent is "1" fetches
 * its children. Tapping any other item ends the screen with RESULT_OK. back() re-parses the
 * previous level's stored array instead of asking the server again, and finishes once only the top
 * level is left.
 */
package com.caldanor.wxhs.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldanor.wxhs.R;
import com.caldanor.wxhs.adapter.DeptInfoAdapter;
import com.caldanor.wxhs.bean.DeptInfoBean.DeptInfoBean;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeptInformationActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private TextView title, right;
	private String[][] deptInfoListViewArray;
	private RelativeLayout barItem;
	private ImageView back;
	/**
	 * The adapter holds this same list object, so updates clear and refill it in place and then
	 * notify the adapter, rather than replacing the reference.
	 */
	private List<DeptInfoBean> deptInfoList = new ArrayList<DeptInfoBean>();
	private ListView deptInfoListView = null;
	private DeptInfoAdapter deptInfoAdapter;
	private String parentIdString;
	private String returnCode;
	private String description;
	/**
	 * Raw resultList arrays indexed by level; index 0 is never written because the first fetch
	 * raises deptLever to 1 before storing.
	 */
	private JSONArray[] jsonArrays = new JSONArray[10];
	/**
	 * Number of levels loaded so far; 1 means the top level is showing, and it does not change
	 * when a fetch returns an empty list.
	 */
	private int deptLever = 0;
	/**
	 * The isparent value that marks a department as having children.
	 */
	private String ISPARENT = "1";
	private String isParentString;
	private DeptInfoBean deptInfoBean;

	@Override
	public int getLayoutId() {
		// Window features must be requested before content is set, which is why the title bar is
		// dropped in the call that supplies the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		return R.layout.activity_dept_information;
	}

	@Override
	public void initViews(Context context, View rootView) {
		initHead();
		deptInfoAdapter = new DeptInfoAdapter(this, deptInfoList);
		deptInfoListView = (ListView) findViewById(R.id.dept_list);
		deptInfoListView.setAdapter(deptInfoAdapter);
		deptInfoListView.setOnItemClickListener(this);
		// "0" is sent as the parent id for the top level, and its result becomes level 1.
		getDeptByParent("0");
	}

	private void initHead() {
		barItem = (RelativeLayout) findViewById(R.id.dept_information_mume);
		back = (ImageView) barItem.findViewById(R.id.left_image);
		title = (TextView) barItem.findViewById(R.id.middle_name);
		right = (TextView) barItem.findViewById(R.id.right_title);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		title.setText(getResources().getString(R.string.dept_information));
		right.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * 返回降级
	 */
	private void back() {
		// Example: at level 3 the screen shows jsonArrays[3]; back reads jsonArrays[2] and sets
		// deptLever to 2. At level 1 there is nothing to go back to, so the activity finishes
		// without a result.
		if (deptLever > 1) {
			JSONArray jsonArray = jsonArrays[deptLever - 1];
			ArrayList<DeptInfoBean> listDeptInfo = new ArrayList<DeptInfoBean>();
			// Only the level counter moves; the array at the old index stays and is overwritten by
			// the next fetch at that depth.
			deptLever--;
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					DeptInfoBean deptInfoBean = new DeptInfoBean();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					deptInfoBean = (DeptInfoBean) JsonUtil.parseJsonToBean(
							jsonObject, DeptInfoBean.class);
					listDeptInfo.add(deptInfoBean);
				}
				// An empty stored level leaves the current list on screen, although deptLever has
				// already dropped.
				if (listDeptInfo.size() > 0) {
					deptInfoList.clear();
					deptInfoList.addAll(listDeptInfo);
					deptInfoAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			finish();
		}
	}

	@Override
	public void bindListener() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DeptInfoBean currDeptInfoBean = (DeptInfoBean) parent
				.getItemAtPosition(position);
		parentIdString = currDeptInfoBean.getInt_id();
		isParentString = currDeptInfoBean.getIsparent();
		// Any isparent other than "1", including null, counts as a leaf and is returned.
		if (ISPARENT.equals(isParentString)) {
			getDeptByParent(parentIdString);
		} else {
			Intent intent = new Intent();
			intent.putExtra("deptName", currDeptInfoBean.getDept_name());
			intent.putExtra("deptId", currDeptInfoBean.getInt_id());
			// The caller reads the extras "deptName" and "deptId" from this intent.
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@SuppressLint("HandlerLeak")
	protected void getDeptByParent(String getDeptByParentPara) {
		startProgressDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("arg0", getDeptByParentPara);
		// Request code 0; the handler gets the response string in msg.obj, and an empty string or
		// "-1" is treated as a failed request.
		getDataFromServer(0, new Handler() {
			@SuppressLint("NewApi")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					String jsonString = (String) msg.obj;
					if (TextUtils.isEmpty(jsonString)
							|| "-1".equals((String) msg.obj)) {
						stopProgressDialog();
						Toast.makeText(DeptInformationActivity.this,
								"获取部门信息失败，请重试", Toast.LENGTH_SHORT).show();
					} else {
						JSONObject jsonObjectRoot = new JSONObject(jsonString);
						returnCode = jsonObjectRoot.getString("returnCode");
						description = jsonObjectRoot.getString("description");
						// resultList is read before returnCode is checked, so a response without
						// it falls into the JSONException branch and shows the network toast, even
						// when the code is an error.
						JSONArray jsonArray = jsonObjectRoot
								.getJSONArray("resultList");
						if (returnCode.equals("0")) {
							stopProgressDialog();
							ArrayList<DeptInfoBean> listDeptInfo = new ArrayList<DeptInfoBean>();
							for (int i = 0; i < jsonArray.length(); i++) {
								DeptInfoBean deptInfoBean = new DeptInfoBean();
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								deptInfoBean = (DeptInfoBean) JsonUtil
										.parseJsonToBean(jsonObject,
												DeptInfoBean.class);
								listDeptInfo.add(deptInfoBean);
							}
							// Levels are only pushed when they contain departments; an empty child
							// list keeps the current level and list and just shows a toast.
							if (listDeptInfo.size() > 0) {
								// 获取到的数据入栈
								deptLever++;
								jsonArrays[deptLever] = jsonArray;
								deptInfoList.clear();
								deptInfoList.addAll(listDeptInfo);
								deptInfoAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(DeptInformationActivity.this,
										"没有部门信息", Toast.LENGTH_SHORT).show();
							}
						} else {
							stopProgressDialog();
							Toast.makeText(DeptInformationActivity.this,
									description, Toast.LENGTH_SHORT).show();
						}
					}

				} catch (JSONException e) {
					stopProgressDialog();
					Toast.makeText(DeptInformationActivity.this, "网络不可用",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} catch (Exception e) {
					stopProgressDialog();
					e.printStackTrace();
				}
			}
		}, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1, "getDeptByParent",
				"http://ws.sbq.com/");
	}
}
