/*
 * Shows the signed-in user's project list from a web service, with pull-to-refresh, keyword
 * filtering and in-place updates when another screen returns a result. getList builds a JSON
 * request, and its Handler parses the reply into items1, which ProjectAdapter shows through
 * listview1. Two SwipeRefreshLayouts share one refresh listener: mSwipeLayout is shown together
 * with the list, and mSwipeLayout1 with the empty layout, and each reply switches which pair is
 * visible. onActivityResult reloads or patches items1 for request codes 110 and 111, and
 * delProject removes a row only after the server confirms.
 */
package com.caldanor.wxhs.activity.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.ImageFetcher;
import com.google.gson.JsonObject;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseActivity;
import com.caldanor.wxhs.adapter.ProjectAdapter;
import com.caldanor.wxhs.bean.event.ProjectInfoBean;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.JsonUtil;
import com.caldanor.wxhs.utils.LogX;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.caldanor.wxhs.utils.ShowUtils;
import com.caldanor.wxhs.widget.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目管理
 *
 */
public class ProjectManagerActivity extends BaseActivity implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ImageView leftImage;
    private TextView rightImage;
    private TextView middleName;

    private EditText query;
    private ImageButton clearSearch;

    private SwipeMenuListView listview1;
    private SwipeRefreshLayout mSwipeLayout;
    private SwipeRefreshLayout mSwipeLayout1;
    private LinearLayout emptyview_layout;

    private ProjectAdapter adapter1;
    /**
     * Backing list handed to ProjectAdapter in initData; every change to it here is followed by
     * notifyDataSetChanged so the list redraws.
     */
    private ArrayList<ProjectInfoBean> items1 = new ArrayList<ProjectInfoBean>();
    /**
     * Taken from totalRecord of each successful reply; keeps its previous value when that field is
     * empty.
     */
    private int totalCount1;
    private String int_id = "";
    /**
     * Page number sent to the server; nothing in this class changes it from 1, so each load clears
     * items1 and fetches the first pageSize (40) records.
     */
    private int currentPage1 = 1;
    private int pageSize = 40;

    @Override
    public void initViews(Context mContext, View view) {

        leftImage = (ImageView) findViewById(R.id.left_image);
        middleName = (TextView) findViewById(R.id.middle_name);
        middleName.setTextSize(20);
        middleName.setText(getString(R.string.send_event_str));

        rightImage = (TextView) findViewById(R.id.right_image);
        rightImage.setVisibility(View.GONE);

        query = (EditText) findViewById(R.id.query);
        query.setHint("关键词");
        clearSearch = (ImageButton) findViewById(R.id.search_clear);
        listview1 = (SwipeMenuListView) findViewById(R.id.listview1);
        // The ListView shows swipeLayout1 by itself whenever the adapter has no rows; the reply
        // handlers also set the visibility of both layouts explicitly.
        listview1.setEmptyView(findViewById(R.id.swipeLayout1));
        // 初始化下拉刷新数据
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        // Both refresh layouts use this activity as listener, so pulling on either the list or the
        // empty view ends in onRefresh and getList.
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(android.R.color.holo_green_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // 初始化下拉刷新数据
        mSwipeLayout1 = (SwipeRefreshLayout) findViewById(R.id.swipeLayout1);
        mSwipeLayout1.setOnRefreshListener(this);
        mSwipeLayout1.setColorScheme(android.R.color.holo_green_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        emptyview_layout = (LinearLayout) findViewById(R.id.emptyview_layout);

        // The first load is sent here; the reply is handled later by the Handler in getList.
        getList();
    }

    @Override
    public void bindListener() {

        // 返回
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 发布项目
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 110 makes onActivityResult reload the whole list when the
                // new-project screen finishes with RESULT_OK.
                startActivityForResult(new Intent(mContext, NewProjectActivity.class), 110);
            }
        });

        // 搜索框监听事件
        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters adapter1 on every keystroke; the clear button is visible only while the
                // text is non-empty.
                adapter1.getFilter().filter(s);
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 清空搜索框
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty sequence, which resets the
                // filter and hides the clear button.
                query.getText().clear();
                // 隐藏软键盘
                ShowUtils.hideSoftInput(ProjectManagerActivity.this);
            }
        });

        // item单击监听器
        listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row position indexes items1 directly to pick the bean passed to the detail
                // screen.
                ProjectDetailActivity.skipProjectDetailResult(ProjectManagerActivity.this, items1.get(position));
            }
        });
    }

    /**
     * 删除项目信息
     */
    private void delProject(String int_id, final int position) {
        // The request carries one parameter, arg0, holding a JSON string such as {"int_id":"..."}.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        JsonObject object = new JsonObject();
        object.addProperty("int_id", int_id);
        paramMap.put("arg0", object.toString());

        // The reply arrives as a String in msg.obj and must hold returnCode and description;
        // description is toasted on success and on failure.
        Handler mHandler = new Handler() {
            @Override
            @SuppressLint("NewApi")
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LogX.getInstance().e("test", (String) msg.obj);
                try {
                    String jsonString = (String) msg.obj;
                    JSONObject jsonObjectRoot = new JSONObject(jsonString);
                    String returnCode = jsonObjectRoot.getString("returnCode");
                    String description = jsonObjectRoot.getString("description");
                    // Only returnCode "0" removes the row at position from items1.
                    if (returnCode.equals("0")) {
                        Toast.makeText(getBaseContext(), description,
                                Toast.LENGTH_SHORT).show();
                        items1.remove(position);
                        adapter1.notifyDataSetChanged();
                        // When the last row is deleted, switches to the empty layout, the same
                        // state an empty getList reply produces.
                        if (items1.size() < 1) {
                            mSwipeLayout.setVisibility(View.GONE);
                            listview1.setVisibility(View.GONE);
                            mSwipeLayout1.setVisibility(View.VISIBLE);
                            emptyview_layout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(getBaseContext(), description,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        getDataFromServer(0, mHandler, paramMap,
                WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL0, "delProject",
                "http://ws.service.example/");
    }

    @Override
    public void initData() {
        mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);

        // The adapter must exist before the search box filters it or a reply handler calls
        // notifyDataSetChanged.
        adapter1 = new ProjectAdapter(ProjectManagerActivity.this, items1);
        listview1.setAdapter(adapter1);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_project_manager;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 获取项目信息列表
     */
    private void getList() {
        // Paired with hideWaitingDialog at the start of the reply handler, which runs whatever the
        // result.
        showWaitingDialog();
        // 拼装请求参数
        HashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        JsonObject object = new JsonObject();
        object.addProperty("currentPage", currentPage1 + "");
        object.addProperty("pageSize", pageSize + "");
        object.addProperty("status", "");
        object.addProperty("member_id",
                new SharedPreferencesManager(mContext).readUserId());
        paramMap.put("arg0", object.toString());
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dialog and both refresh spinners are stopped before parsing, so they end even
                // when the reply cannot be parsed.
                hideWaitingDialog();
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout1.setRefreshing(false);
                LogX.getInstance().e("test", (String) msg.obj);
                try {
                    String jsonString = (String) msg.obj;
                    JSONObject jsonObjectRoot = new JSONObject(jsonString);
                    String returnCode = jsonObjectRoot.getString("returnCode");
                    String description = jsonObjectRoot.getString("description");

                    if (returnCode.equals("0")) {
                        String totalRecord = jsonObjectRoot
                                .getString("totalRecord");
                        // An empty totalRecord is skipped rather than passed to parseInt, which
                        // would throw NumberFormatException.
                        if (!totalRecord.equals("")) {
                            totalCount1 = Integer.parseInt(totalRecord);
                        }
                        // Page 1 replaces the list instead of appending to it.
                        if (currentPage1 == 1) {
                            items1.clear();
                        }
                        // 项目列表
                        JSONArray jsonArray = jsonObjectRoot
                                .getJSONArray("resultList");
                        // Rows are first parsed into a temporary list so the visibility choice
                        // below depends on this page alone.
                        ArrayList<ProjectInfoBean> list = new ArrayList<ProjectInfoBean>();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            ProjectInfoBean bean = new ProjectInfoBean();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            bean = (ProjectInfoBean) JsonUtil.parseJsonToBean(jsonObject,
                                    ProjectInfoBean.class);
                            list.add(bean);
                        }
                        // A reply with 3 entries leaves items1 holding those 3 and shows the list;
                        // an empty resultList shows the empty layout, with items1 already cleared
                        // for page 1.
                        if (list.size() > 0) {
                            mSwipeLayout1.setVisibility(View.GONE);
                            emptyview_layout.setVisibility(View.GONE);
                            mSwipeLayout.setVisibility(View.VISIBLE);
                            listview1.setVisibility(View.VISIBLE);
                            items1.addAll(list);
                            adapter1.notifyDataSetChanged();
                        } else {
                            mSwipeLayout.setVisibility(View.GONE);
                            listview1.setVisibility(View.GONE);
                            mSwipeLayout1.setVisibility(View.VISIBLE);
                            emptyview_layout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-zero returnCode shows the empty layout and toasts description, but
                        // leaves items1 untouched because the clear happens only on success.
                        mSwipeLayout.setVisibility(View.GONE);
                        listview1.setVisibility(View.GONE);
                        mSwipeLayout1.setVisibility(View.VISIBLE);
                        emptyview_layout.setVisibility(View.VISIBLE);
                        Toast.makeText(mContext, description, Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        getDataFromServer(0, mHandler, paramMap,
                WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL0, "getEventList",
                "http://ws.service.example/");
    }

    /**
     * 获取回调参数
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            // 更新项目列表
            if (requestCode == 110) {
                getList();
            } else if (requestCode == 111) {
                // A 111 result carries the isDelete and isModify flags and the updated bean under
                // "data".
                boolean isDelete = data.getBooleanExtra("isDelete", false);
                boolean isModify = data.getBooleanExtra("isModify", false);
                ProjectInfoBean bean = (ProjectInfoBean) data
                        .getSerializableExtra("data");
                // Linear search using ProjectInfoBean.equals; with no break the last match wins,
                // and pos stays -1 when no row matches, so nothing changes.
                int pos = -1;
                for (int i = 0; i < items1.size(); i++) {
                    if (bean.equals(items1.get(i))) {
                        pos = i;
                    }
                }
                if (pos >= 0) {
                    if (isDelete) {
                        items1.remove(pos);
                    } else if (isModify) {
                        // A modified project moves to the front: with [A, B, C] and B modified,
                        // the list becomes [B', A, C].
                        items1.remove(pos);
                        items1.add(0, bean);
                    } else {
                        ProjectInfoBean bean1 = items1.get(pos);
                    }
                    // The list redraws only when a matching row was found.
                    adapter1.notifyDataSetChanged();
                }
            }
        }
    }

    // 刷新
    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 and replaces the current rows.
        getList();
    }

}
