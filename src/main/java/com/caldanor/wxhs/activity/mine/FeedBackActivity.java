/*
 * Takes free-text feedback of up to 200 characters and sends it to a web service. Leaving by the
 * header back image, the home menu item or the back key runs the same check: with text present, a
 * confirm dialog is shown; with none, the activity finishes. Submitting, from the header title or
 * menu item 0, goes through submitFeedBack and sendFeedback to getDataFromServer, and the handler
 * passed there parses the reply and finishes the activity on success.
 */
package com.caldanor.wxhs.activity.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseActivity;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.caldanor.wxhs.utils.ShowUtils;
import com.caldanor.wxhs.views.MyPromptDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used by both the input length filter and the counter text, so the two always agree.
	 */
	int feedback_max_length = 200;
	EditText edittext;

	TextView surplus;

	Button submit;
	private TextView title;
	private ImageView back;
	private RelativeLayout barItem;
	private TextView right;

	/**
	 * The header views are looked up inside the more_mume bar, and the activity is the click
	 * listener for both back and submit.
	 */
	private void initHead() {
		barItem = (RelativeLayout) findViewById(R.id.more_mume);
		back = (ImageView) barItem.findViewById(R.id.left_image);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		title = (TextView) barItem.findViewById(R.id.middle_name);
		title.setText("意见反馈");

		right = (TextView) barItem.findViewById(R.id.right_title);
		right.setText("提交");
		right.setOnClickListener(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 0 is the one onOptionsItemSelected maps to submitFeedBack.
		MenuItem submitMenuItem = menu.add(Menu.NONE, 0,
				Menu.NONE, "提交");
		MenuItemCompat.setShowAsAction(submitMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
		

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case 0:
			submitFeedBack();
			break;
		case android.R.id.home:
			ShowUtils.hideSoftInput(this);
			if (!TextUtils.isEmpty(edittext.getText())) {
				showDialog();
			} else {
				finish();
			}
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	public int getLayoutId() {
		return R.layout.setting_feedback;
	}

	@Override
	public void initViews(Context activityContent, View rootView) {
		initHead();
		edittext = (EditText) findViewById(R.id.feedback_input_et);
		edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				feedback_max_length) });
		surplus = (TextView) findViewById(R.id.feedback_input_surplus_length);
		surplus.setText("0/" + feedback_max_length);

	}

	@Override
	public void bindListener() {
		edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length against the limit, for example "37/200"; the length
				// filter keeps the count at or below 200.
				surplus.setText(s.length() + "/" + feedback_max_length);
			}
		});
	}

	/**
	 * Request code passed to getDataFromServer for the feedback upload.
	 */
	private final int UPLOAD_USER_FEEDBACK = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only the down event of the back key is handled; returning true consumes it, so the
		// activity stays open while the dialog is shown.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!TextUtils.isEmpty(edittext.getText())) {
				showDialog();
				ret = true;
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void initData() {

	}

	private void showDialog() {
		// Only the confirm button ("放弃") finishes the activity; cancel and the dialog's back key
		// leave the text in place.
		MyPromptDialog mpd = new MyPromptDialog(mContext);
		mpd.setButtonVisiableModel(MyPromptDialog.BOTH_BUTTON_VISIABLE);
		mpd.setTitle("提示");
		mpd.setConfirmButtonText("放弃");
		mpd.setCancelButtonText("取消");
		mpd.setMsg("是否放弃反馈？");
		mpd.setClickListener(new MyPromptDialog.ClickListener() {
			@Override
			public void confirmButtonClick(View view) {
				finish();
			}

			@Override
			public void cancelButtonClick(View view) {
			}

			@Override
			public void backKeyClick(DialogInterface dialog) {
			}
		});
		mpd.showDialog();
	}

	private void sendFeedback(String userId, String content, String type,
			String versionName) {
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();

		// The request body is one JSON string under "arg0", with empty title and picUrl, the typed
		// content, and a memberId read from shared preferences.
		JsonObject object = new JsonObject();
		object.addProperty("title","");
		object.addProperty("content",content);
		object.addProperty("memberId",new SharedPreferencesManager(mContext).readUserId());
		object.addProperty("picUrl","");

		paramMap.put("arg0", object.toString());
		getDataFromServer(UPLOAD_USER_FEEDBACK, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				hideWaitingDialog();
				JSONObject jsonObjectRoot;
				// The reply in msg.obj is expected to be a JSON string with returnCode and
				// description; "0" closes the activity, and the description is shown as a toast in
				// either case. A parse failure shows a generic error toast.
				String messageString = (String) msg.obj;
				try {
					jsonObjectRoot = new JSONObject(messageString);
					String returnCode = jsonObjectRoot.getString("returnCode");
					String description = jsonObjectRoot
							.getString("description");
					if (returnCode.equals("0")) {
						FeedBackActivity.this.finish();
					}
					ShowUtils.showToast(description);
				} catch (JSONException e) {
					e.printStackTrace();
					ShowUtils.showToast("数据出错了");
				}
			}
		}, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1,
				"addFeedback",
				"http://ws.feedback.example/");
	}

	private void submitFeedBack() {
		ShowUtils.hideSoftInput(this);
		String feedback_content = edittext.getText().toString();
		// The trim check also rejects input that is only whitespace.
		if (null == feedback_content || "".equals(feedback_content)
				|| feedback_content.trim().length() <= 0) {
			ShowUtils.showToast("内容不能为空");
		} else {

			PackageManager pm = this.getPackageManager();
			PackageInfo packinfo = null;
			try {
				// If the package lookup fails, the exception is only printed and no feedback is
				// sent.
				packinfo = pm.getPackageInfo(getPackageName(), 0);
				sendFeedback(
						new SharedPreferencesManager(mContext).readUserId(),
						feedback_content, "android", packinfo.versionName);
				showWaitingDialog();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			ShowUtils.hideSoftInput(this);
			if (!TextUtils.isEmpty(edittext.getText())) {
				showDialog();
			} else {
				finish();
			}
			break;
		case R.id.right_title:
			submitFeedBack();
			break;

		}
	}
}
