/*
 * Shows one department member's contact card and lets the user call, text, email or chat with
 * them. skipToPersonInfo passes the member id in the "data" extra. initViews reads it, looks up
 * the views and calls getMemberDetail, whose Handler parses the server reply into bean and hands
 * it to iniViewData. Phone calls take two steps: onClick opens an AlertDialog confirmation with
 * the tapped view's id as the request code, and onActivityResult dials the matching number from
 * bean. memberId and bean are the shared state. iniViewData uses the mImageFetcher that initData
 * creates, and bindListener uses views that initViews looks up.
 */
package com.caldanor.wxhs.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.wxhs.DingDingApplication;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.chat.AlertDialog;
import com.caldanor.wxhs.activity.chat.ChatActivity;
import com.caldanor.wxhs.bean.DepartUserDetailBean;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.JsonUtil;
import com.caldanor.wxhs.utils.LogX;
import com.caldanor.wxhs.utils.ShowUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DepartPersonInfoActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private RelativeLayout barItem; 						 // 主界面头部
    private ImageView back; 								 // 返回按钮
    private TextView title;									 // 标题
    private TextView right;									 // 快速聊天
    public static final int REQUEST_CODE_CALL = 1;
    private ImageView my_head_iv;//个人头像
    private TextView username;
    private TextView depart_tv;
    private TextView mine_mail_tv;
    private TextView tel_tv;
    private TextView tel_tv2;
    private TextView bangongtel_tv;
    private TextView bangongtel_tv2;
    private TextView hometel_tv;
    private TextView tel_dianhua_tv;
    private TextView tel_duanxin_tv;
    private TextView tel_dianhua_tv2;
    private TextView tel_duanxin_tv2;
    private TextView send_email_tv;
    private TextView bangongtel_dianhua_tv;
    private TextView bangongtel_dianhua_tv2;
    private TextView home_tel_dianhua_tv;
    public SwipeRefreshLayout mSwipeLayout;
	/**
	 * Stays null until the first successful reply, so every action in onClick must tolerate a
	 * missing bean.
	 */
	public DepartUserDetailBean bean = null;
	public String memberId = ""; 
	/**
	 * Handles every tap on this screen by switching on the view id, since the activity registers
	 * itself as the one click listener.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			finish();
			break;
		case R.id.right_title:
		// Both ids open the chat screen for memberId, with the display name that
		// searchNameByAccount returns for that account.
		case R.id.chat_view:{
			String userName = DingDingApplication.searchNameByAccount(memberId);
			startActivity(new Intent(mContext, ChatActivity.class)
					.putExtra("userId", memberId)
					.putExtra("userName",userName));
		}
			break;
		// Call actions first show a confirmation screen, using the view id as the request code;
		// onActivityResult maps that code back to which number to dial.
		case R.id.bangong_tel_dianhua_tv: //点击办公电话1
			// Before the first reply arrives, bean is null, so the number counts as empty and a
			// toast shows instead of the dialog.
			String off1 = bean == null ? "" : bean.getOff1();
			if(TextUtils.isEmpty(off1)){
				ShowUtils.showToast("号码不能为空");
			}else{
				// The confirmation text is the call_title_str resource filled with the member name
				// and the number, in that order.
				String msg = getString(R.string.call_title_str, bean.getMember_name(),off1);
			    Intent intent = new Intent(this, AlertDialog.class).putExtra("titleIsCancel", true).putExtra("msg", msg)
			    		.putExtra("cancel", true);
			    startActivityForResult(intent, R.id.bangong_tel_dianhua_tv);
			    
			}
			break;
		case R.id.bangong_tel2_dianhua_tv: //点击办公电话2			
			String off2 = bean == null ? "" : bean.getOff2();
			if(TextUtils.isEmpty(off2)){
				ShowUtils.showToast("号码不能为空");
			}else{
				String msg = getString(R.string.call_title_str, bean.getMember_name(),bean.getOff2());
			    Intent intent = new Intent(this, AlertDialog.class).putExtra("titleIsCancel", true)
			    		.putExtra("msg", msg).putExtra("cancel", true);
			    startActivityForResult(intent, R.id.bangong_tel2_dianhua_tv);
			}
			break;
		case R.id.home_tel_dianhua_tv: //点击家庭电话1
			String homeTel = bean == null ? "" : bean.getHome1();
			if(TextUtils.isEmpty(homeTel)){
				ShowUtils.showToast("号码不能为空");
			}else{
				String msg = getString(R.string.call_title_str, bean.getMember_name(),bean.getHome1());
			    Intent intent = new Intent(this, AlertDialog.class).putExtra("titleIsCancel", true)
			    		.putExtra("msg", msg).putExtra("cancel", true);
			    startActivityForResult(intent, R.id.home_tel_dianhua_tv);
			}
			break;
		// Sending a text skips the confirmation step and opens the messaging app directly with an
		// "smsto:" URI.
		case R.id.tel_duanxin_tv: //点击手机号 发短信
			String mobile = "";
			if(bean != null){
				mobile = bean.getMobile();
			}
			if(TextUtils.isEmpty(mobile)){
				ShowUtils.showToast("号码不能为空");
			}else{
				startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile)));
			}
			break;
		// Same flow as the office numbers: a confirmation with request code R.id.tel_dianhua_tv,
		// then onActivityResult dials "tel:" + getMobile().
		case R.id.tel_dianhua_tv: //点击手机号 呼叫
			String mobiles = bean == null ? "" : bean.getMobile();
			if(TextUtils.isEmpty(mobiles)){
				ShowUtils.showToast("号码不能为空");
			}else{
				String msg = getString(R.string.call_title_str, bean.getMember_name(),bean.getMobile());
			    Intent intent = new Intent(this, AlertDialog.class).putExtra("titleIsCancel", true).putExtra("msg", msg)
			    		.putExtra("cancel", true);
			    startActivityForResult(intent, R.id.tel_dianhua_tv);
			}
			break;
		case R.id.tel2_duanxin_tv: //点击手机号2 发短信
			String mobile2 = "";
			if(bean != null){
				mobile2 = bean.getMobile_2();
			}
			if(TextUtils.isEmpty(mobile2)){
				ShowUtils.showToast("号码不能为空");
			}else{
				startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile2)));
			}
			break;
		case R.id.tel2_dianhua_tv: //点击手机号2 呼叫
			String mobiles2 = bean == null ? "" : bean.getMobile_2();
			if(TextUtils.isEmpty(mobiles2)){
				ShowUtils.showToast("号码不能为空");
			}else{
				String msg = getString(R.string.call_title_str, bean.getMember_name(),bean.getMobile_2());
			    Intent intent = new Intent(this, AlertDialog.class).putExtra("titleIsCancel", true).putExtra("msg", msg)
			    		.putExtra("cancel", true);
			    startActivityForResult(intent, R.id.tel2_dianhua_tv);
			}
			break;
		// Opens an email app through a "mailto:" URI, with empty subject and body extras.
		case R.id.send_email_tv: //点击发邮件字样
			String email = "";
			if(bean != null){
				email = bean.getEmail();
			}
			if(TextUtils.isEmpty(email)){
				ShowUtils.showToast("邮箱不能为空");
			}else{
				Intent data = new Intent(Intent.ACTION_SENDTO);  
		        data.setData(Uri.parse("mailto:" + bean.getEmail()));  
		        data.putExtra(Intent.EXTRA_SUBJECT, "");  
		        data.putExtra(Intent.EXTRA_TEXT, "");  
		        startActivity(data);  
			}
			break;
		}
	}

	/**
	 * Looks up the views only when an id was passed, then wires the click listeners and the
	 * pull-to-refresh. It ends with the first, non-refresh load, so the waiting dialog shows.
	 */
	@Override
	public void initViews(Context mContext, View mainView) {
		// The id comes from the "data" extra that skipToPersonInfo sets. Without it the screen
		// closes: no views are looked up and no request is sent.
		memberId = getIntent().getStringExtra("data");
		if(TextUtils.isEmpty(memberId)){
			ShowUtils.showToast("参数不正确");
			finish();
		}else{
			initHead(mainView);
			my_head_iv = (ImageView) findViewById(R.id.my_head_iv);
			username = (TextView) findViewById(R.id.username);
			depart_tv = (TextView) findViewById(R.id.depart_tv);
			mine_mail_tv = (TextView) findViewById(R.id.mine_mail_tv);
			tel_tv = (TextView) findViewById(R.id.tel_tv);
			tel_tv2 = (TextView) findViewById(R.id.tel2_tv);
			bangongtel_tv = (TextView) findViewById(R.id.bangong_tel_tv);
			bangongtel_tv2 = (TextView) findViewById(R.id.bangong_tel2_tv);
			hometel_tv = (TextView) findViewById(R.id.home_tel_tv);
			tel_dianhua_tv = (TextView) findViewById(R.id.tel_dianhua_tv); //呼叫手机号
			tel_duanxin_tv = (TextView) findViewById(R.id.tel_duanxin_tv); //发短信
			tel_duanxin_tv2 = (TextView) findViewById(R.id.tel2_duanxin_tv);//发短信2
			tel_dianhua_tv2 = (TextView) findViewById(R.id.tel2_dianhua_tv);//呼叫手机号2
			send_email_tv = (TextView) findViewById(R.id.send_email_tv);
			bangongtel_dianhua_tv = (TextView) findViewById(R.id.bangong_tel_dianhua_tv);
			bangongtel_dianhua_tv2 = (TextView) findViewById(R.id.bangong_tel2_dianhua_tv);
			home_tel_dianhua_tv = (TextView) findViewById(R.id.home_tel_dianhua_tv);
			
			//设置监听
			tel_dianhua_tv.setOnClickListener(this);
			tel_duanxin_tv.setOnClickListener(this);
			tel_dianhua_tv2.setOnClickListener(this);
			tel_duanxin_tv2.setOnClickListener(this);
			send_email_tv.setOnClickListener(this);
			bangongtel_dianhua_tv.setOnClickListener(this);
			bangongtel_dianhua_tv2.setOnClickListener(this);
			// Only these action labels and the header's back and right views get this activity as
			// click listener; the number labels themselves get long-click copy in bindListener.
			home_tel_dianhua_tv.setOnClickListener(this);
			
			mSwipeLayout = (SwipeRefreshLayout)findViewById(R.id.swipeLayout);
			mSwipeLayout.setOnRefreshListener(this);
			mSwipeLayout.setColorScheme(android.R.color.holo_green_dark, 
					android.R.color.holo_green_light, 
					android.R.color.holo_orange_light, 
					android.R.color.holo_red_light);
			getMemberDetail(false);
		}
	}

	/**
	 * Sets up the header bar. The right "快速聊天" button gets a click listener but is hidden with
	 * GONE, so it cannot be tapped unless it is made visible elsewhere.
	 */
	@SuppressLint("NewApi")
	private void initHead(View view) {
		/**主界面头部标题按钮和右边按钮**/
		 barItem = (RelativeLayout) findViewById(R.id.more_mume);
		 back=	(ImageView) barItem.findViewById(R.id.left_image);
		 back.setOnClickListener(this);
		 title =	(TextView) barItem.findViewById(R.id.middle_name);
		 title.setText("个人信息");
		 right =	(TextView) barItem.findViewById(R.id.right_title);
		 right.setText("快速聊天");
		 right.setVisibility(View.GONE);
		 right.setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.depart_person_info_layout;
	}

	/**
	 * Fills the card from a parsed bean. Each empty field shows "无". The job line falls back to
	 * the department name when jobname is empty.
	 */
	public void iniViewData(DepartUserDetailBean bean){
		
		username.setText(bean.getMember_name());
		String jobName = bean.getJobname();
		if(TextUtils.isEmpty(jobName)){
			jobName = bean.getDept_name();
		}
		depart_tv.setText(jobName);
		String email = bean.getEmail();
		if(TextUtils.isEmpty(email)){
			email = "无";
		}
		mine_mail_tv.setText(email);
		String mobile = bean.getMobile();
		if(TextUtils.isEmpty(mobile)){
			mobile = "无";
		}
		tel_tv.setText(mobile);
		String mobile2 = bean.getMobile_2();
		if(TextUtils.isEmpty(mobile2)){
			mobile2 = "无";
		}
		tel_tv2.setText(mobile2);
		// Spaces are removed only for display, so "12 34" shows as "1234"; onActivityResult still
		// dials the unmodified getOff1() value.
		String off1 = bean.getOff1().replace(" ", "");
		if(TextUtils.isEmpty(off1)){
			off1 = "无";
		}
		bangongtel_tv.setText(off1);
		off1 = bean.getOff2().replace(" ", "");
		if(TextUtils.isEmpty(off1)){
			off1 = "无";
		}
		bangongtel_tv2.setText(off1);
		String home1 = bean.getHome1();
		if(TextUtils.isEmpty(home1)){
			home1 = "无";
		}
		hometel_tv.setText(home1);
		mImageFetcher.loadImage("", my_head_iv, R.drawable.default_avatar);
	}

	
	// 长按监听
	class DepartLongClickListener implements android.view.View.OnLongClickListener {

		/**
		 * Copies the pressed label's current text to the clipboard, which may be the "无"
		 * placeholder. It returns false, so the long click counts as not consumed.
		 */
		@Override
		public boolean onLongClick(View v) {
			if(v instanceof TextView){
				TextView textView = (TextView)v;
				try {
					ClipboardManager mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 		
					ClipData clip = ClipData.newPlainText("simple text", textView.getText().toString());
					mClipboard.setPrimaryClip(clip);
					ShowUtils.showToast(textView.getText().toString()+"已复制到剪切板");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}
	}

	
	/**
	 * The way into this screen: the user id travels in the "data" extra that initViews requires.
	 */
	public static void skipToPersonInfo(Context mContext, String userId){
		Intent intent = new Intent(mContext, DepartPersonInfoActivity.class);
		intent.putExtra("data", userId);
		mContext.startActivity(intent);
	}
	/**
	 * A pull-down reloads with isRefresh true, so no waiting dialog appears; the reply handler
	 * stops the spinner.
	 */
	@Override
	public void onRefresh() {
		getMemberDetail(true);
	}

	public static final int REQUEST_CODE_CALL_GUHUA = 3;        //固定电话
	/**
	 * Copy on long press is attached to the two mobile and two office number labels only, not to
	 * the home number or the email.
	 */
	@Override
	public void bindListener() {
		DepartLongClickListener departLongClickListener = new DepartLongClickListener();
		tel_tv.setOnLongClickListener(departLongClickListener);
		tel_tv2.setOnLongClickListener(departLongClickListener);
		bangongtel_tv.setOnLongClickListener(departLongClickListener);
		bangongtel_tv2.setOnLongClickListener(departLongClickListener);
	}

	/**
	 * Creates the image loader with its cache; iniViewData calls mImageFetcher, so this must run
	 * before any reply is shown.
	 */
	@Override
	public void initData() {
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
	}
	/**
     * 呼叫返回后执行的方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed dialog (RESULT_OK) dials. Each case matches the request code that
        // onClick passed, e.g. R.id.tel2_dianhua_tv dials "tel:" + getMobile_2().
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case R.id.bangong_tel_dianhua_tv:
            	// ACTION_CALL places the call directly, without going through the dialer screen;
            	// Android requires the CALL_PHONE permission for it.
            	startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getOff1())));
            	break;
            case R.id.bangong_tel2_dianhua_tv:
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getOff2())));
            	break;
            case R.id.home_tel_dianhua_tv:
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getHome1())));
            	break;
            case R.id.tel_dianhua_tv:
            	startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getMobile())));
            	break;
            case R.id.tel2_dianhua_tv:
            	startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getMobile_2())));
            	break;
			}
        }
    }
    
    /** 获取部门联系人详情*/
	public void getMemberDetail(boolean isRefresh) {
		// The first load blocks with a waiting dialog; a refresh relies on the swipe spinner
		// instead.
		if(!isRefresh){
			showWaitingDialog();
		}
		  HashMap<String, String> paramMap = new HashMap<String, String>();
		  // The argument is a JSON-like string with single quotes, built by concatenation:
		  // memberId "u1" gives {'int_id':'u1'}.
		  paramMap.put("arg0", "{'int_id':'"+memberId+"'}");
		  // Calls the "getLeaderDetail" operation with these parameters; the reply string comes
		  // back in msg.obj of this Handler.
		  getDataFromServer(0, new Handler(){
			
			@SuppressLint("NewApi")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				hideWaitingDialog();
				// The spinner is stopped on every reply, success or failure, so a refresh never
				// stays spinning.
				mSwipeLayout.setRefreshing(false);
				LogX.getInstance().e("test",(String)msg.obj);
				hideWaitingDialog();
				String jsonString=(String)msg.obj;//jsonString为返回的json格式的字符串
				// These error replies are toasted but then still go to parsing, which throws and
				// is caught with a failure toast, so the shown data stays as it was.
				if(jsonString.equals(getResources().getString(R.string.network_err))){
					ShowUtils.showToast(R.string.network_err);
				}else if(jsonString.equals("-1")){
					ShowUtils.showToast(R.string.loading_error);
				}
				try {
					JSONObject jsonObjectRoot = new JSONObject(jsonString);
				
					// A returnCode of "0" means success, and the member lies in "result". Any
					// other code shows the server's "description" text. A missing key throws
					// JSONException and leads to the failure toast.
					String code = jsonObjectRoot.getString("returnCode");
					if(code.equals("0")){
						JSONObject jsonObject = jsonObjectRoot.optJSONObject("result");
						bean = new DepartUserDetailBean();
						// The parsed object replaces bean, so later clicks and dialled calls use
						// the newest data.
						bean = (DepartUserDetailBean) JsonUtil.parseJsonToBean(jsonObject,DepartUserDetailBean.class);
						iniViewData(bean);
					}else{
						String description = jsonObjectRoot.getString("description");
						Toast.makeText(mContext, description, Toast.LENGTH_SHORT).show();
					}
				}catch(NumberFormatException e){
					e.printStackTrace();
					ShowUtils.showToast(R.string.loading_error);
				}catch(JSONException e){
					e.printStackTrace();
					ShowUtils.showToast(R.string.loading_error);
				}catch(Exception e){
					e.printStackTrace();
					ShowUtils.showToast(R.string.loading_error);
				}
				
				
			}
		},paramMap,WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL0,"getLeaderDetail","http://ws.service.example/");//访问接口传参
	}

}
