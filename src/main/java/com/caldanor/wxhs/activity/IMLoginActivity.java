/*
 * Signs a user in against the web service, then the Easemob chat server, then opens MainActivity.
 * login() checks that both fields are filled, shows the waiting dialog and calls loginToServer.
 * loginToServer posts the account, an MD5 of the password, the phone type, an empty device token
 * and the IMEI as one JSON string. On returnCode "0" the handler saves login state, company id,
 * account, password (empty when remember-password is off) and the user bean, then starts IMLogin
 * and the background tasks. IMLogin logs into chat under the member id; its success callback loads
 * groups and conversations, seeds built-in contacts and sets the nickname.
 */
package com.caldanor.wxhs.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonObject;
import com.caldanor.applib.controller.HXSDKHelper;
import com.caldanor.db.UserDao;
import com.caldanor.wxhs.DemoHXSDKHelper;
import com.caldanor.wxhs.DingDingApplication;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.bean.User;
import com.caldanor.wxhs.bean.user.UserBean;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.push.PushManager;
import com.caldanor.wxhs.utils.CommonUtils;
import com.caldanor.wxhs.utils.DingDing3Part;
import com.caldanor.wxhs.utils.JsonUtil;
import com.caldanor.wxhs.utils.LogX;
import com.caldanor.wxhs.utils.MD5Util;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.caldanor.wxhs.utils.StaticDataManager;
import com.caldanor.wxhs.utils.Utils;
import com.caldanor.wxhs.widget.CustomProgressDialog;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 * 
 */
public class IMLoginActivity extends BaseActivity {

	public static final int REQUEST_CODE_SETNICK = 1;
	private EditText usernameEditText;
	private EditText passwordEditText;
	private boolean progressShow;
	private boolean autoLogin = false;
	private String currentUsername;
	private String currentPassword;
	public CustomProgressDialog progressDialog = null;
	private RelativeLayout dingdingLogo;
	private LinearLayout imlogin;
	private TextView jizhumima_tv;
	private ImageButton loginButton;
	private static final String TAG = "IMLoginActivity";
	private UserBean userBean = null;
	/**
	 * Phone type, sent to the server as the string "2".
	 */
	private int USER_ANDROID = 2;
	private String returnCode; // 请求返回码
	private String description;
	private SharedPreferencesManager sharedPreferencesManager;
	/**
	 * Company id from the login response, saved to preferences on success.
	 */
	private String parentDeptId;

	@Override
	public void initViews(Context context, View rootView) {
		DingDing3Part.initMainPageUmeng(mContext);
		sharedPreferencesManager = new SharedPreferencesManager(this);
		imlogin = (LinearLayout) findViewById(R.id.imlogin);
		dingdingLogo = (RelativeLayout) findViewById(R.id.dingding_logo);
		usernameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);
		loginButton = (ImageButton) findViewById(R.id.login_button);
		jizhumima_tv = (TextView) findViewById(R.id.jizhumima_tv);
		imlogin.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Root view height minus this layout's height. Example: 1920 minus 1100 is
						// 820, which is above the 300 threshold, so the logo is hidden to make
						// room for the keyboard.
						int heightDiff = imlogin.getRootView().getHeight()
								- imlogin.getHeight();
						if (heightDiff > 300) { // 大概300的时候弹出了键盘
							dingdingLogo.setVisibility(View.GONE);
						} else { // 键盘收回
							dingdingLogo.setVisibility(View.VISIBLE);
						}
					}
				});

		// 判断用户是否已登录
		if (sharedPreferencesManager.readIsLogined()) {
			try {
				usernameEditText.setText(sharedPreferencesManager
						.readLoginUserName());
				// The saved password is the empty string when remember-password was off at the
				// last successful login.
				passwordEditText
						.setText(sharedPreferencesManager.readPassWord());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// 如果用户名不为空,则赋值
				String userName = sharedPreferencesManager.readLoginUserName();
				if(!TextUtils.isEmpty(userName)){
					usernameEditText.setText(sharedPreferencesManager.readLoginUserName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Mirrors the stored remember-password flag; bindListener toggles it and writes it back at
		// once.
		if (sharedPreferencesManager.readIsRemeberPwd()) {
			jizhumima_tv.setSelected(true);
		} else {
			jizhumima_tv.setSelected(false);
		}

		usernameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// 如果用户已登陆，则填入本地保存的密码
				if (sharedPreferencesManager.readIsLogined()) {
					passwordEditText
							.setText(sharedPreferencesManager.readPassWord());
				} else {// 否则置空
					passwordEditText.setText(null);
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
	}

	/** 注册 */
	public void register(View view) {
		startActivity(new Intent(this, RegisterActivity.class));
	}

	/**
	 * 登录
	 * 
	 * @param view
	 * @throws Exception
	 */
	public void login(View view) throws Exception {
		// Both values are trimmed, so input made only of spaces counts as empty.
		currentUsername = usernameEditText.getText().toString().trim();
		currentPassword = passwordEditText.getText().toString().trim();
		if (TextUtils.isEmpty(currentUsername)) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(currentPassword)) {
			Toast.makeText(this, R.string.Password_cannot_be_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog stays up across the server request and the chat login; later steps hide it on
		// their error paths or after chat success.
		showWaitingDialog();
		loginToServer();
	}

	/**
	 * 验证用户名密码是否正确
	 * 
	 * @throws NoSuchAlgorithmException
	 */
	@SuppressLint("HandlerLeak")
	private void loginToServer() throws NoSuchAlgorithmException {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		JsonObject object = new JsonObject();
		object.addProperty("account", currentUsername);
		// Only the MD5 digest of the password is sent; the plain text stays in currentPassword for
		// the later steps.
		object.addProperty("password", MD5Util.Md5(currentPassword));
		object.addProperty("phone_type", USER_ANDROID + "");
		object.addProperty("device_token", "");
		object.addProperty("arg6", Utils.getImei());
		// The whole JSON object goes as a single string in parameter arg0, with request code 1.
		paramMap.put("arg0", object.toString());
		getDataFromServer(1, new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					String jsonString = (String) msg.obj;
					JSONObject jsonObjectRoot = new JSONObject(jsonString);
					returnCode = jsonObjectRoot.getString("returnCode");
					description = jsonObjectRoot.getString("description");
					// Anything other than "0" is a failure; the server's description is shown if
					// present, otherwise a generic retry message.
					if (returnCode.equals("0")) {
						parentDeptId = jsonObjectRoot
								.getString("parent_dept_id");
						// optInt yields 0 when the field is missing.
						int pushWay = jsonObjectRoot.optInt("userdPush");
						PushManager.push_way = pushWay;
						PushManager.push_way = 3;
						LogX.getInstance().e("test",
								"登录时得到推送方式 为：" + PushManager.push_way);
						JSONObject result = jsonObjectRoot
								.getJSONObject("result");
						ArrayList<UserBean> list = new ArrayList<UserBean>();
						UserBean userBean = new UserBean();
						userBean = (UserBean) JsonUtil.parseJsonToBean(
								result, UserBean.class);
						list.add(userBean);
						if (list.size() > 0) {
							IMLoginActivity.this.userBean = list.get(0);

							// 登录成功后将状态保存在本地
							sharedPreferencesManager.writeIsLogined(true);
							// 保存公司id
							sharedPreferencesManager
									.writeParentDeptId(parentDeptId);
							// 保存软件用户登陆名
							sharedPreferencesManager
									.writeLoginUserName(currentUsername);
							// 保存用户密码到本地
							if (sharedPreferencesManager.readIsRemeberPwd()) {
								sharedPreferencesManager
										.writePassWord(currentPassword);
							} else {
								sharedPreferencesManager.writePassWord("");
							}
							// 保存用户对象
							sharedPreferencesManager
									.writeUserBean(IMLoginActivity.this.userBean);
							// Stores the typed account together with the user's int_id and
							// member_id; member_id is also the chat login name that IMLogin uses.
							sharedPreferencesManager.writeUserNameAndUserId(
									currentUsername, userBean.getInt_id(),
									userBean.getMember_id());
							// IMLogin only starts the chat login and returns, so initBackground
							// runs right after it whatever the chat result. It also runs when
							// IMLogin stops early for lack of network.
							IMLogin();
							// 初始化一些其他背景任务
							initBackground();
						}
					} else {
						hideWaitingDialog();
						if (!TextUtils.isEmpty(description)) {
							Toast.makeText(getBaseContext(), description,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getBaseContext(), "登录失败请重试！",
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					// Invalid JSON, or a missing returnCode, description or result field, lands
					// here and shows a retry toast.
					hideWaitingDialog();
					Toast.makeText(getBaseContext(), "登录失败请重试！",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} catch (Exception e) {
					// Other exceptions close the dialog without a message.
					e.printStackTrace();
					hideWaitingDialog();

				}
			}
		}, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1, "login",
				"http://ws.sbq.com/");
	}

	/**
	 * 登陆环信
	 */
	private void IMLogin() {
		// 调用sdk登陆方法登陆聊天服务器
		if (!CommonUtils.isNetWorkConnected(this)) {
			// Without a network the chat login is not attempted, but the state saved by the
			// server-login handler stays written.
			hideWaitingDialog();
			Toast.makeText(this, R.string.network_isnot_available,
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			LogX.getInstance().i(TAG,"=================正常跑到登录验证界面===============");
			// The chat account is the member id from the server, replacing the typed account in
			// currentUsername; onSuccess stores that id as the application user name.
			currentUsername = userBean.getMember_id();
			// The typed password is reread only for the empty check and for setPassword in
			// onSuccess; the chat login itself uses a fixed password.
			currentPassword = passwordEditText.getText().toString().trim();

			if (TextUtils.isEmpty(currentUsername)) {
				hideWaitingDialog();
				Toast.makeText(this, R.string.User_name_cannot_be_empty,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(currentPassword)) {
				Toast.makeText(this, R.string.Password_cannot_be_empty,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// progressShow gates both callbacks below; they do nothing unless it is true.
			progressShow = true;
			System.currentTimeMillis();

			// 服务端登录成功后，调用环信,登录验证
			EMChatManager.getInstance().login(currentUsername, "<IM_PASSWORD>",
					new EMCallBack() {// 回调 登录验证
						@Override
						public void onSuccess() {
							if (!progressShow) {
								return;
							}
							DingDingApplication.getInstance().setUserName(
									currentUsername);
							DingDingApplication.getInstance().setPassword(
									currentPassword);
							// Login state is written again here after the server-login handler has
							// already set it.
							sharedPreferencesManager.writeIsLogined(true);
							// If loading groups, conversations or contacts throws, the chat
							// session is logged out and a failure toast is shown on the UI thread,
							// leaving this screen open.
							try {
								// 加载群信息
								EMGroupManager.getInstance().loadAllGroups();
								// 加载会话
								EMChatManager.getInstance()
										.loadAllConversations();
								// 处理好友和群组 加载用户信息
								initializeContacts();

							} catch (Exception e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									public void run() {
										hideWaitingDialog();
										DemoHXSDKHelper.getInstance().logout(
												true, null);
										Toast.makeText(
												getApplicationContext(),
												R.string.login_failure_failed,
												Toast.LENGTH_SHORT).show();
									}
								});
								return;
							}
							// 更新当前用户的nickname
							boolean updatenick = EMChatManager.getInstance()
									.updateCurrentUserNick(
											DingDingApplication.currentUserNick
													.trim());
							// A failed nickname update is only logged and does not stop the move
							// to MainActivity.
							if (!updatenick) {
								Log.e("IMLoginActivity",
										"update current user nick fail");
							}
							// The dialog is closed only if the activity is not already finishing.
							if (!IMLoginActivity.this.isFinishing())
								hideWaitingDialog();

							// 跳转到主页面
							Intent intent = new Intent(IMLoginActivity.this,
									MainActivity.class);
							startActivity(intent);

							// Finishing removes the login screen, so pressing back from
							// MainActivity does not return here.
							finish();
						}

						@Override
						public void onProgress(int progress, String status) {

						}

						@Override
						public void onError(int code, final String message) {
							// The SDK's error message is appended to the localized failure text.
							if (!progressShow) {
								return;
							}
							runOnUiThread(new Runnable() {
								public void run() {
									hideWaitingDialog();
									Toast.makeText(
											getApplicationContext(),
											getString(R.string.Login_failed)
													+ message,
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					});
		}
	}

	/**
	 * 可用于登陆时调用，处理好友和群组
	 */
	private void initializeContacts() {
		// Builds three fixed entries rather than real friends: the new-friends notice, group chat
		// and robot. Each is keyed by its username, so the map and the saved list carry one of
		// each.
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 添加"Robot"
		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		// 存入内存
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(this);
		// The same map is kept in memory by the SDK helper, and its values are written to the
		// database through UserDao.
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);

	}

	@Override
	public void bindListener() {
		jizhumima_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected state is the remember-password flag. Each tap flips it and persists
				// the new value, which the login handler reads when deciding whether to save the
				// password.
				if (jizhumima_tv.isSelected()) {
					jizhumima_tv.setSelected(false);
					sharedPreferencesManager.writeIsRemeberPwd(false);
				} else {
					jizhumima_tv.setSelected(true);
					sharedPreferencesManager.writeIsRemeberPwd(true);
				}
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_imlogin;
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity before Utils.exit is called.
		super.onBackPressed();
		Utils.exit(); // 退出
	}

	// 登录成功后，初始化的一些后台任务
	private void initBackground() {
		// 注册推送
		PushManager.registerPush();
		// 执行一些静态变量的获取：获取行业信息
		StaticDataManager.getWorkNature();
	}
}
