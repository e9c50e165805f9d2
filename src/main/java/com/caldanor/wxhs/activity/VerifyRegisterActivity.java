/*
 * Shows one pending registration request and lets the current user approve or reject it. The
 * register_id from the launching intent first cancels its notification. getMemberDetail then asks
 * the "registerDetail" service for the applicant's details and fills the views; the approve/reject
 * bar is hidden unless the reply's issh flag is 1. Tapping agree or disagree calls verify with
 * status 2 or 3 against "registerVerify", and the screen closes when the server returns "0". The
 * two static helpers build the same intent: one starts it directly and the other returns it to the
 * caller.
 */
package com.caldanor.wxhs.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.ImageFetcher;
import com.google.gson.JsonObject;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.bean.UserDetailBean;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.push.MessageReceiver;
import com.caldanor.wxhs.utils.JsonUtil;
import com.caldanor.wxhs.utils.LogX;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.caldanor.wxhs.utils.ShowUtils;
import com.caldanor.wxhs.utils.StaticDataManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyRegisterActivity extends BaseActivity implements OnClickListener {
    private ImageView my_head_iv;
    private TextView username;
    private TextView depart_tv;
    private TextView account_tv;
    private TextView job_nature_tv;
    private TextView mine_mail_tv;
    private TextView tel_tv;
    private View disagree_view;
    private View agree_view;
    /**
     * Applicant details parsed from the latest registerDetail reply. Stays null until a reply with
     * code "0" arrives.
     */
    private UserDetailBean bean = null;
    /**
     * Id of the registration request, read from the "register_id" extra. It keys the notification
     * cancel and both service calls.
     */
    private String register_id = "";

    private RelativeLayout barItem;
    private ImageView back;
    private TextView title;
    private TextView right;

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_image:
            finish();
            break;
        case R.id.agree_view:
            verify(2);
            break;
        case R.id.disagree_view:
            verify(3);
            break;
        default:
            break;
        }
    }

    @Override
    public void initViews(Context context, View rootView) {
        initHead(rootView);
        my_head_iv = (ImageView) findViewById(R.id.my_head_iv);
        username = (TextView) findViewById(R.id.username);
        depart_tv = (TextView) findViewById(R.id.depart_tv);
        account_tv = (TextView) findViewById(R.id.account_tv);
        job_nature_tv = (TextView) findViewById(R.id.job_nature_tv);
        mine_mail_tv = (TextView) findViewById(R.id.mine_mail_tv);
        tel_tv = (TextView) findViewById(R.id.tel_tv);
        disagree_view = findViewById(R.id.disagree_view);
        agree_view = findViewById(R.id.agree_view);
        register_id = this.getIntent().getStringExtra("register_id");
        // Opening the request removes its notification from the tray.
        MessageReceiver.cancelNotificaton(register_id); // 取消通知
        // false marks the first load, so the waiting dialog is shown.
        getMemberDetail(false);
    }

    @SuppressLint("NewApi")
    private void initHead(View view) {
        barItem = (RelativeLayout) findViewById(R.id.more_mume);
        back = (ImageView) barItem.findViewById(R.id.left_image);
        title = (TextView) barItem.findViewById(R.id.middle_name);
        title.setText("审核");
        // The right title is emptied but still gets this listener. Its id matches no case in
        // onClick, so a tap falls to default and does nothing.
        right = (TextView) barItem.findViewById(R.id.right_title);
        right.setText("");
        right.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.verify_register_activity;
    }

    /**
     * isRefresh true skips the waiting dialog; this screen only calls it with false.
     */
    private void getMemberDetail(boolean isRefresh) {
        if (!isRefresh) {
            showWaitingDialog();
        }
        HashMap<String, String> paramMap = new HashMap<String, String>();
        JsonObject object = new JsonObject();
        SharedPreferencesManager shared = new SharedPreferencesManager(mContext);
        // The request pairs the current user id with the request id, sent as JSON under "arg0".
        object.addProperty("member_id", shared.readUserId());
        object.addProperty("register_id", register_id);
        paramMap.put("arg0", object.toString());
        getDataFromServer(0, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Both dialogs are closed first, so every reply path, errors included, leaves the
                // screen usable.
                hideWaitingDialog();
                LogX.getInstance().e("test", (String) msg.obj);
                stopProgressDialog();
                String jsonString = (String) (msg.obj);
                // A network-error text or "-1" only adds a toast. Parsing still runs afterwards,
                // and such non-JSON bodies end in the JSONException catch, which just logs.
                if (jsonString.equals(getResources().getString(R.string.network_err))) {
                    // 网络错误
                    ShowUtils.showToast(R.string.network_err);
                } else if (jsonString.equals("-1")) {
                    // 加载错误
                    ShowUtils.showToast(R.string.loading_error);
                }
                try {
                    JSONObject jsonObjectRoot = new JSONObject(jsonString);
                    String returnCode = jsonObjectRoot.getString("returnCode");
                    if (returnCode.equals("0")) {
                        // resultList is mapped into UserDetailBean. The member name is then set
                        // explicitly from the "name" key.
                        JSONObject jsonObject = jsonObjectRoot.optJSONObject("resultList");
                        bean = (UserDetailBean) JsonUtil.parseJsonToBean(jsonObject, UserDetailBean.class);
                        bean.setMember_name(jsonObject.optString("name"));
                        iniViewData(bean);
                        // Only issh equal to 1 keeps the bottom bar. A value of 0, any other
                        // number or a missing key (optInt gives 0) hides the bar and its divider
                        // line.
                        if (jsonObject.optInt("issh") != 1) { // issh =1 是 0 非
                            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
                            findViewById(R.id.bottom_layout_line).setVisibility(View.GONE);
                        }
                    } else {
                        // A non-zero code shows the server description. If that key is missing,
                        // getString throws and the catch below only logs it.
                        String description = jsonObjectRoot.getString("description");
                        Toast.makeText(mContext, description, Toast.LENGTH_SHORT).show();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1, "registerDetail",
                "http://ws.sbq.com/");
    }

    /**
     * status is 2 for agree and 3 for disagree, sent as a string with an empty remark. This call
     * uses the keys member_int_id and register_int_id, unlike the detail request.
     */
    private void verify(int status) {
        showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        JsonObject object = new JsonObject();
        SharedPreferencesManager shared = new SharedPreferencesManager(mContext);
        object.addProperty("member_int_id", shared.readUserId());
        object.addProperty("register_int_id", register_id);
        object.addProperty("remark", "");
        object.addProperty("status", status + "");
        paramMap.put("arg0", object.toString());
        getDataFromServer(0, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                hideWaitingDialog();
                LogX.getInstance().e("test", (String) msg.obj);
                stopProgressDialog();
                String jsonString = (String) (msg.obj);
                if (jsonString.equals(getResources().getString(R.string.network_err))) {
                    // 网络错误
                    ShowUtils.showToast(R.string.network_err);
                } else if (jsonString.equals("-1")) {
                    // 加载错误
                    ShowUtils.showToast(R.string.loading_error);
                }
                try {
                    JSONObject jsonObjectRoot = new JSONObject(jsonString);
                    String returnCode = jsonObjectRoot.getString("returnCode");
                    // Success closes the screen. Failure shows the description and keeps the
                    // buttons available for another try.
                    if (returnCode.equals("0")) {
                        finish();
                    } else {
                        String description = jsonObjectRoot.getString("description");
                        Toast.makeText(mContext, description, Toast.LENGTH_SHORT).show();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1, "registerVerify",
                "http://ws.sbq.com/");
    }

    /**
     * The account line is hidden, the nature code is turned into display text by
     * StaticDataManager, and the avatar is always the default drawable.
     */
    private void iniViewData(UserDetailBean bean) {
        username.setText(bean.getMember_name());
        account_tv.setVisibility(View.GONE);
        depart_tv.setText(bean.getDept_name());
        String nature = bean.getNature();
        String natureStr = StaticDataManager.getNatureStr(nature);
        job_nature_tv.setText(natureStr);
        mine_mail_tv.setText(bean.getEmail());
        tel_tv.setText(bean.getMobile());
        my_head_iv.setImageResource(R.drawable.default_avatar);
    }

    @Override
    public void bindListener() {
        // Relies on agree_view and disagree_view having already been found in initViews.
        agree_view.setOnClickListener(this);
        disagree_view.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mImageFetcher = new ImageFetcher(mContext);
        mImageFetcher.addImageCache(this);
    }

    /**
     * 跳转到 VerifyRegisterActivity
     * 
     * @param mContext
     * @param register_id
     *            注册申请Id
     */
    public static void skipToVerifyRegisterActivity(Context mContext, String register_id) {
        Intent intent = new Intent(mContext, VerifyRegisterActivity.class);
        intent.putExtra("register_id", register_id);
        mContext.startActivity(intent);
    }

    /**
     * Same intent as skipToVerifyRegisterActivity, but it is returned rather than started, for
     * callers that launch it themselves.
     */
    public static Intent getIntent(Context context, String register_id) {
        Intent intent = new Intent(context, VerifyRegisterActivity.class);
        intent.putExtra("register_id", register_id);
        return intent;
    }

}
