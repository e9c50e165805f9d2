/*
 * Keeps a process-wide cache of work-nature items (id and name) and turns comma-separated id lists
 * into name lists. When the cache is empty, the getters call getWorkNature, which only asks
 * DingDingService to fetch the data. startService returns at once, so that same call still sees an
 * empty cache and returns an empty list or a zero-length array. setNatureItem replaces the cache
 * contents.
 */
package com.caldanor.wxhs.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.caldanor.wxhs.DingDingApplication;
import com.caldanor.wxhs.config.Constants;
import com.caldanor.wxhs.service.DingDingService;

import java.util.ArrayList;

public class StaticDataManager {
	public static class NatureItem {
		public String int_id = "";
		public String nature_name = "";
	}

	/**
	 * Shared by all static methods; getNatureItems hands out this same list object, so later
	 * setNatureItem calls change what callers already hold.
	 */
	private static ArrayList<NatureItem> natureItems = new ArrayList<NatureItem>();

	public static void setNatureItem(ArrayList<NatureItem> data) {
		// A null or empty list is ignored, so the previous items stay in place.
		if (data != null && data.size() > 0) {
			natureItems.clear();
			natureItems.addAll(data);
		}
	}

	public static ArrayList<NatureItem> getNatureItems() {
		if (natureItems.size() == 0) {

			getWorkNature();
		}
		return natureItems;
	}

	public static String[] getNatureNames() {
		if (natureItems.size() == 0) {
			getWorkNature();
		}
		String[] names = new String[natureItems.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = natureItems.get(i).nature_name;
		}
		return names;
	}

	public static String[] getNatureIds() {
		if (natureItems.size() == 0) {
			getWorkNature();
		}
		String[] ids = new String[natureItems.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = natureItems.get(i).int_id;
		}
		return ids;
	}

	/**
	 * Maps each comma-separated id to its name and drops ids that are not in the cache: with items
	 * 1→A and 2→B, "1,3,2" gives "A,B". It never starts a fetch, so with an empty cache the result
	 * is "".
	 */
	public static String getNatureStr(String nature) {
		if (!TextUtils.isEmpty(nature)) {

			StringBuffer nature_str_buffer = new StringBuffer();
			String[] nature_subarray = nature.split(",");
			for (String str : nature_subarray) {
				String nature_name = getNatureStrSub(str);
				if (!TextUtils.isEmpty(nature_name)) {
					if (TextUtils.isEmpty(nature_str_buffer)) {
						nature_str_buffer.append(nature_name);
					} else {
						nature_str_buffer.append("," + nature_name);
					}
				}
			}
			return nature_str_buffer.toString();
		}
		return "";
	}

	/**
	 * Scans the whole list without stopping early, so if several items share the id the last one's
	 * name wins; "" means no match.
	 */
	public static String getNatureStrSub(String nature) {
		String nature_name = "";
		for (NatureItem item : natureItems) {
			if (nature.equals(item.int_id)) {
				nature_name = item.nature_name;
			}
		}
		return nature_name;
	}

	public static void getWorkNature() {
		Intent mIntent = new Intent(DingDingApplication.getInstance(),
				DingDingService.class);
		// The service learns which request this is only through this action string.
		mIntent.setAction(String.valueOf(Constants.GET_WORK_NATURE));
		DingDingApplication.getInstance().startService(mIntent);
	}

}
