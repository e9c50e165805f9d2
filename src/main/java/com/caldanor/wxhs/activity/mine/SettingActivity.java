/*
 * Runs the settings screen and reacts to each row tap: sharing the bundled erweima.png asset,
 * opening the password, intro and feedback screens, a version check, the push and sound toggles,
 * cache clearing and logout. initViews finds the views and reads the stored flags, bindListener
 * routes taps to onClick, and initData sets the version text. Each onResume re-creates the cache
 * File fields and sums their sizes on a background thread into fileLength, then shows the total
 * through getFileSpace. Cache clearing reuses those same File fields, so it relies on onResume
 * having already run.
 */
package com.caldanor.wxhs.activity.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageCache;
import com.android.bitmapfun.ImageFetcher;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.util.PathUtil;
import com.caldanor.wxhs.DingDingApplication;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseActivity;
import com.caldanor.wxhs.activity.IMLoginActivity;
import com.caldanor.wxhs.activity.IntroPageActivity;
import com.caldanor.wxhs.activity.UpdatePasswordActivity;
import com.caldanor.wxhs.config.Constants;
import com.caldanor.wxhs.push.PushManager;
import com.caldanor.wxhs.utils.LogX;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.caldanor.wxhs.utils.UpdateManager;
import com.caldanor.wxhs.utils.Utils;
import com.caldanor.wxhs.views.MyPromptDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * Title: SettingActivity.java
 * Description: 该类为设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Bound in initViews, which also sets its listener; bindListener leaves it alone.
	 */
	private View back;
	private TextView txtTitle;
	/**
	 * Its label gets the current chat user appended in initViews when that user name is non-empty.
	 */
	private Button logoutBtn = null; // 退出按钮
	private TextView cache_size_tv; // 清空缓存值
	private TextView version_tv, version_name_tv; // 版本更新
	private ImageView push_setting, push_setting_voice;

	/**
	 * Created in initViews before either toggle view is drawn, because both init methods read
	 * flags through it.
	 */
	private SharedPreferencesManager sharedPreferencesManager = null;
	private UpdateManager updateManager = UpdateManager.getInstance();

	// 图片缓存
	private File httpCacheDir;
	/**
	 * Disk cache directory named "icon", re-resolved on every onResume.
	 */
	private File iconCacheDir;
	/**
	 * Together with audio_file, points at fixed directories from Constants; these two and the two
	 * cache directories are the app-owned locations that are both measured and cleared.
	 */
	private File icon_file;
	private File audio_file;
	private LinearLayout barItem;
	/**
	 * Running byte total that listFileSize adds to from the background task; onResume resets it to
	 * 0 so repeated resumes do not stack totals.
	 */
	private long fileLength = 0;
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			back();
			break;
		
		case R.id.share_erweima_img:
			shareMsg("选择分享方式","扫描下载1","扫描下载2");
			break;
		case R.id.modify_pwd_layout:
			intent = new Intent(SettingActivity.this, UpdatePasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.about_me_layout:
			IntroPageActivity.startIntroPageActivity(this, false);
			break;
		case R.id.clear_cache_layout:
			clearChatHistory();
			break;
		case R.id.message_back_layout:
			startActivity(new Intent(mContext, FeedBackActivity.class));
			break;
		case R.id.check_version_layout:// 检查更新
			checkVersion();
			break;
		case R.id.push_setting_layout:// 消息推送
			// Stores the inverted flag first, so initIsPushView(false) reads the new value and
			// registers or unregisters push to match.
			sharedPreferencesManager.writeIsPush(!sharedPreferencesManager.readIsPush());
			initIsPushView(false);
			break;
		case R.id.push_setting_voice_layout: // 声音设置
			// Unlike the push toggle, this only persists the flag and redraws the icon; no push
			// call is made.
			boolean flag = !sharedPreferencesManager.readIsPushSound();
			sharedPreferencesManager.writeIsPushSound(flag);
			initIsPushSoundView();
			break;
		case R.id.btn_logout: // 退出
			logout();
			break;
		}
	}
    //分享二维码
	public void shareMsg(String activityTitle, String msgTitle, String msgText) {
		// The share image lives at Constants.BASE_PATH/erweima.png and is copied from assets only
		// when that file is missing, so later shares reuse the copy.
		String img_path="";
		img_path=Constants.BASE_PATH+"/erweima.png";
		File file=new File(img_path);
		if(!file.exists()){
		copyBigDataToSD(img_path);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (img_path == null || img_path.equals("")) {
			intent.setType("text/plain"); // 纯文本
		} else {
			File f = new File(img_path);
			// If the copy failed, its partial file was deleted, so no stream is attached and the
			// intent carries only subject and text, with no type set.
			if (f != null && f.exists() && f.isFile()) {
				intent.setType("image/png");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
			}
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		// NEW_TASK is set on the inner send intent, which the chooser wraps.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, activityTitle));
	}
	 /**
	  * Streams the asset in 1024-byte chunks until read returns -1; on any IO failure the output
	  * file is removed so the next share retries the copy instead of sending a broken image.
	  */
	 private void copyBigDataToSD(String strOutFileName)  
	    {  
	       
	        try 
	        {  
	            OutputStream myOutput = new FileOutputStream(strOutFileName);  
	            InputStream myInput = this.getAssets().open("erweima.png"); 
	            byte[] buffer = new byte[1024];  
	            int length = myInput.read(buffer);
	            
				while (length > 0) {  
	                myOutput.write(buffer, 0, length);   
	                length = myInput.read(buffer);
	            }
	            
	            myOutput.flush();  
	            myInput.close();  
	            myOutput.close();        
	        } 
	        catch (FileNotFoundException e) 
	        {  
	            e.printStackTrace();  
	            new File(strOutFileName).delete();
	        } catch (IOException e) {  
	            e.printStackTrace();  
	            new File(strOutFileName).delete();
	        }  
	    }
	/**
	 * The waiting dialog is shown before the asynchronous logout and hidden in both callbacks, so
	 * it never outlives the request.
	 */
	void logout() {
		showWaitingDialog();
		// On success, local notifications are cleared, push is unregistered, the logged-in flag
		// and the password are reset, the open screens close and the login page opens. On error only the waiting dialog
		// closes and the session stays as it was.
		EMChatManager.getInstance().logout(true, new EMCallBack() {
			@Override
			public void onSuccess() {
				hideWaitingDialog();
				Utils.clearAllLocalPush(mContext);
				EMChatManager.getInstance().logout();

				PushManager.unRegisterPush();
				sharedPreferencesManager.writeIsLogined(false);
				DingDingApplication.getInstance().setPassword("");
				// Closes the open screens before the login screen is started from this activity's
				// context.
				Utils.exit();
				startActivity(new Intent(SettingActivity.this, IMLoginActivity.class));
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				hideWaitingDialog();
			}
		});
	}

	private void back() {
		finish();
	}

	@Override
	public void initViews(Context context, View root) {
		// Keeps the soft keyboard hidden on entry; this screen has no text input.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		sharedPreferencesManager = new SharedPreferencesManager(this);

		back = findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		txtTitle = (TextView) findViewById(R.id.middle_txt);
		txtTitle.setText("设置");
		logoutBtn = (Button) findViewById(R.id.btn_logout);
		if (!TextUtils.isEmpty(EMChatManager.getInstance().getCurrentUser())) {
			logoutBtn.setText(getString(R.string.button_logout) + "(" + EMChatManager.getInstance().getCurrentUser() + ")");
		}
		push_setting = (ImageView) findViewById(R.id.push_setting_iv);
		push_setting_voice = (ImageView) findViewById(R.id.push_setting_voice_iv);
		cache_size_tv = (TextView) findViewById(R.id.cache_size_tv);
		version_tv = (TextView) findViewById(R.id.version_tv);
		version_name_tv = (TextView) findViewById(R.id.version_name_tv);
		// Shows the app name followed by the version string from Utils.getVersion.
		version_name_tv.setText(getString(R.string.app_name) + " " + Utils.getVersion(mContext));
		initIsPushView(true);
		initIsPushSoundView();
	}

	/**
	 * With isInit true only the icon is drawn, so opening the screen never re-registers push;
	 * toggles pass false, which also calls register or unregister to match the stored flag.
	 */
	private void initIsPushView(boolean isInit) {
		if (sharedPreferencesManager.readIsPush()) {
			push_setting.setImageResource(R.drawable.open_icon);
			if (!isInit) {
				PushManager.registerPush();
			}
		} else {
			push_setting.setImageResource(R.drawable.close_icon);
			if (!isInit) {
				PushManager.unRegisterPush();
			}
		}
	}

	private void initIsPushSoundView() {
		if (sharedPreferencesManager.readIsPushSound()) {
			push_setting_voice.setImageResource(R.drawable.open_icon);
		} else {
			push_setting_voice.setImageResource(R.drawable.close_icon);
		}
	}

	@Override
	public void bindListener() {

		// logoutBtn must already have been found by initViews, or this call throws.
		logoutBtn.setOnClickListener(this);

		findViewById(R.id.about_me_layout).setOnClickListener(this);
		findViewById(R.id.clear_cache_layout).setOnClickListener(this);
		findViewById(R.id.message_back_layout).setOnClickListener(this);
		findViewById(R.id.check_version_layout).setOnClickListener(this);
		findViewById(R.id.push_setting_layout).setOnClickListener(this);
		findViewById(R.id.push_setting_voice_layout).setOnClickListener(this);
		findViewById(R.id.modify_pwd_layout).setOnClickListener(this);
		findViewById(R.id.share_erweima_img).setOnClickListener(this);
	}

	@Override
	public void initData() {
		// mImageFetcher comes from the base class; the instance created here is the one whose
		// cache the clear-cache task empties.
		mImageFetcher = new ImageFetcher(this);
		// Reads a static flag held by UpdateManager once, when data is set up; the text is not
		// refreshed later while the screen is open.
		if (UpdateManager.isNewVersion) {
			version_tv.setText("您有新版本需要更新!");
		} else {
			version_tv.setText("您已经是最新版本了");
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_setting;
	}

	private void checkVersion() {
		// The callback is set before the check starts, so finishing the check hides the waiting
		// dialog whether or not an update is needed.
		updateManager.setCheckVersionCallback(new UpdateManager.CheckVersionCallback() {
			@Override
			public void callback(boolean isNeedUpdate) {
				hideWaitingDialog();
			}
		});
		updateManager.checkVersion(true);
		showWaitingDialog();
	}

	private void clearChatHistory() {
		MyPromptDialog dialog = new MyPromptDialog(this);
		dialog.setButtonVisiableModel(MyPromptDialog.BOTH_BUTTON_VISIABLE);
		dialog.setTitle("提示");
		dialog.setMsg("确定要清空本地缓存图片？");
		dialog.setClickListener(new MyPromptDialog.ClickListener() {

			@Override
			public void confirmButtonClick(View v) {
				// Only confirming starts deletion; cancel and back keys just close the prompt with
				// nothing removed.
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected void onPreExecute() {
						showWaitingDialog();
						super.onPreExecute();
					}
					@Override
					protected void onPostExecute(Void result) {
						// The label is set straight to zero rather than measured again; the next
						// onResume recomputes the real total.
						cache_size_tv.setText("0.00M");
						hideWaitingDialog();
					}
					@Override
					protected Void doInBackground(Void... params) {
						// Deletes the same nine locations that onResume measures, in the same
						// order, using the File fields onResume assigned.
						if (icon_file.exists()) {
							deleteFile(icon_file);
						}
						if (audio_file.exists()) {
							deleteFile(audio_file);
						}
						if (httpCacheDir.exists()) {
							deleteFile(httpCacheDir);
						}
						if (iconCacheDir.exists()) {
							deleteFile(iconCacheDir);
						}
						if (PathUtil.getInstance().getFilePath().exists()) {
							deleteFile(PathUtil.getInstance().getFilePath());
						}
						if (PathUtil.getInstance().getHistoryPath().exists()) {
							deleteFile(PathUtil.getInstance().getHistoryPath());
						}
						if (PathUtil.getInstance().getImagePath().exists()) {
							deleteFile(PathUtil.getInstance().getImagePath());
						}
						if (PathUtil.getInstance().getVideoPath().exists()) {
							deleteFile(PathUtil.getInstance().getVideoPath());
						}
						if (PathUtil.getInstance().getVoicePath().exists()) {
							deleteFile(PathUtil.getInstance().getVoicePath());
						}
						mImageFetcher.clearCache();
						return null;
					}
				}.execute();

			}

			@Override
			public void cancelButtonClick(View v) {

			}

			@Override
			public void backKeyClick(DialogInterface dia) {

			}
		});
		dialog.showDialog();
	}

	/**
	 * Empties directory trees depth-first: each file is deleted, directories are descended into
	 * but their own entries are kept. Null input does nothing; a missing path is only logged.
	 */
	private void deleteFile(File file) {
		if (file != null) {
			if (file.exists()) { // 判断文件是否存在
				if (file.isFile()) { // 判断是否是文件
					file.delete(); // 删除文件
				} else if (file.isDirectory()) { // 否则如果它是一个目录
					File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
					for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
						deleteFile(files[i]); // 把每个文件用这个方法进行迭代
					}
				}
			} else {
				LogX.getInstance().e("test", "所删除的文件不存在！\n");
			}
		}
	}

	@Override
	protected void onResume() {
		fileLength = 0;
		// These File objects are rebuilt on every resume, and the clear-cache task reads them
		// later.
		icon_file = new File(Constants.ICON_THUMB_DIR);
		audio_file = new File(Constants.AUDIO_CACHE_DIR);
		httpCacheDir = ImageCache.getDiskCacheDir(mContext, "http");
		iconCacheDir = ImageCache.getDiskCacheDir(mContext, "icon");
		new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
            	super.onPreExecute();
            }
			@Override
			protected void onPostExecute(Void result) {
				// Runs on the main thread after the background sum completes, so the label shows
				// the final total, never a partial one.
				cache_size_tv.setText(getFileSpace(fileLength));
			}
			@Override
			protected Void doInBackground(Void... params) {
				if (icon_file.exists()) {
					listFileSize(icon_file);
				}
				if (audio_file.exists()) {
					listFileSize(audio_file);
				}
				if (httpCacheDir.exists()) {
					listFileSize(httpCacheDir);
				}
				if (iconCacheDir.exists()) {
					listFileSize(iconCacheDir);
				}
				if (PathUtil.getInstance().getFilePath().exists()) {
					listFileSize(PathUtil.getInstance().getFilePath());
				}
				if (PathUtil.getInstance().getHistoryPath().exists()) {
					listFileSize(PathUtil.getInstance().getHistoryPath());
				}
				if (PathUtil.getInstance().getImagePath().exists()) {
					listFileSize(PathUtil.getInstance().getImagePath());
				}
				if (PathUtil.getInstance().getVideoPath().exists()) {
					listFileSize(PathUtil.getInstance().getVideoPath());
				}
				if (PathUtil.getInstance().getVoicePath().exists()) {
					listFileSize(PathUtil.getInstance().getVoicePath());
				}

				return null;
			}
		}.execute();
		// The size task is started before the superclass resume, yet its result is only applied
		// later in onPostExecute.
		super.onResume();
	}

	/**
	 * Adds regular file lengths recursively into fileLength. Directories add nothing themselves,
	 * only their contents, and a missing path adds 0.
	 */
	private void listFileSize(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				fileLength += file.length();
			} else if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					listFileSize(files[i]);
				}
			}
		}
	}

	/**
	 * Divides by 1,000,000 (decimal megabytes) and keeps two decimals. For example, 2,500,000
	 * bytes gives 2.5 and prints "2.50M", while 1,234 bytes gives 0.001234 and prints "0.00M".
	 */
	public String getFileSpace(long fileLeght) {
		double spaceFileLeght = 1000000;
		double space = (fileLeght / spaceFileLeght);

		DecimalFormat df = new DecimalFormat("0.00"); // 保留2位小数
		return df.format(space) + "M";
	}

}
