/*
 * Base for screens that host fragments. Beyond the lifecycle template, it shares the application's
 * thread pool and Volley queue for network work. It tags Volley requests with the activity so they
 * can be cancelled together, and pauses image loading while stopped. Whenever a screen resumes, it
 * clears the new-message notification, and it applies slide animations to every start and finish.
 */
package com.caldanor.wxhs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.applib.controller.HXSDKHelper;
import com.caldanor.wxhs.activity.InitViews;
import com.caldanor.wxhs.httpservice.WebServiceClient;
import com.caldanor.wxhs.views.LoadingDialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

/**
 * @description 承载Fragment的Activity 基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements InitViews {
    /**
     * Same template as BaseActivity: registers with the application for its lifetime, runs the
     * InitViews steps in a fixed order and manages the waiting dialog. Its fragments take their
     * ImageFetcher from here, so it is created before the content view.
     */
    protected Context mContext = null;

    private LoadingDialogHelper loadingDialogHelper = null;

    protected ImageFetcher mImageFetcher;

    public ImageFetcher getImageFetcher() {
        return this.mImageFetcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so that DingDingApplication.exit can finish this activity; it is
        // removed again in onDestroy.
        DingDingApplication.getInstance().pushActivity(this);
        mContext = this;
        mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);
        // Window features are requested here, before setContentView, because Android requires them
        // before the content is set.
        addWindowFeatures();
        setContentView(getLayoutId());
        // rootView is null because the views live in the activity's own content view.
        initViews(this, null);
        bindListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        DingDingApplication.getInstance().removeActivity(this);
        super.onDestroy();
        // The waiting dialog is hidden and this activity's Volley requests are cancelled, so no
        // response is delivered to a destroyed screen.
        hideWaitingDialog();
        cancelRequest();
    }

    /**
     * 初始化window 参数
     */
    protected void addWindowFeatures() {

    }

    /**
     * Both show and hide create the helper lazily, so calling hide before any show still builds
     * it.
     */
    private void ensureLoadingDialogHelper() {
        if (loadingDialogHelper == null) {
            loadingDialogHelper = new LoadingDialogHelper(this);
            // 等待框按返回键时取消当前Activity下的请求
            loadingDialogHelper.setOnDialogKeyBackListener(new LoadingDialogHelper.OnDialogKeyBackListener() {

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

    /**
     * 在全局线程池中调用webservice，结果以msg.obj(String)、msg.what=what 发送给handler
     */
    public static void getDataFromServer(final int what, final Handler handler, final HashMap<String, String> map,
                                         final String url, final String methodName, final String namespace) {
        // 获取全局的线程池
        ExecutorService executorService = DingDingApplication.getInstance().getExecutor();
        // The Thread object is never started. The pool calls its run method on one of the pool's
        // own threads, and the result reaches the handler's thread as a Message.
        Thread thread = new Thread() {
            public void run() {
                String value = WebServiceClient.getInstance().invokeWebService(map, url,
                        methodName, namespace);
                Message msg = new Message();
                // The caller's handler tells the responses apart by what.
                msg.what = what;
                msg.obj = value;
                handler.sendMessage(msg);
            }
        };
        executorService.execute(thread);
    }

    /**
     * @description 取消当前Activity下所有request请求
     */
    protected void cancelRequest() {
        // Only requests tagged with this activity are cancelled; untagged requests and other
        // screens' requests keep running.
        DingDingApplication.getInstance().getRequestQueue().cancelAll(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mImageFetcher.setExitTasksEarly(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While the screen is stopped, image tasks exit early and the cache is flushed; onStart
        // turns the tasks back on.
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Relies on the application having created and initialised the chat helper. Any screen
        // coming to the front zeroes the new-message count and removes the notification.
        HXSDKHelper.getInstance().getNotifier().reset();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // 设置动画效果
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Public and taking a View so layouts can use it as an onClick handler.
     */
    public void back(View v) {
        // Ends through finish, so the exit animation also applies here.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // 设置动画效果
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
