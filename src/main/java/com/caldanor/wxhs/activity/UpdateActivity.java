/*
 * Shows the app-update prompt on a title-less screen. initViews hands this activity to the shared
 * UpdateManager, which shows the ask dialog and later calls onExit either to quit the whole app or
 * to close only this screen. The two static starters build the same intent with the UpdateItem
 * extra and differ only in the new-task flag.
 */
package com.caldanor.wxhs.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.caldanor.wxhs.R;
import com.caldanor.wxhs.bean.UpdateItem;
import com.caldanor.wxhs.utils.UpdateManager;
import com.caldanor.wxhs.utils.Utils;

/**
 * 更新版本界面
 */
public class UpdateActivity extends BaseActivity implements UpdateManager.OnExitListener {

	UpdateManager updateManager = null;

	@Override
	protected void addWindowFeatures() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onDestroy() {
		// The dialog belongs to the singleton manager, so it is dismissed before this activity
		// goes away. The null check covers destruction before initViews has run.
		if (updateManager != null) {
			updateManager.dismissDialog();
		}
		super.onDestroy();
	}

	@Override
	public void initViews(Context context, View rootView) {
		// 获取UpdateManager实例
		updateManager = UpdateManager.getInstance();
		// 设置退出监听器
		updateManager.setExitListener(this);
		// 将Activity引用传递给updateManager
		updateManager.showAskDialog(this);
	}

	@Override
	public void bindListener() {
	}

	@Override
	public void initData() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.update_activity;
	}

	@Override
	public void onExit(boolean isExitApp) {
		if (isExitApp) { // 退出系统
			Utils.exit();
		} else { // 返回上个Activity
			finish();
		}
	}

	/**
	 * 前台启动 更新Activity
	 * 
	 * @param context
	 * @param updateItem
	 */
	public static void startUpdateActivity(Context context, UpdateItem updateItem) {
		Intent intent = new Intent(context, UpdateActivity.class);
		// SINGLE_TOP reuses an instance already at the top of the stack instead of stacking a
		// second update screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("UpdateItem", updateItem);
		context.startActivity(intent);
	}

	/**
	 * 后台启动 更新Activity
	 * 
	 * @param context
	 * @param updateItem
	 */
	public static void startUpdateActivityBackground(Context context, UpdateItem updateItem) {
		Intent intent = new Intent(context, UpdateActivity.class);
		// Android requires NEW_TASK when startActivity is called from a context that is not an
		// Activity, such as a service or receiver.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("UpdateItem", updateItem);
		context.startActivity(intent);
	}
}
