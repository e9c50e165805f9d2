/*
 * Shows a paged list of to-do items of one type, which comes from the launching intent, and lets
 * the user delete an item by long-pressing it. The first load in initViews, pull-to-refresh and
 * load-more all go through getTodoList, which posts a JSON argument to a web service and handles
 * the reply on a Handler. isLoading stops a second list request from starting while one is in
 * flight. The reply handler fills the shared items list that the adapter displays, updates
 * totalCount, decides whether load-more is enabled and advances currentPage. A delete sends the
 * item's id, and once the server reports success it drops that item and refreshes the unread
 * count.
 */
package com.caldanor.wxhs.activity.todo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseActivity;
import com.caldanor.wxhs.adapter.ToDoAdapter;
import com.caldanor.wxhs.bean.ToDoBean;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.push.PushManager;
import com.caldanor.wxhs.service.DingDingService;
import com.caldanor.wxhs.utils.JsonUtil;
import com.caldanor.wxhs.utils.LogX;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.caldanor.wxhs.utils.ShowUtils;
import com.caldanor.wxhs.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待办
 */
public class ToDoManagerActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private View leftImage;
    private TextView middleName;
    private XListView listview;
    /**
     * Guards the first load, pull-to-refresh and load-more against overlapping requests. It is
     * cleared in the response handler.
     */
    private boolean isLoading = false;
    // 数据源
    private ArrayList<ToDoBean> items = new ArrayList<ToDoBean>();
    /**
     * Formats the last-refresh time that onLoad gives to the list after every reply.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private ToDoAdapter adapter;
    /**
     * Filter sent with every list request; it is read from the intent extra "data" and stays empty
     * until initViews runs.
     */
    private String todo_type = "";
    /**
     * The page number sent with the next request. It is reset to 1 on refresh and incremented
     * after each successful response.
     */
    private int currentPage = 1;// 当前页面，从1开始计数
    /**
     * Set only when a successful reply carries a non-empty totalRecord; while it stays 0, the page
     * check below always turns load-more off.
     */
    private int totalCount;// 总记录数
    private int pageSize = 10;// 每页个数，默认为10

    @Override
    public void initViews(Context mContext, View mParentView) {
        todo_type = getIntent().getStringExtra("data");
        String title = getIntent().getStringExtra("title");
        PushManager.cancelNotificaton();
        leftImage = (ImageView) findViewById(R.id.left_image);
        middleName = (TextView) findViewById(R.id.middle_name);
        middleName.setTextSize(20);
        middleName.setText(title);
        listview = (XListView) findViewById(R.id.xListView);
        listview.setXListViewListener(this);
        // Load-more stays off until the first reply shows whether a second page exists.
        listview.setPullLoadEnable(false);

        // Makes a long press on a row open the delete menu built in onCreateContextMenu.
        registerForContextMenu(listview);
        showWaitingDialog();
        // Set before the request so that onRefresh and onLoadMore ignore a pull during the first
        // load.
        isLoading = true;
        getTodoList(true);
    }

    @Override
    public void bindListener() {
        leftImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        adapter = new ToDoAdapter(this, items);
        listview.setAdapter(adapter);

    }

    @Override
    public int getLayoutId() {
        return R.layout.to_do_manager;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * 初始化待办列表数据，并根据条件（当前日期，用户ID，用户读取消息状态，每页显示数量，当前页）进行查找
     */
    private void getTodoList(final boolean isRefresh) {
        // A refresh restarts at page 1, while a load-more keeps the page that the last successful
        // reply advanced to.
        if (isRefresh) {
            currentPage = 1;
        }
        // The service takes a single argument, arg0, that holds the JSON text; the date and
        // read-state filters are sent empty and the paging numbers are sent as strings.
        HashMap<String, String> params = new HashMap<String, String>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("date", "");
        jsonObject.addProperty("member_int_id", new SharedPreferencesManager(mContext).readUserId());
        jsonObject.addProperty("is_read", "");
        jsonObject.addProperty("pageSize", pageSize + "");
        jsonObject.addProperty("currentPage", currentPage + "");
        jsonObject.addProperty("todo_type", todo_type);
        params.put("arg0", jsonObject.toString());
        getDataFromServer(0, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The dialog, the loading flag and the list indicators are reset before parsing,
                // so a malformed reply that ends in one of the catches below still leaves the list
                // ready for another request.
                hideWaitingDialog();
                isLoading = false;
                onLoad();
                LogX.getInstance().e("test", (String) msg.obj);

                try {
                    JSONObject jsonObject_root = new JSONObject((String) msg.obj);
                    String returnCode = jsonObject_root.getString("returnCode");
                    String description = jsonObject_root.getString("description");
                    if (returnCode.equals("0")) {
                        String totalRecord = jsonObject_root.getString("totalRecord");
                        // An empty totalRecord keeps the previous total.
                        if (!totalRecord.equals("")) {
                            totalCount = Integer.parseInt(totalRecord);
                        }
                        //如果是第一页，则清空已有数据
                        if (currentPage == 1) {
                            items.clear();
                        }
                        JSONArray array = jsonObject_root.getJSONArray("resultList");
                        ArrayList<ToDoBean> toDoList = new ArrayList<ToDoBean>();
                        for (int i = 0; i < array.length(); i++) {
                            ToDoBean toDoBean = new ToDoBean();
                            JSONObject jsonObject2 = array.getJSONObject(i);
                            toDoBean = (ToDoBean) JsonUtil.parseJsonToBean(jsonObject2, ToDoBean.class);
                            toDoList.add(toDoBean);
                        }
                        // Rows from the page are appended after the existing ones, so a load-more
                        // grows the list instead of replacing it.
                        if (toDoList.size() > 0) {
                            if (isRefresh) {
                                items.clear();
                            }
                            items.addAll(toDoList);
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        ShowUtils.showToast(description);
                    }
                    //判断是否还有下一页
                    if ((pageSize * currentPage) >= totalCount) {
                        // currentPage is still the page just received: with pageSize 10 and
                        // totalCount 25, page 2 gives 20 < 25 so load-more stays on, and page 3
                        // gives 30 >= 25 so it is turned off.
                        listview.setPullLoadEnable(false);
                    } else {
                        listview.setPullLoadEnable(true);
                    }
                    // The page only advances on success, so a failed load-more asks for the same
                    // page again next time.
                    if (returnCode.equals("0")) {
                        currentPage++;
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
        }, params, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL_TODO, "getTodoByDayAndMemberId",
                "http://ws.sbq.com/");

    }

    /**
     * Called on every reply, so it stops both the pull-to-refresh and the load-more indicator,
     * whichever one started the request.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime(sdf.format(new Date()));
    }

    @Override
    public void onRefresh() {
        // The flag is cleared only in the reply handler of getTodoList, so pulls made while a
        // request is pending are dropped rather than queued.
        if (!isLoading) {
            isLoading = true;
            getTodoList(true);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            isLoading = true;
            getTodoList(false);
        }
    }

    /**
     * 长按菜单，可删除待办
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.delete_todo_item, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only the delete entry acts, but true is returned for every item, which marks the
        // selection as handled.
        if (item.getItemId() == R.id.delete_conversation) {// 删除待办
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            delete(info.position);
        }
        return true;
    }

    // 删除待办相关元素
    private void delete(final int pos) {
        // The list position is one greater than the index in items, so 1 is subtracted. The same
        // to-do is removed when the server confirms the delete.
        final ToDoBean toDoBean = items.get(pos - 1);
        showWaitingDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("int_id", toDoBean.getInt_id());
        params.put("arg0", jsonObject.toString());
        getDataFromServer(0, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                hideWaitingDialog();
                LogX.getInstance().e("test", (String) msg.obj);
                stopProgressDialog();
                try {
                    JSONObject jsonObject_root = new JSONObject((String) msg.obj);
                    String returnCode = jsonObject_root.getString("returnCode");
                    String description = jsonObject_root.getString("description");
                    // On success the captured bean is removed by identity, so a shift in positions
                    // does not matter; if a refresh has since filled items with new objects,
                    // nothing is removed.
                    if ("0".equals(returnCode)) { // success
                        // 删除待办
                        items.remove(toDoBean);
                        adapter.notifyDataSetChanged();
                        DingDingService.getUnReadNum();
                    }
                    // The server's description is shown whether or not the delete succeeded.
                    ShowUtils.showToast(description);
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
        }, params, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1, "deleteTodoById", "http://ws.sbq.com/");

    }


    /**
     * Redirect to ToDo manager activity
     *
     * @param context
     */
    public static void skipToDoManagerActivity(Context context, String todoType, String title) {
        Intent intent = new Intent(context, ToDoManagerActivity.class);
        intent.putExtra("data", todoType);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
