/*
 * Work home screen whose tiles each open a feature screen, a web page or another installed app.
 * initViews stores the root view, fills the header and finds the tile views. bindListener relies
 * on those views to register this fragment as each tile's listener, and onClick then routes the
 * tap by view id. openThirdApp looks up a package, finds its launcher activity and starts it, or
 * shows the given toast when the package is absent. onResume records this fragment as
 * MainActivity's current tab.
 */
package com.caldanor.wxhs.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseFragment;
import com.caldanor.wxhs.activity.DangerReportActivity;
import com.caldanor.wxhs.activity.IntegrationActivity;
import com.caldanor.wxhs.activity.MainActivity;
import com.caldanor.wxhs.activity.contact.ContactsActivity;
import com.caldanor.wxhs.activity.event.ProjectManagerActivity;
import com.caldanor.wxhs.activity.jiankong.MapListActivity;
import com.caldanor.wxhs.activity.todo.ToDoManagerActivity;
import com.caldanor.wxhs.activity.yjsj.NewYJSJActivity;
import com.caldanor.wxhs.activity.yjsj.YJSJManagerActivity;
import com.caldanor.wxhs.activity.yjsj.YJSJManagerActivity_html;
import com.caldanor.wxhs.common.Constant;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.caldanor.wxhs.utils.ShowUtils;

import java.util.List;

/**
 * 工作fragment
 * 
 */
@SuppressLint("NewApi")
public class WorkFragment extends BaseFragment implements View.OnClickListener {

	private RelativeLayout barItem;
	// 返回键
	private ImageView back;
	// 标题
	private TextView title;
	// 右上角
	private TextView right;
	private MainActivity mMainActivity;

	private View news_layout;
	private View workPageView;
	private View orderLayout;
	private ListView workListView;
	private SharedPreferencesManager sharedPreferencesManager;
	private View meetingLayout;
	private View meeting_room_layout;
	private View scheduleLayout;
	private View contactLayout;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_work;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This assumes the host activity is a MainActivity, and the cast throws otherwise. The
		// reference is then used by the contact and schedule tiles.
		mMainActivity = (MainActivity) getActivity();
	};

	@Override
	public void bindListener() {
		super.bindListener();
		// 通讯录
		contactLayout.setOnClickListener(this);
		// 信息中心
		news_layout.setOnClickListener(this);
		// 知识仓库
		orderLayout.setOnClickListener(this);
		// 云会议
		meetingLayout.setOnClickListener(this);
		// 工作安排
		scheduleLayout.setOnClickListener(this);

		// 会议室
		meeting_room_layout.setOnClickListener(this);
		// 父级部门id
		sharedPreferencesManager.readParentDeptId();

		// These tiles are looked up on the root view at bind time rather than kept in fields, so
		// adding one means adding its id to this array and a case to onClick.
		workPageView.findViewById(R.id.workcircle_layout).setOnClickListener(this);
		for (int id : new int[] { R.id.project_layout, R.id.todo_layout, R.id.yjsj_layout, R.id.new_yjsj_layout,
				R.id.monitor_layout, R.id.integration_layout, R.id.danger_report_layout }) {
			workPageView.findViewById(id).setOnClickListener(this);
		}
	}

	/**
	 * This reads workPageView, so it only works after initViews has stored the root view. The back
	 * arrow and the right-hand text are hidden on this top-level tab.
	 */
	private void initHead() {
		barItem = (RelativeLayout) workPageView.findViewById(R.id.work_mume);

		back = (ImageView) barItem.findViewById(R.id.left_image);
		back.setVisibility(View.GONE);

		title = (TextView) barItem.findViewById(R.id.middle_name);
		title.setText(getResources().getString(R.string.work));
		right = (TextView) barItem.findViewById(R.id.right_title);
		right.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The value is set again on every resume, so the static field follows whichever tab was
		// shown last.
		MainActivity.currFragTag = Constant.FRAGMENT_FLAG_WORK;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.contact_layout:
			// 进入联系人
			intent = new Intent(mMainActivity, ContactsActivity.class);
			startActivity(intent);
			break;
		case R.id.news_layout:
			// 信息中心
			openThirdApp("com.mm.dss", mContext, "您还未安装gdss");
			break;
		case R.id.order_layout:
			// 知识仓库
			intent = new Intent(mContext, YJSJManagerActivity_html.class);
			// The list page path is appended to the shared base URL, so the page follows whatever
			// server that constant names.
			String knowledgeUrl = new StringBuilder(WebServiceConstantsUtil.BaseConstants.base_url).append("/mobile/mobileList?type=android")
					.toString();
			intent.putExtra("url", knowledgeUrl);
			intent.putExtra("userAgent", true);
			this.startActivity(intent);
			break;
		case R.id.schedule_layout:
			// 工作安排
			PackageManager packageManager = mMainActivity.getPackageManager();
			intent = new Intent();
			try {
				// The intent created just above is replaced by the package manager's result, which
				// can be null.
				intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
			} catch (Exception e) {
				ShowUtils.showToast("请先安装《微信》");
			}

			ApplicationInfo info = null;
			try {
				// This is a separate lookup of the same package; the GET_UNINSTALLED_PACKAGES flag
				// also matches a package that was removed while keeping its data.
				info = mMainActivity.getPackageManager().getApplicationInfo("com.tencent.mm",
						PackageManager.GET_UNINSTALLED_PACKAGES);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// A missing package leaves info null, and a package with no launcher screen leaves
			// intent null: both show the toast instead of launching.
			if (info == null || intent == null) {
				ShowUtils.showToast("请先安装《微信》");
			} else {
				startActivity(intent);
			}

			break;
		case R.id.meeting_layout:
			// 云会议
			ShowUtils.showToast("敬请期待");
			break;
		case R.id.meeting_room_layout:
			// 会议室
			openThirdApp("com.roya.vwechat", mContext, "您还未安装V网通");
			break;

		// This tile switches tabs inside MainActivity instead of starting a new screen.
		case R.id.workcircle_layout:
			((MainActivity) getActivity()).skipToWorkcircle();
			break;
		case R.id.project_layout:
			startActivity(new Intent(mContext, ProjectManagerActivity.class));
			break;
		case R.id.todo_layout:
			ToDoManagerActivity.skipToDoManagerActivity(mContext, "", "待办");
			break;
		case R.id.yjsj_layout:
			startActivity(new Intent(mContext, YJSJManagerActivity.class));
			break;
		case R.id.new_yjsj_layout:
			startActivity(new Intent(mContext, NewYJSJActivity.class));
			break;
		case R.id.monitor_layout:
			startActivity(new Intent(mContext, MapListActivity.class));
			break;
		case R.id.integration_layout:
			startActivity(new Intent(mContext, IntegrationActivity.class));
			break;
		case R.id.danger_report_layout:
			startActivity(new Intent(mContext, DangerReportActivity.class));
			break;
		}
	}

	/**
	 * <功能描述> 打开第三方应用
	 * 
	 * @param packageName
	 */
	public static void openThirdApp(String packageName, Context context, String showTitle) {
		// A NameNotFoundException leaves pi null, and that null is the only case that shows the
		// toast.
		PackageManager packageManager = context.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (pi == null) {
			ShowUtils.showToast(showTitle);
		} else {
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(pi.packageName);
			// This finds the package's activities that answer MAIN with the LAUNCHER category;
			// when there are several, the first one in the list is launched.
			List<ResolveInfo> apps = packageManager.queryIntentActivities(resolveIntent, 0);
			// 应用可能没有启动页
			ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
			// An installed package with no launcher activity falls through here and shows neither
			// a screen nor a toast.
			if (ri != null) {
				String className = ri.activityInfo.name;
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				// An explicit component sends the launch straight to the resolved activity.
				intent.setComponent(new ComponentName(packageName, className));
				context.startActivity(intent);
			}
		}
	}

	@Override
	public void initViews(Context mContext, View view) {
		// This must be stored before initHead runs, because initHead reads workPageView.
		this.workPageView = view;
		initHead();
		// It is created here because bindListener calls it, and bindListener depends on initViews
		// having run first.
		sharedPreferencesManager = new SharedPreferencesManager(getActivity());

		// 通讯录
		contactLayout = view.findViewById(R.id.contact_layout);
		// 信息中心
		news_layout = view.findViewById(R.id.news_layout);
		// 知识仓库
		orderLayout = view.findViewById(R.id.order_layout);
		// 云会议
		meetingLayout = view.findViewById(R.id.meeting_layout);
		// 工作安排
		scheduleLayout = view.findViewById(R.id.schedule_layout);
		// 会议室
		meeting_room_layout = view.findViewById(R.id.meeting_room_layout);
	}
}
