/*
 * Form that creates a new emergency event. The send button gathers sixteen text fields and the
 * stored user id into one JSON object, adds the list of YXZBean entries, and posts it to the web
 * service method operatorCreate. Entries are added or edited in SubNewYJSJActivity, started for a
 * result; onActivityResult appends or replaces the entry in yxzList and refreshes yxzAdapter,
 * which initData binds to the list view. A reply with returnCode "0" closes the form with
 * RESULT_OK.
 */
package com.caldanor.wxhs.activity.yjsj;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseActivity;
import com.caldanor.wxhs.activity.contact.select.ContactsSelectListActivity;
import com.caldanor.wxhs.adapter.YXZAdapter;
import com.caldanor.wxhs.bean.DeptOrMemberBean;
import com.caldanor.wxhs.bean.yjsj.YXZBean;
import com.caldanor.wxhs.config.Constants;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.LogX;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.caldanor.wxhs.utils.ShowUtils;
import com.caldanor.wxhs.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewYJSJActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These are the request codes for SubNewYJSJActivity. 0x104 is 260, so it does not collide
	 * with SELECT_TIME (104) handled in onActivityResult.
	 */
	public static final int add_yxz = 0x104;	//新增当事人
	public static final int modify_yxz = 0x105;	//修改当事人
	
	/** 类成员变量  */
	private ArrayList<DeptOrMemberBean> memberBeanList = new ArrayList<DeptOrMemberBean>();
	
	private ImageView leftImage;
	private TextView middleName;
	private TextView rightTxt;
	
	private EditText dept_et,bjdh_et,bjr_et,
			jjsj_et,jjr_et,sfdd_et,
			sfsj_et,sshd_et,sjgx_et,
			sjgy_et,zlxdjsbm_et,zlxdjsr_et,
			zlxddh_et,zlxdsj_et,hxjjjl_et,czgk_et;
	private TextView yxz_add_tv;
	private MyListView list_view_fujian;
	
	/**
	 * Rows shown by list_view_fujian through yxzAdapter. Indexes here are the pos values exchanged
	 * with SubNewYJSJActivity, and this order is the order sent under jjjldDsr.
	 */
	ArrayList<YXZBean> yxzList = new ArrayList<YXZBean>();
	@Override
	public void initViews(Context context,View view) {
		leftImage = (ImageView) this.findViewById(R.id.left_image);
		middleName = (TextView) this.findViewById(R.id.middle_name);
		middleName.setTextSize(20);
		middleName.setText("新建应急事件");
		rightTxt = (TextView) this.findViewById(R.id.right_txt);
		rightTxt.setText("发送");
		
		dept_et = (EditText) this.findViewById(R.id.dept_et);
		bjdh_et = (EditText) this.findViewById(R.id.bjdh_et);
		bjr_et = (EditText) this.findViewById(R.id.bjr_et);
		jjsj_et = (EditText) this.findViewById(R.id.jjsj_et);
		jjr_et = (EditText) this.findViewById(R.id.jjr_et);
		sfdd_et = (EditText) this.findViewById(R.id.sfdd_et);
		sfsj_et = (EditText) this.findViewById(R.id.sfsj_et);
		sshd_et = (EditText) this.findViewById(R.id.sshd_et);
		sjgx_et = (EditText) this.findViewById(R.id.sjgx_et);
		sjgy_et = (EditText) this.findViewById(R.id.sjgy_et);
		zlxdjsbm_et = (EditText) this.findViewById(R.id.zlxdjsbm_et);
		zlxdjsr_et = (EditText) this.findViewById(R.id.zlxdjsr_et);
		zlxddh_et = (EditText) this.findViewById(R.id.zlxddh_et);
		zlxdsj_et = (EditText) this.findViewById(R.id.zlxdsj_et);
		hxjjjl_et = (EditText) this.findViewById(R.id.hxjjjl_et);
		czgk_et = (EditText) this.findViewById(R.id.czgk_et);
		yxz_add_tv = (TextView) this.findViewById(R.id.yxz_add_tv);
		list_view_fujian = (MyListView) findViewById(R.id.list_view_fujian);
	}

	@Override
	public void bindListener() {
		leftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		rightTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				//隐藏软键盘
				ShowUtils.hideSoftInput(NewYJSJActivity.this);
				
				createYJSJ();
			}
		});
		
		yxz_add_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SubNewYJSJActivity.class);
				// Starts the sub form with no extras, so it returns pos -1 and the result is
				// appended.
				startActivityForResult(intent, add_yxz);
			}
		});
		
		
		list_view_fujian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				 // Passes the tapped entry and its index; the sub form echoes pos back so that
				 // modify_yxz replaces that slot.
				 Intent intent = new Intent(mContext, SubNewYJSJActivity.class);
				 intent.putExtra("data", yxzList.get(i));
				 intent.putExtra("pos", i);
				startActivityForResult(intent, modify_yxz);
			}
		});
	}
	
	/**
	 * 创建应急事件
	 */
	private void createYJSJ(){
		// The dialog shown here is hidden in the reply handler before parsing, so it closes even
		// when the reply cannot be parsed.
		showWaitingDialog();
		HashMap<String,String> paramMap = new HashMap<String, String>();
		JSONObject user_jsob = new JSONObject();
		JSONObject all_jsob = new JSONObject();
		
		// Fields are not checked; a blank EditText is sent as an empty string.
		try {
			user_jsob.put("dept", dept_et.getText().toString());
			user_jsob.put("bjdh", bjdh_et.getText().toString());
			user_jsob.put("bjr", bjr_et.getText().toString());
			user_jsob.put("jjsj", jjsj_et.getText().toString());
			user_jsob.put("jjr", jjr_et.getText().toString());
			user_jsob.put("sfdd", sfdd_et.getText().toString());
			user_jsob.put("sfsj", sfsj_et.getText().toString());
			user_jsob.put("sshd", sshd_et.getText().toString());
			user_jsob.put("sjgx", sjgx_et.getText().toString());
			user_jsob.put("sjgy", sjgy_et.getText().toString());
			user_jsob.put("zlxdjsbm", zlxdjsbm_et.getText().toString());
			user_jsob.put("zlxdjsr", zlxdjsr_et.getText().toString());
			user_jsob.put("zlxddh", zlxddh_et.getText().toString());
			user_jsob.put("zlxdsj", zlxdsj_et.getText().toString());
			user_jsob.put("hxjjjl", hxjjjl_et.getText().toString());
			user_jsob.put("czgk", czgk_et.getText().toString());
			user_jsob.put("member_int_id", new SharedPreferencesManager(mContext).readUserId());
			
			all_jsob = new JSONObject();
			// The form is stored as a JSON string nested in the outer object rather than as a
			// sub-object, e.g. {"jjjld":"{\"dept\":...}"}.
			all_jsob.put("jjjld", user_jsob.toString());
			
			// Entries are gathered with Gson's JsonArray, apart from the org.json objects, and are
			// also stored as a string; an empty yxzList gives "[]".
			JsonArray jarray = new JsonArray();
			for(YXZBean bean : yxzList){
				jarray.add(bean.getJsonObject());
			}
			all_jsob.put("jjjldDsr", jarray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The whole payload travels as the single argument arg0.
		paramMap.put("arg0", all_jsob.toString());
		
		// The Handler is built on the thread running the click, so handleMessage runs there.
		// msg.obj is expected to be the reply text as a String.
		getDataFromServer(0, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				LogX.getInstance().e("test", (String)msg.obj);
				hideWaitingDialog();
				try{
					JSONObject jsonObjectRoot = new JSONObject((String) msg.obj);
					
					String returnCode = jsonObjectRoot.getString("returnCode"); // 返回码
					String description = jsonObjectRoot.getString("description"); // 返回描述
					
					// Only "0" counts as success. The description toast below shows either way, so
					// a failure reports the server's message and the form stays open.
					if(returnCode.equals("0")){
						setResult(RESULT_OK);
						finish();
					}
					
					//弹出提示
	    			ShowUtils.showToast(description);
					
				}catch(NumberFormatException e){
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		}, 
		paramMap, 
		WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL_MaritimeRescue, 
		"operatorCreate",
		"http://ws.example/");
	}
	
	
	
	@Override
	public void initData() {
		
		// yxzAdapter must exist before any add_yxz or modify_yxz result arrives, since
		// onActivityResult calls notifyDataSetChanged on it.
		yxzAdapter = new YXZAdapter(mContext, yxzList);
		list_view_fujian.setAdapter(yxzAdapter);
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_new_yssj;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.join_meeting_layout:
			Intent intent = new Intent();
			intent.setClass(mContext, ContactsSelectListActivity.class);
			// The current selection is sent along, and it is replaced wholesale by the list
			// returned under SELECT_CONTACTS.
			intent.putExtra("memberBeanList", memberBeanList);
			startActivityForResult(intent, Constants.SELECT_CONTACTS);
			
			break;
		
		}
		
	}
	
	YXZAdapter yxzAdapter;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other result codes, such as the sub form closing through its back image, change nothing.
		if (resultCode == RESULT_OK) {	
			switch (requestCode) {
			
			//人员
			case Constants.SELECT_CONTACTS:
				memberBeanList = (ArrayList<DeptOrMemberBean>) data.getSerializableExtra("memberBeanList");
				
				// Joins ids and names with commas and no trailing comma: ids 3 and 7 give "3,7".
				StringBuffer s = new StringBuffer();

				StringBuffer s_name = new StringBuffer();
				for(int i=0;i<memberBeanList.size();i++){
					if(i == memberBeanList.size()-1){
						s.append(memberBeanList.get(i).getId());
						s_name.append(memberBeanList.get(i).getName());
					}else{
						s.append(memberBeanList.get(i).getId()).append(",");
						s_name.append(memberBeanList.get(i).getName()).append(",");
					}
				}
				
				break;
			case Constants.SELECT_TIME:
				String dateTimeString = data.getStringExtra("dateTimeString");
				break;
				
			case add_yxz:
				// The entry is appended as returned; pos is not read for additions.
				YXZBean bean = (YXZBean) data.getSerializableExtra("data");
				yxzList.add(bean);
				yxzAdapter.notifyDataSetChanged();
				break;
			case modify_yxz:
				YXZBean bean1 = (YXZBean) data.getSerializableExtra("data");
				// -1 means the sub form was opened without a position, so the entry is appended
				// instead of replacing one.
				int pos = data.getIntExtra("pos", -1);
				
				if(pos>-1){
					yxzList.set(pos, bean1);
				}else{
					yxzList.add(bean1);
				}
				
				yxzAdapter.notifyDataSetChanged();
				break;
				

			}
		}
	}
		
}
