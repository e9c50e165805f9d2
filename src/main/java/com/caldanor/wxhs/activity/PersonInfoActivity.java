/*
 * Shows one member's profile (name, department, email, mobile, two landlines, fax, avatar) fetched
 * from a web service using the member id passed in the "data" extra. initViews validates the id,
 * binds views and click handlers, then calls getMemberDetail, whose Handler parses the JSON reply
 * into bean and fills the views through iniViewData. Pull-to-refresh repeats the request without
 * the waiting dialog. Calls go through a confirmation AlertDialog activity started for a result;
 * onActivityResult dials using the request code to pick the number from bean. SMS, email and chat
 * actions launch directly, and long-pressing two number fields copies their shown text.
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
import com.caldanor.wxhs.bean.UserDetailBean;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.JsonUtil;
import com.caldanor.wxhs.utils.LogX;
import com.caldanor.wxhs.utils.ShowUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener{

    /**
     * Stays null until the first successful reply, so each action checks it before reading numbers
     * or email.
     */
    public UserDetailBean bean = null;

    public SwipeRefreshLayout mSwipeLayout;
    // 头像
    private ImageView my_head_iv;
    // 名字
    private TextView username;
    // 部门
    private TextView depart_tv;
    // 邮箱
    private TextView mine_mail_tv;
    private TextView tel_tv;
    private TextView mobile_tv;
    private TextView mobile_tv2;

    private TextView fax_tv;

    // 电话
    private TextView tel_dianhua_tv;
    // 短信
    private TextView tel_duanxin_tv;
    // 发邮件
    private TextView send_email_tv;
    // 拨打电话
    private TextView mobile_dianhua_tv;

    private TextView mobile_dianhua_tv2;



    /**
     * Set from the "data" extra; it is both the request argument and the chat partner's id.
     */
    public String memberId = "";
    private TextView title;
    private RelativeLayout barItem;
    private ImageView back;

    /**
     * Each code maps to one number field in onActivityResult: 1 to mobile, 3 to tel, 4 to tel2.
     */
    public static final int REQUEST_CODE_CALL = 1;
    public static final int REQUEST_CODE_CALL_GUHUA = 3;
    public static final int REQUEST_CODE_CALL_TEL2 = 4;
    private TextView right;

    /**
     * phoneNumber starts empty, so when bean is null the isEmpty check fails and a toast is shown
     * instead of launching anything.
     */
    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        String phoneNumber = "";
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            // The chat button is hidden in initHead, so this path needs the chat_view click or the
            // button made visible.
            case R.id.right_title:
            case R.id.chat_view:
                //点击跳转到聊天界面
                String userName = DingDingApplication.getInstance().searchNameByAccount(memberId);
                startActivity(new Intent(mContext,ChatActivity.class).
                        putExtra("userId",memberId).putExtra("userName",userName));
                break;
            case R.id.tel_duanxin_tv:
                // 向主对象获取需要发通知的电话号码
                if (bean != null)
                    phoneNumber = bean.getMobile();
                // 判断空指针不能使用equals
                if (TextUtils.isEmpty(phoneNumber)) {
                    ShowUtils.showToast("号码不能为空");
                    return;
                }
                startActivity(new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("smsto:" + phoneNumber)));
                break;
            // Does not dial yet; it opens the confirmation dialog, and dialing happens in
            // onActivityResult under REQUEST_CODE_CALL.
            case R.id.tel_dianhua_tv:
                // 向主对象获取需要打的电话号码
                if (bean != null)
                    phoneNumber = bean.getMobile();
                // 判断空指针不能使用equals
                if (TextUtils.isEmpty(phoneNumber)) {
                    ShowUtils.showToast("号码不能为空");
                    return;
                }
                // Safe to read bean here because a null bean leaves phoneNumber empty and returns
                // above.
                String msg = getString(R.string.call_title_str,bean.getMember_name(),bean.getMobile());
                startActivityForResult(new Intent(this, AlertDialog.class)
                                .putExtra("titleIsCancel", true).putExtra("msg", msg)
                                .putExtra("cancel", true),
                        REQUEST_CODE_CALL);
                break;
            // Opens a mail composer via a mailto URI with an empty subject and body.
            case R.id.send_email_tv:
                String email = "";
                if(bean != null){
                    email = bean.getEmail();
                }
                // 判断空指针不能使用equals
                if (TextUtils.isEmpty(email)) {
                    ShowUtils.showToast("邮箱不能为空");
                    return;
                }
                Intent data = new Intent(Intent.ACTION_SENDTO);
                data.setData(Uri.parse("mailto:" + bean.getEmail()));
                data.putExtra(Intent.EXTRA_SUBJECT, "");
                data.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(data);
                break;
            // Both the mobile row layout and its call text dial getTel, not getMobile, going
            // through REQUEST_CODE_CALL_GUHUA.
            case R.id.mine_mobile_layout:
            case R.id.mobile_dianhua_tv:
                // 向主对象获取需要打的电话号码
                if (bean != null)
                    phoneNumber = bean.getTel();
                // 判断空指针不能使用equals
                if (TextUtils.isEmpty(phoneNumber)) {
                    ShowUtils.showToast("号码不能为空");
                    return;
                }
                msg = getString(R.string.call_title_str,bean.getMember_name(),bean.getTel());
                startActivityForResult(new Intent(this, AlertDialog.class)
                                .putExtra("titleIsCancel", true).putExtra("msg", msg)
                                .putExtra("cancel", true),
                        REQUEST_CODE_CALL_GUHUA);
                break;
            // Same confirmation flow, using the second landline and REQUEST_CODE_CALL_TEL2.
            case R.id.mobile2_dianhua_tv:
                // 向主对象获取需要打的电话号码
                if (bean != null)
                    phoneNumber = bean.getTel2();
                // 判断空指针不能使用equals
                if (TextUtils.isEmpty(phoneNumber)) {
                    ShowUtils.showToast("号码不能为空");
                    return;
                }
                msg = getString(R.string.call_title_str,bean.getMember_name(),bean.getTel2());
                startActivityForResult(new Intent(this, AlertDialog.class)
                                .putExtra("titleIsCancel", true).putExtra("msg", msg)
                                .putExtra("cancel", true),
                        REQUEST_CODE_CALL_TEL2);
                break;

        }

    }

    @Override
    public void initViews(Context context, View root) {
        // 获取传入的人员memberId
        memberId = getIntent().getStringExtra("data");

        // Without an id there is nothing to request, so the screen closes before any view setup.
        if (TextUtils.isEmpty(memberId)) {
            ShowUtils.showToast("参数不正确");
            finish();
            return;
        }
        // Must run before any clicks, since back and the chat button share this activity's
        // onClick.
        initHead(root);

        my_head_iv = (ImageView) findViewById(R.id.my_head_iv);
        username = (TextView) findViewById(R.id.username);
        depart_tv = (TextView) findViewById(R.id.depart_tv);
        mine_mail_tv = (TextView) findViewById(R.id.mine_mail_tv);
        tel_tv = (TextView) findViewById(R.id.tel_tv);
        mobile_tv = (TextView) findViewById(R.id.mobile_tv);
        mobile_tv2 = (TextView) findViewById(R.id.mobile2_tv);
        tel_dianhua_tv = (TextView) findViewById(R.id.tel_dianhua_tv);
        // 手机的短信通知
        tel_duanxin_tv = (TextView) findViewById(R.id.tel_duanxin_tv);
        // 发邮件
        send_email_tv = (TextView) findViewById(R.id.send_email_tv);
        mobile_dianhua_tv = (TextView) findViewById(R.id.mobile_dianhua_tv);
        mobile_dianhua_tv2 = (TextView) findViewById(R.id.mobile2_dianhua_tv);

        fax_tv = (TextView) findViewById(R.id.fax_tv);


        // 设置点击监听
        tel_dianhua_tv.setOnClickListener(this);
        tel_duanxin_tv.setOnClickListener(this);
        send_email_tv.setOnClickListener(this);
        mobile_dianhua_tv.setOnClickListener(this);
        mobile_dianhua_tv2.setOnClickListener(this);


        // Pull-down triggers onRefresh, which reloads without the blocking dialog.
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(android.R.color.holo_green_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        // Whole rows are clickable too; only mine_mobile_layout has a branch in onClick.
        findViewById(R.id.mine_mobile_layout).setOnClickListener(this);
        findViewById(R.id.mine_tel_layout).setOnClickListener(this);

        // 获取联系人详情信息
        getMemberDetail(false);
    }

    @SuppressLint("NewApi")
    private void initHead(View view) {
        barItem = (RelativeLayout) findViewById(R.id.more_mume);
        back = (ImageView) barItem.findViewById(R.id.left_image);
        back.setOnClickListener(this);
        title = (TextView) barItem.findViewById(R.id.middle_name);
        title.setText("个人信息");
        right = (TextView) barItem.findViewById(R.id.right_title);
        right.setText("快速聊天");
        // Created hidden; setting it visible would route taps to the chat case in onClick.
        right.setVisibility(View.GONE);
        right.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.person_info_layout;
    }


    /**
     * 获取人员详细信息
     *
     * @param isRefresh 为true时不显示等待框
     */
    public void getMemberDetail(boolean isRefresh) {
        // 显示等待框
        if(!isRefresh)
            showWaitingDialog();
        // 传参的请求
        HashMap<String, String> paramMap = new HashMap<>();
        // The service takes the member id as its single positional argument "arg0".
        paramMap.put("arg0", memberId);
        // The reply arrives as a String in msg.obj: either JSON, the network_err resource text, or
        // "-1".
        getDataFromServer(0, new Handler() {
            @SuppressLint("NewApi")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 隐藏等待框和下拉刷新
                hideWaitingDialog();
                // Stops the pull-to-refresh spinner for both the refresh and the first load.
                mSwipeLayout.setRefreshing(false);
                LogX.getInstance().e("test", (String) msg.obj);
                hideWaitingDialog();
                String jsonString = (String) msg.obj;
                // These toasts come before parsing; a non-JSON reply then raises JSONException and
                // a second loading_error toast follows.
                if(jsonString.equals(getResources().getString(R.string.network_err))){
                    ShowUtils.showToast(R.string.network_err);
                }else if(jsonString.equals("-1")){
                    ShowUtils.showToast(R.string.loading_error);
                }

                try {
                    JSONObject jsonObjectRoot = new JSONObject(jsonString);
                    String returnCode = jsonObjectRoot.getString("returnCode");
                    // "0" means success with member data in "result"; any other code shows the
                    // server's "description" text.
                    if (returnCode.equals("0")) {
                        // "returnCode":"0","result":{}情况
                        JSONObject jsonObject = jsonObjectRoot
                                .optJSONObject("result");
                        // Replaces bean with each reply, so later calls and clipboard copies use
                        // the newest data.
                        bean = (UserDetailBean) JsonUtil.parseJsonToBean(
                                jsonObject, UserDetailBean.class);
                        iniViewData(bean);
                    } else {
                        // 返回错误描述的情况
                        String description = jsonObjectRoot.getString("description");
                        Toast.makeText(mContext, description, Toast.LENGTH_SHORT).show();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ShowUtils.showToast(R.string.loading_error);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowUtils.showToast(R.string.loading_error);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowUtils.showToast(R.string.loading_error);
                }
            }
        }, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1, "getMemberDetail",
                "http://ws.sbq.com/");
    }

    /**
     * 加载数据(需要判断是否还有没填入的内容)
     *
     * @param bean
     */
    public void iniViewData(UserDetailBean bean) {
        // Missing text fields show the "无" placeholder; the avatar URL is IMG_RUL plus head_url,
        // with default_avatar as fallback, which needs mImageFetcher from initData.
        username.setText(bean.getMember_name());
        depart_tv.setText(bean.getDept_name());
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

        // Spaces are stripped before display, so "0571 8888" shows as "05718888"; the copy in bean
        // keeps them.
        String tel = bean.getTel().replace(" ","");
        if(TextUtils.isEmpty(tel)){
            tel = "无";
        }
        mobile_tv.setText(tel);

        String tel2 = bean.getTel2().replace(" ","");
        if(TextUtils.isEmpty(tel2)){
            tel2 = "无";
        }
        mobile_tv2.setText(tel2);

        String fax = bean.getFax();
        if(TextUtils.isEmpty(fax)){
            fax = "无";
        }

        fax_tv.setText(fax);

        // 加载头像
        mImageFetcher.loadImage(WebServiceConstantsUtil.BaseConstants.IMG_RUL+bean.getHead_url()
                , my_head_iv, R.drawable.default_avatar);

    }

    /**
     * Passing true skips the waiting dialog because the swipe spinner already shows progress.
     */
    @Override
    public void onRefresh() {
        //这里传true不显示弹出框
        getMemberDetail(true);
    }

    /**
     * Uses tel_tv and mobile_tv, so it depends on initViews having assigned them first.
     */
    @Override
    public void bindListener() {
        // Copies the displayed text, which is the mobile number or "无" if none was returned.
        tel_tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    ClipboardManager mClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("simple text",tel_tv.getText().toString());
                    mClipboard.setPrimaryClip(clip);

                    ShowUtils.showToast(tel_tv.getText().toString() + "已复制到剪切板");
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        mobile_tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    ClipboardManager mClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("simple text",mobile_tv.getText().toString());
                    mClipboard.setPrimaryClip(clip);
                    ShowUtils.showToast(mobile_tv.getText().toString() + "已复制到剪切板");
                }catch (Exception e){
                    e.printStackTrace();
                }
                return false;
            }
        });
    }


    /**
     * Creates the image fetcher and its cache used by iniViewData to load the avatar.
     */
    @Override
    public void initData() {
        mImageFetcher =  new ImageFetcher(this);
        mImageFetcher.addImageCache(this);
    }

    /**
     * Passes the member id under the "data" key that initViews reads.
     */
    public static void skipToPersonInfo(Context mContext, String userId){
        Intent intent = new Intent(mContext,PersonInfoActivity.class);
        intent.putExtra("data",userId);
        mContext.startActivity(intent);
    }

    /**
     * Dials only after the dialog returns RESULT_OK; a cancel or any other result does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch (requestCode){
                // ACTION_CALL places the call directly and needs the call-phone permission; the
                // number is read again from the current bean.
                case REQUEST_CODE_CALL:
                    startActivity(new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + bean.getMobile())));
                    break;
                case REQUEST_CODE_CALL_GUHUA:
                    startActivity(new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + bean.getTel())));
                    break;
                case REQUEST_CODE_CALL_TEL2:
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getTel2())));
                    break;
            }
        }
    }
}
