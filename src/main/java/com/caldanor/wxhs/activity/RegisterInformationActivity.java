/*
 * Runs the second registration step: it collects name, department, work nature and an optional
 * email, then submits them with the phone number and password received from the previous screen.
 * On start it loads the list of work natures into two parallel arrays (ids and names), which back
 * a multi-choice dialog. The department comes back from DeptInformationActivity through
 * onActivityResult under request code 109. Submitting hashes the password with MD5Util, serializes
 * a RegisterBean as JSON, posts it to the "register" operation and opens IMLoginActivity when the
 * reply code is "0".
 */
package com.caldanor.wxhs.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldanor.wxhs.R;
import com.caldanor.wxhs.bean.RegisterBean;
import com.caldanor.wxhs.bean.WorkNatureBean;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.JsonUtil;
import com.caldanor.wxhs.utils.MD5Util;
import com.caldanor.wxhs.utils.ShowUtils;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册信息填写
 * 
 * 
 */
public class RegisterInformationActivity extends BaseActivity implements OnClickListener {

	private EditText nameET, deptET, employmentTypeET, emailAdressET;
	private RelativeLayout barItem, selectDept;
	/**
	 * Parallel arrays filled by getWorkNature_fetchData: index i of natureIds belongs to index i
	 * of natureNames.
	 */
	private String[] natureNames, natureIds;
	/**
	 * Comma-joined ids of the chosen natures, written by the dialog's confirm button and sent as
	 * the nature field.
	 */
	private String workTypeId = "";
	private String name, dept, employmentTypeName, emailAdress, deptId;
	private Button commitAudit;
	private String phoneNumber, password;
	private String returnCode, description;
	/**
	 * Check state per entry of natureNames, created in onCreateDialog and updated by the
	 * multi-choice listener.
	 */
	private boolean[] selected = null;
	private ArrayList<WorkNatureBean> items;// 工作性质列表
	private ImageView back, set_dept;
	private TextView title;
	private TextView right;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private final int MUTI_CHOICE_DIALOG = 1;

	@Override
	public void initViews(Context mContext, View view) {
		// The activity must be started with extras; getExtras returns null otherwise and the next
		// line would throw.
		Bundle myBundle = this.getIntent().getExtras();
		password = myBundle.getString("password");
		phoneNumber = myBundle.getString("phoneNumber");
		initHead();
		nameET = (EditText) findViewById(R.id.name);
		nameET.setOnClickListener(this);
		selectDept = (RelativeLayout) findViewById(R.id.select_dept);
		selectDept.setOnClickListener(this);
		deptET = (EditText) findViewById(R.id.dept);
		deptET.setOnClickListener(this);
		set_dept = (ImageView) findViewById(R.id.set_dept);
		set_dept.setOnClickListener(this);
		employmentTypeET = (EditText) findViewById(R.id.employment_type);
		employmentTypeET.setOnClickListener(this);
		emailAdressET = (EditText) findViewById(R.id.email_adress);
		commitAudit = (Button) findViewById(R.id.commit_audit);
		commitAudit.setOnClickListener(this);
		// The nature list is requested as soon as the views exist, so the dialog has data by the
		// time the user opens it.
		getWorkNature_fetchData();
	}


	private void initHead() {
		barItem = (RelativeLayout) findViewById(R.id.register_information_mume);
		back = (ImageView) barItem.findViewById(R.id.left_image);
		title = (TextView) barItem.findViewById(R.id.middle_name);
		right = (TextView) barItem.findViewById(R.id.right_title);
		back.setOnClickListener(this);
		title.setText(getResources().getString(R.string.detail_information));
		right.setVisibility(View.GONE);

	}

	@Override
	public void bindListener() {

	}

	@Override
	public void initData() {

	}

	@Override
	public int getLayoutId() {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		return R.layout.activity_register_information;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_dept:
		case R.id.dept:
		case R.id.set_dept:
			Intent intent = new Intent(this, DeptInformationActivity.class);
			// Request code 109 must match the case in onActivityResult that reads deptName and
			// deptId.
			startActivityForResult(intent, 109);
			break;
		case R.id.employment_type:
			// Guards the dialog, whose arrays are sized from natureNames and would fail if the
			// list never loaded.
			if (natureNames == null || natureNames.length < 1 ) {
				ShowUtils.showToast("获取部门信息失败！");
				return;
			}
			// The framework calls onCreateDialog only the first time for this id and then reuses
			// the dialog, so the check state persists between openings.
			showDialog(MUTI_CHOICE_DIALOG);
			break;
		case R.id.commit_audit:
			name = nameET.getText().toString().trim();
			dept = deptET.getText().toString().trim();
			employmentTypeName = employmentTypeET.getText().toString().trim();
			emailAdress = emailAdressET.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(dept)) {
				Toast.makeText(this, "请选择部门", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(employmentTypeName)) {
				Toast.makeText(this, "请输入工作性质", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(emailAdress)) {
				InformationCommit();
			} else {
				String str = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$";
				Pattern p = Pattern.compile(str);
				Matcher m = p.matcher(emailAdress);
				if (m.matches()) {
					InformationCommit();
				} else {
					Toast.makeText(this, "邮箱地址格式不对，请检查后出重新输入", Toast.LENGTH_SHORT).show();
					emailAdressET.requestFocus();
				}
			}
			break;
		case R.id.left_image:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case MUTI_CHOICE_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			selected = new boolean[natureNames.length];
			for (int i = 0; i < natureNames.length; i++) {
				selected[i] = false;
			}
			builder.setTitle(getResources().getString(R.string.work_nature_str));
			// 设置一个下拉的多选框列表，选中的结果将存入selected数组中
			DialogInterface.OnMultiChoiceClickListener mutiListener = new DialogInterface.OnMultiChoiceClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which,
						boolean isSelected) {
					try {
						selected[which] = isSelected;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// The selected array is handed to the builder as the initial check state, and the
			// listener keeps it in step with each tap.
			builder.setMultiChoiceItems(natureNames, selected, mutiListener);
			DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String str = "";
					int j = 0;
					// The first checked entry starts both strings and later ones are appended with
					// commas; with names [A,B,C], ids [1,2,3] and checks [true,false,true], the
					// field shows "A,C" and workTypeId becomes "1,3".
					for (int i = 0; i < selected.length; i++) {
						if (selected[i] == true) {
							if (j == 0) {
								str = natureNames[i];
								workTypeId = natureIds[i];
								j++;
							} else {
								str += ("," + natureNames[i]);
								workTypeId +=  ("," + natureIds[i]);
								j++;
							}
						}
					}
					employmentTypeET.setText(str);
				}
			};
			builder.setPositiveButton("确定", btnListener);
			dialog = builder.create();
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Calls "getNature" with no arguments; on a "0" reply it rebuilds items and, if the list is
	 * not empty, replaces both arrays.
	 */
	public void getWorkNature_fetchData() {
		startProgressDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		getDataFromServer(0, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					String jsonString = (String) msg.obj;
					// Unlike the other handlers there is no "-1" test; a "-1" reply fails JSON
					// parsing and shows the "network unavailable" toast.
					if (TextUtils.isEmpty(jsonString)) {
						stopProgressDialog();
					} else {
						JSONObject jsonObjectRoot = new JSONObject(jsonString);
						returnCode = jsonObjectRoot.getString("returnCode");
						description = jsonObjectRoot.getString("description");
						if (returnCode.equals("0")) {// 若获取到的code值为0，则成功
							stopProgressDialog();
							JSONArray jsonArray = jsonObjectRoot.getJSONArray("resultList");
							items = new ArrayList<WorkNatureBean>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								WorkNatureBean bean = new WorkNatureBean();
								bean = (WorkNatureBean) JsonUtil.parseJsonToBean(jsonObject,WorkNatureBean.class);
								items.add(bean);
							}
							// An empty result list leaves the arrays as they were, so the guard in
							// onClick still blocks the dialog if nothing was ever loaded.
							if (items.size() > 0) {
								String[] intId = new String[items.size()];
								String[] NatureName = new String[items.size()];
								for (int j = 0; j < items.size(); j++) {
									intId[j] = items.get(j).getInt_id();
									NatureName[j] = items.get(j).getNature_name();
								}
								natureIds = intId;
								natureNames = NatureName;
							}
						} else {
							stopProgressDialog();
							Toast.makeText(getBaseContext(), description, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					stopProgressDialog();
					Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} catch (Exception e1) {
					stopProgressDialog();
					Toast.makeText(getBaseContext(), e1.toString(), Toast.LENGTH_SHORT).show();
					e1.printStackTrace();
				}
			}
		}, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1, "getNature", "http://ws.service.example/");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled returns leave the department field and deptId unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 109:
				String deptName = data.getStringExtra("deptName");
				deptET.setText(deptName);
				deptId = data.getStringExtra("deptId");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds the request from fields captured by the commit click, deptId from onActivityResult
	 * and workTypeId from the dialog, and sends it as arg0.
	 */
	private void InformationCommit() {
		startProgressDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		RegisterBean registerBean = new RegisterBean();
		registerBean.setName(name);
		try {
			// The plain password from the previous screen is sent only as its MD5 form; if the
			// algorithm is missing, nothing is sent.
			registerBean.setPassword(MD5Util.Md5(password));
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
			return;
		}
		registerBean.setMobile(phoneNumber);
		registerBean.setDept_id(deptId);
		registerBean.setNature(workTypeId);
		registerBean.setEmail(emailAdress);
		String registerInfo = registerBean.toJson();
		paramMap.put("arg0", registerInfo);
		getDataFromServer(0, new Handler() {
			@SuppressLint("NewApi")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					String jsonString = (String) msg.obj;
					if (TextUtils.isEmpty(jsonString) || "-1".equals(jsonString)) {
						stopProgressDialog();
						Toast.makeText(RegisterInformationActivity.this, "注册失败，请重试", Toast.LENGTH_SHORT).show();
					} else {
						JSONObject jsonObjectRoot = new JSONObject(jsonString);
						returnCode = jsonObjectRoot.getString("returnCode");
						description = jsonObjectRoot.getString("description");
						if (returnCode.equals("0")) {// 若获取到的code值为0，则成功
							stopProgressDialog();
							// On success the login screen is opened on top and this activity is
							// not finished.
							Intent intent = new Intent(RegisterInformationActivity.this, IMLoginActivity.class);
							startActivity(intent);
						} else {
							stopProgressDialog();
							Toast.makeText(RegisterInformationActivity.this, description, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					stopProgressDialog();
					Toast.makeText(RegisterInformationActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} catch (Exception e1) {
					stopProgressDialog();
					e1.printStackTrace();
				}
			}
		}, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1, "register", "http://ws.service.example/");
	}


}
