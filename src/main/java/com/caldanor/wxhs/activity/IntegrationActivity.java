/*
 * Screen that shows one text view drawn in a typeface loaded from the app's assets.
 */
package com.caldanor.wxhs.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.caldanor.wxhs.R;

public class IntegrationActivity extends BaseActivity{
	private TextView integration;

	@Override
	public int getLayoutId() {
		// The title bar is dropped here because window features must be requested before content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		return R.layout.activity_integration;
	}

	@Override
	public void initViews(Context context, View rootView) {
		integration = (TextView)findViewById(R.id.integration);
		String path = "fonts/shaonv.jpg";
		// createFromAsset throws a RuntimeException if the asset cannot be loaded as a font.
		Typeface tf = Typeface.createFromAsset(getAssets(), path);
		integration.setTypeface(tf, Typeface.ITALIC);
	}

	@Override
	public void bindListener() {
		
	}

	@Override
	public void initData() {
		
	}
	
	

}
