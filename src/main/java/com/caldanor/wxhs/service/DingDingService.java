/*
 * Runs background work for the app. As a started service it handles two intent actions, loading
 * the work nature list or reacting to a network change, and stops itself after each command. Its
 * static methods post server calls onto the application's executor. Every call goes through
 * invoke, which wraps one JSON argument as the web service parameter arg0. Each parsed result
 * treats returnCode "0" as success with rows in resultList, and the data lands in
 * StaticDataManager, the contacts database or UnReadCountManager, with changes broadcast through
 * IMReceiver.
 */
package com.caldanor.wxhs.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.caldanor.wxhs.DingDingApplication;
import com.caldanor.wxhs.bean.UnReadBean;
import com.caldanor.wxhs.bean.accountUserInfo.AccountUserInfoBean;
import com.caldanor.wxhs.config.Constants;
import com.caldanor.wxhs.db.ContactsDBManager;
import com.caldanor.wxhs.httpservice.WebServiceClient;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.receiver.IMReceiver;
import com.caldanor.wxhs.utils.CommonUtils;
import com.caldanor.wxhs.utils.JsonUtil;
import com.caldanor.wxhs.utils.LogX;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.caldanor.wxhs.utils.StaticDataManager;
import com.caldanor.wxhs.utils.UnReadCountManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台服务：获取工作性质、处理网络变化，以及联系人、未读数、心跳、推送token等后台请求
 */
public class DingDingService extends Service {

	private static final String TAG = "DingDingService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent is treated like an unknown action, so the service just stops.
		String action = intent == null ? null : intent.getAction();
		// Actions are compared as the decimal text of int constants from Constants, so senders
		// must set the action with String.valueOf of the same constant.
		if (String.valueOf(Constants.GET_WORK_NATURE).equals(action)) {
			// 获取工作性质
			DingDingApplication.getInstance().getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					getWorkNature();
					// stopSelf with this startId stops the service only if no later command has
					// arrived, so a newer command keeps it running.
					stopSelf(startId);
				}
			});
		} else if (String.valueOf(Constants.ACTION_NETWORK_CHANGE).equals(action)) {
			// 网络变化
			onNetworkChange(this);
			// The network check runs on the main thread; the unread request it may start is posted
			// to the executor.
			stopSelf(startId);
		} else {
			stopSelf(startId);
		}
		// START_NOT_STICKY means the service is not restarted for these one-shot commands if the
		// process is killed.
		return START_NOT_STICKY;
	}

	/**
	 * 获取工作性质列表，存入StaticDataManager
	 */
	private void getWorkNature() {
		String result = invoke(WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1,
				WebServiceConstantsUtil.BaseConstants.GET_NATURE, null);
		LogX.getInstance().e(TAG, "getNature:" + result);
		try {
			JSONObject jsonObjectRoot = new JSONObject(result);
			String returnCode = jsonObjectRoot.getString("returnCode");
			// On any other returnCode the previous list in StaticDataManager is left unchanged.
			if ("0".equals(returnCode)) {
				JSONArray jsonArray = jsonObjectRoot.getJSONArray("resultList");
				ArrayList<StaticDataManager.NatureItem> natureItems = new ArrayList<StaticDataManager.NatureItem>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					StaticDataManager.NatureItem item = new StaticDataManager.NatureItem();
					// optString gives "" for a missing key, so one incomplete row does not stop
					// the list from being built.
					item.int_id = object.optString("int_id");
					item.nature_name = object.optString("nature_name");
					natureItems.add(item);
				}
				// The list is handed over whole, only after every row has been read.
				StaticDataManager.setNatureItem(natureItems);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 网络变化时广播当前的连接状态，连上网络后重新获取未读个数
	 */
	private void onNetworkChange(Context context) {
		if (CommonUtils.isNetWorkConnected(context)) {
			IMReceiver.sendChanged(context, IMReceiver.CHANGETYPE_CONNECTED, 0);
			getUnReadNum();
		} else {
			IMReceiver.sendChanged(context, IMReceiver.CHANGETYPE_UNREAD_ERROR_NONet, 0);
		}
	}

	/**
	 * 后台获取所有人员的姓名和账号，存入本地通讯录
	 */
	public static void getContactsBackground() {
		DingDingApplication.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				String result = invoke(WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1,
						WebServiceConstantsUtil.BaseConstants.GETALLNAMEANDACCOUNT, null);
				try {
					JSONObject jsonObjectRoot = new JSONObject(result);
					String returnCode = jsonObjectRoot.getString("returnCode");
					if ("0".equals(returnCode)) {
						JSONArray jsonArray = jsonObjectRoot.getJSONArray("resultList");
						ArrayList<AccountUserInfoBean> beans = new ArrayList<AccountUserInfoBean>();
						for (int i = 0; i < jsonArray.length(); i++) {
							// A parse failure here jumps to the catch before the clear below, so
							// the stored contacts survive a bad response.
							beans.add((AccountUserInfoBean) JsonUtil.parseJsonToBean(
									jsonArray.getJSONObject(i), AccountUserInfoBean.class));
						}
						ContactsDBManager contactsDBManager = new ContactsDBManager(
								DingDingApplication.applicationContext);
						// Clearing before inserting makes the local contacts a copy of the server
						// list rather than a merge with old rows.
						contactsDBManager.clearContacts();
						contactsDBManager.insertContacts(beans);
					} else {
						LogX.getInstance().e(TAG, "getAllNameAndAccount:" + result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 从服务器获取当前用户的未读个数，通过IMReceiver广播出去
	 */
	public static void getUnReadNum() {
		final Context context = DingDingApplication.applicationContext;
		final String userId = new SharedPreferencesManager(context).readUserId();
		// Without a stored user ID there is no one to ask about, so no request is made.
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		DingDingApplication.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				JsonObject object = new JsonObject();
				object.addProperty("member_id", userId);
				String result = invoke(WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL_TODO, "getUnReadNum", object);
				try {
					JSONObject jsonObjectRoot = new JSONObject(result);
					String returnCode = jsonObjectRoot.getString("returnCode");
					if ("0".equals(returnCode)) {
						UnReadBean unReadBean = (UnReadBean) JsonUtil.parseJsonToBean(
								jsonObjectRoot, UnReadBean.class);
						// The count is stored before it is broadcast, so a receiver that reads
						// UnReadCountManager sees the new value.
						UnReadCountManager.getUnReadCountManager().setUnReadCount(
								unReadBean.getTotalUnRead());
						IMReceiver.sendChanged(context, IMReceiver.CHANGETYPE_UNREAD_COUNT,
								unReadBean.getTotalUnRead());
					} else {
						LogX.getInstance().e(TAG, "getUnReadNum:" + result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 发送心跳
	 */
	public static void sendHeartbeat() {
		// The user ID is read when the method is called, not when the task runs; the reply is only
		// logged.
		final String userId = new SharedPreferencesManager(
				DingDingApplication.applicationContext).readUserId();
		DingDingApplication.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				JsonObject object = new JsonObject();
				object.addProperty("member_id", userId);
				String result = invoke(WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1,
						WebServiceConstantsUtil.BaseConstants.HEARTBEAT, object);
				LogX.getInstance().e(TAG, "heartBeat:" + result);
			}
		});
	}

	/**
	 * 更新推送token，注销推送时传入""
	 */
	public static void sendActionUpdatePushInfo(final String token) {
		final String userId = new SharedPreferencesManager(
				DingDingApplication.applicationContext).readUserId();
		DingDingApplication.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				JsonObject object = new JsonObject();
				// This request uses the user key member_int_id, unlike member_id in the other
				// requests.
				object.addProperty("member_int_id", userId);
				object.addProperty("device_token", token);
				object.addProperty("phone_type", "2");
				String result = invoke(WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1,
						WebServiceConstantsUtil.BaseConstants.UPDATETOKEN, object);
				LogX.getInstance().e(TAG, "updateToken:" + result);
			}
		});
	}

	/**
	 * 调用WebService，arg0为空时不带参数
	 */
	private static String invoke(String url, String method, JsonObject arg0) {
		// For example, arg0 {"member_id":"u1"} becomes one form parameter named arg0 whose value
		// is that JSON text, so the server receives all fields in one string.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		if (arg0 != null) {
			paramMap.put("arg0", arg0.toString());
		}
		return WebServiceClient.getInstance().invokeWebService(paramMap, url, method,
				WebServiceConstantsUtil.BaseConstants.NAME_SPACE);
	}
}
