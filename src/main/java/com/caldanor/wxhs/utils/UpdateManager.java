/*
 * Checks a web service for the newest app version, asks the user about it, downloads the package
 * on a worker thread and passes it to the installer once verified. checkVersion sends the request
 * through getDataFromServer and parses the reply in a Handler. It then calls handleCheckVersion,
 * which compares versions and starts UpdateActivity. showAskDialog builds the prompt, and its
 * update button starts DownRunnable, which reports to mHandler through integer codes; failures are
 * routed by error according to isForce. Static flags isDownloading and isCheckVersion block
 * overlapping downloads and checks across the shared instance, which onDestroy discards. setData,
 * or a finished check, must run before showAskDialog, because initView reads updateItem.
 */
package com.caldanor.wxhs.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldanor.wxhs.DingDingApplication;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.UpdateActivity;
import com.caldanor.wxhs.bean.UpdateItem;
import com.caldanor.wxhs.config.Constants;
import com.caldanor.wxhs.httpservice.WebServiceClient;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app 的升级管理类。
 * 
 * @ClassName: UpdateManager
 */
public class UpdateManager {

	/**
	 * Shared instance built lazily by getInstance; onDestroy sets it to null so the next
	 * getInstance call builds a fresh one.
	 */
	private static UpdateManager updateManager;
	/**
	 * Application context, used for inflation, toasts, notifications and package checks; dialogs
	 * take the Activity passed to showAskDialog instead, since a Dialog needs an Activity window.
	 */
	private Context mContext = DingDingApplication.getInstance();
	/**
	 * Set by downloadApk and cleared in DownRunnable's finally block and in downOver; while true,
	 * a second update click only toasts and checkVersion returns early.
	 */
	private static boolean isDownloading = false;
	/**
	 * True from the start of a check request until its Handler receives the reply, so a repeated
	 * checkVersion call meanwhile only toasts.
	 */
	private static boolean isCheckVersion = false;
	/**
	 * Set to true by onBackPressed and never reset in this class.
	 */
	public static boolean isNewVersion = false;
	private MyUpdateNotification updateNotification = null; // 后台升级时的通知栏提示。
	private OnExitListener exitListener;
	private Dialog askDialog = null; // 用于更新app时弹出的提示dialog。
	private Dialog progressDialog = null;
	private UpdateItem updateItem = null;
	/**
	 * True only when the item's forceUpgrade is exactly "1"; it selects the must-update layout,
	 * the progress dialog and the exit behaviour on back or failure.
	 */
	private boolean isForce = false; // 是否是强制升级。
	/**
	 * Read by the download loop after each chunk, and true ends the loop, leaving the .tmp file
	 * unfinished; onBackPressed (forced) and onDestroy set it, and error clears it so a retry can
	 * run.
	 */
	private boolean interceptFlag; // 中断下载标志。
	private String descStr = ""; // 描述信息
	private String downUrl = ""; // 下载地址。
	private String apkFileSize;
	private String tmpFileSize;
	/**
	 * Percentage 0 to 100 written on the download thread and read by mHandler when it handles
	 * DOWN_UPDATE.
	 */
	private int progress;
	private LayoutInflater layoutInflater = null;
	private TextView progress_TV;
	/**
	 * Progress views exist only after showProgressDialog, which runs only for forced upgrades, so
	 * mHandler touches them only when isForce is set.
	 */
	ProgressBar progress_bar;
	private View update_BT;
	private View next_show_BT;
	private TextView content_TV;
	private TextView title_TV;
	private Thread downLoadThread;
	private Activity activity;
	/**
	 * Codes posted to mHandler by DownRunnable and createFilePath; error treats DOWN_NOSDCARD and
	 * DOWN_ERROR as retryable and DOWN_INVALID_URL as final.
	 */
	private static final int DOWN_NOSDCARD = 0;
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_INVALID_URL = 3;
	private static final int DOWN_ERROR = 4;
	/**
	 * Whether the current check toasts its outcome; checkVersion overwrites it on each call.
	 */
	private boolean isShowMsg = false;
	/**
	 * Told after each finished check whether an update is needed, and told false on a "-1" reply,
	 * a non-zero returnCode or a JSON error.
	 */
	public interface CheckVersionCallback {
		void callback(boolean needUpdate);
	}

	CheckVersionCallback checkVersionCallback = null;

	/** 版本号 */
	private String version;

	/** 标准保存地址 **/
	private String apkFilePath = "";
	/** 缓存保存地址 **/
	private String tmpFilePath = "";

	private UpdateManager() {
		layoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Inflates from the application context field rather than the context argument, then applies
	 * the item through setData.
	 */
	private UpdateManager(Context context, UpdateItem item) {
		layoutInflater = LayoutInflater.from(mContext);
		setData(item);
	}

	public static UpdateManager getInstance() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * item must be non-null. Calling equals on the literal keeps a null forceUpgrade non-forced,
	 * so "1" gives true while "0", "" or null give false.
	 */
	public void setData(UpdateItem item) {
		this.updateItem = item;
		// 设置是否是强制升级，默认为 非强制升级
		isForce = "1".equals(item.getForceUpgrade());
		descStr = item.getDesc();
		downUrl = item.getDownloadUrl();
		version = item.getVersion();
	}

	private MyUpdateNotification getUpdateNotification() {
		if (updateNotification == null) {
			updateNotification = MyUpdateNotification
					.getInstance(mContext);
		}
		return updateNotification;
	}

	/**
	 * The layout depends on isForce; touches outside are ignored, and the back key goes to
	 * onBackPressed, so leaving always passes through the same exit path.
	 */
	public void showAskDialog(Activity context) {
		activity = context;
		askDialog = new Dialog(context, R.style.BankListDialog);
		View view = getLayoutId();
		initView(view);
		askDialog.setContentView(view);
		askDialog.setCanceledOnTouchOutside(false);
		askDialog.show();

		askDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					result = true;
					onBackPressed();
				}
				return result;
			}
		});
	}

	/**
	 * Runs only for forced upgrades, from the update click; it replaces the prompt with a progress
	 * dialog whose views DOWN_UPDATE fills. Cancel and back both call onBackPressed, which sets
	 * interceptFlag and so stops the download.
	 */
	public void showProgressDialog() {
		askDialog.dismiss();

		progressDialog = new Dialog(activity, R.style.BankListDialog);
		View view = layoutInflater.inflate(R.layout.update_progress,
				null);
		progressDialog.setContentView(view);
		progressDialog.show();
		progressDialog.setCanceledOnTouchOutside(false);

		progress_TV = (TextView) view.findViewById(R.id.progress_tv);
		progress_bar = (ProgressBar) view.findViewById(R.id.update_progress);
		View cancel_btn = view.findViewById(R.id.cancel_bt);

		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					result = true;
					onBackPressed();
				}
				return result;
			}
		});
	}

	protected void initView(View root) {
		update_BT = root.findViewById(R.id.update_bt);
		next_show_BT = (TextView) root.findViewById(R.id.next_show_bt);
		content_TV = (TextView) root.findViewById(R.id.content_tv);
		content_TV.setText(descStr);
		title_TV = (TextView) root.findViewById(R.id.title_tv);
		// The title falls back to a fixed placeholder when the version is empty.
		String title_Str = TextUtils.isEmpty(updateItem.getVersion()) ? "未知"
				: updateItem.getVersion();
		title_TV.setText("最新版本" + title_Str);
		UpdateManager.OnClickListener onClickListener = new OnClickListener();
		update_BT.setOnClickListener(onClickListener);

		// The inflated layout may lack the later button, so it is wired only when present.
		if (next_show_BT != null) {
			next_show_BT.setOnClickListener(onClickListener);
		}
	}

	/**
	 * Returns the inflated view for the current isForce, not a layout id.
	 */
	public View getLayoutId() {
		int layoutId;
		if (isForce) {
			layoutId = R.layout.update_must;
		} else {
			layoutId = R.layout.update;
		}
		return layoutInflater.inflate(layoutId, null);
	}

	/**
	 * For a forced upgrade, clears the notification and sets interceptFlag to stop any running
	 * download. A non-forced download keeps running in the background with its notification. Both
	 * dialogs are then dismissed, and the exit listener receives isForce.
	 */
	public void onBackPressed() {
		isNewVersion = true;
		if (isForce) {
			getUpdateNotification().clearNotification();
			interceptFlag = true;
		}
		dismissDialog();
		if (exitListener != null) {
			exitListener.onExit(isForce);
		}
	}

	/**
	 * 下载结束时，清除通知并重置下载状态。
	 */
	public void downOver() {
		getUpdateNotification().clearNotification();
		isDownloading = false;
	}

	public void setExitListener(OnExitListener listener) {
		this.exitListener = listener;
	}

	/**
	 * Either dialog may not have been created yet, so each is null-checked.
	 */
	public void dismissDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (askDialog != null) {
			askDialog.dismiss();
		}

	}

	/** * 点击升级时的事件监听。 */
	class OnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Update: if a download is already running, only a toast; otherwise forced mode shows
			// progress, non-forced mode closes the prompt and downloads in the background, and the
			// notification is shown in all three cases. Later: closes the prompt and resets the
			// download state.
			switch (v.getId()) {
			case R.id.update_bt:
				if (isDownloading) {
					ShowUtils.showToast("后台正在下载");
				} else {
					if (isForce) {
						showProgressDialog();
					} else {
						onBackPressed();
					}
					downloadApk();
				}
				getUpdateNotification().showNotification(mContext,updateItem);
				break;
			case R.id.next_show_bt:
				onBackPressed();
				downOver();
				break;
			}
		}

	}

	/**
	 * 处理服务端返回的版本信息，需要升级时启动升级界面，并回调检测结果。
	 */

	private void handleCheckVersion(UpdateItem returnUpdateItem) {

		// The server item wraps the real data in getData; when that is null, needUpdate stays
		// false and the callback still fires.
		if (returnUpdateItem != null) {
			boolean needUpdate = false;
			updateItem = returnUpdateItem.getData();
			if (updateItem != null) {
				setData(updateItem);
				String serverVersion = updateItem.getVersion();
				String appVersion = Utils.getVersion(mContext);
				// A newer server version starts UpdateActivity with the item; an equal or older
				// one only toasts when the caller asked for messages.
				if (Utils.isNeedupdate(serverVersion, appVersion)) {
					UpdateActivity.startUpdateActivityBackground(
							mContext, updateItem);
					needUpdate = true;
				}else if(isShowMsg){
					ShowUtils.showToast(DingDingApplication.getInstance(),R.string.no_new_version_str);
				}
				
			}
			if (checkVersionCallback != null) {
				checkVersionCallback.callback(needUpdate);
			}

		}
	}

	public void setCheckVersionCallback(CheckVersionCallback callback) {
		checkVersionCallback = callback;
	}

	/**
	 * Returns early without a request while a download or another check is running; isShowMsg
	 * decides whether each outcome is toasted.
	 */
	public void checkVersion(final boolean isShowMsg) {
		this.isShowMsg = isShowMsg;
		if (isDownloading) {
			if(isShowMsg){
				ShowUtils.showToast(R.string.version_update_downloading);
			}
			
			return;
		}

		if (isCheckVersion) {
			if(isShowMsg){
				ShowUtils.showToast("正在检测版本");
			}
			return;
		}
		// Set before the asynchronous request and cleared in the Handler on every reply, so only
		// one check is in flight.
		isCheckVersion = true;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("arg0", "2");
		// A new Handler binds to the calling thread's Looper, so checkVersion must run on a thread
		// that has one, such as the main thread.
		getDataFromServer(0, new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String result = (String) msg.obj;
				isCheckVersion = false;
				// "-1" is handled as the failed-call result from the web service client.
				if (result.equals("-1")) {
					LogX.getInstance().e("test", "获取最新版本信息失败!");
					if(isShowMsg){
						ShowUtils.showToast(mContext, "获取最新版本信息失败!");
					}
					if (checkVersionCallback != null) {
						checkVersionCallback.callback(false);
					}
				} else {
					try {
						// Expects returnCode, description and a result object holding
						// latest_version, url, content and an optional forceUpgrade. getString
						// throws when a key is missing, while optString turns a missing
						// forceUpgrade into "", meaning non-forced. The result object is parsed
						// before returnCode is checked, so a failure reply without it reaches the
						// catch block.
						JSONObject object = new JSONObject(result);
						String returnCode = object.getString("returnCode");
						object.getString("description");
						UpdateItem item = new UpdateItem();
							JSONObject jsonResult = object.getJSONObject("result");
							
							item.setVersion(jsonResult.getString("latest_version"));
							item.setDownloadUrl(jsonResult.getString("url"));
							item.setDesc(jsonResult.getString("content"));
							item.setForceUpgrade(jsonResult.optString("forceUpgrade"));
						if (returnCode != null
								&& returnCode.equals("0")) {
							UpdateItem updateItem = new UpdateItem();
							// Wrapped in an outer item because handleCheckVersion unwraps it again
							// with getData.
							updateItem.setData(item);
							handleCheckVersion(updateItem);
						} else {
							LogX.getInstance().e("test", "获取最新版本信息失败!");
							if(isShowMsg){
								ShowUtils.showToast(mContext, "获取最新版本信息失败!");
							}
							
							if (checkVersionCallback != null) {
								checkVersionCallback.callback(false);
							}
						}
						

					} catch (JSONException e) {
						// A parse failure reports false to the callback but shows no toast, even
						// when isShowMsg is set.
						e.printStackTrace();
						if (checkVersionCallback != null) {
							checkVersionCallback.callback(false);
						}
					}
				}
			
			}}, params, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL_APP,
					"getAppLatestVersion","http://ws.service.example/");
	}

	/**
	 * 开始向服务端发送升级请求。
	 * 
	 * @param what
	 *            返回消息的标识。
	 * @param handler
	 *            接收结果的Handler。
	 * @param paramMap
	 *            参数。
	 * @param url
	 *            服务地址。
	 * @param methodName
	 *            调用的方法名。
	 * @param namespace
	 *            命名空间。
	 */
	public void getDataFromServer(final int what, final Handler handler,final HashMap<String, String> paramMap,
			final String url, final String methodName, final String namespace) {
		// The Thread object is used only as a Runnable on the application executor and is never
		// started itself; the raw result string is posted to the handler tagged with what.
		ExecutorService executor = DingDingApplication.getInstance().getExecutor();
		Thread myrunnable = new Thread() {
			@Override
			public void run() {
				String result = WebServiceClient.getInstance().invokeWebService(paramMap, url,
						methodName, namespace);
				Message msg = new Message();
				msg.what = what;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		executor.execute(myrunnable);
	}

	// <------------------------------------错误显示部分-----------------------//
	/**
	 * 下载出错时的处理。可续传时，强制升级弹出重试对话框，否则只做提示；不可续传时，强制升级则退出，否则结束升级。
	 */
	private void error(String message, boolean isContinue) {
		// Example: DOWN_ERROR passes isContinue true, so non-forced mode only toasts and forced
		// mode offers a retry dialog. DOWN_INVALID_URL passes false, so forced mode exits through
		// the listener with true, and non-forced mode dismisses progress and tears down the
		// manager.
		getUpdateNotification().clearNotification();
		// Cleared so a retried download is not stopped after its first chunk.
		interceptFlag = false;
		if (isContinue) { // 可以续传。
			if (!isForce) { // 不是强制安装，只做提示。
				ShowUtils.showToast(message);
			} else { // 强制安装。
				createErrorDialog(isContinue);
			}
		} else { // 不能续传。
			if (!TextUtils.isEmpty(message)) {
				ShowUtils.showToast(message);
			}
			if (isForce) { // 如为强制安装。
				interceptFlag = true;
				if (exitListener != null) {
					exitListener.onExit(true);
				}
			} else {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				onDestroy();
			}
		}
	}

	/**
	 * OK dismisses this dialog and reopens the prompt for another attempt; cancel goes through
	 * onBackPressed.
	 */
	public void showErrorDialog() {
		final Dialog dialog = new Dialog(activity, R.style.BankListDialog);
		View view = layoutInflater.inflate(R.layout.update_error_dialog,
				null);
		dialog.setContentView(view);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);

		View ok_bt = view.findViewById(R.id.ok_bt);
		View cancel_btn = view.findViewById(R.id.cancel_bt);

		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ok_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showAskDialog(activity);
			}
		});
	}

	/** * 创建是否重试更新版本的对话框。 */
	private void createErrorDialog(boolean isContinue) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		showErrorDialog();
	}

	// ---------------------------------------------------------------------->//
	public void onDestroy() {
		// Stops the download loop, drops the context and the shared instance, and clears the
		// notification.
		interceptFlag = true;
		mContext = null;
		updateManager = null;
		getUpdateNotification().clearNotification();
	}

	/** 启动下载线程，用于写入数据 */
	private void downloadApk() {
		// The flag is set before the thread starts, so a click that comes during startup already
		// sees a download in progress.
		isDownloading = true;
		new DownRunnable().start();
	}

	/**
	 * Streams the package into a .tmp file, renames it to .apk, verifies it, and reports each
	 * outcome to mHandler. The finally block closes the streams and clears isDownloading on every
	 * path, including the early return.
	 */
	class DownRunnable extends Thread {
		@Override
		public void run() {
			/** Message对象，向上传递消息到UI界面 */
			Message message = new Message();
			HttpURLConnection urlCon = null;
			InputStream inStream = null;
			FileOutputStream fout = null;

			try {
				boolean result = createFilePath(); // 创建存储地址，不在的话创建
				if (result) {
					/** 保存文件 和 缓存临时文件 */
					File file = new File(apkFilePath);
					File tmpFile = new File(tmpFilePath);
					fout = new FileOutputStream(tmpFile);

					URL url = new URL(downUrl);
					urlCon = (HttpURLConnection) url.openConnection();
					urlCon.connect();
					int fileLength = urlCon.getContentLength();
					// A content length of zero or below, such as -1 when the server gives none, is
					// reported as an invalid address, which error treats as final.
					if (fileLength <= 0) {
						message = new Message();
						message.what = DOWN_INVALID_URL;
						message.obj = "无效的下载地址";
						mHandler.sendMessage(message);
						return;
					}

					inStream = urlCon.getInputStream();
					DecimalFormat df = new DecimalFormat("0.00");

					// Example: 5,242,880 bytes gives 5242880 / 1024 / 1024 = "5.00MB".
					apkFileSize = df.format(fileLength / 1024f / 1024f) + "MB";

					int length = 0;
					int progressLength = 0;
					byte[] buffer = new byte[2 * 1024];
					// Reads in 2 KB chunks until read returns zero or less; the 10 ms sleep paces
					// the DOWN_UPDATE posts, and interceptFlag is checked after each chunk.
					do {
						length = inStream.read(buffer);
						progressLength += length;
						tmpFileSize = df.format(progressLength / 1024f / 1024f)
								+ "MB";
						// The float cast avoids integer division; 1,048,576 of 4,194,304 bytes
						// gives 25.
						progress = (int) (((float) progressLength / fileLength) * 100);
						mHandler.sendEmptyMessage(DOWN_UPDATE);
						if (length <= 0) {
							// A failed rename and a signature mismatch both post DOWN_ERROR, and a
							// mismatched file is deleted so it cannot be installed later.
							if(tmpFile.renameTo(file)){
								if (isSignedLikeThisApp(apkFilePath)) {
									// 下载完成后，通知安装
									mHandler.sendEmptyMessage(DOWN_OVER); 
								} else {
									file.delete();
									mHandler.sendMessage(mHandler.obtainMessage(DOWN_ERROR,
											mContext.getString(R.string.download_error)));
								}
							} else {
								mHandler.sendMessage(mHandler.obtainMessage(DOWN_ERROR,
										mContext.getString(R.string.download_error)));
							}
							
							break;
						} else {
							fout.write(buffer, 0, length);
						}
						Thread.sleep(10);
					} while (!interceptFlag);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				message = new Message();
				message.what = DOWN_INVALID_URL;
				message.obj = mContext.getString(R.string.invalid_url);
				mHandler.sendMessage(message);
			} catch (SocketException e) {
				mHandler.sendMessage(mHandler.obtainMessage(DOWN_ERROR,
						mContext.getString(R.string.download_error)));
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
				mHandler.sendMessage(mHandler.obtainMessage(DOWN_ERROR,
						mContext.getString(R.string.download_error)));
			} catch (IOException e) {
				mHandler.sendMessage(mHandler.obtainMessage(DOWN_ERROR,
						mContext.getString(R.string.download_error)));
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendMessage(mHandler.obtainMessage(DOWN_ERROR,
						mContext.getString(R.string.download_error)));
			} finally {
				if (fout != null) {
					try {
						fout.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (urlCon != null) {
					urlCon.disconnect();
				}
				isDownloading = false;
			}
		}
	}

	/** * 校验下载的安装包与当前应用的包名及签名一致 */
	private boolean isSignedLikeThisApp(String archivePath) {
		// The package name must match, and both signature sets must be equal as sets, so their
		// order does not matter; archive info that is missing or unsigned gives false.
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(archivePath,
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !mContext.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** * 创建应用的保存路径 */
	private boolean createFilePath() {

		// Example: version "2.1" yields files ending "2.1.apk" and "2.1.tmp" under
		// Constants.BASE_PATH. If storage is not mounted, the paths keep their earlier values, and
		// an empty path posts DOWN_NOSDCARD.
		String file_format = ".apk";
		String tmpFile_format = ".tmp";
		String apkName = "wxyjb_" + version + file_format;
		String tmpApk = "wxyjb_" + version + tmpFile_format;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			File pathdir = new File(Constants.BASE_PATH);
			if (!pathdir.exists()) {
				pathdir.mkdirs();
			}
			apkFilePath = Constants.BASE_PATH + File.separator + apkName;
			tmpFilePath = Constants.BASE_PATH + File.separator + tmpApk;

		}
		if (apkFilePath == null || apkFilePath == "") {
			mHandler.sendEmptyMessage(DOWN_NOSDCARD);
			return false;
		} else {
			return true;
		}
	}

	/** * 自定义Handler */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Built at field initialization on the constructing thread's Looper, so the UI updates,
		// the installer launch and the error dialogs run there rather than on the download thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE: // 更新进度
				if (isForce) {
					progress_bar.setProgress(progress);
					progress_TV.setText(progress + "%");
					getUpdateNotification().updateProgress(progress);
				} else {
					getUpdateNotification().updateProgress(progress);
				}
				break;
			case DOWN_OVER:// 下载完毕
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Hands the verified .apk to the installer, then clears the progress notification.
				Utils.installApk(mContext, apkFilePath);
				ShowUtils.showToast(mContext,
						R.string.down_sucess_str);
				getUpdateNotification().clearNotification();
				break;
			case DOWN_NOSDCARD:
				// 提示找不到SDCard
				error(mContext.getString(R.string.no_sdcard), true);
				break;
			case DOWN_INVALID_URL:
				error((String) msg.obj, false);
				break;
			case DOWN_ERROR:
				error((String) msg.obj, true);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Receives isForce from onBackPressed, and true from error when a forced download cannot
	 * continue.
	 */
	public interface OnExitListener {
		void onExit(boolean isForce);
	}
}
