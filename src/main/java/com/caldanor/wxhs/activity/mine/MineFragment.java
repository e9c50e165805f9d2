/*
 * Shows the member's own profile page: name, account, department, email, phone numbers, work
 * status and avatar. initViews binds the views and starts a getMemberDetail request. Its Handler
 * parses the JSON reply into the shared bean field, and iniViewData copies that bean onto the
 * views. The same bean feeds the edit screen and the avatar preview, and onActivityResult replaces
 * it with the edited copy. Pull-to-refresh and request code 676 fetch it again, while work status
 * comes from preferences on every onResume rather than from the reply.
 */
package com.caldanor.wxhs.activity.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.caldanor.wxhs.DingDingApplication;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseFragment;
import com.caldanor.wxhs.activity.photoalbum.ImagePreviewActivity;
import com.caldanor.wxhs.activity.photoalbum.Photo;
import com.caldanor.wxhs.bean.UserDetailBean;
import com.caldanor.wxhs.bean.accountUserInfo.AccountUserInfoBean;
import com.caldanor.wxhs.utils.DateUtil;
import com.caldanor.wxhs.db.ContactsDBManager;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.JsonUtil;
import com.caldanor.wxhs.utils.LogX;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.caldanor.wxhs.utils.ShowUtils;
import com.caldanor.wxhs.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	private RelativeLayout barItem;
	private ImageView back;
	private TextView title;
	private TextView right;
	private RelativeLayout settingLayout = null;
	private RelativeLayout mine_liuliang_layout = null;
	private Context mContext;

	private ImageView my_head_iv;// 头像
	private TextView username;// 用户名称
	private TextView workstatus_tv;// 用户状态
	private TextView fengexian;

	/**
	 * Last profile loaded from the server or returned by the edit screen; null until the first
	 * successful reply, which both click handlers check before using it.
	 */
	private UserDetailBean bean = null;

	private SharedPreferencesManager sharedPreferencesManager;

	private TextView account_tv;// 账号
	private TextView depart_tv;// 部门
	private TextView mine_mail_tv;// 邮箱
	private TextView tel_tv;
	private TextView mobile_tv;
	/**
	 * Result of comparing the sign-time date with today's date; stays -1 until a reply carries a
	 * non-empty sign time.
	 */
	private int isToday = -1;

	private String returnCode;
	private String description;

	private SwipeRefreshLayout mSwipeLayout;

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_title:// 编辑
			// 修改个人资料
			if (bean == null) {
				ShowUtils.showToast("您还没有取到数据！");
			} else {
				Intent intent = new Intent(getActivity(),
						ModifyMineInfoActivity.class);
				intent.putExtra("data", bean);
				startActivityForResult(intent, 102);
			}
			break;
		case R.id.mine_setting_layout:// 设置
			Intent intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		}
	}

	@Override
	public void initViews(Context context, View view) {
		mContext = context;
		sharedPreferencesManager = new SharedPreferencesManager(context);
		settingLayout = (RelativeLayout) view
				.findViewById(R.id.mine_setting_layout);
		settingLayout.setOnClickListener(this);
		initHead(view);
		my_head_iv = (ImageView) view.findViewById(R.id.my_head_iv);
		username = (TextView) view.findViewById(R.id.username);

		depart_tv = (TextView) view.findViewById(R.id.depart_tv);
		account_tv = (TextView) view.findViewById(R.id.account_tv);
		mine_mail_tv = (TextView) view.findViewById(R.id.mine_mail_tv);
		tel_tv = (TextView) view.findViewById(R.id.tel_tv);

		mobile_tv = (TextView) view.findViewById(R.id.mobile_tv);

		workstatus_tv = (TextView) view.findViewById(R.id.workstatus_tv);

		mSwipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipeLayout);
		// Pulling down calls onRefresh, which reloads without the modal waiting dialog.
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// The reply arrives later through the Handler, so bean may still be null when the avatar
		// is tapped.
		getMemberDetail(false);
		my_head_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 数据未加载时无头像可预览
				if (bean == null) {
					return;
				}
				// The preview screen takes a photo list and a start index; a one-item list at
				// index 0 shows only the current avatar.
				ArrayList<Photo> mDatas = new ArrayList<Photo>();
				Photo item = new Photo("", "", bean.getHead_url(), null);
				mDatas.add(item);
				Intent intent = new Intent(mContext, ImagePreviewActivity.class);
				intent.putExtra("index", 0);
				intent.putParcelableArrayListExtra("data", mDatas);
				mContext.startActivity(intent);
			}
		});

	}

	// 头部
	@SuppressLint("NewApi")
	private void initHead(View view) {
		barItem = (RelativeLayout) view.findViewById(R.id.more_mume);
		back = (ImageView) barItem.findViewById(R.id.left_image);
		back.setVisibility(View.GONE);
		title = (TextView) barItem.findViewById(R.id.middle_name);
		title.setText("个人信息");
		right = (TextView) barItem.findViewById(R.id.right_title);
		right.setText("编辑");
		right.setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_mine_list;
	}

	private void getMemberDetail(boolean isRefresh) {
		// A swipe refresh already shows its own spinner, so the waiting dialog is only shown for
		// first loads and reloads.
		if (!isRefresh)
			showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>(); // 存储参数列表
		JsonObject object = new JsonObject();
		object.addProperty("memberId",
				new SharedPreferencesManager(mContext).readUserId());
		// The user id read from preferences is sent as the single web-service argument arg0 of the
		// getMemberDetail operation.
		paramMap.put("arg0",
				new SharedPreferencesManager(mContext).readUserId());
		getDataFromServer(0, new Handler() {
			@SuppressLint("NewApi")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Both the dialog and the swipe spinner are cleared on every reply, whichever path
				// started the request.
				hideWaitingDialog();
				mSwipeLayout.setRefreshing(false);
				LogX.getInstance().e("test", (String) msg.obj);
				hideWaitingDialog();
				String jsonString = (String) msg.obj;
				// Error replies arrive as plain strings: the network-error resource text or "-1".
				// Parsing still runs after either toast, and text that is not JSON ends in the
				// JSONException catch, which only prints the stack trace.
				if (jsonString.equals(getResources().getString(
						R.string.network_err))) {
					// 网络错误
					ShowUtils.showToast(R.string.network_err);
				} else if (jsonString.equals("-1")) {
					// 加载错误
					ShowUtils.showToast(R.string.loading_error);
				}
				try {
					JSONObject jsonObjectRoot = new JSONObject(jsonString);

					JSONObject jsonObject = null;
					// returnCode "0" means success, with the profile under "result"; any other
					// code shows the server's description as a toast and leaves bean unchanged.
					if (jsonObjectRoot.getString("returnCode").equals("0")) {
						jsonObject = jsonObjectRoot.optJSONObject("result");
						bean = (UserDetailBean) JsonUtil.parseJsonToBean(
								jsonObject, UserDetailBean.class);
						iniViewData(bean);
					} else {
						String description = jsonObjectRoot.getString("description");
						Toast.makeText(mContext, description,
								Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1,
				"getMemberDetail", "http://ws.service.example/");
	}

	private void iniViewData(UserDetailBean bean) {
		String signTimeString = bean.getSign_time();
		String currDateString = DateUtil
				.getCurrentDateString("yyyy-MM-dd");
		// The null check still guards substring even though it comes second, because
		// "".equals(null) is false. The first ten characters are read as a yyyy-MM-dd date, so a
		// shorter sign time throws StringIndexOutOfBoundsException. Comparing two strings of that
		// pattern orders them by date: 0 means signed today, and a negative value means an earlier
		// day.
		if (!("".equals(signTimeString)) && signTimeString != null) {
			String signTime = signTimeString.substring(0, 10);
			isToday = signTime.compareTo(currDateString);
		}

		// 名字和昵称
		String nameStr = bean.getMember_name();
		String nick_name_flag = bean.getNick_name_flag();
		// With flag "1" the nickname is appended in parentheses, so name N and nickname K show as
		// "N(K)".
		if ("1".equals(nick_name_flag)) {
			nameStr += "(" + bean.getNick_name() + ")";
		}
		username.setText(nameStr);
		// The account line uses the member id stored in preferences, not a field of the reply.
		account_tv.setText("帐号:"
				+ new SharedPreferencesManager(mContext).readMemberId());
		depart_tv.setText(bean.getDept_name());

		mine_mail_tv.setText(bean.getEmail());
		String mobile = bean.getMobile();
		// A null or empty mobile shows the placeholder text instead.
		if (TextUtils.isEmpty(mobile)) {
			mobile = "暂未设置";
		}
		tel_tv.setText(mobile);

		// Spaces are stripped from the landline number, so null or a number made only of spaces
		// becomes the placeholder.
		String tel = bean.getTel() == null ? "" : bean.getTel().replace(" ", "");
		if (TextUtils.isEmpty(tel)) {
			tel = "暂未设置";
		}
		mobile_tv.setText(tel);
		// 加载头像
		mImageFetcher.loadImage(WebServiceConstantsUtil.BaseConstants.IMG_RUL + bean.getHead_url(),
				my_head_iv, R.drawable.default_avatar);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// When the edit screen returns OK, the edited bean replaces the current one and the views
		// are redrawn. The new head_url is then written to the cached contact found by member id
		// and saved through ContactsDBManager.
		if (resultCode == Activity.RESULT_OK && requestCode == 102) {
			UserDetailBean beanTemp = (UserDetailBean) data
					.getSerializableExtra("data");
			if (beanTemp != null) {
				bean = beanTemp;
				iniViewData(beanTemp);
				AccountUserInfoBean accountUserInfoBean = DingDingApplication
						.searchUserByAccount(bean.getMember_id());
				accountUserInfoBean.setHead_url(bean.getHead_url());
				ContactsDBManager contactsDBManager = new ContactsDBManager(
						mContext);
				contactsDBManager.updateContact(accountUserInfoBean);
			}
		}
		// Request code 676 reloads from the server whatever the result code or data.
		if (requestCode == 676) {
			getMemberDetail(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Work status is re-read from preferences on each resume, so a value stored while this
		// fragment was paused shows on return.
		String workstatus_id = new SharedPreferencesManager(mContext)
				.readWorkStatus();
		workstatus_tv.setText(Utils.getWorkstatusByPrex(workstatus_id));
	}

	@Override
	public void onRefresh() {
		// Passing true skips the waiting dialog; the swipe spinner is stopped in the reply
		// Handler.
		getMemberDetail(true);
	}
}
