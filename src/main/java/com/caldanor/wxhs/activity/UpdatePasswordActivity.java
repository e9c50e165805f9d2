/*
 * Lets the logged-in user change the password. confirmNewPwd checks the three input fields.
 * updatePwd then sends the stored user id with MD5 hashes of the old and new passwords to the
 * "editPassword" web service. A "0" reply triggers logout, which signs out of the chat SDK, clears
 * local login state and opens the login screen. Any other reply is reported by toast and leaves
 * the user on this screen.
 */
package com.caldanor.wxhs.activity;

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

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.caldanor.wxhs.DingDingApplication;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.push.PushManager;
import com.caldanor.wxhs.utils.MD5Util;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.caldanor.wxhs.utils.ShowUtils;
import com.caldanor.wxhs.utils.Utils;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class UpdatePasswordActivity extends BaseActivity implements OnClickListener {
	private EditText old_pwd;
	private EditText new_pwd;
	private EditText confirm_pwd;
	private Button confirm_btn;
	private String oldPassword;// 原始密码
	private String currPassword;// 当前的密码，原始密码
	private String newPassword;// 新密码
	private String confirmPassword;// 确认密码
	private SharedPreferencesManager sharedPreferencesManager = null;
	/**
	 * Hold the latest server reply as parsed in the updatePwd handler.
	 */
	private String returnCode;
	private String description;

	@Override
	public void initViews(Context context, View rootView) {
		initHead();
		sharedPreferencesManager = new SharedPreferencesManager(this);
		old_pwd = (EditText) findViewById(R.id.old_pwd);
		new_pwd = (EditText) findViewById(R.id.new_pwd);
		confirm_pwd = (EditText) findViewById(R.id.confirm_pwd);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(this);
	}

	private RelativeLayout barItem;
	private ImageView back;
	private TextView title;
	private TextView right;

	/**
	 * Header bar: the back arrow closes the screen, the title is fixed and the right-side text is
	 * hidden.
	 */
	private void initHead() {
		barItem = (RelativeLayout) findViewById(R.id.register_mume);
		back = (ImageView) barItem.findViewById(R.id.left_image);
		title = (TextView) barItem.findViewById(R.id.middle_name);
		right = (TextView) barItem.findViewById(R.id.right_title);
		back.setOnClickListener(this);
		title.setText(getResources().getString(R.string.update_pwd));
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		return R.layout.update_pwd;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			finish();
			break;
		case R.id.confirm_btn:
			confirmNewPwd();
			break;
		default:
			break;
		}
	}

	/**
	 * Input is trimmed first, so a field holding only spaces counts as empty. The checks run in
	 * order and only the first failing one shows a toast. The request is sent only when all three
	 * fields are filled and the new password equals the confirmation. Whether the old password is
	 * right is decided by the server reply.
	 */
	private void confirmNewPwd() {
		currPassword = sharedPreferencesManager.readPassWord();
		oldPassword = old_pwd.getText().toString().trim();
		newPassword = new_pwd.getText().toString().trim();
		confirmPassword = confirm_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(oldPassword)) {
			ShowUtils.showToast("请输入原密码");
		} else if (TextUtils.isEmpty(newPassword)) {// 是否输入新密码
			ShowUtils.showToast("请输入新密码");
		} else if (TextUtils.isEmpty(confirmPassword)) {
			ShowUtils.showToast("请输入确认密码");
		} else if (!newPassword.equals(confirmPassword)) {
			ShowUtils.showToast("新密码与确认密码不一致，请重新输入");
		} else {
			updatePwd();
		}
	}

	// 修改密码
	private void updatePwd() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// The body is a JSON string sent as the single parameter "arg0", with both passwords as
		// MD5 hashes.
		JsonObject object = new JsonObject();
		object.addProperty("member_int_id", sharedPreferencesManager.readUserId()); // 用户id
		try {
			object.addProperty("oldpwd", MD5Util.Md5(oldPassword)); // 原密码
			object.addProperty("newpwd", MD5Util.Md5(newPassword)); // 新密码
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
		paramMap.put("arg0", object.toString());
		// The reply arrives as a String in msg.obj. returnCode "0" means success. Any other code
		// shows the server's description, or a generic message when the description is empty.
		getDataFromServer(1, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					String jsonString = (String) (msg.obj);
					JSONObject jsonObjectRoot = new JSONObject(jsonString);
					returnCode = jsonObjectRoot.getString("returnCode");
					description = jsonObjectRoot.getString("description");
					if (returnCode.equals("0")) {
						hideWaitingDialog();
						ShowUtils.showToast("修改密码成功,请重新登陆");
						logout();
					} else {
						hideWaitingDialog();
						if (!TextUtils.isEmpty(description)) {
							Toast.makeText(getBaseContext(), description, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getBaseContext(), "修改密码失败请重试！", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					// Reached when the reply is not JSON or lacks returnCode or description.
					hideWaitingDialog();
					Toast.makeText(getBaseContext(), "修改密码失败请重试！", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} catch (Exception e) {
					// Any other failure, for example msg.obj not being a String, only closes the
					// dialog and shows no toast.
					e.printStackTrace();
					hideWaitingDialog();
				}
			}
		}, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1, "editPassword", "http://ws.sbq.com/");
	}

	/**
	 * Keeps a waiting dialog up until the chat SDK answers. On error only the dialog is hidden,
	 * and the local login state stays as it was.
	 */
	void logout() {
		showWaitingDialog();
		EMChatManager.getInstance().logout(true, new EMCallBack() {
			@Override
			public void onSuccess() {
				hideWaitingDialog();
				// Local pushes are cleared, the SDK is logged out, push is unregistered, the login
				// flag is set false and the cached user name and password are blanked, all before
				// the login screen is opened.
				Utils.clearAllLocalPush(mContext);
				EMChatManager.getInstance().logout();
				PushManager.unRegisterPush(); // 取消注册推送
				sharedPreferencesManager.writeIsLogined(false);
				DingDingApplication.getInstance().setUserName("");
				DingDingApplication.getInstance().setPassword("");
				Utils.exit();
				UpdatePasswordActivity.this.startActivity(new Intent(UpdatePasswordActivity.this, IMLoginActivity.class));
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				hideWaitingDialog();
			}
		});
	}
}
