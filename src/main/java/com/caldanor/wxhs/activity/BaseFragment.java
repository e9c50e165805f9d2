/*
 * Base for the app's fragments, with the same dialog and request handling as BaseActivity plus
 * Volley request helpers. onCreateView inflates the layout once and keeps it in mRoot. Later calls
 * detach that cached view from its old parent and return it, so initViews, bindListener and
 * initData run once per fragment instance. The executeRequest overloads build a
 * QBJsonObjectRequest, tag it with the fragment and add it to the app-wide queue, and onDestroy
 * cancels by that tag. The default initData takes the ImageFetcher from the host, which must be a
 * BaseFragmentActivity.
 */
package com.caldanor.wxhs.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldanor.wxhs.BaseFragmentActivity;
import com.caldanor.wxhs.DingDingApplication;
import com.caldanor.wxhs.httpservice.WebServiceClient;
import com.caldanor.wxhs.net.http.QBJsonObjectRequest;
import com.caldanor.wxhs.utils.Utils;
import com.caldanor.wxhs.views.LoadingDialogHelper;
import com.caldanor.wxhs.widget.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * @description Fragment 基类
 */
@SuppressLint("NewApi")
public abstract class BaseFragment extends Fragment implements InitViews {
    private LoadingDialogHelper loadingDialogHelper = null;
    /**
     * Set by the default initData; a subclass that overrides initData without calling super leaves
     * it null.
     */
    protected ImageFetcher mImageFetcher;
    /**
     * Kept across view re-creation so the inflated layout and its state are reused.
     */
    private View mRoot = null;

    protected Context mContext = null;
    public CustomProgressDialog progressDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Refreshed on every call, even when the cached root is reused.
        mContext = getActivity();
        if (mRoot == null) {
            // Inflated without a parent, so the container is ignored, and layout_ attributes on
            // the layout's root element get no parent params.
            mRoot = inflater.inflate(getLayoutId(), null);
            initViews(getActivity(), mRoot);
            bindListener();
            initData();
        } else {
            // A view can have only one parent; returning the cached root while it is still
            // attached to the old container would fail when the framework adds it again.
            ViewParent parent = mRoot.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mRoot);
            }
        }
        return mRoot;
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void initData() {
        // Throws ClassCastException if the host activity is not a BaseFragmentActivity.
        mImageFetcher = ((BaseFragmentActivity) getActivity()).getImageFetcher();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideWaitingDialog();
        cancelRequest();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // This flag stops the launching activity from receiving onUserLeaveHint for this start.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        super.startActivity(intent);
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

    public void showWaitingDialog() {
        ensureLoadingDialogHelper();
        loadingDialogHelper.showWaitingDialog();
    }

    public void hideWaitingDialog() {
        ensureLoadingDialogHelper();
        loadingDialogHelper.hideWaitingDialog();
    }

    /**
     * Unlike BaseActivity, no default back-key listener is installed, so backing out of the dialog
     * cancels nothing unless one is set. The helper is built from getActivity(), so call this
     * while the fragment is attached.
     */
    private void ensureLoadingDialogHelper() {
        if (loadingDialogHelper == null) {
            loadingDialogHelper = new LoadingDialogHelper(getActivity());
        }
    }

    protected void executeRequest(int method, String url, Map<String, String> params,
                                  Response.Listener<JSONObject> listener) {
        // Passes null as the third constructor argument; the params are attached afterwards by
        // setParams. Errors go to mErrorListener.
        QBJsonObjectRequest request = new QBJsonObjectRequest(method, url, null, listener,
                mErrorListener);
        request.setParams(params);
        executeRequest(request);
    }

    protected void executeRequest(int method, String url, Map<String, String> params,
                                  Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Same as above, but failures go to the caller's error listener instead of mErrorListener.
        QBJsonObjectRequest request = new QBJsonObjectRequest(method, url, null, listener,
                errorListener);
        request.setParams(params);
        executeRequest(request);
    }

    /**
     * 请求数据.
     *
     * @param request
     */
    protected void executeRequest(Request<?> request) {
        // The tag lets cancelRequest() and onDestroy find and cancel this request.
        request.setTag(this);
        DingDingApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * @description 取消当前Fragment下所有request请求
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

    protected String getQBString(int resId, Object... formatArgs) {
        // Uses the application's resources, so it works while the fragment is detached. formatArgs
        // fill the string's format placeholders, and "" is returned if no resources are available.
        Resources res = DingDingApplication.getInstance().getApplicationContext().getResources();
        return res != null ? res.getString(resId, formatArgs) : "";
    }

    protected View getRootView() {
        // Null before the first onCreateView.
        return mRoot;
    }

    public void getDataFromServer(final int what, final Handler handler, final HashMap<String, String> map,
                                  final String url, final String methodName, final String namespace) {
        // 获取全局的线程池
        ExecutorService executorService = DingDingApplication.getInstance().getExecutor();
        // Same as BaseActivity: the runnable calls the web service on the shared pool and posts
        // the string result to handler under the code what.
        Thread thread = new Thread() {
            public void run() {
                String value = WebServiceClient.getInstance().invokeWebService(map, url,
                        methodName, namespace);
                Message msg = new Message();
                msg.what = what;
                msg.obj = value;
                handler.sendMessage(msg);
            }
        };
        executorService.execute(thread);
    }
}
