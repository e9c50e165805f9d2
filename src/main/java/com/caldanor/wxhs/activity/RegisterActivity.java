/*
 * Runs the first step of registration: a phone number gets a verification code, and the code is
 * then checked before the user moves to the details screen. The "get code" click validates the
 * number, starts a TimeCountUtil on the code view and calls getIdentifyCode; the "next step" click
 * checks that all three fields are filled and calls IdentifyCode. Both requests go through
 * getDataFromServer with a Handler that reads the reply string from msg.obj. On a successful
 * check, the phone number and password move to RegisterInformationActivity as Intent extras.
 */
package com.caldanor.wxhs.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import com.google.gson.JsonObject;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.TimeCountUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册
 *
 */
public class RegisterActivity extends BaseActivity implements OnClickListener {

	private EditText phoneNumberTV, identifyCodeTV, setPasswordTV;
	private Button nextStep;
	private TextView getIdentifyCodeTV;
	/**
	 * Refreshed from the input fields on each click; the check reply handler reads phoneNumber and
	 * setPassword from here, not from its parameters.
	 */
	private String phoneNumber, identifyCode, setPassword;
	/**
	 * Server status and message from the last reply of each request; "0" means success.
	 */
	private String returnCode_nextStep, returnCode_getCode;
	private String description_nextStep, description_getCode;
	private Timer timer;
	private RelativeLayout barItem;
	private ImageView back;
	private TextView title;
	private TextView right;
	TimeCountUtil timeCountUtil;

	@Override
	public void initViews(Context mContext, View view) {
		initHead();
		phoneNumberTV = (EditText) findViewById(R.id.phone_number);
		getIdentifyCodeTV = (TextView) findViewById(R.id.get_code);
		getIdentifyCodeTV.setOnClickListener(this);
		identifyCodeTV = (EditText) findViewById(R.id.identify_code);
		setPasswordTV = (EditText) findViewById(R.id.set_password);
		nextStep = (Button) findViewById(R.id.next_step);
		nextStep.setOnClickListener(this);
	}

	/**
	 * Shared title bar: the back image finishes the activity through onClick, and the right-hand
	 * title is hidden.
	 */
	private void initHead() {
		barItem = (RelativeLayout) findViewById(R.id.register_mume);
		back = (ImageView) barItem.findViewById(R.id.left_image);
		title = (TextView) barItem.findViewById(R.id.middle_name);
		right = (TextView) barItem.findViewById(R.id.right_title);
		back.setOnClickListener(this);
		title.setText(getResources().getString(R.string.register));
		right.setVisibility(View.GONE);

	}

	@Override
	public void bindListener() {

	}

	@Override
	public void initData() {

	}

	/**
	 * The window feature is requested here because getLayoutId runs before the layout is set,
	 * which is when requestWindowFeature must be called.
	 */
	@Override
	public int getLayoutId() {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		return R.layout.activity_register;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_code:
			// Trimmed so that surrounding spaces do not fail the pattern below.
			phoneNumber = phoneNumberTV.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNumber)) {
				Toast.makeText(this, "请输入11位电话号码", Toast.LENGTH_SHORT).show();
			} else {
				// Accepts exactly 11 digits whose first digit is 1 and second is 3 to 9; a
				// 10-digit or 12-digit entry, or one starting with "12", is rejected.
				Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
				Matcher matcher = p.matcher(phoneNumber);
				if (matcher.matches()) {
					// Built with 60000 and 1000 on the code view and started before the request is
					// sent, so it runs whatever the server answers.
					timeCountUtil = new TimeCountUtil(RegisterActivity.this, 60000, 1000, getIdentifyCodeTV);
					timeCountUtil.start();
					getIdentifyCode(phoneNumber);
				} else {
					 Toast.makeText(this, "电话号码格式不对，请检查后出重新输入", Toast.LENGTH_SHORT).show();
					 phoneNumberTV.requestFocus();
				}
			}
			break;
		case R.id.next_step:
			phoneNumber = phoneNumberTV.getText().toString().trim();
			identifyCode = identifyCodeTV.getText().toString().trim();
			setPassword = setPasswordTV.getText().toString().trim();
			// Checks run in field order, so only the first empty field is reported; no format
			// check is made here.
			if (TextUtils.isEmpty(phoneNumber)) {
				Toast.makeText(this, "请输入11位电话号码", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(identifyCode)){
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(setPassword)){
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			}else{
				IdentifyCode(phoneNumber, identifyCode);
			}
			break;
		case R.id.left_image:
			finish();
			break;

		default:
			break;
		}

	}

	// 检查验证码
	private void IdentifyCode(String phoneNumber, String identifyCode) {
		startProgressDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("arg0", phoneNumber);
		paramMap.put("arg1", identifyCode);
		getDataFromServer(0, new Handler() {
			@SuppressLint("NewApi")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					String jsonString = (String) msg.obj;
					// An empty reply or the string "-1" is treated as a failed request and no JSON
					// parsing is tried.
					if (TextUtils.isEmpty(jsonString) || "-1".equals(jsonString)) {
						stopProgressDialog();
						Toast.makeText(RegisterActivity.this, "检查验证码失败，请重试", Toast.LENGTH_SHORT).show();
					} else {
						JSONObject jsonObjectRoot = new JSONObject(jsonString);
						// getString throws JSONException if the key is missing, which ends in the
						// "network unavailable" toast below.
						returnCode_nextStep = jsonObjectRoot.getString("returnCode");
						description_nextStep = jsonObjectRoot.getString("description");
						if (returnCode_nextStep.equals("0")) {// 若获取到的code值为0，则成功
							stopProgressDialog();
							Intent intent = new Intent(RegisterActivity.this, RegisterInformationActivity.class);
							// Keys "password" and "phoneNumber" must match what
							// RegisterInformationActivity reads from its extras.
							intent.putExtra("password", setPassword);
							intent.putExtra("phoneNumber", RegisterActivity.this.phoneNumber);
							startActivity(intent);
						} else {
							Toast.makeText(RegisterActivity.this, description_nextStep, Toast.LENGTH_SHORT).show();
							stopProgressDialog();
						}
					}
				} catch (JSONException e) {
					stopProgressDialog();
					Toast.makeText(RegisterActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} catch (Exception e1) {
					stopProgressDialog();
					e1.printStackTrace();
				}
			}
		}, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1, "checkCode", "http://ws.service.example/");
	}
	@SuppressLint("HandlerLeak")
	protected void getIdentifyCode(String phoneNumber) {
		// 获取验证码
		startProgressDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// 1. 添加请求参数,新建params
		JsonObject params = new JsonObject();
		params.addProperty("phone", phoneNumber);
		paramMap.put("arg0", phoneNumber);
		getDataFromServer(0, new Handler() {
			@SuppressLint("NewApi")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					String jsonString = (String) msg.obj;

					if (TextUtils.isEmpty(jsonString) || "-1".equals(jsonString)) {
						stopProgressDialog();
						Toast.makeText(RegisterActivity.this, "获取验证码失败，请重试", Toast.LENGTH_SHORT).show();
					} else {
						JSONObject jsonObjectRoot = new JSONObject(jsonString);
						returnCode_getCode = jsonObjectRoot.getString("returnCode");
						description_getCode = jsonObjectRoot.getString("description");
						if (returnCode_getCode.equals("0")) {// 若获取到的code值为0，则成功
							stopProgressDialog();
						} else {
							Toast.makeText(RegisterActivity.this, description_getCode, Toast.LENGTH_SHORT).show();
							stopProgressDialog();
						}
					}
				} catch (JSONException e) {
					stopProgressDialog();
					Toast.makeText(RegisterActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} catch (Exception e1) {
					stopProgressDialog();
					e1.printStackTrace();
				}
			}
		}, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1, "sendCode", "http://ws.service.example/");

	}
}
