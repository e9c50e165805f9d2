/*
 * Base for the app's activities. onCreate registers the activity with the application, sets the
 * layout from getLayoutId and runs initViews, then runs bindListener and initData only if the
 * screen has not already finished. getDataFromServer runs a web-service call on the application's
 * shared executor and hands the string result to a caller's Handler. Requests in the app-wide
 * queue tagged with the activity are cancelled in onDestroy, or when the user presses back on the
 * loading dialog, which is created on first use. Starting and finishing screens apply slide
 * animations, and onResume and onPause report to MobclickAgent.
 */
package com.caldanor.wxhs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldanor.applib.controller.HXSDKHelper;
import com.caldanor.wxhs.DingDingApplication;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.httpservice.WebServiceClient;
import com.caldanor.wxhs.utils.Utils;
import com.caldanor.wxhs.views.LoadingDialogHelper;
import com.caldanor.wxhs.widget.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

/**
 * @description Activity 基类
 */
public abstract class BaseActivity extends Activity implements InitViews {
    /**
     * Set to this in onCreate and read by mErrorListener to show errors; null until then.
     */
    protected Context mContext = null;

    /**
     * Created on first use by ensureLoadingDialogHelper; every dialog method goes through it
     * first, so none of them sees null.
     */
    private LoadingDialogHelper loadingDialogHelper = null;

    public CustomProgressDialog progressDialog = null;

    /**
     * Null unless a subclass assigns it; onStart and onStop skip it when null.
     */
    protected ImageFetcher mImageFetcher;

    public ImageFetcher getImageFetcher() {
        return this.mImageFetcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy.
        DingDingApplication.getInstance().pushActivity(this);
        mContext = this;
        // Window features must be requested before setContentView, so subclasses override this
        // hook rather than calling them in their own onCreate.
        addWindowFeatures();
        setContentView(getLayoutId());
        // Passes null as the root view; the activity's content was set just above.
        initViews(this, null);
        // A screen that finished in initViews (a missing extra) goes no further.
        if (isFinishing()) {
            return;
        }
        bindListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        DingDingApplication.getInstance().removeActivity(this);
        super.onDestroy();
        // hideWaitingDialog goes through ensureLoadingDialogHelper, so a helper may be created
        // here even if no dialog was ever shown.
        hideWaitingDialog();
        // Cancels requests tagged with this activity, so their listeners do not run after destroy.
        cancelRequest();
    }

    /**
     * 初始化window 参数
     */
    protected void addWindowFeatures() {

    }

    /**
     * 监听dialog取消的事件
     *
     * @param onDialogKeyBackListener
     */
    public void setOnDialogKeyBackListener(
            LoadingDialogHelper.OnDialogKeyBackListener onDialogKeyBackListener) {
        ensureLoadingDialogHelper();
        loadingDialogHelper.setOnDialogKeyBackListener(onDialogKeyBackListener);
    }

    private void ensureLoadingDialogHelper() {
        if (loadingDialogHelper == null) {
            loadingDialogHelper = new LoadingDialogHelper(this);
            // Re-enters ensureLoadingDialogHelper, which now finds the field set and returns, so
            // there is no recursion. The default back-key action cancels this activity's requests.
            // A subclass listener passed to setOnDialogKeyBackListener replaces it, because ensure
            // runs before the set.
            this.setOnDialogKeyBackListener(new LoadingDialogHelper.OnDialogKeyBackListener() {

                @Override
                public void onKeyBackListener() {
                    cancelRequest();
                }
            });
        }

    }

    public void showWaitingDialog() {
        ensureLoadingDialogHelper();
        loadingDialogHelper.showWaitingDialog();
    }

    public void hideWaitingDialog() {
        ensureLoadingDialogHelper();
        loadingDialogHelper.hideWaitingDialog();
    }

    public void getDataFromServer(final int what, final Handler handler, final HashMap<String, String> map,
                                  final String url, final String methodName, final String namespace) {
        // 获取全局的线程池
        ExecutorService executorService = DingDingApplication.getInstance().getExecutor();
        // The Thread is only used as a Runnable on the pool and is never started itself.
        Thread thread = new Thread() {
            public void run() {
                String value = WebServiceClient.getInstance().invokeWebService(map, url,
                        methodName, namespace);
                Message msg = new Message();
                msg.what = what;
                msg.obj = value;
                // The message is handled on the handler's thread, so the caller reads msg.obj as
                // the response string there, keyed by what.
                handler.sendMessage(msg);
            }
        };
        executorService.execute(thread);
    }

    /**
     * @description 取消当前Activity下所有request请求
     */
    protected void cancelRequest() {
        cancelRequest(this);
    }

    /**
     * @param tag
     * @description 取消当前tag下的request请求
     */
    protected void cancelRequest(Object tag) {
        DingDingApplication.getInstance().getRequestQueue().cancelAll(tag);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-enables image loading that onStop paused.
        if (mImageFetcher != null) {
            mImageFetcher.setExitTasksEarly(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mImageFetcher != null) {
            // Pending image work stops early while the screen is hidden, and the cache is written
            // out.
            mImageFetcher.setExitTasksEarly(true);
            mImageFetcher.flushCache();
        }
    }

    /**
     * @description 滚动对话框开始
     */
    public void startProgressDialog() {
        showWaitingDialog();
    }

    /**
     * @description 滚动对话框结束
     */
    public void stopProgressDialog() {
        hideWaitingDialog();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // 设置动画效果
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void startActivityLeftToRight(Intent intent) {
        // Calls super to skip the overridden startActivity, so only the right-side animations
        // apply.
        super.startActivity(intent);
        // 设置动画效果
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // 设置动画效果
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Takes a View so it fits a click handler's signature; v is ignored.
     */
    public void back(View v) {
        finish();
    }

    /**
     * @description Activity退出
     */
    @Override
    public void finish() {
        super.finish();
        // 设置动画效果
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 启动没有动画效果的Activity
     */
    public void startActivityNoAnim(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * finish上下效果
     */
    public void finishTopToButtom() {
        super.finish();
        // 设置动画效果
        overridePendingTransition(0, R.anim.dialog_exit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Runs each time any subclass screen comes to the foreground.
        HXSDKHelper.getInstance().getNotifier().reset();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Shared Volley error handler: closes the waiting dialog, then shows the error using mContext.
     */
    protected Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(Request<?> request, VolleyError error) {
            hideWaitingDialog();
            Utils.showError(mContext, error);
        }
    };
}
