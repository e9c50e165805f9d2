/*
 * Collects a group name and a member list, then creates a chat group through EMGroupManager.
 * Tapping the members row opens ContactsSelectListActivity in multi-select mode with the current
 * memberBeanList. onActivityResult replaces that list with the returned one and shows the names
 * joined by '、'. The save title runs save(), which checks the name and the list, maps each member
 * to its account, and on a non-null group returns RESULT_OK and finishes. The member list is the
 * only state shared between the picker round trip and save, so save sees only members picked
 * before it is tapped.
 */
package com.caldanor.wxhs.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseActivity;
import com.caldanor.wxhs.activity.contact.select.ContactsSelectListActivity;
import com.caldanor.wxhs.bean.DeptOrMemberBean;
import com.caldanor.wxhs.utils.ShowUtils;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建群组：填写群名称，从通讯录选择群成员
 */
public class NewGroupActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Matches the picker's reply in onActivityResult; replies to any other request code are
	 * ignored there.
	 */
	private static final int REQUEST_CODE_SELECT_MEMBERS = 101;

	private EditText groupNameEt;
	private TextView membersTv;
	/**
	 * Starts empty rather than null, so the isEmpty check in save and the picker extra both work
	 * before anything is picked. Each picker result replaces it wholesale rather than merging into
	 * it.
	 */
	private ArrayList<DeptOrMemberBean> memberBeanList = new ArrayList<DeptOrMemberBean>();

	@Override
	public void initViews(Context context, View rootView) {
		((TextView) findViewById(R.id.middle_name)).setText("新建群组");
		TextView right = (TextView) findViewById(R.id.right_title);
		right.setText("保存");
		right.setVisibility(View.VISIBLE);
		groupNameEt = (EditText) findViewById(R.id.group_name_et);
		membersTv = (TextView) findViewById(R.id.group_members_tv);
	}

	@Override
	public void bindListener() {
		findViewById(R.id.left_image).setOnClickListener(this);
		findViewById(R.id.right_title).setOnClickListener(this);
		findViewById(R.id.group_members_layout).setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_new_group;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			finish();
			break;
		case R.id.group_members_layout:
			// 已选的成员在选择界面中打勾
			Intent intent = new Intent(this, ContactsSelectListActivity.class);
			intent.putExtra("memberBeanList", memberBeanList);
			// false lets the picker keep several members checked, instead of returning on the
			// first tap as it does in single-selection mode.
			intent.putExtra("isSingleSelection", false);
			startActivityForResult(intent, REQUEST_CODE_SELECT_MEMBERS);
			break;
		case R.id.right_title:
			save();
			break;
		}
	}

	private void save() {
		// Trimming first means a name of only spaces, such as '   ', becomes empty and is rejected
		// below.
		String groupName = groupNameEt.getText().toString().trim();
		if (TextUtils.isEmpty(groupName)) {
			ShowUtils.showToast("群组名称不能为空");
			return;
		}
		if (memberBeanList.isEmpty()) {
			ShowUtils.showToast("您还未选择任何人员！");
			return;
		}
		// 群成员为环信用户名，即人员的账号
		List<String> members = new ArrayList<String>();
		for (DeptOrMemberBean bean : memberBeanList) {
			members.add(bean.getAccount());
		}
		// A null group is the only failure this code checks. On it the screen stays open and the
		// typed name and chosen members are kept for another try.
		EMGroup group = EMGroupManager.getInstance().createGroup(groupName,
				members.toArray(new String[members.size()]));
		if (group == null) {
			ShowUtils.showToast("创建群组失败，请重新登录");
			return;
		}
		ShowUtils.showToast("群组创建成功");
		// RESULT_OK tells the opener that a group was made; leaving through left_image finishes
		// without setting it.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker does not return RESULT_OK, so the old list and label stay as they
		// were.
		if (requestCode == REQUEST_CODE_SELECT_MEMBERS && resultCode == RESULT_OK) {
			memberBeanList = (ArrayList<DeptOrMemberBean>) data.getSerializableExtra("memberBeanList");
			StringBuilder names = new StringBuilder();
			for (DeptOrMemberBean bean : memberBeanList) {
				// The separator goes before every name except the first, e.g. members A, B, C give
				// 'A、B、C'.
				if (names.length() > 0) {
					names.append("、");
				}
				names.append(bean.getName());
			}
			membersTv.setText(names.toString());
		}
	}
}
