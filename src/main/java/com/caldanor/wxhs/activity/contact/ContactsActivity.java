/*
 * Hosts the contacts screen: initViews sets the title and adds a new TongxunlvFragment to
 * contacts_container through the framework FragmentManager, and bindListener makes the back icon
 * finish the activity. The layout comes from activity_contacts; no data is loaded here.
 */
package com.caldanor.wxhs.activity.contact;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.caldanor.wxhs.BaseFragmentActivity;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.fragment.TongxunlvFragment;

/**
 * 通讯录界面：标题栏 + 通讯录Fragment(联系人、群组)
 */
public class ContactsActivity extends BaseFragmentActivity {

	@Override
	public void initViews(Context context, View rootView) {
		((TextView) findViewById(R.id.middle_name)).setText("通讯录");
		getFragmentManager().beginTransaction()
				.add(R.id.contacts_container, new TongxunlvFragment()).commit();
	}

	@Override
	public void bindListener() {
		findViewById(R.id.left_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_contacts;
	}
}
