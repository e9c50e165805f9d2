/*
 * Edit form for one YXZBean. initData fills the eight fields when the caller passed an entry under
 * "data". The confirm button builds a fresh bean from the fields and returns it with RESULT_OK
 * together with the caller's pos, or -1 when none was given. NewYJSJActivity uses that pos to tell
 * an edit from an addition.
 */
package com.caldanor.wxhs.activity.yjsj;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseActivity;
import com.caldanor.wxhs.bean.yjsj.YXZBean;
import com.caldanor.wxhs.utils.ShowUtils;

public class SubNewYJSJActivity extends BaseActivity implements View.OnClickListener {

	private ImageView leftImage;
	private TextView middleName;
	private TextView rightTxt;
	
	private EditText cm_et,lxr_et,dh_et,
					hwzl_et,zzqk_et,cbshqk_et,
					ryswqk_et,syfrqk_et;
	/**
	 * Used only to prefill the fields; createYXZ builds a new bean and does not update this one.
	 */
	private YXZBean bean = null;
	@Override
	public void initViews(Context context,View view) {
		leftImage = (ImageView) this.findViewById(R.id.left_image);
		middleName = (TextView) this.findViewById(R.id.middle_name);
		middleName.setTextSize(20);
		middleName.setText("新建当事人");
		rightTxt = (TextView) this.findViewById(R.id.right_txt);
		rightTxt.setText("确定");
		
		cm_et = (EditText) findViewById(R.id.cm_et);
		lxr_et = (EditText) findViewById(R.id.lxr_et);
		dh_et = (EditText) findViewById(R.id.dh_et);
		hwzl_et = (EditText) findViewById(R.id.hwzl_et);
		zzqk_et = (EditText) findViewById(R.id.zzqk_et);
		cbshqk_et = (EditText) findViewById(R.id.cbshqk_et);
		ryswqk_et = (EditText) findViewById(R.id.ryswqk_et);
		syfrqk_et = (EditText) findViewById(R.id.syfrqk_et);
		
	}

	@Override
	public void bindListener() {
		leftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Finishing here sets no result, so the caller gets RESULT_CANCELED and leaves its
				// list unchanged.
				finish();
			}
		});
		
		rightTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				//隐藏软键盘
				ShowUtils.hideSoftInput(SubNewYJSJActivity.this);
				createYXZ();
			}
		});
		
		
	}
	/**
	 * 将填写的当事人信息返回给上一页
	 */
	private void createYXZ(){
		YXZBean bean = new YXZBean();
		bean.setCbshqk(cbshqk_et.getText().toString());
		bean.setCm(cm_et.getText().toString());
		bean.setDh(dh_et.getText().toString());
		bean.setHwzl(hwzl_et.getText().toString());
		bean.setLxr(lxr_et.getText().toString());
		bean.setRyswqk(ryswqk_et.getText().toString());
		bean.setSyfrqk(syfrqk_et.getText().toString());
		bean.setZzqk(zzqk_et.getText().toString());
		
		Intent intent = new Intent();
		intent.putExtra("data", bean);
		// Echoes the caller's position so it can replace the right slot; this is -1 when the form
		// was opened to add.
		intent.putExtra("pos", getIntent().getIntExtra("pos", -1));
		setResult(RESULT_OK,intent);
		finish();
	}
	
	@Override
	public void initData() {
		
		// A missing extra gives null, which means add mode and leaves the fields blank.
		bean = (YXZBean) getIntent().getSerializableExtra("data");
		
		if(bean != null){
			
			cbshqk_et.setText(bean.getCbshqk());
			cm_et.setText(bean.getCm());
			dh_et.setText(bean.getDh());
			hwzl_et.setText(bean.getHwzl());
			lxr_et.setText(bean.getLxr());
			ryswqk_et.setText(bean.getRyswqk());
			syfrqk_et.setText(bean.getSyfrqk());
			zzqk_et.setText(bean.getZzqk());
			
		}
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_new_yssj_sub;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		}
		
	}
	
	
		
}
