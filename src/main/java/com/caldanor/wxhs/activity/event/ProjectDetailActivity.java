/*
 * Shows one event's details and its list of replies, and lets the user post a reply as typed text,
 * a batch of pictures or a recorded voice clip. initViews reads a ProjectInfoBean from the "data"
 * extra and closes the screen when it is absent. initData then builds the adapter and image
 * helpers and calls getProjectDetail, whose response fills eventDetailBean and the shared items
 * list before initDetail draws the title, attachments and text. Each of the three reply kinds ends
 * in sendProjectProgress: text goes directly, voice goes after a background upload reports to
 * audioHandler, and pictures go after ImageCompress fills mPics, prepareSend starts their uploads
 * and onFileUploadListeger sees an id on every entry. A successful reply sets isModify, which
 * onBackPressed hands back to the caller together with the bean.
 */
package com.caldanor.wxhs.activity.event;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.ImageFetcher;
import com.android.bitmapfun.UriFileUtils;
import com.easemob.util.VoiceRecorder;
import com.google.gson.JsonObject;
import com.caldanor.wxhs.DingDingApplication;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseActivity;
import com.caldanor.wxhs.activity.chat.VoicePlayClickListener;
import com.caldanor.wxhs.activity.workgroup.SharePicEntry;
import com.caldanor.wxhs.activity.workgroup.WorkCircleAdapterPic;
import com.caldanor.wxhs.adapter.ProjectRecordAdapter;
import com.caldanor.wxhs.bean.event.Attachments;
import com.caldanor.wxhs.bean.event.EventDetailBean;
import com.caldanor.wxhs.bean.event.ProjectInfoBean;
import com.caldanor.wxhs.bean.event.ProjectRecordBean;
import com.caldanor.wxhs.bean.workgroup.WorkCircleCommentBean;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.push.PushManager;
import com.caldanor.wxhs.receiver.IMReceiver;
import com.caldanor.wxhs.utils.CommonUtils;
import com.caldanor.wxhs.utils.DateUtil;
import com.caldanor.wxhs.utils.JsonUtil;
import com.caldanor.wxhs.utils.LogX;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.caldanor.wxhs.utils.ShowUtils;
import com.caldanor.wxhs.utils.Utils;
import com.caldanor.wxhs.widget.PasteEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目/事件详情
 */
public class ProjectDetailActivity extends BaseActivity implements View.OnClickListener, ImageUploadManager.OnFileUploadResponseListeger {
    /**
     * Request code for the multi-picture picker started by getPics; onActivityResult routes
     * results with this code to handleMultipleImages.
     */
    public static final int Add_Picture = 0x102;
    /**
     * 点击创建项目评论返回码
     */
    public static final int CREATE_PROJECT_RECORD = 1003;

    private ImageView leftImage;// 标题的左边返回按钮

    private TextView middleName;// 名称

    private TextView project_name_tv;// 主题

    private TextView tel_from_unit_tv;// 来电单位

    private TextView send_time_tv;// 上报时间

    private TextView to_do_tv;// 内容
    private View edittext_layout;// 编辑框整个布局
    private View buttonPressToSpeak;// 按住录音
    private View btn_set_mode_keyboard;// 键盘按钮
    private View btn_set_mode_voice;// 录音按钮
    private View btn_send; // 发送按钮

    private PasteEditText mEditTextContent;
    private View detail_layout;// 详情的布局
    private View record_layout;// 记录的布局

    private View record_tv;// 记录的按钮
    private View detail_tv;// 详情的按钮

    private LinearLayout bar_bottom;// 聊天底部布局

    private View recordingContainer;// "手指上滑，取消发送" 控件
    private ImageView micImage;
    private TextView recordingHint;
    private VoiceRecorder voiceRecorder;// 录音对象
    /**
     * Becomes true only after a replyToEvent response whose returnCode is "0"; onBackPressed
     * returns it so the opener can tell that the event gained a reply.
     */
    private boolean isModify = false;

    private ListView listview;// 项目详情条目

    /**
     * Passed to VoiceRecorder both when a recording starts and when the voice file name is built.
     */
    private String projectId = "";

    /**
     * Comes from the launching Intent. Its int_id keys every request made here, getList may swap
     * in a fresher server copy with the same int_id, and onBackPressed returns it.
     */
    private ProjectInfoBean projectInfoBean = null;

    /**
     * The same list instance is handed to ProjectRecordAdapter, so it is changed in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    private ArrayList<ProjectRecordBean> items = new ArrayList<ProjectRecordBean>();

    private ProjectRecordAdapter adapter;
    private ProjectRecordBean projectRecordBean = null;

    private TextView content_tv;

    // 附件的图片和语音
    private FrameLayout picContainer;
    private LinearLayout voiceContainer;

    /**
     * Holds the last successfully parsed getEventDetail result; it stays null until then, and
     * initDetail does nothing while it is null.
     */
    private EventDetailBean eventDetailBean = null;

    /**
     * Lays out image attachments inside picContainer; initDetail depends on it being created in
     * initData.
     */
    private WorkCircleAdapterPic workCircleAdapterPic = null;

    /**
     * Pictures waiting to go out with a reply. ImageCompress adds them through addPic, upload
     * callbacks fill in their ids, and every replyToEvent response clears the list.
     */
    private ArrayList<SharePicEntry> mPics = new ArrayList<>();
    /**
     * Caps both the picker's selection (the max_count extra) and how many URIs ImageCompress
     * processes.
     */
    private static final int PIC_MAX_COUNT = 9;
    private ImageUploadManager mImageUploadManager;

    /**
     * Keeps the screen dim but on while push-to-talk recording runs; it is taken on ACTION_DOWN
     * and released on release, cancel or failure, each time only if it is held.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Animation frames for the microphone icon, loaded in initData and indexed by the message code
     * VoiceRecorder sends.
     */
    private Drawable[] micImages;

    /**
     * VoiceRecorder posts to this handler while recording; msg.what is used directly as an index,
     * so it must stay within micImages' length.
     */
    private Handler micImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 切换msg切换图片
            micImage.setImageDrawable(micImages[msg.what]);
        }
    };

    @Override
    public void initViews(Context context, View view) {
        // skipProjectDetailResult and getIntent both put the bean under "data"; getIntent fills
        // only int_id, so the title set below may be empty until initDetail replaces it with
        // server data.
        projectInfoBean = (ProjectInfoBean) getIntent().getSerializableExtra("data");
        if (projectInfoBean == null) {
            ShowUtils.showToast("数据不正确");
            finish();
            // Returns before any view is looked up.
            return;
        }

        // 清除通知消息
        PushManager.cancelNotificaton(projectInfoBean.getInt_id());
        // Created once here and used only by PressToSpeakListen.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");

        // The recorder reports level changes to micImageHandler, which swaps the microphone frame.
        voiceRecorder = new VoiceRecorder(micImageHandler);
        leftImage = (ImageView) findViewById(R.id.back);
        middleName = (TextView) findViewById(R.id.middle_txt);

        middleName.setTextSize(20);
        project_name_tv = (TextView) findViewById(R.id.project_name_tv);
        tel_from_unit_tv = (TextView) findViewById(R.id.tel_from_unit_tv);
        send_time_tv = (TextView) findViewById(R.id.send_time_tv);
        to_do_tv = (TextView) findViewById(R.id.to_do_tv);
        project_name_tv.setText(projectInfoBean.getTitle());
        middleName.setText(projectInfoBean.getTitle());
        bar_bottom = (LinearLayout) findViewById(R.id.bar_bottom);

        record_tv = findViewById(R.id.record_tv);
        detail_tv = findViewById(R.id.detail_tv);
        record_tv.setOnClickListener(this);
        detail_tv.setOnClickListener(this);

        record_layout = findViewById(R.id.record_layout);
        detail_layout = findViewById(R.id.detail_layout);
        // 默认显示详情界面
        detail_tv.performClick();
        btn_send = findViewById(R.id.btn_send);
        btn_set_mode_voice = findViewById(R.id.btn_set_mode_voice);
        btn_set_mode_keyboard = findViewById(R.id.btn_set_mode_keyboard);

        buttonPressToSpeak = findViewById(R.id.btn_press_to_speak);
        edittext_layout = findViewById(R.id.edittext_layout);
        mEditTextContent = (PasteEditText) findViewById(R.id.et_sendmessage);
        // Text mode is the starting state: the send button shows and both mode toggles are hidden.
        btn_send.setVisibility(View.VISIBLE);
        btn_set_mode_voice.setVisibility(View.GONE);
        btn_set_mode_keyboard.setVisibility(View.GONE);

        // 隐藏更多
        findViewById(R.id.btn_set_mode_huodong_type).setVisibility(View.GONE);
        recordingContainer = findViewById(R.id.recording_container);
        micImage = (ImageView) findViewById(R.id.mic_image);
        recordingHint = (TextView) findViewById(R.id.recording_hint);

        listview = (ListView) findViewById(R.id.xListView);
        // The list shows emptyview_layout whenever items is empty, including before the first
        // response arrives.
        listview.setEmptyView(findViewById(R.id.emptyview_layout));
        content_tv = (TextView) findViewById(R.id.content_tv);
        picContainer = (FrameLayout) findViewById(R.id.pic_container);
        voiceContainer = (LinearLayout) findViewById(R.id.voice_container);
    }

    @Override
    public void bindListener() {
        leftImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // 按住说话监听器
        buttonPressToSpeak.setOnTouchListener(new PressToSpeakListen());
        // Only non-empty text changes anything here; clearing the field does not bring the voice
        // toggle back.
        mEditTextContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    btn_set_mode_voice.setVisibility(View.GONE);
                    btn_send.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Pauses image decoding during a fling so scrolling stays smooth, and resumes it for every
        // other scroll state; mImageFetcher is assigned in initData.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_FLING) {
                    mImageFetcher.setPauseWork(true);
                } else {
                    mImageFetcher.setPauseWork(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    @Override
    public void onBackPressed() {
        ShowUtils.hideSoftInput(this);
        Intent intent = new Intent();
        intent.putExtra("data", projectInfoBean);
        intent.putExtra("isModify", isModify);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void initData() {
        // The order matters: the fetcher must exist before WorkCircleAdapterPic uses it, and the
        // adapter must be attached before any response handler calls notifyDataSetChanged.
        mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);
        micImages = PublicData.getVoiceRecorderImg(mContext);
        mImageUploadManager = new ImageUploadManager();
        mImageUploadManager.setOnFileUploadResponseListeger(this);
        adapter = new ProjectRecordAdapter(this, items);
        listview.setAdapter(adapter);
        // The response handler in getProjectDetail hides this dialog, on success and on failure
        // alike.
        showWaitingDialog();
        getProjectDetail(true);
        workCircleAdapterPic = new WorkCircleAdapterPic(mContext, mImageFetcher);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_project_detail;
    }

    @Override
    public void onClick(View v) {
        // Switches between the detail and record panels. Only the record branch forces the input
        // bar visible, and the detail branch does not hide it again.
        switch (v.getId()) {
            case R.id.record_tv:
                detail_layout.setVisibility(View.GONE);
                record_layout.setVisibility(View.VISIBLE);
                bar_bottom.setVisibility(View.VISIBLE);
                record_tv.setSelected(true);
                detail_tv.setSelected(false);
                break;
            case R.id.detail_tv:
                detail_layout.setVisibility(View.VISIBLE);
                record_layout.setVisibility(View.GONE);
                record_tv.setSelected(false);
                detail_tv.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Copies eventDetailBean into the views and sorts its attachments by type. Each image
     * attachment adds all of its paths, and each voice attachment adds one path. For example, two
     * image attachments holding 3 and 2 paths plus one voice attachment give 5 pictures and one
     * VoiceView.
     */
    public void initDetail() {
        if (eventDetailBean != null) {

            // id/project_name_tv
            middleName.setText(eventDetailBean.getTitle());
            project_name_tv.setText(eventDetailBean.getTitle());
            // id/tel_from_unit_tv
            tel_from_unit_tv.setText(eventDetailBean.getCallunit());
            // id/send_time_tv
            send_time_tv.setText(DateUtil.getTime(eventDetailBean.getPushtime()));
            // id/to_do_tv
            to_do_tv.setText(eventDetailBean.getComments());
            eventDetailBean.getAttachment_type();

            ArrayList<Attachments> attachments = eventDetailBean.getAttachments();
            ArrayList<String> filePaths = new ArrayList<String>();
            ArrayList<String> fileZipPaths = new ArrayList<String>();
            ArrayList<String> voiceFiles = new ArrayList<String>();
            // getProjectDetail always sets the attachments list, possibly empty, before it calls
            // this method.
            for (Attachments attachment : attachments) {
                // 图片
                if (EventDetailBean.attachment_type_image.equals(attachment.getAttachment_type())) {
                    filePaths.addAll(attachment.getFilePaths());
                    fileZipPaths.addAll(attachment.getFileZipPaths());
                }
                // 语音
                if (EventDetailBean.attachment_type_voice.equals(attachment.getAttachment_type())) {
                    voiceFiles.add(attachment.getFile_path());
                }
            }
            // 设置图片
            if (filePaths.size() > 0) {
                workCircleAdapterPic.setPics(picContainer, filePaths,
                        fileZipPaths);
            } else {
                picContainer.setVisibility(View.GONE);
            }

            if (voiceFiles.size() > 0) {
                voiceContainer.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // One LayoutParams object with a 15-pixel top margin is shared by every VoiceView
                // added below.
                layoutParams.topMargin = 15;
                // Clears the previous clips so that each reload after a reply does not stack
                // duplicate VoiceViews.
                voiceContainer.removeAllViews();
                for (String voiceFile : voiceFiles) {
                    VoiceView voiceView = new VoiceView(mContext);
                    voiceView.setIsCanDelete(false);
                    // The server data gives no duration, so an empty length is shown and the clip
                    // plays from its URL.
                    voiceView.setVoiceLength("");
                    voiceView.setWebUrl(voiceFile);
                    voiceContainer.addView(voiceView, layoutParams);
                }
            } else {
                voiceContainer.setVisibility(View.GONE);
            }
            // 文本
            if (!TextUtils.isEmpty(eventDetailBean.getText())) {
                content_tv.setVisibility(View.VISIBLE);
                content_tv.setText(eventDetailBean.getText());
            } else {
                content_tv.setVisibility(View.GONE);

            }
        }
    }

    /**
     * 进入录音控制
     *
     * @param view 被点击的按钮
     */
    public void newRecordClick(View view) {
        // Dispatches the input-bar buttons by id. The voice and keyboard buttons swap which of the
        // text field and the press-to-speak button is shown, and which toggle offers the way back.
        switch (view.getId()) {

            case R.id.btn_set_mode_voice:
                // 进入语音模式
                ShowUtils.hideSoftInput(this);
                edittext_layout.setVisibility(View.GONE);
                buttonPressToSpeak.setVisibility(View.VISIBLE);
                btn_set_mode_voice.setVisibility(View.GONE);
                btn_set_mode_keyboard.setVisibility(View.VISIBLE);

                break;
            case R.id.btn_set_mode_keyboard:
                // 进入键盘模式
                edittext_layout.setVisibility(View.VISIBLE);
                buttonPressToSpeak.setVisibility(View.GONE);
                btn_set_mode_voice.setVisibility(View.VISIBLE);
                btn_set_mode_keyboard.setVisibility(View.GONE);
                break;
            case R.id.btn_send:
                // 发文字
                sendWenzi();
                break;
            case R.id.btn_set_mode_huodong_type:
                // 选择类型
                showRecordTypeDialog(null);
                break;
            case R.id.btn_set_mode_img:
                // 选择图片
                getPics();
                break;
            default:
                break;
        }
    }

    private void sendWenzi() {
        // Text is trimmed, so input made only of whitespace counts as empty and is refused.
        String contentStr = mEditTextContent.getText().toString().trim();
        if (TextUtils.isEmpty(contentStr)) {
            ShowUtils.showToast("内容不能为空");
        } else {
            showWaitingDialog();
            // Type "3" is the same code used for picture and voice replies; the response handler
            // hides the waiting dialog.
            sendProjectProgress("3", contentStr, "", "");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // 项目进度信息的评论数更新
                case ProjectRecordAdapter.REQUEST_RECORD_DETAIL:

                    // 更新列表中对应记录的评论数
                    ProjectRecordBean projectRecordBeanTemp = (ProjectRecordBean) data.getSerializableExtra("data");

                    for (ProjectRecordBean projectRecordBean : items) {
                        if (projectRecordBeanTemp.getInt_id().equals(projectRecordBean.getInt_id())) {
                            projectRecordBean.setComment_num(projectRecordBeanTemp.getComment_num());
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;

                case CREATE_PROJECT_RECORD:
                    // The extra key is spelled "isSucess", so it must be spelled the same way by
                    // the screen that sets it.
                    boolean isSucess = data.getBooleanExtra("isSucess", false);
                    if (isSucess) {
                        // 重新加载列表数据
                        getProjectDetail(true);
                    }

                    break;

                case Add_Picture:
                    data.getParcelableArrayListExtra("photo_data");
                    handleMultipleImages(data);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Request code 111 is the one the opener sees in its onActivityResult, along with the "data"
     * bean and the "isModify" flag.
     */
    public static void skipProjectDetailResult(Activity mContext, ProjectInfoBean bean) {
        Intent intent = new Intent(mContext, ProjectDetailActivity.class);
        intent.putExtra("data", bean);
        mContext.startActivityForResult(intent, 111);
    }

    /**
     * 根据项目id构建进入详情的Intent
     *
     * @param context   上下文
     * @param projectId 项目id
     * @return 打开详情界面的Intent
     */
    public static Intent getIntent(Context context, String projectId) {
        // Only int_id is set, because getProjectDetail needs nothing else to load the remaining
        // fields.
        ProjectInfoBean projectInfoBean = new ProjectInfoBean();
        projectInfoBean.setInt_id(projectId);
        Intent intent = new Intent(context, ProjectDetailActivity.class);
        intent.putExtra("data", projectInfoBean);
        return intent;

    }

    /**
     * 项目详情信息
     */
    private void getProjectDetail(final boolean isRefresh) {
        // The service takes a single "arg0" parameter holding a JSON string with the event id and
        // the current member id.
        HashMap<String, String> paramMap = new HashMap<>();
        JsonObject object = new JsonObject();
        object.addProperty("emergency_id", projectInfoBean.getInt_id());
        object.addProperty("member_intid", new SharedPreferencesManager(DingDingApplication.applicationContext).readUserBean().getInt_id());
        paramMap.put("arg0", object.toString());
        // The handler gets the raw response text in msg.obj. A returnCode of "0" means success;
        // otherwise the server's description is shown, and any exception during parsing shows a
        // format-error toast.
        getDataFromServer(0, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                hideWaitingDialog();
                LogX.getInstance().e("test", (String) msg.obj);
                try {
                    // This is broadcast for every response, before parsing, including responses
                    // that report failure.
                    IMReceiver.sendChanged(mContext, IMReceiver.CHANGETYPE_UNREAD_COUNT, -1);
                    String jsonString = (String) msg.obj;
                    JSONObject jsonObjectRoot = new JSONObject(jsonString);
                    String returnCode = jsonObjectRoot.optString("returnCode");
                    String description = jsonObjectRoot.optString("description");
                    if (returnCode.equals("0")) {

                        eventDetailBean = (EventDetailBean) JsonUtil.parseJsonToBean(jsonObjectRoot.optJSONObject("result"), EventDetailBean.class);
                        // Every shown caller passes true, so the reply list is always fully
                        // replaced rather than appended to.
                        if (isRefresh) {
                            items.clear();
                        }
                        // Replies are added in the order the server sends them.
                        JSONArray replyArray = jsonObjectRoot.optJSONObject("result").optJSONArray("replys");
                        for (int i = 0; i < replyArray.length(); i++) {
                            ProjectRecordBean projectRecordBean = new ProjectRecordBean();
                            JSONObject jsonObject = replyArray.getJSONObject(i);
                            projectRecordBean = (ProjectRecordBean) JsonUtil.parseJsonToBean(jsonObject, ProjectRecordBean.class);
                            items.add(projectRecordBean);
                        }

                        adapter.notifyDataSetChanged();
                        // The attachments are parsed separately and set on the bean, replacing
                        // whatever the bulk parse produced, because initDetail reads them from
                        // eventDetailBean.
                        JSONArray jsonArray = jsonObjectRoot.optJSONObject("result").optJSONArray("attachments");
                        // 附件
                        ArrayList<Attachments> attachments = new ArrayList<Attachments>();
                        if (attachments != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Attachments bean = new Attachments();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                bean = (Attachments) JsonUtil.parseJsonToBean(jsonObject, Attachments.class);
                                attachments.add(bean);
                            }
                        }
                        eventDetailBean.setAttachments(attachments);
                        // initDetail runs only on the success path, so a failed reload keeps the
                        // views that were shown before.
                        initDetail();
                    } else {
                        ShowUtils.showToast(description);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowUtils.showToast("返回数据格式有错！");
                }
            }
        }, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL0, "getEventDetail", "http://ws.service.example/");
    }

    /**
     * 打开类型选择
     */
    @SuppressLint("NewApi")
    private void showRecordTypeDialog(WorkCircleCommentBean workCircleCommentBean) {
        // The dialog is shown before its window gets the custom layout, so the layout, bottom
        // gravity and animation apply to a window that already exists.
        final AlertDialog ab = new AlertDialog.Builder(this, R.style.BankListDialog).create();
        ab.show();
        Window window = ab.getWindow();
        window.setContentView(R.layout.project_detail_record_type_dialog);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DownInAndOutAnimation);
        // 来电
        window.findViewById(R.id.record_type_tel_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ab.dismiss();
                // 打开项目进度添加界面
                NewProjectRecordActivity.skipTONewProjectRecordActivity(ProjectDetailActivity.this, "1", projectInfoBean);
            }
        });
        // 外勤
        window.findViewById(R.id.record_type_location_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ab.dismiss();
                ProjectSelectLocationActivity.skipToProjectSelectLocationActivity(mContext, "2", projectInfoBean);
            }
        });
        // 取消
        window.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ab.dismiss();
            }
        });
    }

    // 按住说话
    class PressToSpeakListen implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // consumed stays false when there is no SD card or when starting the recording fails;
            // each handled action returns true.
            boolean consumed = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // This check runs before the wake lock or recorder is touched, so there is
                    // nothing to undo on this early return.
                    if (!CommonUtils.isExitsSdcard()) {
                        ShowUtils.showToast(getResources().getString(R.string.Send_voice_need_sdcard_support));
                        return consumed;
                    }
                    try {
                        v.setPressed(true);
                        wakeLock.acquire();
                        // Any voice clip that is playing is stopped so it is not captured in the
                        // new recording.
                        if (VoicePlayClickListener.isPlaying) {
                            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
                        }
                        recordingContainer.setVisibility(View.VISIBLE);
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                        // If startRecording throws, the catch below undoes each earlier step: the
                        // pressed state, the wake lock, the recorder and the overlay.
                        voiceRecorder.startRecording(null, projectId, getApplicationContext());
                        // 表示不再继续传递
                        consumed = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        v.setPressed(false);
                        if (wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                        if (voiceRecorder != null) {
                            voiceRecorder.discardRecording();
                        }
                        recordingContainer.setVisibility(View.INVISIBLE);
                        ShowUtils.showToast(R.string.recoding_fail);
                        return consumed;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    // Touch coordinates are relative to the button, so a negative y means the
                    // finger was lifted above its top edge, which cancels the recording.
                    if (event.getY() < 0) {
                        // discard the recorded audio.
                        voiceRecorder.discardRecording();

                    } else {// 正常录制结束
                        // The three messages are read before stopping, so every outcome below has
                        // its text ready.
                        String withoutPermission = getResources().getString(R.string.Recording_without_permission);
                        String tooShort = getResources().getString(R.string.The_recording_time_is_too_short);
                        String sendFailure = getResources().getString(R.string.send_failure_please);
                        try {
                            // A positive length is the duration that is sent, -1011 means the
                            // recording permission is missing, and any other value, 0 included, is
                            // treated as too short. For example, a return of 4 calls sendVoice
                            // with length 4.
                            int length = voiceRecorder.stopRecoding();
                            if (length > 0) {
                                // sendVoice does not read the isResend argument.
                                sendVoice(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(projectId), length, false);
                            } else if (length == -1011) {
                                // 无录音权限
                                Toast.makeText(getApplicationContext(), withoutPermission, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), tooShort, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ShowUtils.showToast(sendFailure);
                        }
                    }
                    consumed = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The same y < 0 test as in ACTION_UP is used, so the hint always matches what
                    // releasing the finger at that point would do.
                    if (event.getY() < 0) {
                        recordingHint.setText(getString(R.string.release_to_cancel));
                        recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
                    } else {
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                    }
                    consumed = true;
                    break;
                // This covers ACTION_CANCEL and any other action. The wake lock is let go, the
                // recording is discarded and the event is not consumed.
                default:
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    if (voiceRecorder != null) {
                        voiceRecorder.discardRecording();
                    }
                    break;
            }
            return consumed;
        }
    }

    /**
     * 获取图片
     */
    private void getPics() {
        // Starts the app's own multi-picture picker and asks for at most PIC_MAX_COUNT pictures;
        // the result comes back under Add_Picture.
        Intent i = new Intent("com.caldanor.wxhs.picture.ACTION_MULTIPLE_PICK");
        i.putExtra("max_count", PIC_MAX_COUNT);
        startActivityForResult(i, Add_Picture);
    }

    private void handleMultipleImages(Intent intent) {
        // The picker returns the chosen pictures as a list of URIs in EXTRA_STREAM.
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // A null entry would never arrive, so it is left out of the count that starts sending.
        if (imageUris != null) {
            imageUris.removeAll(Collections.singleton((Uri) null));
        }
        if (imageUris == null || imageUris.size() == 0) {
            return;
        }
        // The dialog is hidden later, either by the replyToEvent response or by an upload failure
        // in onFileUploadListeger.
        showWaitingDialog();
        handleImage(imageUris);
    }

    private void handleImage(ArrayList<Uri> imageUris) {
        // Resolving paths and scanning files happen on the AsyncTask's background thread, not on
        // the UI thread.
        new ImageCompress().execute(imageUris.toArray(new Uri[0]));
    }

    /**
     * 添加图片到集合
     *
     * @param pic       图片路径
     * @param thumbnail 缩略图路径
     */
    private void addPic(String pic, String thumbnail) {
        // Entries are added in the order they arrive, which need not be the order in which they
        // were selected.
        SharePicEntry entry = new SharePicEntry(pic, thumbnail, null);
        mPics.add(entry);
    }


    /**
     * 发送图片到服务器
     */
    private void prepareSend() {
        // Uploads every non-null entry that has no picWebUrl yet; each result comes back through
        // onFileUploadListeger. If no entry needs an upload, the reply is sent at once.
        int size = mPics.size();
        boolean bNeedUploadPic = false;
        for (int i = 0; i < size; i++) {
            SharePicEntry entry = mPics.get(i);
            if (entry != null) {
                if (TextUtils.isEmpty(entry.picWebUrl)) {// 没有上传过网络的
                    mImageUploadManager.asyncUploadFile(entry);
                    bNeedUploadPic = true;
                }
            }
        }
        if (!bNeedUploadPic)// 全部是上传过的,直接调用要上传文字
        {
            sendProjectProgressImg();
        }
    }

    /**
     * 发送项目进度
     */
    private void sendProjectProgress(String type, String content, String audio_url, String audio_time) {
        // One request builder serves the text, picture and voice replies; fields a given reply
        // does not use are sent as empty strings.
        HashMap<String, String> paramMap = new HashMap<>();
        JsonObject object = new JsonObject();
        object.addProperty("member_intid", new SharedPreferencesManager(DingDingApplication.applicationContext).readUserBean().getInt_id());
        object.addProperty("emergency_id", projectInfoBean.getInt_id());
        object.addProperty("replycomments", content);
        object.addProperty("type", type);
        // img_ids is the comma-joined list of whatever ids mPics holds at the moment of the call.
        object.addProperty("img_ids", getImageIds());
        object.addProperty("audio_url", audio_url);
        object.addProperty("audio_time", audio_time);
        paramMap.put("arg0", object.toString());
        // This handler uses getString, so a missing returnCode or description throws and shows the
        // send-failure toast.
        getDataFromServer(0, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LogX.getInstance().e("test", (String) msg.obj);
                hideWaitingDialog();
                try {
                    String jsonString = (String) msg.obj;
                    JSONObject jsonObjectRoot = new JSONObject(jsonString);
                    String returnCode = jsonObjectRoot.getString("returnCode");
                    String description = jsonObjectRoot.getString("description");
                    // The server's description is shown for success and failure alike.
                    ShowUtils.showToast(description);
                    if ("0".equals(returnCode)) {
                        isModify = true;
                    }
                    // The reload, the clearing of mPics and the clearing of the text field all run
                    // whatever the returnCode was.
                    getProjectDetail(true);
                    // getList refreshes projectInfoBean so that onBackPressed returns the server's
                    // current copy of this event.
                    getList();
                    if (mPics != null) {
                        mPics.clear();
                    }
                    mEditTextContent.setText("");
                    ShowUtils.hideSoftInput(ProjectDetailActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowUtils.showToast("发送失败");
                }
            }
        }, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL0, "replyToEvent", "http://ws.service.example/");
    }

    /**
     * 获取图片的id
     */
    private String getImageIds() {
        // Joins the ids of non-null entries with commas. For example, entries with ids 11, 12 and
        // 13 give "11,12,13", and an empty list gives "".
        StringBuffer imageIds = new StringBuffer();
        int size = mPics.size();
        for (int i = 0; i < size; i++) {
            SharePicEntry entry = mPics.get(i);
            if (entry != null) {
                imageIds.append(entry.id);
                // No comma is written after the last index.
                if (i < (size - 1))
                    imageIds.append(",");
            }
        }
        return imageIds.toString();
    }

    /**
     * 发送项目进度
     */
    private void sendProjectProgressImg() {
        // Picture replies carry a fixed text as their content, and the pictures themselves travel
        // in img_ids.
        sendProjectProgress("3", "快速记录", "", "");
    }

    /**
     * 上传录音文件，成功后发送项目进度语音
     *
     * @param filePath 录音文件路径
     * @param fileName 录音文件名
     * @param length   录音时长
     * @param isResend 是否重发
     */
    private void sendVoice(final String filePath, String fileName, final int length, boolean isResend) {
        // Nothing happens and no message is shown if the recorded file does not exist. The upload
        // runs on a plain thread, and its result reaches the UI through audioHandler.
        final File file = new File(filePath);
        if (file.exists()) {
            // 录音上传中，提示
            showWaitingDialog();
            new Thread() {
                @Override
                public void run() {
                    Message msg = audioHandler.obtainMessage();
                    // An empty or null URL counts as a failed upload and is reported as code 2.
                    String audioUrl = UploadUtil.uploadFile(file, WebServiceConstantsUtil.BaseConstants.UPDATE_VOICE_RUL_PROJECT);
                    if (TextUtils.isEmpty(audioUrl)) {
                        msg.what = 2;
                    } else {
                        msg.what = 1;
                        msg.obj = audioUrl;
                        // The duration travels as an int in arg1 and is turned into a string in
                        // audioHandler.
                        msg.arg1 = length;
                    }
                    audioHandler.sendMessage(msg);
                }
            }.start();
        }
    }

    /**
     * 处理录音文件上传结果
     */
    Handler audioHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // Code 1 carries the uploaded URL and the duration and goes on to post the reply; code
            // 2 reports that the upload failed.
            switch (msg.what) {
                case 1:
                    String audioUrl = (String) msg.obj;
                    sendProjectProgressAudio(audioUrl, msg.arg1 + "");
                    hideWaitingDialog();
                    break;
                case 2:
                    ShowUtils.showToast("音频文件上传失败,请重试");
                    hideWaitingDialog();
                    break;
            }
        }
    };

    /**
     * 发送项目进度语音
     */
    private void sendProjectProgressAudio(String audioUrl, String length) {
        // Voice replies also use the fixed text, and the clip is identified by audio_url and
        // audio_time.
        sendProjectProgress("3", "快速记录", audioUrl, length);
    }

    @Override
    public void onFileUploadListeger(final SharePicEntry entry, final String id, final boolean bUploaded) {
        // ImageUploadManager calls back here, and the work is moved to the UI thread because it
        // updates mPics and the views. An empty id counts as a failure: a toast is shown, the
        // dialog is hidden and no reply is sent. For example, with three pictures, the first two
        // successful callbacks find an entry without an id and wait; the third sends the reply.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Once a reply has been sent mPics is empty, so any callbacks that arrive later
                // are ignored.
                if (mPics == null || mPics.size() == 0) {
                    return;
                }
                if (TextUtils.isEmpty(id)) {
                    ShowUtils.showToast("文件上传失败");
                    hideWaitingDialog();
                    return;
                }
                entry.id = id;
                entry.uploaded = bUploaded;
                // get the item index
                int index = mPics.indexOf(entry);
                if (index < 0)
                    return;

                mPics.set(index, entry);

                // Completion is judged by every non-null entry having an id; the uploaded flag is
                // not checked.
                boolean bHasALLUploaded = true;
                for (int i = 0; i < mPics.size(); i++) {
                    SharePicEntry tPicEntry = mPics.get(i);
                    if (tPicEntry != null) {
                        if (TextUtils.isEmpty(tPicEntry.id)) {
                            bHasALLUploaded = false;
                            break;
                        }
                    }
                }
                if (bHasALLUploaded) {
                    // 图片上传完成,上传文字和图片
                    sendProjectProgressImg();
                }
            }
        });

    }

    @Override
    public void onFileUploadProgress(SharePicEntry entry, Boolean bCancel) {
    }

    /**
     * 析取压缩图片
     */
    class ImageCompress extends AsyncTask<Uri, String, Void> {

        /**
         * Counts onProgressUpdate calls for this task only; a new task starts again from zero.
         */
        private int arrived;// 已取到的图片数

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Uri... params) {
            // Selections larger than the cap are cut down, and the capped count is the total sent
            // with each progress message. For example, 12 URIs become 9, and the reply goes out
            // after 9 arrivals.
            final int length = Math.min(params.length, PIC_MAX_COUNT);
            for (int i = 0; i < length; i++) {
                Uri picUri = params[i];
                if (picUri == null)
                    continue;

                // The path is resolved first; a media-store URI then uses this same path as both
                // the picture and its thumbnail.
                final String currentImagePath = UriFileUtils.getPath(mContext, picUri);
                final int index = i;
                // local
                if (UriFileUtils.isMediaUri(picUri)) {
                    publishProgress(currentImagePath, currentImagePath,
                            Integer.toString(index), Integer.toString(length));
                } else {
                    // content://
                    MediaScannerConnection.scanFile(
                            mContext,
                            new String[]{picUri.getPath()},
                            null,
                            new MediaScannerConnection.OnScanCompletedListener() {

                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    // For files, the path that the media scanner reports becomes
                                    // the thumbnail path.
                                    publishProgress(currentImagePath,
                                            path, Integer.toString(index), Integer.toString(length));
                                }
                            });
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values)

        {
            super.onProgressUpdate(values);
            // values[0] is the picture path and values[1] the thumbnail path; the index in
            // values[2] is not read here.
            addPic(values[0], values[1]);

            // The total is passed as a string and parsed back here. prepareSend runs when every
            // entry has arrived: a media-store picture comes at once, a file only when the media
            // scanner calls back, so they arrive in any order.
            int totalLength = Utils.parseStringToInt(values[3]);

            if (++arrived == totalLength) {
                prepareSend();

            }
        }

        @Override
        protected void onPostExecute(Void result)

        {
            super.onPostExecute(result);
        }
    }

    /**
     * getList sends these values; nothing shown here changes the page or the page size, so its
     * lookup covers the first 40 events.
     */
    private int currentPage1 = 1;
    /**
     * Set from totalRecord when that field is not empty; this class does not read it.
     */
    private int totalCount1 = 0;
    private int pageSize = 40;

    /**
     * 项目进度信息列表
     */
    private void getList() {
        // This request shows its own waiting dialog, alongside the reload started together with it
        // in sendProjectProgress.
        showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<>();
        JsonObject object = new JsonObject();
        object.addProperty("currentPage", currentPage1 + "");
        object.addProperty("pageSize", pageSize + "");
        object.addProperty("status", "");
        object.addProperty("member_id", new SharedPreferencesManager(mContext).readUserId());
        paramMap.put("arg0", object.toString());
        getDataFromServer(0, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                hideWaitingDialog();
                LogX.getInstance().e("test", (String) msg.obj);
                try {
                    String jsonString = (String) msg.obj;
                    JSONObject jsonObjectRoot = new JSONObject(jsonString);
                    String returnCode = jsonObjectRoot.getString("returnCode");
                    String description = jsonObjectRoot.getString("description");
                    // On success the result list is scanned, and the entry with this event's
                    // int_id replaces projectInfoBean; if none matches, the current bean is kept.
                    if (returnCode.equals("0")) {
                        String totalRecord = jsonObjectRoot.getString("totalRecord");
                        if (!totalRecord.equals("")) {
                            // A total that is not a number throws NumberFormatException, which the
                            // handler below catches, so the rest of the response is skipped
                            // without any message.
                            totalCount1 = Integer.parseInt(totalRecord);

                        }
                        JSONArray jsonArray = jsonObjectRoot.getJSONArray("resultList");
                        ArrayList<ProjectInfoBean> replyBeans = new ArrayList<ProjectInfoBean>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ProjectInfoBean projectInfoBean = new ProjectInfoBean();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            projectInfoBean = (ProjectInfoBean) JsonUtil.parseJsonToBean(jsonObject, ProjectInfoBean.class);
                            if (projectInfoBean.getInt_id().equals(ProjectDetailActivity.this.projectInfoBean.getInt_id())) {
                                ProjectDetailActivity.this.projectInfoBean = projectInfoBean;
                            }
                        }
                    } else {
                        // Failures show the server's description as a short toast.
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
        }, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL0, "getEventList", "http://ws.service.example/");
    }

    @Override
    protected void onDestroy() {
        // Stops playback in each VoiceView so no clip keeps playing after the screen closes;
        // initDetail adds only VoiceViews here, which the cast relies on. Exceptions are caught so
        // that super.onDestroy always runs.
        try {
            int childCount = voiceContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                VoiceView voiceView = (VoiceView) voiceContainer
                        .getChildAt(i);
                voiceView.stopPlay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
