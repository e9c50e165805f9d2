/*
 * Hosts a web page in a stack of WebViews inside webview_parent, with child index 0 treated as the
 * active page. initViews reads the URL and flags from the intent, configures the first WebView,
 * builds request headers and registers a broadcast receiver; initData then loads the URL. A page
 * that opens a non-dialog window gets a fresh WebView inserted at index 0 while the previous one
 * is hidden, and back navigation first walks the top view's history and then pops that view.
 * Subclasses hook in through onPageFinished and onWebViewChange, and hosts through the navigation
 * listener interfaces, which the clients notify as history changes.
 */
package com.caldanor.wxhs.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.caldanor.wxhs.config.GlobalVariable;
import com.caldanor.wxhs.utils.LogX;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.caldanor.wxhs.utils.ShowUtils;
import com.caldanor.wxhs.utils.Utils;
import com.caldanor.wxhs.views.MyPromptDialog;

import java.lang.reflect.Field;
import java.util.HashMap;

public class BaseHtmlActivity extends BaseActivity {

	/**
	 * Intent extra keys; initViews reads the URL, progress and user-agent ones.
	 */
	public static final String TITLE_EXTRA = "title";
	public static final String PROGRESST_EXTRA = "progress";
	public static final String URL_EXTRA = "url";
	public static final String PARAMETER_EXTRA = "parameter";
	public static final String USER_AGENT_EXTRA = "userAgent";

	public final String TAG = getClass().getSimpleName();

	protected RelativeLayout rootView;
	protected WebView webView;
	protected RelativeLayout webViewParentView;

	/**
	 * Only while this stays empty does the header take the page's own title, from onReceivedTitle
	 * or onPageFinished.
	 */
	protected String title;
	/**
	 * When false, the progress callbacks leave the progress bar untouched.
	 */
	protected boolean isVisibleLoadingProgress = true;
	protected String url;
	protected ProgressBar progress;
	public SetCookieListner cookieListener;
	CookieManager cookieManager;

	private TextView middleName;
	private ImageView leftImage;

	CustomWebChromeClient webChromeClient = null;
	CustomWebViewClient webViewClient = null;
	CustomDownloadListener downloadListener = null;
	WebViewBroadcast webViewReciever;

	/**
	 * Request code matched in onActivityResult to decide between a plain reload and reloading with
	 * headers.
	 */
	public static final int ACTIVITY_RESULT = 2184;
	
	/**
	 * Extra HTTP headers, filled once in initViews and sent only to URLs that isSyncParams
	 * accepts.
	 */
	private HashMap<String, String> headers=new HashMap<String, String>();

	public String getUrl() {
		return url;
	}

	@Override
	public void initViews(Context context, View view) {
		url = getIntent().getStringExtra(URL_EXTRA);
		isVisibleLoadingProgress = getIntent().getBooleanExtra(PROGRESST_EXTRA,
				true);
		boolean isSetUserAgent = getIntent().getBooleanExtra(USER_AGENT_EXTRA,
				false);
		
		rootView = (RelativeLayout) findViewById(R.id.root_layout);
		webViewParentView = (RelativeLayout) findViewById(R.id.webview_parent);
		webView = (WebView) findViewById(R.id.webView);
		progress = (ProgressBar) findViewById(R.id.progress);
		// createInstance must run before CookieSyncManager.getInstance is used in onDestroy.
		CookieSyncManager.createInstance(this);
		cookieManager = CookieManager.getInstance();
		// Runs before cookies are accepted; it clears all cookies only when the whole URL string
		// equals the host string checked there.
		removeCookies(url);
		cookieManager.setAcceptCookie(true);
		webViewSetting(webView,isSetUserAgent);
		// Headers must be filled before initData loads the first URL, or that request goes out
		// without them.
		setHeaders(url);
		webViewReciever = new WebViewBroadcast();
		webViewReciever.register();
		leftImage=(ImageView) findViewById(R.id.left_image);
		middleName=(TextView) findViewById(R.id.middle_name);
		// Page script can call this object as the global "ncp"; it is added only to the first
		// WebView, not to windows created later.
		webView.addJavascriptInterface(new JavaScriptInterface(),"ncp");
	}

	@Override
	public void initData() {
		loadUrl();
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void webViewSetting(WebView w,boolean isSetUserAgent) {
	    WebSettings settings = w.getSettings();
	    // 支持多窗口
	    settings.setSupportMultipleWindows(true);
	    // 设置是否支持缩放
	    settings.setBuiltInZoomControls(true);
	    settings.setSupportZoom(true);
	    settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
	    // 设置是否支持JavaScript
	    settings.setJavaScriptEnabled(true);
	    // 设置是否使用缓存
	    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	    // 支持插件
	    settings.setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Network images stay blocked until onPageFinished clears the flag on the view that
		// finished.
		webView.getSettings().setBlockNetworkImage(true);
		if(isSetUserAgent){
			settings.setUserAgentString(GlobalVariable.USER_AGENT);
		}
		goneZoomControl();
		w.requestFocus();
	}
	
	private void goneZoomControl()
	{
		 // API 11 and later can hide the zoom buttons directly; older versions fall back to
		 // reflection.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) { 
				 webView.getSettings().setDisplayZoomControls(false); 
		 }else{
			 setZoomControlGone(webView);
	 	 }
	}
	
	 //通过反射隐藏缩放按钮
    public void setZoomControlGone(WebView mWebView) {  
        Field mZoomButtonsController; 
        try {  
            mZoomButtonsController = WebView.class  
                    .getDeclaredField("mZoomButtonsController");  
            mZoomButtonsController.setAccessible(true);  
            ZoomButtonsController zoomButtonsController = new ZoomButtonsController(  
                    mWebView);  
            zoomButtonsController.getZoomControls().setVisibility(View.GONE);  
            try {  
                mZoomButtonsController.set(mWebView, zoomButtonsController);  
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

	public int getWebViewCount() {
		return webViewParentView.getChildCount();
	}

	/**
	 * Returns null for an empty stack or negative index; an index past the end is passed to
	 * ViewGroup.getChildAt, which also yields null.
	 */
	public WebView getChildAt(int index) {
		int count = getWebViewCount();
		if (count == 0 || index < 0) {
			return null;
		}
		return (WebView) webViewParentView.getChildAt(index);
	}

	private void removeViewAt(int index) {
		int count = getWebViewCount();
		if (count ==0 || index < 0) {
			return;
		}
		webViewParentView.removeViewAt(index);
	}

	public void loadUrl() {
		if (TextUtils.isEmpty(url)) {
			return;
		}

		String lowerUrl = url.toLowerCase();
		if (isLoadLocalUrl(lowerUrl)) {
			loadLocal(url);
		} else if (!lowerUrl.startsWith("http")) {
			url = "http://" + url;
			loadUrl(url);
		} else {
			loadUrl(url);
		}
	}

	private void loadLocal(String url) {
		WebView childWebView = getChildAt(0);
		if (childWebView == null) {
			return;
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		childWebView.loadUrl(url);
	}

	/**
	 * Always loads into the top WebView, doing nothing if the stack is empty or url is empty.
	 */
	public void loadUrl(String url) {
		WebView childWebView = getChildAt(0);
		if (childWebView == null) {
			return;
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		
		// Only the hosts isSyncParams accepts receive the client headers.
		if(isSyncParams(url)){
			childWebView.loadUrl(url,headers);
		}else{
			childWebView.loadUrl(url);
		}
	}

	private boolean isLoadLocalUrl(String url) {
		if (url.startsWith("file://")) {
			return true;
		} else {
			return false;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Only the top WebView is resumed or paused; hidden views below it keep their current
		// state.
		WebView childWebView = getChildAt(0);
		if (childWebView == null) {
			return;
		}
		
		childWebView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		WebView childWebView = getChildAt(0);
		if (childWebView == null) {
			return;
		}

		childWebView.onPause();
	}

	public RelativeLayout getRootView() {
		return rootView;
	}

	@Override
	public void bindListener() {
		// These same client instances are shared with every child WebView created in
		// onCreateWindow.
		webChromeClient = new CustomWebChromeClient();
		webView.setWebChromeClient(webChromeClient);

		webViewClient = new CustomWebViewClient();
		webView.setWebViewClient(webViewClient);

		downloadListener = new CustomDownloadListener();
		webView.setDownloadListener(downloadListener);
		
		leftImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.base_html_activity;
	}

	class CustomWebChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if (TextUtils.isEmpty(BaseHtmlActivity.this.title)
					&& !TextUtils.isEmpty(title)) {
				middleName.setText(title);
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (progress == null || !isVisibleLoadingProgress) {
				return;
			}
			progress.setProgress(newProgress);
			// At 100 the bar hides and resets to 0 so the next load starts from an empty bar.
			if (newProgress == 100) {
				progress.setVisibility(View.GONE);
				progress.setProgress(0);
			} else {
				progress.setVisibility(View.VISIBLE);
			}

		}

		/**
		 * Dialog windows get the default handling; otherwise a new WebView is built, the current
		 * top is stopped and hidden, and the new view becomes index 0.
		 */
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {
			boolean result = false;
			if (isDialog) {
				result = super.onCreateWindow(view, isDialog, isUserGesture,
						resultMsg);
			} else {
				if (stateListener != null) {
					stateListener.enableForword(false);
					stateListener.enableBack(true);
				}

				LogX.getInstance().d(BaseHtmlActivity.class.getName(),
						"create new window!");

				WebView chileWebView = new WebView(BaseHtmlActivity.this);
				webViewSetting(chileWebView,false);
				chileWebView.setWebViewClient(webViewClient);
				chileWebView.setWebChromeClient(this);
				chileWebView.setDownloadListener(downloadListener);
				chileWebView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				chileWebView.clearCache(true);

				WebView webView = getChildAt(0);
				if (webView != null) {
					webView.stopLoading();
					webView.setVisibility(View.GONE);
				}

				// Inserting at index 0 makes the new view the top; older views shift up by one.
				webViewParentView.addView(chileWebView, 0);
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(chileWebView);
				// setWebView must come before sendToTarget so the engine loads the new window's
				// content into chileWebView.
				resultMsg.sendToTarget();

				onWebViewChange();
				result = true;
			}
			return result;
		}

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			LogX.getInstance().d(BaseHtmlActivity.class.getName(),
					"close window!");
			// The first WebView is never removed here; a closed child is removed and destroyed,
			// and the view now at index 0 is shown again.
			if (window != webView) {
				webViewParentView.removeView(window);
				releaseWebView(window);
				getChildAt(0).setVisibility(View.VISIBLE);
			}
			onWebViewChange();
		}

	}

	class CustomWebViewClient extends WebViewClient {

		/**
		 * http and https navigations are rerouted through loadUrl so the header rule applies and
		 * the load lands in the top view; returning true cancels the WebView's own load.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = false;

			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			if ("http".equals(scheme) || "https".equals(scheme)) {
				loadUrl(url);
				result = true;
			} else {
				result = super.shouldOverrideUrlLoading(view, url);
			}

			return result;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
			
			if (stateListener != null) {
				// With more than one WebView, back stays enabled because goBack can pop the top
				// view even without history.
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

			if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(view.getTitle())) {
				middleName.setText(view.getTitle());
			}

			if (progress != null && isVisibleLoadingProgress) {
				progress.setVisibility(View.GONE);
				progress.setProgress(0);
			}
			// Lifts the image block set in webViewSetting now that the page content has loaded.
			view.getSettings().setBlockNetworkImage(false);
			BaseHtmlActivity.this.onPageFinished(view, url);
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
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
			// Falls back to the connect_default_error string when the engine gives no description.
			String msg = null;
			if (TextUtils.isEmpty(description)) {
				msg = getString(R.string.connect_default_error);
			} else {
				msg = description;
			}

			showWarning(msg);
		}

		@Override
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			// Form resubmission is always resent without asking the user.
			resend.sendToTarget();
		}
	}

	class CustomDownloadListener implements DownloadListener {

		/**
		 * Hands the download URL to any app handling ACTION_VIEW; if none does, the exception is
		 * caught and a toast is shown instead.
		 */
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {

			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (Exception e) {
				ShowUtils.showToast("没有可以打开该文件的应用");
			}
		}
	}
	
	/**
	 * Empty hook called after every page finish, for subclasses to override.
	 */
	public void onPageFinished(WebView view, String url)
	{
		
	}
	
	/**
	 * Empty hook called whenever a WebView is added to or removed from the stack.
	 */
	public void onWebViewChange()
	{
		
	}

	@Override
	public void onBackPressed() {
		if (!goBack()) {
			super.onBackPressed();
		}
	}

	// 后退
	public boolean goBack() {
		boolean isHandle = true;
		int count = getWebViewCount();
		if (count > 0) {
			WebView childWebView = getChildAt(0);
			if (childWebView != null && childWebView.canGoBack()) {
				if (oprationListener != null) {
					oprationListener.perpareBack();
				}
				childWebView.goBack();
				return isHandle;
			} else {
				if (count > 1) {
					removeViewAt(0);
					releaseWebView(childWebView);
					onWebViewChange();
					WebView view = getChildAt(0);
					if(view==null)
					{
						return false;
					}
					view.setVisibility(View.VISIBLE);
					view.reload();
					return isHandle;
				}
			}
		}
		
		return false;
	}

	// 前进
	public void goForward() {
		WebView webView = getChildAt(0);
		if (webView != null && webView.canGoForward()) {
			if (oprationListener != null) {
				oprationListener.perpareForword();
			}
			webView.goForward();
		}
	}

	public interface SetCookieListner {
		public void setCookie(CookieManager cookieManager, String url);
	}

	/**
	 * Sets fixed client headers plus the stored user id; the id is read once here, so a later
	 * change is not picked up by this activity.
	 */
	private void setHeaders(String url) {

		headers.put("devType", "android");
		headers.put("requestType", "wap");
		headers.put("sourceType", "client");
		headers.put("userId", new SharedPreferencesManager(mContext).readUserId());
	}

	private boolean isSyncParams(String url) {
		if(url == null )
			return false;

		String host = Uri.parse(url).getHost();
		if(isHost(host, "alpha.example") || isHost(host, "beta.example") || isHost(host, "gamma.example"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * A subdomain must end in "." plus domain, so "xbeta.example" does not match "beta.example"; a
	 * null host never matches.
	 */
	private static boolean isHost(String host, String domain) {
		return host != null && (host.equals(domain) || host.endsWith("." + domain));
	}

	private void removeCookies(String url)
    {
		if(!TextUtils.isEmpty(url) && "m.beta.example".equals(url))
			cookieManager.removeAllCookie();
    }
	
	/**
	 * On retry, a missing network shows another warning instead of reloading, and file URLs are
	 * not reloaded; otherwise the top view reloads.
	 */
	protected void showWarning(String warning)
	{
		MyPromptDialog mpd = new MyPromptDialog(mContext);
		mpd.setButtonVisiableModel(MyPromptDialog.BOTH_BUTTON_VISIABLE);
		mpd.setTitle("提示");
		mpd.setWebMsg(warning);
		mpd.setConfirmButtonText("重试");
		mpd.setClickListener(new MyPromptDialog.ClickListener() {
			
			@Override
			public void confirmButtonClick(View v) {
				if(!Utils.isNetValid(mContext)){
					showWarning(getString(R.string.no_active_network));
					return ; 
				}
				
				if(isLoadLocalUrl(url)){
					return ;
				}
				
				refresh();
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
	 * Child views are removed before destroy is called on the WebView.
	 */
	private void releaseWebView(WebView webView) {
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
	}

	/**
	 * Repeatedly pops and destroys index 0 until getChildAt returns null on an empty stack.
	 */
	private void removeAllViews() {
		while (true) {
			WebView childWebView = getChildAt(0);
			if (childWebView == null) {
				break;

			}
			removeViewAt(0);
			releaseWebView(childWebView);
		}
	}

	@Override
	protected void onDestroy() {
		// WebViews are destroyed and the receiver unregistered before the superclass finishes
		// destruction.
		removeAllViews();
		CookieSyncManager.getInstance().stopSync();
		webViewReciever.unregister();
		super.onDestroy();
	}

	public SetCookieListner getCookieListener() {
		return cookieListener;
	}

	public void setCookieListener(SetCookieListner cookieListener) {
		this.cookieListener = cookieListener;
	}

	/**
	 * Lets other components reload the page or load a new URL; on API 33 and later it is not
	 * exported, and below that senders must hold PERMISSION.
	 */
	public class WebViewBroadcast extends BroadcastReceiver {
		public static final String ACTION_LOAD = "com.qianbao.webview.LOAD";
		public static final String ACTION_RELOAD = "com.qianbao.webview.RELOAD";
		public static final String PERMISSION = "com.caldanor.wxhs.permission.WEBVIEW";

		public void register() {
			IntentFilter it = new IntentFilter();
			it.addAction(ACTION_LOAD);
			it.addAction(ACTION_RELOAD);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(this, it, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(this, it, PERMISSION, null);
			}
		}

		public void unregister() {
			unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_RELOAD.equals(action)) {
				refresh();
			} else if (ACTION_LOAD.equals(action)) {
				// The "url" extra goes straight to loadUrl(String), skipping the http prefixing of
				// the no-argument loadUrl.
				String url = intent.getStringExtra("url");
				if (!TextUtils.isEmpty(url)) {
					loadUrl(url);
				}
			}
		}

	}

	/**
	 * html js接口
	 *
	 */
	private class JavaScriptInterface {

		/**
		 * Called from a non-UI thread by the WebView, so the dialog is posted to the UI thread;
		 * confirming finishes the activity.
		 */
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
	
	/**
	 * Both listeners may be null, and every caller checks before use.
	 */
	public NavigationOprationListener oprationListener;
	public NavigationStateListener stateListener;
	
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

	public interface NavigationOprationListener {
		public void perpareForword();

		public void perpareBack();

		public void perpareRefresh();
	}
	
	public interface NavigationStateListener {
		public void enableRefresh(boolean enalbe);

		public void enableBack(boolean enable);

		public void enableForword(boolean enalbe);
	}
	
	/**
	 * Reloads the current page of the top WebView.
	 */
	private void refresh()
	{
		getChildAt(0).reload();
	}

	/**
	 * For ACTIVITY_RESULT with RESULT_OK: without the "session" extra the top view simply reloads;
	 * with session true its current URL is loaded again through loadUrl so headers are re-sent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case ACTIVITY_RESULT:
			boolean isSessionExpired=false;
			if(data!=null){
				isSessionExpired = data.getBooleanExtra("session", false);
			}
			if (!isSessionExpired) {
				refresh();
			} else {
				WebView webView = getChildAt(0);
				if (webView != null) {
					webView.setVisibility(View.VISIBLE);
					loadUrl(webView.getUrl());
				}
			}
			break;
		default:
			break;
		}
	}
	
}
