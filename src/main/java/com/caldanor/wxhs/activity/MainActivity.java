/*
 * Main screen, where three bottom tabs switch between the work-circle, office and mine fragments.
 * Each fragment is created on first use and afterwards only hidden and shown. A broadcast receiver
 * keeps the office tab's unread badge and a network-error bar current. The screen also owns the
 * work-circle comment bar and its emoticon panel, which fill through insertFace and close on tab
 * switches and on back. The receiver is registered in initData and removed in onDestroy.
 */
package com.caldanor.wxhs.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.wxhs.BaseFragmentActivity;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.mine.MineFragment;
import com.caldanor.wxhs.activity.workgroup.WorkCircleFragment;
import com.caldanor.wxhs.common.Constant;
import com.caldanor.wxhs.fragment.WorkFragment;
import com.caldanor.wxhs.receiver.IMReceiver;
import com.caldanor.wxhs.service.DingDingService;
import com.caldanor.wxhs.utils.ShowUtils;
import com.caldanor.wxhs.utils.SmileUtils;
import com.caldanor.wxhs.utils.UnReadCountManager;

/**
 * 主界面：底部标签栏切换 工作圈(首页)、办公、我 三个页面
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * 当前显示的页面，取值为 Constant.FRAGMENT_FLAG_HOME、Constant.FRAGMENT_FLAG_WORK 或 FRAGMENT_FLAG_MINE
	 */
	public static String currFragTag = "";

	/**
	 * Tag of the mine tab. Tags are compared with equals and are also used as fragment tags.
	 */
	public static final String FRAGMENT_FLAG_MINE = "我";

	private View tabHomeLayout;
	private View tabWorkLayout;
	private View tabMineLayout;
	private TextView tabHomeTv;
	private TextView tabWorkTv;
	private TextView tabMineTv;
	private TextView unReadCountTv;
	private TextView netErrorTv;

	// 工作圈评论栏
	private View commentContentLayout;
	private View faceContainer;
	private ImageView ivEmoticonsNormal;
	private ImageView ivEmoticonsChecked;
	private EditText commentEt;

	private WorkCircleFragment workCircleFragment;
	private WorkFragment workFragment;
	private MineFragment mineFragment;

	/**
	 * 未读个数和网络状态的广播
	 */
	private BroadcastReceiver unReadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// code1 selects the kind of change and code2 carries the unread count; both default to
			// 0 when missing.
			int code1 = intent.getIntExtra("code1", 0);
			int code2 = intent.getIntExtra("code2", 0);
			switch (code1) {
			case IMReceiver.CHANGETYPE_UNREAD_COUNT:
				// For example, code2 = 5 shows "5" at once. A value of -1 shows the locally kept
				// count and asks the service to fetch a fresh one.
				if (code2 == -1) {
					// 需要重新统计：先显示本地个数，再从服务器获取
					showUnReadCount(UnReadCountManager.getUnReadCountManager().getUnReadCount());
					DingDingService.getUnReadNum();
				} else {
					showUnReadCount(code2);
				}
				break;
			case IMReceiver.CHANGETYPE_CONNECTED:
				netErrorTv.setVisibility(View.GONE);
				break;
			case IMReceiver.CHANGETYPE_UNREAD_ERROR_NONet:
			// Both error kinds show the same bar; only CHANGETYPE_CONNECTED hides it.
			case IMReceiver.CHANGETYPE_CONNECT_ERROR:
				netErrorTv.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	public void initViews(Context context, View rootView) {
		tabHomeLayout = findViewById(R.id.tab_home_layout);
		tabWorkLayout = findViewById(R.id.tab_work_layout);
		tabMineLayout = findViewById(R.id.tab_mine_layout);
		tabHomeTv = (TextView) findViewById(R.id.tab_home_tv);
		tabWorkTv = (TextView) findViewById(R.id.tab_work_tv);
		tabMineTv = (TextView) findViewById(R.id.tab_mine_tv);
		unReadCountTv = (TextView) findViewById(R.id.unread_count_tv);
		netErrorTv = (TextView) findViewById(R.id.net_error_tv);

		commentContentLayout = findViewById(R.id.comment_content_layout);
		faceContainer = findViewById(R.id.ll_face_container);
		ivEmoticonsNormal = (ImageView) findViewById(R.id.iv_emoticons_normal);
		ivEmoticonsChecked = (ImageView) findViewById(R.id.iv_emoticons_checked);
		commentEt = (EditText) findViewById(R.id.comment_et);
	}

	@Override
	public void bindListener() {
		tabHomeLayout.setOnClickListener(this);
		tabWorkLayout.setOnClickListener(this);
		tabMineLayout.setOnClickListener(this);
		ivEmoticonsNormal.setOnClickListener(this);
		ivEmoticonsChecked.setOnClickListener(this);
	}

	@Override
	public void initData() {
		IMReceiver.registerReceive(this, unReadReceiver);
		// The home tab is the starting page. The badge first shows the locally kept count, then
		// getUnReadNum is asked for a newer one.
		setTabSelection(Constant.FRAGMENT_FLAG_HOME);
		showUnReadCount(UnReadCountManager.getUnReadCountManager().getUnReadCount());
		DingDingService.getUnReadNum();
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before super.onDestroy, so no broadcast reaches the screen
		// while it is torn down.
		IMReceiver.removeReceive(this, unReadReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_home_layout:
			setTabSelection(Constant.FRAGMENT_FLAG_HOME);
			break;
		case R.id.tab_work_layout:
			setTabSelection(Constant.FRAGMENT_FLAG_WORK);
			break;
		case R.id.tab_mine_layout:
			setTabSelection(FRAGMENT_FLAG_MINE);
			break;
		case R.id.iv_emoticons_normal:
			// 显示表情面板
			ShowUtils.hideSoftInput(this);
			ivEmoticonsNormal.setVisibility(View.INVISIBLE);
			ivEmoticonsChecked.setVisibility(View.VISIBLE);
			faceContainer.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_emoticons_checked:
			// 隐藏表情面板
			ivEmoticonsNormal.setVisibility(View.VISIBLE);
			ivEmoticonsChecked.setVisibility(View.INVISIBLE);
			faceContainer.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 表情面板中点击一个表情，把它的表情代码(tag)插入到评论输入框的光标处并显示为表情
	 */
	public void insertFace(View v) {
		String face = (String) v.getTag();
		// getSelectionStart is -1 when the field has no cursor; the face code then goes to
		// position 0.
		int start = Math.max(commentEt.getSelectionStart(), 0);
		commentEt.getText().insert(start, face);
		// addSmiles is applied to the whole text, so the inserted code is shown as an emoticon.
		SmileUtils.addSmiles(this, commentEt.getText());
	}

	/**
	 * 跳转到工作圈
	 */
	public void skipToWorkcircle() {
		setTabSelection(Constant.FRAGMENT_FLAG_HOME);
	}

	/**
	 * 显示tag对应的页面，其他页面隐藏
	 */
	private void setTabSelection(String tag) {
		// Opening any tab first closes the comment bar and the emoticon panel.
		hideCommentLayout();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// Every fragment created so far is hidden in the same transaction that shows the target,
		// so only one is visible after commit.
		if (workCircleFragment != null) {
			transaction.hide(workCircleFragment);
		}
		if (workFragment != null) {
			transaction.hide(workFragment);
		}
		if (mineFragment != null) {
			transaction.hide(mineFragment);
		}
		Fragment fragment;
		// Unknown tags fall through to the work-circle tab, as FRAGMENT_FLAG_HOME does. For
		// example, the first tap on the office tab creates WorkFragment, adds it under its tag and
		// shows it; later taps only hide and show it.
		if (Constant.FRAGMENT_FLAG_WORK.equals(tag)) {
			if (workFragment == null) {
				workFragment = new WorkFragment();
				transaction.add(R.id.main_fragment_container, workFragment, tag);
			}
			fragment = workFragment;
		} else if (FRAGMENT_FLAG_MINE.equals(tag)) {
			if (mineFragment == null) {
				mineFragment = new MineFragment();
				transaction.add(R.id.main_fragment_container, mineFragment, tag);
			}
			fragment = mineFragment;
		} else {
			if (workCircleFragment == null) {
				workCircleFragment = new WorkCircleFragment();
				transaction.add(R.id.main_fragment_container, workCircleFragment, tag);
			}
			fragment = workCircleFragment;
		}
		transaction.show(fragment);
		transaction.commit();

		int selectedColor = getResources().getColor(R.color.common_blue);
		int normalColor = getResources().getColor(R.color.text_hint);
		// Text colours follow fragment identity, so exactly the shown tab is highlighted.
		tabHomeTv.setTextColor(fragment == workCircleFragment ? selectedColor : normalColor);
		tabWorkTv.setTextColor(fragment == workFragment ? selectedColor : normalColor);
		tabMineTv.setTextColor(fragment == mineFragment ? selectedColor : normalColor);
		currFragTag = tag;
	}

	/**
	 * 在办公标签上显示未读个数，0时隐藏
	 */
	private void showUnReadCount(int count) {
		if (count > 0) {
			// For example, 7 shows "7" and 120 shows "99+", while 0 or a negative count hides the
			// badge.
			unReadCountTv.setText(count > 99 ? "99+" : String.valueOf(count));
			unReadCountTv.setVisibility(View.VISIBLE);
		} else {
			unReadCountTv.setVisibility(View.GONE);
		}
	}

	private void hideCommentLayout() {
		commentContentLayout.setVisibility(View.GONE);
		faceContainer.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// 评论栏打开时先关闭评论栏
		if (commentContentLayout.getVisibility() == View.VISIBLE) {
			hideCommentLayout();
		} else {
			super.onBackPressed();
		}
	}
}
