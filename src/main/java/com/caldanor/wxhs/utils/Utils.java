/*
 * App-wide helpers: status lookups through parallel code and text arrays, device id and version
 * lookup, version comparison, APK install, push and notification cleanup, error toasts, list time
 * display, email checks and dp conversion. Several helpers read the static application context, so
 * the application must be set up first. beforeDestry chains several of these to wipe the session
 * and return to the login screen.
 */
package com.caldanor.wxhs.utils;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.caldanor.wxhs.DingDingApplication;
import com.caldanor.wxhs.activity.IMLoginActivity;
import com.caldanor.wxhs.bean.UserDetailBean;
import com.caldanor.wxhs.bean.user.UserBean;
import com.caldanor.wxhs.push.PushManager;
import com.easemob.chat.EMChatManager;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class Utils {

	/**
	 * 项目状态的代码，与projectStatusTxt一一对应
	 */
	public static final String[] projectStatus = { "0", "1", "2", "3" };

	/**
	 * 项目状态的显示文字
	 */
	public static final String[] projectStatusTxt = { "未开始", "进行中", "已完成", "已暂停" };

	/**
	 * 工作状态的代码，与workstatusTxt一一对应(SelectWorkStatusPopupWindow的五个按钮)
	 */
	public static final String[] workstatus = { "1", "2", "3", "4", "5" };

	public static final String[] workstatusTxt = { "工作中", "会议中", "出差中", "休息中", "就餐中" };

	/**
	 * 退出程序：结束所有存活的Activity
	 */
	public static void exit() {
		DingDingApplication.getInstance().exit();
	}

	/**
	 * 本机标识：IMEI，取不到时用ANDROID_ID，都没有时返回""
	 */
	@SuppressLint({ "MissingPermission", "HardwareIds" })
	public static String getImei() {
		Context context = DingDingApplication.applicationContext;
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Without phone permission this may throw or return null; either way the code falls
			// through to ANDROID_ID.
			imei = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return imei == null ? "" : imei;
	}

	/**
	 * 清除通知栏上本应用的所有通知
	 */
	public static void clearAllLocalPush(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}

	/**
	 * 提示网络请求的错误
	 */
	public static void showError(Context context, VolleyError error) {
		String msg = "网络异常，请稍后重试";
		if (error != null && !TextUtils.isEmpty(error.getMessage())) {
			// When Volley supplies a message, it is appended in parentheses after the generic
			// text.
			msg = msg + "(" + error.getMessage() + ")";
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 本应用的版本名(versionName)，取不到时返回""
	 */
	public static String getVersion(Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 服务器版本是否比本地版本新：按"."分段逐段比较数字，如 "1.2.10" 比 "1.2.9" 新
	 */
	public static boolean isNeedupdate(String serverVersion, String localVersion) {
		if (TextUtils.isEmpty(serverVersion)) {
			return false;
		}
		if (TextUtils.isEmpty(localVersion)) {
			return true;
		}
		// The dot is escaped because a bare "." in split is a regex that matches any character.
		String[] servers = serverVersion.trim().split("\\.");
		String[] locals = localVersion.trim().split("\\.");
		// Missing segments count as 0, so "1.2" and "1.2.0" are equal and no update is needed;
		// non-numeric segments also count as 0 through parseStringToInt.
		int length = Math.max(servers.length, locals.length);
		for (int i = 0; i < length; i++) {
			int server = i < servers.length ? parseStringToInt(servers[i]) : 0;
			int local = i < locals.length ? parseStringToInt(locals[i]) : 0;
			// The first differing segment decides; for example, "2.0" against "1.9.9" returns true
			// at index 0.
			if (server > local) {
				return true;
			} else if (server < local) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 打开系统的安装界面安装apk
	 */
	public static void installApk(Context context, String apkFilePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkFilePath)),
				"application/vnd.android.package-archive");
		// Needed because the context may not be an Activity, and starting an activity from a
		// non-Activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 注销信鸽推送
	 */
	public static void unRegisterPush() {
		XGPushManager.unregisterPush(DingDingApplication.applicationContext);
	}

	/**
	 * 字符串转int，不是数字时返回0
	 */
	public static int parseStringToInt(String str) {
		if (TextUtils.isEmpty(str)) {
			return 0;
		}
		try {
			// Trimmed so " 3" parses; values out of int range, such as "99999999999", throw
			// NumberFormatException and yield 0.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 服务器要求本机(推送类型10)销毁数据前调用：退出环信，清除本地推送和本地保存的账号、密码等数据，回到登录界面
	 */
	public static void beforeDestry(Context context) {
		clearAllLocalPush(context);
		EMChatManager.getInstance().logout();
		PushManager.unRegisterPush();
		new SharedPreferencesManager(context).clear();
		DingDingApplication.getInstance().setUserName("");
		DingDingApplication.getInstance().setPassword("");
		// All live activities are finished before the login screen starts.
		exit();
		Intent intent = new Intent(context, IMLoginActivity.class);
		// NEW_TASK together with CLEAR_TASK makes login the only activity in a fresh task, so Back
		// cannot return to the signed-out screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	/**
	 * 项目状态代码在projectStatus中的位置，找不到时返回0
	 */
	public static int getSelectPos(String status) {
		for (int i = 0; i < projectStatus.length; i++) {
			if (projectStatus[i].equals(status)) {
				return i;
			}
		}
		// An unknown or null status falls back to position 0, the same result as "0".
		return 0;
	}

	/**
	 * 项目状态代码的显示文字，找不到时返回""
	 */
	public static String getProjectstatus(String status) {
		for (int i = 0; i < projectStatus.length; i++) {
			if (projectStatus[i].equals(status)) {
				return projectStatusTxt[i];
			}
		}
		return "";
	}

	/**
	 * 工作状态代码的显示文字，找不到时显示"工作中"
	 */
	public static String getWorkstatusByPrex(String workstatusId) {
		for (int i = 0; i < workstatus.length; i++) {
			if (workstatus[i].equals(workstatusId)) {
				return workstatusTxt[i];
			}
		}
		// The fallback is the text for code "1".
		return workstatusTxt[0];
	}

	/**
	 * 列表显示的时间：今天显示"HH:mm"，今年显示"MM-dd HH:mm"，更早显示"yyyy-MM-dd"；
	 * 无法识别的文本原样返回，null返回""
	 */
	public static String formatTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		Date date = TimeFormatUtil.parse(time);
		if (date == null) {
			return time;
		}
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String pattern;
		// The same day needs both year and day-of-year to match; day-of-year alone would treat the
		// same date in different years as today.
		if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
			pattern = "HH:mm";
		} else if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "yyyy-MM-dd";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetValid(Context context) {
		return CommonUtils.isNetWorkConnected(context);
	}

	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * 邮箱格式是否正确
	 */
	public static boolean isEmailAddress(String email) {
		return !TextUtils.isEmpty(email) && EMAIL_PATTERN.matcher(email.trim()).matches();
	}

	public static int dpToPixel(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 10dp at density
		// 1.5 gives 15, and at density 1.33 gives 13.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 工作圈中显示的当前用户名：使用昵称时为昵称，否则为姓名
	 */
	public static String getWorkCirleName() {
		UserBean userBean = new SharedPreferencesManager(
				DingDingApplication.applicationContext).readUserBean();
		// The nickname is used only when the flag equals the constant and the nickname is
		// non-empty; otherwise the member name is returned as stored.
		if (UserDetailBean.NICK_NAME_FLAG_USERED.equals(userBean.getNick_name_flag())
				&& !TextUtils.isEmpty(userBean.getNick_name())) {
			return userBean.getNick_name();
		}
		return userBean.getMember_name();
	}
}
