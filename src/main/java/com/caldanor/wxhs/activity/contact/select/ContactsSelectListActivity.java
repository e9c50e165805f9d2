/*
 * Lets the user pick contacts from a department/member tree or from a flat, filtered search list,
 * then hands the picked members back to the calling activity. Members already chosen arrive in the
 * "memberBeanList" intent extra, and any parsed node whose id matches one of them is flagged
 * selected. The tree JSON is read from a shared-preferences string or, if that is empty, fetched
 * by the getDeptMemListTree web-service call. Either way the same parsing fills group_new for the
 * expandable tree and searchContactList for search. initViews must run before initData and the
 * first onResume, because both use the views and lists it creates.
 */
package com.caldanor.wxhs.activity.contact.select;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseActivity;
import com.caldanor.wxhs.bean.DeptOrMemberBean;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.DataSharedPreferencesManager;
import com.caldanor.wxhs.utils.ShowUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsSelectListActivity extends BaseActivity {
    private long pageSize = 100000;
    private long currentPage = 1;
    /**
     * Set on the first onResume that finds no cached tree string, so the server fetch is started
     * at most once per activity instance; later resumes without a cached string do nothing.
     */
    private boolean isLoading = false;
    private boolean isLoaded = false;

    // 组织设置
    private ExpandableListView eListView = null;// 组织树
    /**
     * Filled from the intent in initViews and read by getDeptOrMemberBean to pre-flag nodes, then
     * cleared and rebuilt from the tree's select flags when submit is pressed.
     */
    private ArrayList<DeptOrMemberBean> memberBeanList = new ArrayList<DeptOrMemberBean>();// 选择的人员
    private SuperTreeViewSelectAdapter superAdapter;// 单位设置适配器
    /**
     * Top-level tree groups: only the dept-type children of the first root node are kept here.
     */
    private List<DeptOrMemberBean> group_new;// 单位列表

    /**
     * Flat list of every non-dept node, sorted by pinyin; the search adapter wraps this same list
     * object, so it is always refilled in place.
     */
    private List<DeptOrMemberBean> searchContactList = new ArrayList<DeptOrMemberBean>();// 搜索列表
    private ContactsSelectAdapter searchAdapter;// 搜索适配器

    /**
     * Read from the intent extra of the same name, passed to the tree adapter, and echoed back in
     * the result intent.
     */
    boolean isSingleSelection = false;

    /**
     * Given to the tree adapter's constructor; returning false leaves the child click unconsumed.
     */
    ExpandableListView.OnChildClickListener stvClickEvent = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            return false;
        }
    };
    /**
     * Attached to the list view itself; it also returns false, so the click is not consumed here.
     */
    ExpandableListView.OnChildClickListener stvClickEventGroup = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            SuperTreeViewSelectAdapter treeViewAdapter = (SuperTreeViewSelectAdapter) parent.getExpandableListAdapter();
            if (!treeViewAdapter.GetTreeNode().get(groupPosition)
                    .getChild().get(childPosition).getType().equals("dept")){
            }
            return false;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a cached tree string is re-parsed each time the activity comes
        // back to the foreground.
        initLocalData();
    }

    private void initLocalData() {
        DataSharedPreferencesManager sharepreference = new DataSharedPreferencesManager(mContext);
        String requestName = sharepreference.readREQUEST_NAME();
        // Empty or missing cached text means the tree must be fetched; otherwise the cached JSON,
        // shaped like the server reply (returnCode, description, resultList), is parsed directly.
        if (TextUtils.isEmpty(requestName)) {
            if (!isLoaded) {
                currentPage = 1;
                isLoaded = true;
                startProgressDialog();
                queryDeptMemberTree();
            }
        } else {
            try {
                JSONObject jsonObjectRoot = new JSONObject(requestName);
                String returnCode = jsonObjectRoot.getString("returnCode");
                String description = jsonObjectRoot.getString("description");
                if (returnCode.equals("0")) {
                    JSONArray jsonArray = jsonObjectRoot.getJSONArray("resultList");
                    ArrayList<DeptOrMemberBean> list = getDeptOrMemberBean(jsonArray);
                    initializeDataNew(list);
                    // Cleared before refilling because this branch can run on every resume;
                    // without it each resume would append another copy of every member.
                    searchContactList.clear();
                    initializeDataNew_search(list);
                    // Sorted by pinyin string, e.g. "li" before "wang"; String.compareTo is
                    // case-sensitive, so uppercase letters sort before lowercase.
                    Collections.sort(searchContactList, new Comparator<DeptOrMemberBean>() {
                        @Override
                        public int compare(DeptOrMemberBean lhs, DeptOrMemberBean rhs) {
                            return lhs.getPinyin().compareTo(rhs.getPinyin());
                        }
                    });
                    // The tree adapter was already notified inside initializeDataNew; this
                    // refreshes the search list once it is filled and sorted.
                    searchAdapter.notifyDataSetChanged();
                } else {
                    // A non-zero returnCode shows the server's description text instead of loading
                    // anything.
                    Toast.makeText(this, description, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                Toast.makeText(this, getString(R.string.loading_error), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.loading_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 从接口获取部门人员树
     */
    protected void queryDeptMemberTree() {
        showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("arg0", 0 + "");
        // The reply arrives as a String in msg.obj; text equal to the network_err resource or "-1"
        // is treated as failure, and currentPage is reset to 1.
        getDataFromServer(0, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String result = (String) msg.obj;
                hideWaitingDialog();
                if (result.equals(getResources().getString(R.string.network_err))) {
                    currentPage = 1;
                    Toast.makeText(ContactsSelectListActivity.this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
                } else if (result.equals("-1")) {
                    currentPage = 1;
                    Toast.makeText(ContactsSelectListActivity.this, getString(R.string.loading_error), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Parsed the same way as the cached string in initLocalData.
                        JSONObject jsonObjectRoot = new JSONObject(result);
                        String returnCode = jsonObjectRoot.getString("returnCode");
                        String description = jsonObjectRoot.getString("description");
                        if (returnCode.equals("0")) {
                            JSONArray jsonArray = jsonObjectRoot.getJSONArray("resultList");
                            ArrayList<DeptOrMemberBean> list = getDeptOrMemberBean(jsonArray);
                            initializeDataNew(list);
                            initializeDataNew_search(list);
                            Collections.sort(searchContactList, new Comparator<DeptOrMemberBean>() {
                                @Override
                                public int compare(DeptOrMemberBean lhs, DeptOrMemberBean rhs) {
                                    return lhs.getPinyin().compareTo(rhs.getPinyin());
                                }
                            });
                            searchAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(ContactsSelectListActivity.this, description, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Toast.makeText(ContactsSelectListActivity.this, getString(R.string.loading_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(ContactsSelectListActivity.this, getString(R.string.loading_error), Toast.LENGTH_SHORT).show();
                    }
                }

                // Placed after every branch, so it is reset on success and on each failure alike.
                isLoading = false;
            }

        }, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL0,
                "getDeptMemListTree", "http://ws.sbq.com/");
    }

    /**
     * description :得到请求接口返回的数据
     */
    private ArrayList<DeptOrMemberBean> getDeptOrMemberBean(JSONArray jsonArray) throws JSONException {
        ArrayList<DeptOrMemberBean> deptOrMemberBeanList = new ArrayList<DeptOrMemberBean>();
        for (int i = 0; i < jsonArray.length(); i++) {
            DeptOrMemberBean deptOrMemberBean = new DeptOrMemberBean();
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            deptOrMemberBean.setId(jsonObject.optString("id"));
            deptOrMemberBean.setName(jsonObject.optString("name"));
            deptOrMemberBean.setType(jsonObject.optString("type"));
            deptOrMemberBean.setTel(jsonObject.optString("tel"));
            deptOrMemberBean.setMobile(jsonObject.optString("mobile"));
            deptOrMemberBean.setAccount(jsonObject.optString("account"));
            deptOrMemberBean.setHead_url(jsonObject.optString("head_url"));
            // optJSONArray gives null when "children" is missing or not an array; passing an empty
            // array instead makes leaves end up with an empty child list, and the nested call
            // parses deeper levels recursively.
            JSONArray jsonChildArray = jsonObject.optJSONArray("children");
            deptOrMemberBean.setChild(getDeptOrMemberBean(jsonChildArray != null ? jsonChildArray : new JSONArray()));
            deptOrMemberBeanList.add(deptOrMemberBean);
            // After each add, every bean collected so far at this level is compared by id with the
            // preselected members and flagged; re-checking earlier beans gives the same result as
            // a single pass. Because this runs in every recursive call, nested nodes are flagged
            // too: a preselected id "7" flags a member with id "7" three levels deep.
            for (DeptOrMemberBean bean : memberBeanList) {
                for (DeptOrMemberBean bean2 : deptOrMemberBeanList) {
                    if (bean.getId().equals(bean2.getId())) {
                        bean2.setSelect(true);
                    }
                }
            }
        }
        return deptOrMemberBeanList;
    }

    /**
     * 组织设置，单位列表更新
     */
    private void initializeDataNew(ArrayList<DeptOrMemberBean> list) {
        // Cleared and refilled rather than reassigned, so it stays the same list object that
        // initViews passed to UpdateTreeNode.
        group_new.clear();
        // list.get(0) is taken as the single root; only its dept children become groups, so
        // members placed directly under the root do not appear in the tree. An empty list throws
        // here.
        for (int i = 0; i < list.get(0).getChild().size(); i++) {
            if (list.get(0).getChild().get(i).getType().equals("dept")) {
                group_new.add(list.get(0).getChild().get(i));
            }
        }
        superAdapter.notifyDataSetChanged();
    }

    @Override
    public void initViews(Context context, View root) {
        // Preselected members from the caller are copied in so the parse can flag them; a missing
        // or empty extra leaves memberBeanList empty.
        if (getIntent().getSerializableExtra("memberBeanList") != null) {
            List<DeptOrMemberBean> memberBeanListTemp = (List<DeptOrMemberBean>) getIntent().getSerializableExtra("memberBeanList");
            if (memberBeanListTemp != null && memberBeanListTemp.size() > 0) {
                memberBeanList.addAll(memberBeanListTemp);
            }
        }
        // head
        submit = (TextView) findViewById(R.id.submit);
        submit.setVisibility(View.VISIBLE);
        submit.setText("确定");
        back = findViewById(R.id.back);
        // 组织设置
        eListView = (ExpandableListView) findViewById(R.id.eListView);
        // Created here because initLocalData clears it through initializeDataNew, so it must exist
        // before the first onResume.
        group_new = new ArrayList<DeptOrMemberBean>();
        eListView.setCacheColorHint(0);
        superAdapter = new SuperTreeViewSelectAdapter(this, stvClickEvent);
        superAdapter.UpdateTreeNode(group_new);
        eListView.setAdapter(superAdapter);
        eListView.setOnChildClickListener(stvClickEventGroup);
        // 搜索
        searchListView = (ListView) findViewById(R.id.list);
        query = (EditText) findViewById(R.id.query);
        query.setHint(R.string.search);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);
        // Single-selection mode defaults to false when the caller does not set the extra.
        if (getIntent() != null) {
            isSingleSelection = getIntent().getBooleanExtra("isSingleSelection", false);
            superAdapter.setIsSingleSelection(isSingleSelection);
        }
    }

    private TextView mobile, tel,name;// 电话，短号，姓名
    private ImageView select;// 照片
    private ImageButton clearSearch;// 清楚
    public TextView submit;
    private View back;
    private EditText query;// 搜素
    private ListView searchListView;// 搜索列表

    @Override
    public void bindListener() {
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 重新收集选中的人员
                memberBeanList.clear();
                // Walks at most three levels below the top groups and collects a member only when
                // its own select flag is set. Dept nodes at the third level are skipped, so
                // members four levels down are never returned. Since initializeDataNew puts only
                // depts into group_new, the first-level member branch does not fire for data it
                // loaded.
                for (int i = 0; i < group_new.size(); i++) {
                    // 第一层融和管理
                    if (group_new.get(i).getType().equals("dept")) {
                        for (int j = 0; j < group_new.get(i).getChild().size(); j++) {
                            // 第二层，可能有融合管理啊或者成员
                            if (group_new.get(i).getChild().get(j).getType().equals("dept")) {
                                for (int iii = 0; iii < group_new.get(i).getChild().get(j).getChild().size(); iii++) {
                                    if (group_new.get(i).getChild().get(j).getChild().get(iii).getType().equals("dept")) {
                                        // 第三层为融和管理，即第四层是成员

                                    } else {
                                        // 第三层为成员
                                        if (group_new.get(i).getChild().get(j).getChild().get(iii).isSelect()) {
                                            memberBeanList.add(group_new.get(i).getChild().get(j).getChild().get(iii));
                                        }
                                    }
                                }
                            } else {
                                // 第二层为成员
                                if (group_new.get(i).getChild().get(j).isSelect()) {
                                    memberBeanList.add(group_new.get(i).getChild().get(j));
                                }

                            }
                        }
                    } else {
                        // 第一层为成员
                        if (group_new.get(i).isSelect()) {
                            memberBeanList.add(group_new.get(i));
                        }
                    }

                }
                // 未选择人员，提示无人员选择
                if (memberBeanList.size() < 1) {
                    Toast.makeText(ContactsSelectListActivity.this, "您还未选择任何人员！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent data = new Intent();
                    // The caller reads the result back under the same key that was used to pass
                    // the preselected members in, and the mode it asked for.
                    data.putExtra("memberBeanList", memberBeanList);
                    // The first selected member is also sent alone; memberBeanList is non-empty at
                    // this point, so get(0) cannot fail.
                    data.putExtra("memberBean", memberBeanList.get(0));
                    data.putExtra("isSingleSelection", isSingleSelection);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 绑定搜索栏
        // 编辑框输入时
        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters the search adapter; non-empty text shows the search
                // list and hides the tree, and empty text restores the tree and refreshes its
                // adapter.
                searchAdapter.getFilter().filter(s);// 输入实时过滤
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                    searchListView.setVisibility(View.VISIBLE);
                    eListView.setVisibility(View.GONE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                    searchListView.setVisibility(View.GONE);
                    eListView.setVisibility(View.VISIBLE);
                    superAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 清楚
        clearSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string, which switches the
                // screen back to the tree.
                query.getText().clear();
                ShowUtils.hideSoftInput(ContactsSelectListActivity.this);
            }
        });
    }

    @Override
    public void initData() {
        mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);
        // Uses searchListView from initViews, so initViews must run first; the adapter wraps
        // searchContactList itself, so later in-place fills only need notifyDataSetChanged.
        searchAdapter = new ContactsSelectAdapter(this, searchContactList);
        searchListView.setAdapter(searchAdapter);
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_select_list;
    }

    /**
     * 搜索名单生成
     */
    private void initializeDataNew_search(List<DeptOrMemberBean> list) {
        // Depth-first flatten: dept nodes are recursed into and never added, and every other node
        // is appended. Nothing is cleared here, so callers must clear searchContactList first if
        // it should not grow.
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j).getType().equals("dept")) {
                initializeDataNew_search(list.get(j).getChild());
            } else {
                searchContactList.add(list.get(j));
            }
        }
    }
}
