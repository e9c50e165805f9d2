/*
 * Contract an activity implements to give its layout id, build its views, attach listeners and
 * load data.
 */
package com.caldanor.wxhs.activity;

import android.content.Context;
import android.view.View;

public interface InitViews {
	void initViews(Context context, View rootView);
	void bindListener();
	void initData();
	int getLayoutId();
}
