/*
 * Lets the user view and edit their own profile. initData reads a UserDetailBean from the
 * launching Intent's "data" extra and fills the views. Field edits, the department picker result
 * and the work-nature dialog all write back into that one bean. The "完成" button sends the bean to
 * the editUserInfo web service. Avatar changes run as a separate chain: pick an image, crop it to
 * 300x300, save it as a JPEG, then upload it Base64-encoded through uploadImg. The server path
 * that comes back is held in head_url until the profile is saved. On a successful save the
 * nickname fields are copied into the stored UserBean and the bean is returned to the caller with
 * RESULT_OK.
 */
package com.caldanor.wxhs.activity.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.google.gson.JsonObject;
import com.caldanor.wxhs.DingDingApplication;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseActivity;
import com.caldanor.wxhs.activity.DeptInformationActivity;
import com.caldanor.wxhs.bean.UserDetailBean;
import com.caldanor.wxhs.bean.user.UserBean;
import com.caldanor.wxhs.config.Constants;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.BitmapUtil;
import com.caldanor.wxhs.utils.FileUtil;
import com.caldanor.wxhs.utils.LogX;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.caldanor.wxhs.utils.ShowUtils;
import com.caldanor.wxhs.utils.StaticDataManager;
import com.caldanor.wxhs.utils.TakePicture;
import com.caldanor.wxhs.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class ModifyMineInfoActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * The profile being edited, read from the "data" extra in initData. saveInfo, onActivityResult
     * and the nature dialog change it, and modifyMemberDetail sends it. initData must have run
     * before any click handler uses it.
     */
    private UserDetailBean bean = null;

    private RelativeLayout barItem;
    private TextView right;
    private TextView title;
    private ImageView back;

    /**
     * username is the read-only name label; username_et is the inline editor that takes its place
     * while the name is being edited.
     */
    private TextView username, account_tv, depart_tv;
    private EditText tel_tv, mobile_tv;
    private EditText username_et, nick_name_et;
    private EditText mine_mail_tv;
    private ImageView my_head_iv;
    private TextView is_check_nick_tv;

    /**
     * Stays empty until an avatar upload succeeds, then holds the path the server returned.
     * modifyMemberDetail only overrides the bean's head_url when this is non-empty, so without a
     * new upload the existing avatar path is sent unchanged.
     */
    private String head_url = "";
    /**
     * 裁剪照片
     */
    private static final int REQUEST_CROP_ACATAR = 2998;
    /**
     * 选择照片
     */
    private static final int REQUEST_ACATAR = 2999;
    /**
     * 修改头像大小
     */
    private static final int AVATAR_SIZE = 300;
    /**
     * Checkbox state indexed like natureItems and natureNames. It is reallocated each time dialog
     * 1234 is created.
     */
    private boolean[] selected = null;

    private String[] natureNames = null;

    private ArrayList<StaticDataManager.NatureItem> natureItems = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 头部
            case R.id.left_image:
                // Closes the screen without saving; hideSoft then dismisses the keyboard for the
                // view that still has focus.
                finish();
                hideSoft();
                break;
            case R.id.right_title:
                saveInfo();
                break;
            // 主体
            case R.id.username:
                // Swaps the label for the editor. INVISIBLE keeps the label's layout space, the
                // text is copied over, and the keyboard is forced open. The focus listener in
                // bindListener reverses the swap.
                username_et.setVisibility(View.VISIBLE);
                username.setVisibility(View.INVISIBLE);
                username_et.setText(username.getText());
                username_et.requestFocus();
                final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(username_et,
                        InputMethodManager.SHOW_FORCED);
                break;
            case R.id.my_head_iv:
                // Launches the image picker. Its result comes back under REQUEST_ACATAR with the
                // chosen image's Uri in EXTRA_STREAM.
                Intent i = new Intent("com.caldanor.wxhs.picture.ACTION_PICK");
                startActivityForResult(i, REQUEST_ACATAR);
                break;
            case R.id.is_check_nick_layout:
                // Flips the selected state, which saveInfo later reads as nick_name_flag "1"
                // (selected) or "0".
                if (is_check_nick_tv.isSelected()) {
                    is_check_nick_tv.setSelected(false);
                } else {
                    is_check_nick_tv.setSelected(true);
                }
                break;
            case R.id.depart_layout: {
                // Request code 109 is matched by the department case in onActivityResult.
                Intent intent = new Intent(mContext,
                        DeptInformationActivity.class);
                startActivityForResult(intent, 109);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void initViews(Context mContext, View layout) {
        initHead(layout);
        my_head_iv = (ImageView) findViewById(R.id.my_head_iv);
        username = (TextView) findViewById(R.id.username);
        account_tv = (TextView) findViewById(R.id.account_tv);
        depart_tv = (TextView) findViewById(R.id.depart_tv);
        mine_mail_tv = (EditText) findViewById(R.id.mine_mail_tv);
        tel_tv = (EditText) findViewById(R.id.tel_tv);
        mobile_tv = (EditText) findViewById(R.id.mobile_tv);
        username_et = (EditText) findViewById(R.id.username_et);
        nick_name_et = (EditText) findViewById(R.id.nick_name_et);
        is_check_nick_tv = (TextView) findViewById(R.id.is_check_nick_tv);
    }

    @SuppressLint("NewApi")
    private void initHead(View view) {
        // The header bar supplies the back arrow, the title and the "完成" text that triggers
        // saveInfo.
        barItem = (RelativeLayout) findViewById(R.id.more_mume);
        back = (ImageView) barItem.findViewById(R.id.left_image);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        title = (TextView) barItem.findViewById(R.id.middle_name);
        title.setText("个人信息");
        right = (TextView) barItem.findViewById(R.id.right_title);
        right.setText("完成");
        right.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.modify_mine_info;
    }

    /**
     * 保存userDetailBean到服务器
     */
    private void saveInfo() {
        // Email and phone numbers are trimmed; the nickname is not. The bean is updated before the
        // email check, so an invalid email stops the request but the other edits remain in the
        // bean.
        String mailStr = mine_mail_tv.getText().toString().trim();
        String telStr = tel_tv.getText().toString().trim();
        String mobileStr = mobile_tv.getText().toString().trim();
        String nickNameStr = nick_name_et.getText().toString();
        String nickNameFlag = is_check_nick_tv.isSelected() ? "1" : "0";
        // tel_tv goes to setMobile and mobile_tv to setTel. This mirrors how iniViewData fills the
        // two fields, so each value returns to the same bean field.
        bean.setMobile(telStr);
        bean.setTel(mobileStr);
        // Reads the editor rather than the label. The editor holds the latest text whether or not
        // it is currently shown.
        bean.setMember_name(username_et.getText().toString());
        bean.setNick_name(nickNameStr);
        bean.setNick_name_flag(nickNameFlag);
        hideSoft();
        // An empty email is accepted and clears the field. A non-empty one must pass
        // Utils.isEmailAddress, otherwise a toast is shown and no request is sent.
        if (TextUtils.isEmpty(mailStr)) {
            bean.setEmail(mailStr);
        } else {
            if (Utils.isEmailAddress(mailStr)) {
                bean.setEmail(mailStr);
            } else {
                ShowUtils.showToast("邮箱格式不正确！");
                return;
            }

        }

        modifyMemberDetail();
    }

    /**
     * 修改人员信息
     */
    private void modifyMemberDetail() {
        // Sends the whole bean as one JSON string under the parameter "arg0" to editUserInfo. The
        // reply comes back to the Handler as msg.obj.
        showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        JsonObject object = new JsonObject();
        object.addProperty("username", bean.getMember_name());
        object.addProperty("member_int_id", bean.getInt_id());
        object.addProperty("email", bean.getEmail());
        object.addProperty("mobile", bean.getMobile());
        object.addProperty("tel", bean.getTel());
        object.addProperty("dept_id", bean.getDept_id());
        object.addProperty("nick_name", bean.getNick_name());
        object.addProperty("nick_name_flag", bean.getNick_name_flag());
        // nature is only sent when non-empty, so the key is absent if no work nature was ever
        // chosen.
        if (!TextUtils.isEmpty(bean.getNature())) {
            object.addProperty("nature", bean.getNature());
        }
        // Writing head_url into the bean here means the bean returned to the caller also carries
        // the new avatar path.
        if (!TextUtils.isEmpty(head_url)) {
            bean.setHead_url(head_url);
        }
        object.addProperty("head_url", bean.getHead_url());
        paramMap.put("arg0", object.toString());
        getDataFromServer(0, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        hideWaitingDialog();
                        LogX.getInstance().e("test", (String) msg.obj);
                        stopProgressDialog();
                        String jsonString = (String) msg.obj;
                        // Known network or loading failures show a toast. Parsing still runs
                        // afterwards, so a reply that is not JSON lands in one of the catch blocks
                        // and the screen stays open.
                        if (jsonString.equals(getResources().getString(
                                R.string.network_err))) {
                            ShowUtils.showToast(R.string.network_err);

                        } else if (jsonString.equals("-1")) {
                            ShowUtils.showToast(R.string.loading_error);
                        }

                        try {
                            JSONObject jsonObjectRoot = new JSONObject(
                                    jsonString);
                            String returnCode = jsonObjectRoot
                                    .getString("returnCode");
                            String description = jsonObjectRoot
                                    .getString("description");
                            // A returnCode of "0" means success. Only the nickname and its flag
                            // are copied into the UserBean held by SharedPreferencesManager. The
                            // activity then finishes with the bean as "data". The server
                            // description is toasted in both outcomes.
                            if (returnCode.equals("0")) {
                                SharedPreferencesManager sharedPreferenceManager = new SharedPreferencesManager(DingDingApplication.applicationContext);
                                UserBean userBean = sharedPreferenceManager.readUserBean();
                                userBean.setNick_name(bean.getNick_name());
                                userBean.setNick_name_flag(bean.getNick_name_flag());
                                sharedPreferenceManager.writeUserBean(userBean);
                                Intent intent = new Intent();
                                intent.putExtra("data", bean);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                            ShowUtils.showToast(description);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1,
                "editUserInfo",
                "http://ws.service.example/");
    }

    /**
     * 初始化view的数据
     */
    private void iniViewData(UserDetailBean bean) {
        // Fills both name views so either can be shown. The account line comes from the stored
        // member id, not from the bean.
        username.setText(bean.getMember_name());
        username_et.setText(bean.getMember_name());
        account_tv.setText("帐号:"
                + new SharedPreferencesManager(mContext).readMemberId());
        depart_tv.setText(bean.getDept_name());
        mine_mail_tv.setText(bean.getEmail());
        tel_tv.setText(bean.getMobile());
        mobile_tv.setText(bean.getTel());
        // The avatar URL is IMG_RUL followed by the bean's head_url; default_avatar is shown until
        // the image loads.
        mImageFetcher.loadImage(new StringBuilder(
                WebServiceConstantsUtil.BaseConstants.IMG_RUL).append(
                bean.getHead_url()).toString(), my_head_iv,
                R.drawable.default_avatar);
        nick_name_et.setText(bean.getNick_name());
        String nick_name_flag = bean.getNick_name_flag();
        // Only an exact "0" clears the check. Any other value, including null, shows it as
        // selected.
        if ("0".equals(nick_name_flag)) {
            is_check_nick_tv.setSelected(false);
        } else {
            is_check_nick_tv.setSelected(true);
        }
    }

    @Override
    public void bindListener() {
        // The department row and the nickname-flag row are looked up by id here, not stored as
        // fields.
        my_head_iv.setOnClickListener(this);
        findViewById(R.id.depart_layout).setOnClickListener(this);
        findViewById(R.id.is_check_nick_layout).setOnClickListener(this);
        username.setOnClickListener(this);
        username_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the editor loses focus it is removed with GONE and the label shows the
                // typed text. An empty name only sets a hint and a toast; saveInfo will still send
                // it.
                if (!hasFocus) {
                    String nameStr = username_et.getText().toString();
                    if (TextUtils.isEmpty(nameStr)) {
                        username.setHint("请输入名字");
                        ShowUtils.showToast("名字不能为空");
                    }
                    username_et.setVisibility(View.GONE);
                    username.setVisibility(View.VISIBLE);
                    username.setText(nameStr);
                }
            }
        });
    }

    @Override
    public void initData() {
        // The image fetcher must exist before iniViewData, which loads the avatar through it.
        mImageFetcher = new ImageFetcher(mContext);
        mImageFetcher.addImageCache(this);
        bean = (UserDetailBean) getIntent().getSerializableExtra("data");
        iniViewData(bean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 部门选择
                case 109:
                    // The department picker returns both the display name and the id. The id is
                    // what modifyMemberDetail sends as dept_id.
                    String deptNameString = data.getStringExtra("deptName");
                    depart_tv.setText(deptNameString);
                    String deptId = data.getStringExtra("deptId");
                    bean.setDept_name(deptNameString);
                    bean.setDept_id(deptId);
                    break;
                // 用户头像
                case REQUEST_ACATAR:
                    // The picked image is cropped to AVATAR_SIZE x AVATAR_SIZE, and the crop
                    // result returns under REQUEST_CROP_ACATAR.
                    if (data != null) {
                        Uri uri = data
                                .getParcelableExtra(Intent.EXTRA_STREAM);
                        if (uri != null) {
                            TakePicture.getInstance().cropImage(this, uri,
                                    AVATAR_SIZE, AVATAR_SIZE,
                                    REQUEST_CROP_ACATAR);
                        }
                    }
                    break;
                // 用户头像 裁剪图片回调
                case REQUEST_CROP_ACATAR:
                    if (data != null) {
                        // The TakePicture Uri and path only gate the step. saveAvatar takes the
                        // cropped bitmap from the Intent's "data" extra, not from that path.
                        Uri uri = TakePicture.getInstance().getImageUri();
                        if (uri != null) {
                            String path = TakePicture.getInstance()
                                    .getImagePath(uri);
                            if (path != null) {
                                saveAvatar(data);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Path of the most recently written avatar JPEG under ICON_CACHE_DIR.
     */
    String newPath;

    /**
     * 保存裁剪后的头像并上传
     */
    private void saveAvatar(Intent picdata) {
        // Writes the cropped bitmap to a uniquely named JPEG and starts the upload. A missing
        // extra or bitmap returns quietly, and file errors are only logged.
        FileOutputStream outStream = null;
        try {
            Bundle extras = picdata.getExtras();
            if (extras == null) {
                return;
            }
            Bitmap photo = extras.getParcelable("data");
            if (photo == null) {
                return;
            }

            // Bitmaps below 300 in either dimension are scaled to 300x300; for example, 200x250
            // becomes 300x300. Larger crops are kept as they are.
            if (photo.getHeight() < AVATAR_SIZE
                    || photo.getWidth() < AVATAR_SIZE) {
                LogX.getInstance().d(
                        "ModificationPersonAvatar",
                        "bitmap height = " + photo.getHeight() + " width =  "
                                + photo.getWidth());
                photo = BitmapUtil.resizeBitmap(photo, AVATAR_SIZE, AVATAR_SIZE);
            }

            // The cache directory is created if needed, and the name gets the "icon" marker and a
            // ".jpg" suffix so repeated uploads do not overwrite each other.
            FileUtil.ensureAppPath(Constants.ICON_CACHE_DIR);
            String picName = FileUtil.getUniqueName(".jpg", "icon");

            newPath = Constants.ICON_CACHE_DIR + "/" + picName;
            outStream = new FileOutputStream(newPath);
            // JPEG quality 50 keeps the Base64 upload payload smaller.
            photo.compress(Bitmap.CompressFormat.JPEG, 50, outStream);
            // The stream is closed before uploading so the file is fully written when GetImageStr
            // reads it. Closing it again in finally has no further effect.
            outStream.close();
            uploadAvatar(newPath, picName);
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 上传头像
     */
    private void uploadAvatar(String filePath, String name) {
        // The upload only starts if the file exists; otherwise nothing happens and no dialog is
        // shown.
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            showWaitingDialog();
            HashMap<String, String> paramMap = new HashMap<String, String>();
            // The whole file is sent inline as Base64 together with its file name under "arg0" to
            // uploadImg.
            String imgStr = GetImageStr(filePath);
            JsonObject object = new JsonObject();
            object.addProperty("fileName", name);
            object.addProperty("img_base64", imgStr);
            paramMap.put("arg0", object.toString());
            getDataFromServer(0, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            hideWaitingDialog();
                            String jsonString = (String) msg.obj;
                            try {
                                JSONObject jsonObjectRoot = new JSONObject(jsonString);
                                String returnCode = jsonObjectRoot.getString("returnCode");
                                String description = jsonObjectRoot.getString("description");
                                // On success the description field carries the stored image path.
                                // It is kept in head_url and shown at once, but the profile only
                                // records it when the user presses "完成".
                                if (returnCode.equals("0")) {
                                    head_url = description;
                                    mImageFetcher
                                            .loadImage(
                                                    new StringBuilder(
                                                            WebServiceConstantsUtil.BaseConstants.IMG_RUL)
                                                            .append(head_url)
                                                            .toString(),
                                                    my_head_iv,
                                                    R.drawable.default_avatar);
                                    ShowUtils.showToast("头像上传成功！");
                                } else {
                                    ShowUtils.showToast(description);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ShowUtils.showToast("头像上传失败！");
                            }

                        }
                    },
                    paramMap,
                    WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL_APP,
                    "uploadImg",
                    "http://ws.service.example/");
        }
    }

    /**
     * 图片转换成base64编码
     */
    public static String GetImageStr(String imgFile) {// 将图片文件转化为字节数组字符串，并对其进行Base64编码处理
        // Reads the file into one array sized by available() and encodes it with Base64.DEFAULT,
        // which inserts line breaks into the output.
        byte[] data = null;
        // 读取图片字节数组
        try {
            InputStream in = new FileInputStream(imgFile);
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 对字节数组Base64编码
        return Base64.encodeToString(data, Base64.DEFAULT);// 返回Base64编码过的字节数组字符串
    }

    /**
     * 初始化selected
     */
    public void initSelected(String nature, ArrayList<StaticDataManager.NatureItem> natureItems) {
        // nature is a comma-separated list of ids, so it must be non-null, and selected must
        // already have natureItems.size() slots. Each id marks the item with the same int_id. For
        // example, "3,7" against item ids [7, 3, 5] gives selected [true, true, false]. Unknown
        // ids are ignored.
        String[] natureSubs = nature.split(",");
        for (String str : natureSubs) {
            for (int i = 0; i < natureItems.size(); i++) {
                StaticDataManager.NatureItem item = natureItems.get(i);
                if (str.equals(item.int_id)) {
                    selected[i] = true;
                }
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialog id 1234 builds the work-nature multi-choice list; any other id returns null.
        Dialog dialog = null;
        switch (id) {
            case 1234:
                natureItems = StaticDataManager.getNatureItems();
                natureNames = StaticDataManager.getNatureNames();
                // selected, natureItems and natureNames share indices, so natureNames must be as long
                // as natureItems.
                selected = new boolean[natureItems.size()];
                initSelected(bean.getNature(), natureItems);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.work_nature_str);

                DialogInterface.OnMultiChoiceClickListener mutiListener = new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which,
                                        boolean isChecked) {
                        try {
                            // Records each checkbox change so the positive button reads the final
                            // state.
                            selected[which] = isChecked;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                builder.setMultiChoiceItems(natureNames, selected, mutiListener);
                DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Joins the checked item ids with commas in list order. With ids ["5",
                        // "3", "8"] and selected [true, false, true], nature becomes "5,8". If
                        // nothing is checked, nature becomes "" and modifyMemberDetail then omits
                        // it. The value is only sent on the next save.
                        int j = 0;
                        String selectedStr = "";
                        String workTypeId = "";
                        for (int i = 0; i < selected.length; i++) {
                            if (selected[i]) {
                                String employmentType = natureItems.get(i).int_id;
                                if (j == 0) {
                                    selectedStr = natureNames[i];
                                    workTypeId = employmentType;
                                    j++;
                                } else {
                                    selectedStr = new StringBuilder(selectedStr)
                                            .append(",").append(natureNames[i])
                                            .toString();
                                    workTypeId = new StringBuilder(workTypeId)
                                            .append(",").append(employmentType)
                                            .toString();
                                    j++;
                                }
                            }
                        }
                        bean.setNature(workTypeId);
                    }
                };
                builder.setPositiveButton("确定", btnListener);
                dialog = builder.create();
                break;
            default:
                break;
        }
        return dialog;
    }

    private void hideSoft() {
        // Hides the keyboard through the window token of whichever view currently has focus.
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                .getWindowToken(), 0);
    }
}
