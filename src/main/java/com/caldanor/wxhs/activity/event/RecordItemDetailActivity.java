/*
 * Shows one project progress record passed in through the intent, reloads its full details from
 * the "getProgressDetail" web service, lists its comments and lets the user post a new one.
 * initViews reads the intent extras, binds the views and sends the detail request. initData builds
 * the comment adapter over recordCommentList, and bindListener wires the send button. Each detail
 * reply is parsed into a bean and handed to getData, which fills the header, refills the comment
 * list in place, shows pictures and the voice clip, and sets the activity result. A successful
 * addComment calls getProgressDetail again, so the count and list on screen refresh.
 */
package com.caldanor.wxhs.activity.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.google.gson.JsonObject;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseActivity;
import com.caldanor.wxhs.activity.workgroup.WorkCircleAdapterPic;
import com.caldanor.wxhs.adapter.RecordCommentsAdapter;
import com.caldanor.wxhs.bean.event.ProjectRecordBean;
import com.caldanor.wxhs.bean.event.RecordCommentBean;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.JsonUtil;
import com.caldanor.wxhs.utils.LogX;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.caldanor.wxhs.utils.ShowUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目进展的详情
 */
public class RecordItemDetailActivity extends BaseActivity implements View.OnClickListener {

    private SharedPreferencesManager sharedPreferencesManager;
    private ListView comments_list;
    private ImageView leftImage, host_header;
    private TextView middleName, rightTxt, host_name, create_time, record_from, record_type1, record_count;
    private EditText insert_comment;
    private ImageView img_send;
    /**
     * Starts as the copy from the intent and is replaced in getData by the server's copy, which
     * addComment then reads for progress_int_id.
     */
    private ProjectRecordBean projectRecordBean = null;
    private RecordCommentsAdapter recordCommentsAdapter;
    private Bitmap defaultBitmap = null;
    private FrameLayout picContainer;
    private VoiceView voiceView;

    /**
     * The record's int_id taken from the intent bean; it keys every detail request, including the
     * reload after a comment.
     */
    String recordId = "";
    /**
     * Read from the "project_id" extra without a null check and sent as project_int_id with each
     * new comment.
     */
    String projectId = "";
    /**
     * The adapter holds this same list instance, so getData clears and refills it rather than
     * replacing it, then notifies the adapter.
     */
    private ArrayList<RecordCommentBean> recordCommentList = new ArrayList<RecordCommentBean>();
    private RecordCommentBean recordCommentBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_item_detail;
    }

    @Override
    public void initViews(Context mContext, View contentView) {
        leftImage = (ImageView) findViewById(R.id.left_image);
        middleName = (TextView) findViewById(R.id.middle_name);
        middleName.setTextSize(20);
        middleName.setText("记录详请");
        rightTxt = (TextView) findViewById(R.id.right_txt);

        sharedPreferencesManager = new SharedPreferencesManager(mContext);
        // The fetcher and its cache must exist before the avatar load below uses them.
        mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);
        defaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_avatar);

        projectId = (String) getIntent().getSerializableExtra("project_id");
        // Without a "data" extra the screen toasts, finishes and returns before any view lookup or
        // request, so later code never sees a null bean.
        if (getIntent().getSerializableExtra("data") != null) {
            projectRecordBean = (ProjectRecordBean) getIntent().getSerializableExtra("data");
            recordId = projectRecordBean.getInt_id();
        } else {
            ShowUtils.showToast("数据不正确");
            finish();
            return;
        }
        host_header = (ImageView) findViewById(R.id.host_header);
        host_name = (TextView) findViewById(R.id.host_name);
        create_time = (TextView) findViewById(R.id.create_time);
        record_from = (TextView) findViewById(R.id.record_from);
        record_type1 = (TextView) findViewById(R.id.record_type1);
        record_count = (TextView) findViewById(R.id.record_count);
        comments_list = (ListView) findViewById(R.id.comments_list);
        comments_list.setEmptyView(findViewById(R.id.emptyview_layout));
        insert_comment = (EditText) findViewById(R.id.insert_comment);
        insert_comment.clearFocus();
        img_send = (ImageView) findViewById(R.id.img_send);
        // The avatar URL is the IMG_RUL prefix joined to head_url, with the default avatar bitmap
        // passed as the placeholder.
        mImageFetcher.loadImage(WebServiceConstantsUtil.BaseConstants.IMG_RUL + projectRecordBean.getHead_url(), host_header, defaultBitmap);

        picContainer = (FrameLayout) findViewById(R.id.pic_container);
        voiceView = (VoiceView) findViewById(R.id.recording_view);
        // The clip here is read-only, so its delete button is hidden.
        voiceView.setIsCanDelete(false);
        getProgressDetail();
    }

    /**
     * Sends {"int_id": recordId} as arg0 to the getProgressDetail operation and shows a progress
     * dialog until the reply handler hides it.
     */
    private void getProgressDetail() {
        startProgressDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        JsonObject object = new JsonObject();
        object.addProperty("int_id", recordId);
        paramMap.put("arg0", object.toString());
        // msg.obj is parsed as JSON with returnCode and description. Code "0" turns resultList
        // into one bean; any other code toasts the description and passes an empty list, so
        // getData changes nothing. Any exception, including one thrown inside getData, ends in the
        // same format-error toast.
        getDataFromServer(0, new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                hideWaitingDialog();
                LogX.getInstance().e("test", (String) msg.obj);
                try {
                    String jsonString = (String) msg.obj;
                    JSONObject jsonObjectRoot = new JSONObject(jsonString);
                    String returnCode = jsonObjectRoot.getString("returnCode");
                    String description = jsonObjectRoot.getString("description");
                    ArrayList<ProjectRecordBean> projectRecordBeanList = new ArrayList<ProjectRecordBean>();
                    if (returnCode.equals("0")) {
                        JSONObject jsonObject = jsonObjectRoot.getJSONObject("resultList");
                        ProjectRecordBean projectRecordBean = new ProjectRecordBean();
                        projectRecordBean = (ProjectRecordBean) JsonUtil.parseJsonToBean(jsonObject, ProjectRecordBean.class);
                        projectRecordBeanList.add(projectRecordBean);
                    } else {
                        ShowUtils.showToast(description);
                    }
                    getData(projectRecordBeanList);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ShowUtils.showToast("返回数据格式有错！");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowUtils.showToast("返回数据格式有错！");
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowUtils.showToast("返回数据格式有错！");
                }
            }
        }, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL0, "getProgressDetail", "http://ws.service.example/");
    }

    /**
     * Does nothing for an empty list and only uses the first element. It calls
     * notifyDataSetChanged on the adapter made in initData, so that adapter must exist by the time
     * a reply arrives.
     */
    private void getData(ArrayList<ProjectRecordBean> projectRecordBeanList) throws JSONException {
        if (projectRecordBeanList.size() > 0) {
            projectRecordBean = projectRecordBeanList.get(0);
            host_name.setText(projectRecordBean.getMember_name());
            // Drops the last two characters of leadertime: a 10-character value shows its first 8.
            // A value shorter than two characters, or null, throws, and the handler's catch turns
            // that into the format-error toast.
            create_time.setText(projectRecordBean.getLeadertime().substring(0, projectRecordBean.getLeadertime().length() - 2));
            record_from.setText("来自项目详情(" + projectRecordBean.getMember_name() + ")");
            record_type1.setText(projectRecordBean.getContent());
            record_count.setText("评论: " + projectRecordBean.getComment_num());
            recordCommentList.clear();
            // commentList arrives as a JSON array string. If that string does not parse,
            // JSONException leaves getData and reaches the handler's catch.
            JSONArray commentJsonArray = new JSONArray(projectRecordBean.getCommentList());
            for (int i = 0; i < commentJsonArray.length(); i++) {
                // Each comment is parsed in its own try, so one bad entry is skipped and the rest
                // still show.
                try {
                    RecordCommentBean recordCommentBean = new RecordCommentBean();
                    JSONObject subCommentJsonObject = commentJsonArray.getJSONObject(i);
                    recordCommentBean = (RecordCommentBean) JsonUtil.parseJsonToBean(subCommentJsonObject, RecordCommentBean.class);
                    recordCommentList.add(recordCommentBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            recordCommentsAdapter.notifyDataSetChanged();
            // The pictures come from the original and compressed path lists and are laid out in
            // picContainer by a fresh WorkCircleAdapterPic on each reload.
            new WorkCircleAdapterPic(mContext, mImageFetcher).setPics(picContainer, projectRecordBean.getImgPaths(), projectRecordBean.getImgZipPaths());
            String audio_url = projectRecordBean.getAudio_url();
            // Only a non-empty audio_url makes the voice view visible. setWebUrl starts a
            // background download, and a tap before it finishes gets the "downloading" toast.
            if (!TextUtils.isEmpty(audio_url)) {
                voiceView.setVisibility(View.VISIBLE);
                voiceView.setVoiceLength(projectRecordBean.getAudio_time());
                voiceView.setWebUrl(projectRecordBean.getAudio_url());
            }
            // The refreshed bean goes back with RESULT_OK on every successful reload, so the
            // caller gets the latest comment count; a later reload overwrites the earlier result.
            Intent intent = new Intent();
            intent.putExtra("data", projectRecordBean);
            setResult(Activity.RESULT_OK, intent);
        }
    }


    /**
     * The trimmed input is the comment text. Blank text only shows a toast and sends nothing.
     */
    private void addComment() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        final String content = insert_comment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ShowUtils.showToast("评论内容不能为空");
        } else {
            JsonObject object = new JsonObject();
            object.addProperty("project_int_id", projectId);
            // Same id as recordId, read from the bean as last refreshed.
            object.addProperty("progress_int_id", projectRecordBean.getInt_id());
            // The commenter is the user id stored in shared preferences.
            object.addProperty("member_int_id", sharedPreferencesManager.readUserId());
            object.addProperty("content", content);
            paramMap.put("arg0", object.toString());
            startProgressDialog();
            getDataFromServer(0, new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    hideWaitingDialog();
                    LogX.getInstance().e("test", (String) msg.obj);
                    try {
                        String jsonString = (String) msg.obj;
                        // The raw reply "-2" is handled before any JSON parsing and means the
                        // comment was refused as non-text.
                        if (jsonString.equals("-2")) {
                            ShowUtils.showToast("暂时只支持文字格式的评论");
                        } else {
                            JSONObject jsonObjectRoot = new JSONObject(jsonString);
                            String returnCode = jsonObjectRoot.getString("returnCode");
                            String description = jsonObjectRoot.getString("description");
                            // On success the input is cleared, loses focus and the keyboard is
                            // hidden before the record is fetched again.
                            if (returnCode.equals("0")) {
                                ShowUtils.showToast(description);
                                insert_comment.setText("");
                                insert_comment.clearFocus();
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(insert_comment.getWindowToken(), 0);
                                // 评论成功后，重新获取记录包含评论数
                                getProgressDetail();
                            } else {
                                ShowUtils.showToast(description);
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        ShowUtils.showToast("返回数据格式有错！");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ShowUtils.showToast("返回数据格式有错！");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowUtils.showToast("返回数据格式有错！");
                    }
                }
            }, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL0, "addComment", "http://ws.service.example/");
        }

    }

    @Override
    public void bindListener() {
        img_send.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // Replaces the fetcher made in initViews; the pictures drawn in getData use the one set
        // here.
        mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);
        // Binding the adapter to recordCommentList here is what lets getData refresh the list by
        // editing that list.
        recordCommentsAdapter = new RecordCommentsAdapter(this, recordCommentList);
        comments_list.setAdapter(recordCommentsAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The send button is the only view registered with this listener.
            case R.id.img_send://发表评论
                addComment();
                break;


        }

    }

}
