/*
 * Creates the process-wide objects once in onCreate and serves them through a static instance: a
 * five-thread pool, a Volley queue and the chat helper. It also tracks live activities so that
 * exit can finish them all. Contact lookups are answered from the local contacts database through
 * the static applicationContext.
 */
package com.caldanor.wxhs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.caldanor.wxhs.bean.accountUserInfo.AccountUserInfoBean;
import com.caldanor.wxhs.db.ContactsDBManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @description 全局Application：保存全局对象(线程池、请求队列、环信帮助类)和当前存活的Activity列表
 */
public class DingDingApplication extends Application {

    /**
     * Set in onCreate; the static lookup methods depend on it.
     */
    public static Context applicationContext;

    private static DingDingApplication instance;

    /**
     * 当前用户nickname,为了苹果推送不是userid而是昵称
     */
    public static String currentUserNick = "";

    /**
     * 存活的Activity，退出程序时逐个结束
     */
    private List<Activity> activityList = new ArrayList<Activity>();

    // 全局线程池，所有webservice请求都在这里执行
    private ExecutorService executorService;

    // 全局的volley请求队列
    private RequestQueue requestQueue;

    private String userName = null;

    private String password = null;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = this;
        instance = this;

        // At most five tasks run at once; further submissions wait in the pool's queue.
        executorService = Executors.newFixedThreadPool(5);
        requestQueue = Volley.newRequestQueue(this);

        // 初始化环信SDK
        DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
        // onInit must follow construction, because activities read the notifier it creates.
        hxSDKHelper.onInit(this);
    }

    public static DingDingApplication getInstance() {
        return instance;
    }

    public ExecutorService getExecutor() {
        return executorService;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public void pushActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 结束所有存活的Activity
     */
    public void exit() {
        // 复制一份再结束，Activity在onDestroy中会把自己从列表中移除
        List<Activity> activities = new ArrayList<Activity>(activityList);
        for (Activity activity : activities) {
            // Activities that are already finishing are skipped, so finish is not called on them
            // twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // finish returns before onDestroy runs, so the list is emptied here. The later
        // removeActivity calls then find nothing to remove.
        activityList.clear();
    }

    /**
     * 设置环信用户名
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 设置环信密码，退出登录时传入null
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 从本地通讯录中根据账号或int_id查找人员，找不到时返回空的对象
     */
    public static AccountUserInfoBean searchUserByAccount(String account) {
        // A new ContactsDBManager is created on every call.
        ContactsDBManager contactsDBManager = new ContactsDBManager(applicationContext);
        return contactsDBManager.getAccountUserInfoBean(account);
    }

    /**
     * 从本地通讯录中根据账号或int_id查找人员姓名，找不到时返回账号本身
     */
    public static String searchNameByAccount(String account) {
        String name = searchUserByAccount(account).getName();
        // For example, if account "u1001" has no stored name, the result is "u1001". A null
        // account gives an empty string.
        if (TextUtils.isEmpty(name)) {
            return account == null ? "" : account;
        }
        return name;
    }
}
