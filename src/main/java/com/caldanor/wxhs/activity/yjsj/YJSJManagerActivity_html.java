/*
 * Hosts a web page whose address, progress-bar flag and user-agent flag come from the launching
 * Intent. It keeps a stack of WebViews inside one parent layout and treats child 0 as the active
 * page. initViews reads the extras, prepares cookies, settings and headers, and registers a
 * broadcast receiver. bindListener attaches the shared clients, and initData starts loading; the
 * latter two use fields that initViews assigns, so it must run first. Pop-up windows push a new
 * WebView at index 0 and hide the one below; back navigation first walks the top view's history
 * and then pops views. onDestroy unregisters the receiver and destroys every stacked view.
 */
package com.caldanor.wxhs.activity.yjsj;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseActivity;
import com.caldanor.wxhs.activity.BaseHtmlActivity;
import com.caldanor.wxhs.config.GlobalVariable;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.LogX;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.caldanor.wxhs.utils.ShowUtils;
import com.caldanor.wxhs.utils.Utils;
import com.caldanor.wxhs.views.MyPromptDialog;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 自定义参数,含有"progress"(是否显示进度条),"url"(请求的url)
 *
 */
public class YJSJManagerActivity_html extends BaseActivity {

    // ------------------------------ 以下定义webView中的一些组件

    public static final String PARAMETER_EXTRA = "parameter";
    /**
     * Intent extra key for the title; nothing shown here reads it, so the title field stays unset
     * unless code elsewhere assigns it.
     */
    public static final String TITLE_EXTRA = "title";
    /**
     * Intent extra key for the starting address, read into url in initViews.
     */
    public static final String URL_EXTRA = "url";
    /**
     * Intent extra key for a boolean; when true, webViewSetting installs GlobalVariable.USER_AGENT
     * on the main view.
     */
    public static final String USER_AGENT_EXTRA = "userAgent";


    /**
     * Intent extra key for the progress-bar flag; an absent extra reads as true, so the bar shows
     * by default.
     */
    public static final String PROGRESST_EXTRA = "progress";

    public final String TAG = getClass().getSimpleName();

    protected String url;

    /**
     * Parent of the WebView stack. getChildAt, goBack and refresh all treat child 0 as the
     * current, visible page.
     */
    protected RelativeLayout webViewParentView;

    /**
     * webview必须在xml中声明
     */
    protected WebView webView;

    protected RelativeLayout rootView;
    protected ProgressBar progress;
    /**
     * When empty, the page's own title from onReceivedTitle or onPageFinished is shown in
     * middleName.
     */
    protected String title;
    protected boolean isVisibleLoadingProgress = true; // 默认显示进度条

    /**
     * Created in bindListener and also given to every child window in onCreateWindow, so all
     * stacked views share one instance.
     */
    CustomWebChromeClient webChromeClient = null;
    CustomWebViewClient webViewClient = null;
    CustomDownloadListener downloadListener = null;

    /*
     * 默认的cookie管理器
     */
    CookieManager cookieManager;

    private ImageView leftImage;
    private TextView middleName;
    private TextView rightImage;

    /**
     * Extra request headers, filled once by setHeaders and attached only to loads whose host
     * passes isSyncParams.
     */
    private HashMap<String, String> headers = new HashMap<>();

    public String getUrl() {
        return url;
    }

    @Override
    public void initViews(Context context, View root) {
        // The order matters: cookies are set up before webViewSetting, and the receiver registered
        // here must be unregistered in onDestroy.
        Intent intent = getIntent();
        url = intent.getStringExtra(URL_EXTRA);
        // A missing extra yields true, while an explicit false keeps the bar hidden for every
        // progress update and page finish.
        isVisibleLoadingProgress = intent.getBooleanExtra(PROGRESST_EXTRA, true);
        boolean isSetUserAgent = intent.getBooleanExtra(USER_AGENT_EXTRA, false);
        rootView = (RelativeLayout) findViewById(R.id.root_layout);
        webViewParentView = (RelativeLayout) findViewById(R.id.webview_parent);
        webView = (WebView) findViewById(R.id.webView);
        progress = (ProgressBar) findViewById(R.id.progress);

        // createInstance must come before CookieSyncManager.getInstance(), which onDestroy calls
        // to stop syncing.
        CookieSyncManager.createInstance(this);
        cookieManager = CookieManager.getInstance();
        // Runs before setAcceptCookie so any clearing happens before this page's cookies are
        // stored.
        removeCookies(url);
        cookieManager.setAcceptCookie(true);
        webViewSetting(webView, isSetUserAgent);
        setHeaders(url);
        webViewReciever = new WebViewBroadcast();
        webViewReciever.register();
        leftImage = (ImageView) findViewById(R.id.left_image);
        middleName = (TextView) findViewById(R.id.middle_name);
        rightImage = (TextView) findViewById(R.id.right_image);
        // The right button starts hidden, so its click handler from bindListener fires only if the
        // view is later made visible.
        rightImage.setVisibility(View.GONE);

        // Exposes skipToDetail and showTip to page script under the name androidobject, for
        // example window.androidobject.showTip("done").
        webView.addJavascriptInterface(new JavaScriptInterface(), "androidobject");
    }

    @Override
    public void initData() {
        loadUrl();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void webViewSetting(WebView webView, boolean isSetUserAgent) {
        // Used for both the main view and every pop-up child. Multiple-window support is what
        // makes CustomWebChromeClient.onCreateWindow run.
        WebSettings webSettings = webView.getSettings();
        // 允许支持多窗口
        webSettings.setSupportMultipleWindows(true);
        // 启动内置缩放功能
        webSettings.setBuiltInZoomControls(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // Together with overview mode, this fits wide pages to the screen width on first load.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 支持js脚本
        webSettings.setJavaScriptEnabled(true);

        // 告诉浏览器不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 启用网页插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 设置页面加载速度
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置先加载html，不加载图片。
        webView.getSettings().setBlockNetworkImage(true);

        // Child windows always pass false, so only the main view can get the custom user agent.
        if (isSetUserAgent) {
            webSettings.setUserAgentString(GlobalVariable.USER_AGENT);
        }
        // Zoom gestures stay on from the settings above; only the on-screen buttons are hidden.
        goneZoomControl();
        webView.requestFocus();
    }

    /**
     * 去除放大缩小按钮
     */
    private void goneZoomControl() {
        // setDisplayZoomControls exists from API 11. Older devices fall back to the reflection
        // path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        } else {
            setZoomControlGone(webView);
        }
    }

    /**
     * Swaps WebView's private zoom controller for one whose controls are GONE. Any reflection
     * failure is only printed, which leaves the default buttons in place.
     */
    public void setZoomControlGone(WebView webView) {
        Field mZoomButtonsController = null;
        try {
            mZoomButtonsController = WebView.class
                    .getDeclaredField("mZoomButtonsController");
            mZoomButtonsController.setAccessible(true);
            ZoomButtonsController mZoomButtonsControllerTmp;
            mZoomButtonsControllerTmp = new ZoomButtonsController(webView);
            mZoomButtonsControllerTmp.getZoomControls().setVisibility(
                    View.GONE);
            try {
                mZoomButtonsController.set(webView, mZoomButtonsControllerTmp);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * The number of stacked windows, counting the main view.
     */
    public int getWebViewCount() {
        return webViewParentView.getChildCount();
    }

    /**
     * Returns null when the stack is empty or the index is negative. The cast assumes every child
     * of the parent is a WebView.
     */
    public WebView getChildAt(int index) {
        if (getWebViewCount() != 0 && index >= 0) {
            return (WebView) webViewParentView.getChildAt(index);
        }
        return null;
    }

    /**
     * Silently ignores removal requests on an empty stack or with a negative index.
     */
    private void removeViewAt(int index) {
        if (getWebViewCount() > 0 && index >= 0) {
            webViewParentView.removeViewAt(index);
        }
    }

    /**
     * load url
     */
    public void loadUrl() {
        // A null or empty url loads nothing.
        if (!TextUtils.isEmpty(url)) {
            // The lower-cased copy is used only for the checks; the original casing is what gets
            // loaded.
            String lUrl = url.toLowerCase();

            if (isLoadLocalUrl(lUrl)) {
                loadLocal(url);
            } else {
                if (!lUrl.startsWith("http")) {
                    url = "http://" + url;
                }
                loadUrl(url);
            }
        }
    }

    /**
     * load local file
     *
     * @param url
     */
    private void loadLocal(String url) {
        // Loads into the top view without extra headers.
        WebView webView = getChildAt(0);
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * load url
     *
     * @param url
     */
    public void loadUrl(String url) {
        // Entry point for navigation from shouldOverrideUrlLoading, the LOAD broadcast and
        // onActivityResult. It always targets child 0 and adds the custom headers only for the
        // recognised hosts.
        WebView webView = getChildAt(0);

        if (webView != null && !TextUtils.isEmpty(url)) {
            if (isSyncParams(url)) {
                webView.loadUrl(url, headers);
            } else {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * The check is case-sensitive. loadUrl() passes a lower-cased string, but the retry dialog
     * passes url unchanged.
     */
    private boolean isLoadLocalUrl(String url) {
        boolean ret = false;
        if (url.startsWith("file://")) {
            ret = true;
        }
        return ret;
    }

    @Override
    protected void onResume() {
        // Only the top view is resumed and paused; hidden views lower in the stack are not.
        super.onResume();
        WebView webView =
                getChildAt(0);
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebView webView =
                getChildAt(0);
        if (webView != null) {
            webView.onPause();
        }
    }

    public RelativeLayout getRootView() {
        return rootView;
    }

    @Override
    public void bindListener() {
        // 添加webChromeClient 处理webview
        webChromeClient = new CustomWebChromeClient();
        // Installed after initViews has found webView; child windows get the same client objects
        // later.
        webView.setWebChromeClient(webChromeClient);
        // 添加webViewClient处理webview
        webViewClient = new CustomWebViewClient();
        webView.setWebViewClient(webViewClient);
        // 添加下载功能
        downloadListener = new CustomDownloadListener();
        webView.setDownloadListener(downloadListener);

        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, BaseHtmlActivity.class);
                // Builds the add-record address from the base URL and the stored user id, then
                // opens it in BaseHtmlActivity with the custom user agent.
                String url = WebServiceConstantsUtil.BaseConstants.base_url + "/mobile/addRecord?int_id=" + new SharedPreferencesManager(mContext).readUserId();
                intent.putExtra("url", url);
                intent.putExtra("userAgent", true);
                startActivity(intent);
            }
        });
    }

    /**
     * when new page start loading, then finish loading, call the method
     *
     * @param view
     * @param url
     */
    public void onPageFinished(WebView view, String url) {
    }

    /**
     * 自定义Chromeclient处理webview
     */
    class CustomWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Page titles replace the header text only while the activity's title field is empty.
            if (TextUtils.isEmpty(YJSJManagerActivity_html.this.title) && !TextUtils.isEmpty(title)) {
                middleName.setText(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Example: a value of 40 shows the bar at 40. A value of 100 hides it and resets it to
            // 0, so the next load starts from an empty bar.
            if (progress != null && isVisibleLoadingProgress) {
                progress.setProgress(newProgress);
                if (newProgress == 100) {
                    progress.setVisibility(View.GONE);
                    progress.setProgress(0);
                } else {
                    progress.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            // Returning true tells WebView that a window was supplied through resultMsg.
            boolean ret = true;
            // Dialog windows are left to the default handling, which creates nothing here.
            if (isDialog) {
                ret = super.onCreateWindow(view, isDialog, isUserGesture,
                        resultMsg);
                return ret;
            }
            // Back is enabled because closing this new window will count as a back step. Forward
            // is disabled because the new view has no history.
            if (stateListener != null) {
                stateListener.enableForword(false);
                stateListener.enableBack(true);
            }
            LogX.getInstance().d(YJSJManagerActivity_html.class.getName(), "create new window!");
            WebView chileWebView = new WebView(YJSJManagerActivity_html.this);
            // 设置
            webViewSetting(chileWebView, false);

            chileWebView.setWebViewClient(webViewClient);
            chileWebView.setWebChromeClient(this);
            chileWebView.setDownloadListener(downloadListener);
            chileWebView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The new view starts with an empty cache, matching LOAD_NO_CACHE in the settings.
            chileWebView.clearCache(true);
            // 不显示当前的view
            WebView preWebView = getChildAt(0);
            // The previous page is stopped and hidden but kept in the stack, so goBack can show
            // and reload it later.
            if (preWebView != null) {
                preWebView.stopLoading();
                preWebView.setVisibility(View.GONE);
            }
            // add to the first index
            webViewParentView.addView(chileWebView, 0);

            // resultMsg.obj carries the transport. The child must be set on it before
            // sendToTarget, or WebView has no view to load the pop-up into.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(chileWebView);
            resultMsg.sendToTarget();
            onWebViewChange();
            return ret;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            LogX.getInstance().d(YJSJManagerActivity_html.class.getName(), "close window!");
            // The main view from the layout is never removed here. After a child is removed and
            // destroyed, the new child 0 is made visible again.
            if (window != webView) {
                webViewParentView.removeView(window);
                releaseWebView(window);
                getChildAt(0).setVisibility(View.VISIBLE);
            }
            onWebViewChange();
        }

    }

    /**
     * 自定义的WebViewClient处理webview
     */
    class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only http and https are handled here. Other schemes go to the default client, which
            // lets WebView handle them itself.
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            boolean ret = false;
            if ("http".equals(scheme) || "https".equals(scheme)) {
                // Loads through the activity so the recognised hosts get the custom headers.
                // Returning true stops WebView from loading the same URL again without them.
                loadUrl(url);
                ret = true;
            } else {
                ret = super.shouldOverrideUrlLoading(view, url);
            }
            return ret;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (stateListener != null) {
                // With more than one stacked view, back stays enabled even without history,
                // because goBack can pop a window. With a single view, it follows canGoBack.
                if (getWebViewCount() > 1) {
                    stateListener.enableBack(true);
                } else {
                    stateListener.enableBack(view.canGoBack());
                }
                stateListener.enableForword(view.canGoForward());
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Falls back to the finished page's title when no fixed title is set.
            if (TextUtils.isEmpty(YJSJManagerActivity_html.this.title) && !TextUtils.isEmpty(view.getTitle())) {
                middleName.setText(view.getTitle());
            }

            if (progress != null && isVisibleLoadingProgress) {
                progress.setVisibility(View.GONE);
                progress.setProgress(0);
            }
            // Images were blocked in webViewSetting so text renders first; they are unblocked once
            // the page finishes.
            view.getSettings().setBlockNetworkImage(false);
            // Calls the activity-level hook, which does nothing here and exists to be overridden.
            YJSJManagerActivity_html.this.onPageFinished(view, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                                           boolean isReload) {
            // Repeats the onPageStarted state logic, because history can change without a new page
            // start, for example with in-page navigation.
            super.doUpdateVisitedHistory(view, url, isReload);
            if (stateListener != null) {
                if (getWebViewCount() > 1) {
                    stateListener.enableBack(true);
                } else {
                    stateListener.enableBack(view.canGoBack());
                }
                stateListener.enableForword(view.canGoForward());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The string resource is used when WebView gives no description; the dialog then
            // offers a retry.
            String msg = YJSJManagerActivity_html.this.getString(R.string.connect_default_error);
            if (!TextUtils.isEmpty(description)) {
                msg = description;
            }
            showWarning(msg);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend,
                                       Message resend) {
            // POST resubmission is always accepted without asking the user.
            resend.sendToTarget();
        }
    }

    /**
     * 当webview 切换时 回调这个方法，需要子类在这方法中做操作
     */
    public void onWebViewChange() {
    }

    /**
     * 后退
     */
    @Override
    public void onBackPressed() {
        // When goBack can neither go back in history nor pop a window, the default handling closes
        // the activity.
        if (goBack() == false) {
            super.onBackPressed();
        }
    }

    /**
     * 后退
     *
     * @return
     */
    public boolean goBack() {
        // The steps run in order. Example with two views: if the top view has history, it goes
        // back one page. If it has none, it is popped and destroyed, and the view below is shown
        // and reloaded.
        boolean ret = false;
        final int viewCount = getWebViewCount();
        if (viewCount > 0) {
            WebView webView = getChildAt(0);
            if (webView != null && webView.canGoBack()) {
                // The listener is notified before the navigation starts.
                if (oprationListener != null) {
                    oprationListener.perpareBack();
                }
                webView.goBack();
                ret = true;
            } else if (viewCount > 1) {

                // The view is removed from the parent before it is destroyed. onWebViewChange runs
                // before the next child is made visible.
                removeViewAt(0);
                releaseWebView(webView);
                onWebViewChange();
                webView = getChildAt(0);
                if (webView == null) {
                    return false;
                }

                webView.setVisibility(View.VISIBLE);
                // The uncovered page was stopped in onCreateWindow, so it is reloaded rather than
                // just shown again.
                webView.reload();
                ret = true;
            }
        }

        return ret;
    }

    /**
     * 下一个
     */
    public void goForward() {
        // Moves forward only within the top view's history and never recreates a popped window.
        WebView webView = getChildAt(0);
        if (webView != null && webView.canGoForward()) {
            if (oprationListener != null) {
                oprationListener.perpareForword();
            }
            webView.goForward();
        }
    }

    // 设置header
    private void setHeaders(String url) {
        // The url parameter is not used. The user id is read from preferences once, so a later
        // login change is not reflected in the headers.
        headers.put("devType", "android");
        headers.put("requestType", "wap");
        headers.put("sourceType", "client");
        headers.put("userId", new SharedPreferencesManager(mContext).readUserId());
    }

    private boolean isSyncParams(String url) {
        // A null url yields a null host, which matches nothing.
        String host = url == null ? null : Uri.parse(url).getHost();
        // Headers apply only to three fixed domains and their subdomains.
        return isHost(host, "shop-one.example") || isHost(host, "shop-two.example") || isHost(host, "shop-three.example");
    }

    private static boolean isHost(String host, String domain) {
        // Matches the exact domain or a dot-separated subdomain. For domain d, "m.d" matches but
        // "xd" does not, because the suffix test includes the leading dot.
        return host != null && (host.equals(domain) || host.endsWith("." + domain));
    }

    /**
     * 手动移除掉当前页面的Cookies，先去掉根据所以Cookies进行移除操作.
     *
     * @param url
     */
    private void removeCookies(String url) {
        // Every stored cookie is cleared only when the whole url string equals one fixed host
        // string; otherwise existing cookies are kept.
        if (!TextUtils.isEmpty(url) && "m.shop-two.example".equals(url)) {
            cookieManager.removeAllCookie();
        }
    }

    class CustomDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // Downloads are handed to whatever app handles ACTION_VIEW for the URL. If no app can
            // open it, the exception is caught and a toast is shown.
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                ShowUtils.showToast("没有可以打开该文件的应用");
            }

        }

    }

    protected void showWarning(String warning) {
        // Retry dialog shared by load errors and its own no-network case.
        MyPromptDialog mpd = new MyPromptDialog(mContext);
        mpd.setButtonVisiableModel(MyPromptDialog.BOTH_BUTTON_VISIABLE);
        mpd.setTitle("提示");
        mpd.setWebMsg(warning);
        mpd.setConfirmButtonText("重试");
        mpd.setClickListener(new MyPromptDialog.ClickListener() {
            @Override
            public void confirmButtonClick(View v) {
                // 调重新加载的接口
                if (!Utils.isNetValid(mContext)) {
                    showWarning(getString(R.string.no_active_network));
                } else {
                    if (!isLoadLocalUrl(url)) {
                        refresh();
                    }
                }
            }

            @Override
            public void cancelButtonClick(View v) {

            }

            @Override
            public void backKeyClick(DialogInterface dialog) {

            }
        });
        mpd.showDialog();
    }

    /**
     * Child views are removed before destroy, and a null view is ignored.
     */
    private void releaseWebView(WebView webView) {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    private void removeAllViews() {
        // Pops child 0 until getChildAt returns null, destroying every view including the main one
        // from the layout.
        while (true) {
            WebView webView = getChildAt(0);
            if (webView == null) {
                break;
            }

            removeViewAt(0);
            releaseWebView(webView);
        }

    }

    @Override
    protected void onDestroy() {

        // Views are destroyed before super.onDestroy. Unregistering pairs with the register call
        // in initViews.
        removeAllViews();
        CookieSyncManager.getInstance().stopSync();

        webViewReciever.unregister();
        super.onDestroy();
    }

    /**
     * Request code that onActivityResult waits for before refreshing or reloading.
     */
    public static final int ACTIVITY_RESULT = 0x888;


    public NavigationOprationListener getOprationListener() {
        return oprationListener;
    }

    public void setOprationListener(NavigationOprationListener oprationListener) {
        this.oprationListener = oprationListener;
    }

    public NavigationStateListener getStateListener() {
        return stateListener;
    }

    public void setStateListener(NavigationStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public SetCookieListner getCookieListener() {
        return cookieListener;
    }

    public void setCookieListener(SetCookieListner cookieListener) {
        this.cookieListener = cookieListener;
    }

    /**
     * Callback shape for cookie setup; cookieListener is only stored and returned in the code
     * here.
     */
    public interface SetCookieListner {
        public void setCookie(CookieManager manager, String url);
    }

    /**
     * Receives enableBack and enableForword from the window and history callbacks above.
     */
    public interface NavigationStateListener {
        public void enableBack(boolean enable);

        public void enableForword(boolean enable);

        public void enableRefresh(boolean enable);
    }

    /**
     * perpareBack and perpareForword are called just before goBack and goForward run.
     */
    public interface NavigationOprationListener {
        public void perpareBack();

        public void perpareForword();

        public void perpareRefresh();
    }

    public class WebViewBroadcast extends BroadcastReceiver {
        /**
         * Broadcast actions handled by onReceive, plus the permission a sender must hold for its
         * broadcast to reach this receiver.
         */
        public static final String ACTION_RELOAD = "com.qianbao.webview.RELOAD";
        public static final String ACTION_LOAD = "com.qianbao.webview.LOAD";
        public static final String PERMISSION = "com.caldanor.wxhs.permission.WEBVIEW";

        public void register() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_LOAD);
            filter.addAction(ACTION_RELOAD);
            // Registered with PERMISSION, so senders without that permission cannot trigger
            // reloads or loads.
            YJSJManagerActivity_html.this.registerReceiver(this, filter, PERMISSION, null);
        }

        public void unregister() {
            YJSJManagerActivity_html.this.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // RELOAD reloads the top view. LOAD passes the extra url straight to loadUrl(String)
            // without adding a scheme, and an empty url is ignored.
            if (ACTION_RELOAD.equals(action)) {
                refresh();
            } else if (ACTION_LOAD.equals(action)) {
                String url = intent.getStringExtra("url");
                if (!TextUtils.isEmpty(url)) {

                    loadUrl(url);
                }
            }
        }
    }

    private void refresh() {
        // Reloads whichever view is on top of the stack.
        getChildAt(0).reload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Example: a session extra of true makes the top view visible and loads its current URL
        // through loadUrl(String), so the headers are added again. A false or missing extra just
        // reloads the page.
        if (resultCode == RESULT_OK && requestCode == ACTIVITY_RESULT) {
            boolean isSession = false;
            if (data != null) {
                isSession = data.getBooleanExtra("session", false);
            }
            if (!isSession) {
                refresh();
            } else {
                WebView webView = getChildAt(0);
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                    loadUrl(webView.getUrl());
                }
            }
        }
    }

    /**
     * Created and registered in initViews, unregistered in onDestroy.
     */
    WebViewBroadcast webViewReciever;
    /**
     * Optional; each callback checks for null before notifying it.
     */
    public NavigationStateListener stateListener;
    public NavigationOprationListener oprationListener;
    public SetCookieListner cookieListener;

    @Override
    public int getLayoutId() {
        // This layout must provide the root, webview_parent, webView, progress and header views
        // that initViews looks up.
        return R.layout.yjsj_html_activity;
    }

    /**
     * 供网页中的js调用的接口
     */
    private class JavaScriptInterface {
        @JavascriptInterface
        public void skipToDetail(String id) {
            Intent intent = new Intent(mContext, BaseHtmlActivity.class);
            String url = WebServiceConstantsUtil.BaseConstants.base_url + "/mobile/checkDetail/" + id;
            intent.putExtra("url", url);
            intent.putExtra("userAgent", true);
            startActivity(intent);
        }

        @JavascriptInterface
        public void showTip(final String tip) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MyPromptDialog mpd = new MyPromptDialog(mContext);
                    mpd.setButtonVisiableModel(MyPromptDialog.BOTH_BUTTON_VISIABLE);
                    mpd.setTitle("提示");
                    mpd.setWebMsg(tip);
                    mpd.setConfirmButtonText("确定");
                    mpd.setClickListener(new MyPromptDialog.ClickListener() {
                        @Override
                        public void confirmButtonClick(View v) {
                            // Confirming the tip closes this activity.
                            finish();
                        }

                        @Override
                        public void cancelButtonClick(View v) {

                        }

                        @Override
                        public void backKeyClick(DialogInterface dialog) {

                        }
                    });
                    mpd.showDialog();
                }
            });
        }


    }
}
