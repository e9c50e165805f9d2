/*
 * Holds one process-wide unread counter behind a lazily created singleton; every access is
 * synchronized, so increments and overwrites from different threads do not interleave.
 */
package com.caldanor.wxhs.utils;

/**
 * 首页未读个数。推送的审核通知到达时本地加1，从服务器取得未读数后以服务器为准
 */
public class UnReadCountManager {

	private static UnReadCountManager unReadCountManager = null;

	private int unReadCount = 0;

	private UnReadCountManager() {
	}

	public static synchronized UnReadCountManager getUnReadCountManager() {
		if (unReadCountManager == null) {
			unReadCountManager = new UnReadCountManager();
		}
		return unReadCountManager;
	}

	/**
	 * 收到一条通知，未读个数加1
	 */
	public synchronized void addOneNotice() {
		unReadCount++;
	}

	public synchronized void setUnReadCount(int count) {
		// Replaces the local count, discarding any increments made since the last set.
		unReadCount = count;
	}

	public synchronized int getUnReadCount() {
		return unReadCount;
	}
}
