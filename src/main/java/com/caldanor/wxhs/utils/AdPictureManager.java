/*
 * Caches the list of start page pictures with their valid time ranges. One method fetches the list
 * from the web service and saves it through StartPagePicShareedpreference. The other reads the
 * saved list at startup to choose the picture that is valid now.
 */
package com.caldanor.wxhs.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.caldanor.wxhs.activity.BaseActivity;
import com.caldanor.wxhs.bean.StartPagePicItem;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.sharedpreference.StartPagePicShareedpreference;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页广告图片：从服务器获取并缓存，启动时取当前有效的图片
 */
public class AdPictureManager {

	private static final String TAG = "AdPictureManager";

	/**
	 * 从服务器获取启动页图片，保存到StartPagePicShareedpreference并预先下载图片
	 */
	@SuppressLint("HandlerLeak")
	public static void getAdPicturesFromServer(final BaseActivity activity) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, such as the main thread, where the reply is then handled.
		activity.getDataFromServer(0, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String jsonString = (String) msg.obj;
				LogX.getInstance().e(TAG, jsonString);
				try {
					JSONObject jsonObjectRoot = new JSONObject(jsonString);
					String returnCode = jsonObjectRoot.getString("returnCode");
					// On any other returnCode the saved list is kept as it was.
					if ("0".equals(returnCode)) {
						JSONArray jsonArray = jsonObjectRoot.getJSONArray("resultList");
						ArrayList<StartPagePicItem> picItems = new ArrayList<StartPagePicItem>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							StartPagePicItem item = new StartPagePicItem();
							// getString and getLong throw if a key is missing, so one bad row
							// drops the whole reply and nothing is saved.
							item.setPicUrl(object.getString("picUrl"));
							item.setStartTime(object.getLong("startTime"));
							item.setEndTime(object.getLong("endTime"));
							picItems.add(item);
						}
						StartPagePicShareedpreference.saveStartPagePics(activity, picItems);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1,
				WebServiceConstantsUtil.BaseConstants.GETWELCOMEIMGS,
				WebServiceConstantsUtil.BaseConstants.NAME_SPACE);
	}

	/**
	 * 返回当前时间有效的启动页图片的相对地址，没有时返回""
	 */
	public static String getAdPictureUrl(Context context) {
		long now = System.currentTimeMillis();
		ArrayList<StartPagePicItem> picItems = StartPagePicShareedpreference.getStartPagePics(context);
		for (StartPagePicItem item : picItems) {
			// Both ends are inclusive and the first match in saved order wins: with start 1000 and
			// end 2000, a now of 2000 still matches.
			if (item.getStartTime() <= now && now <= item.getEndTime()) {
				return item.getPicUrl();
			}
		}
		return "";
	}
}
