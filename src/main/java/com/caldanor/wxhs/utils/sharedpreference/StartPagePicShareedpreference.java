/*
 * Caches the start-page picture list in one SharedPreferences file. Saving writes each item's
 * start time, end time and picture URL under keys suffixed with its list index, then stores the
 * list size under the count key. Reading loops from 0 up to that count and rebuilds each item from
 * its indexed keys. While saving, each picture is also handed to the activity's image fetcher, and
 * clearData empties the whole file.
 */
package com.caldanor.wxhs.utils.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.wxhs.activity.BaseActivity;
import com.caldanor.wxhs.bean.StartPagePicItem;
import com.caldanor.wxhs.config.Constants;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：启动页图片相关缓存数据
 */
public class StartPagePicShareedpreference {
	
	public static String fileName = "start_page_pic";

	public static String KEYNAME_STARTTIME = "startTime";
	public static String KEYNAME_ENDTIME = "endTime";
	public static String KEYNAME_PICURL = "picUrl";
	public static String KEYNAME_COUNT = "count";
	
	public static void saveStartPagePics(BaseActivity context, ArrayList<StartPagePicItem> picItems){
		// The count includes null entries, whose indexed keys are skipped, so reading back returns
		// a default item (times 0, empty URL) in that slot unless keys from an earlier save
		// remain.
		int count = picItems.size();
		
		String oldFilePath = "";
		File oldFile = null;
		StartPagePicItem item;
		ImageFetcher imageFetcher = context.getImageFetcher();
		for(int i=0; i<count; i++){
			item = picItems.get(i);
			if (item == null) {
				continue;
			}
			// Any exception from building the path or deleting the file is swallowed, so saving
			// and loading still go on for this item.
			try {
				oldFilePath = Constants.ICON_CACHE_DIR + "/" + FileUtil.convertUrlToFileName(item.getPicUrl(), ".jpg");
				oldFile = new File(oldFilePath);
				if (oldFile != null && oldFile.exists()) {
					// 删除小于100KB的缓存图片，以便重新下载
					if (oldFile.length() < 1024 * 100) {
						oldFile.delete();
					}
				}
			} catch (Exception e) {
			}
			saveStartPagePic(context, item, i);
			// A throwaway ImageView gives loadImage a target; the view is never attached or shown.
			ImageView iv = new ImageView(context);
			imageFetcher.loadImage(WebServiceConstantsUtil.BaseConstants.IMG_RUL + item.getPicUrl(), iv, null);
		}
		
		// The count is written after all indexed keys; for three items that means startTime0..2,
		// endTime0..2 and picUrl0..2, then count=3.
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		map.put(KEYNAME_COUNT, count);
		SharedPreferencesUtil.save(context, fileName, map);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void saveStartPagePic(Context context, StartPagePicItem picItem, int index) {
		if (null != picItem) {
			HashMap<String, Object> map = new HashMap();
			map.put(KEYNAME_STARTTIME + index, picItem.getStartTime());
			map.put(KEYNAME_ENDTIME + index, picItem.getEndTime());
			map.put(KEYNAME_PICURL + index, picItem.getPicUrl());
			SharedPreferencesUtil.save(context, fileName, map);
		}
	}

	public static ArrayList<StartPagePicItem> getStartPagePics(Context context) {
		ArrayList<StartPagePicItem> result = new ArrayList<StartPagePicItem>();
		SharedPreferences preferences = SharedPreferencesUtil.getSharedPreferences(context, fileName);
		// With no saved count this defaults to 0 and the method returns an empty list.
		int count = preferences.getInt(KEYNAME_COUNT, 0);
		for (int i = 0; i < count; i++) {
			result.add(getStartPagePic(context, i));
		}
		return result;
	}

	private static StartPagePicItem getStartPagePic(Context context, int index) {
		StartPagePicItem result = new StartPagePicItem();
		SharedPreferences preferences = SharedPreferencesUtil.getSharedPreferences(context, fileName);
		// Missing keys fall back to 0 for both times and an empty string for the URL.
		result.setEndTime(preferences.getLong((KEYNAME_ENDTIME+index), 0)); 
		result.setStartTime(preferences.getLong(KEYNAME_STARTTIME+index, 0)); 
		result.setPicUrl(preferences.getString(KEYNAME_PICURL+index, "")); 
		return result;
	}
	
	public static void clearData(Context context){
		// Clearing removes the count along with every indexed key, and commit writes the change
		// synchronously.
		SharedPreferencesUtil.getSharedPreferences(context, fileName).edit().clear().commit();
	}
}
