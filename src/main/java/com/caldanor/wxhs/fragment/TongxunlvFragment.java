/*
 * Contacts screen that shows either a contacts list or a groups list in one container, switched by
 * two tabs, and filters both lists from one search box. initViews creates both child fragments and
 * finds the views. bindListener needs those views: it wires the search box and the tabs, then
 * simulates a tap on the contacts tab so the contacts list is shown first. The groups tab also
 * reveals a button that opens the new-group screen for a result.
 */
package com.caldanor.wxhs.fragment;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseFragment;
import com.caldanor.wxhs.activity.chat.NewGroupActivity;
import com.caldanor.wxhs.activity.contact.ContactsFragment;
import com.caldanor.wxhs.activity.contact.GroupsFragment;
import com.caldanor.wxhs.utils.ShowUtils;

/**
 * 通讯录界面的Fragment
 * 
 */
public class TongxunlvFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Both child fragments are created once in initViews and reused, so switching tabs puts the
	 * same instances back and the search box can keep reaching their adapters.
	 */
	private ContactsFragment contactsFragment = null;// 联系人的Fragment实例
	private GroupsFragment groupsFragment = null;// 群组的fragmentx实例

	private View lianxiren_tv, qunzhu_tv;
	private FragmentTransaction ft = null;
	private View space_view;
	private View add_group_chat_tv;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.lianxiren_layout:
			// Each tab tap starts a new transaction that replaces whatever the container holds,
			// and the two tabs' selected states are always set opposite to each other.
			ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_contentss, contactsFragment);
			ft.commit();
			qunzhu_tv.setSelected(false);
			lianxiren_tv.setSelected(true);
			// The spacer and the new-group button belong only to the groups tab, so they are
			// hidden here and shown in the groups case.
			space_view.setVisibility(View.GONE);
			add_group_chat_tv.setVisibility(View.GONE);
			break;

		case R.id.qunzhu_layout:
			ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_contentss, groupsFragment);
			ft.commit();
			qunzhu_tv.setSelected(true);
			lianxiren_tv.setSelected(false);
			space_view.setVisibility(View.VISIBLE);
			add_group_chat_tv.setVisibility(View.VISIBLE);
			break;
		case R.id.add_group_chat_tv:
			startActivityForResult(new Intent(mContext, NewGroupActivity.class), 0);
			break;
		}
	}

	@Override
	public void initViews(Context mContext, View view) {
		contactsFragment = new ContactsFragment();
		groupsFragment = new GroupsFragment();
		query = (EditText) view.findViewById(R.id.query);
		query.setHint(R.string.search);
		clearSearch = (ImageButton) view.findViewById(R.id.search_clear);
		lianxiren_tv = view.findViewById(R.id.lianxiren_layout);
		qunzhu_tv = view.findViewById(R.id.qunzhu_layout);
		space_view = view.findViewById(R.id.space_view);
		add_group_chat_tv = view.findViewById(R.id.add_group_chat_tv);
	}

	@Override
	public void bindListener() {
		super.bindListener();

		query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An adapter stays null until its fragment builds it, so a list that has not been
				// shown yet is skipped; otherwise both lists are filtered with the same text.
				if (contactsFragment.adapter != null) {
					contactsFragment.adapter.getFilter().filter(s);
				}
				if (groupsFragment.groupAdapter != null) {
					groupsFragment.groupAdapter.getFilter().filter(s);
				}
				// The clear button appears only while there is text; INVISIBLE keeps its space in
				// the layout, unlike GONE.
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		clearSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				query.getText().clear();
				ShowUtils.hideSoftInput(getActivity());
			}
		});

		// The tab listeners must be set before the simulated click below, or that click would do
		// nothing and the container would stay empty.
		lianxiren_tv.setOnClickListener(this);
		qunzhu_tv.setOnClickListener(this);
		// 当前fragment在activity中所属的操作是替换，相当于onClick了一下“联系人”选项
		lianxiren_tv.performClick();

		add_group_chat_tv.setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.tongxunlv_fragment;
	}

	/** 清除输入框内容的图标 */
	private ImageButton clearSearch;
	/** 搜索输入框 */
	private EditText query;
}
