/*
 * Holds one lazily built pair of database helpers, one for invite messages and one for users,
 * created with the application context on the first getInstance call.
 */
package com.caldanor.wxhs.help;

import android.content.Context;

import com.caldanor.db.InviteMessgeDao;
import com.caldanor.db.UserDao;
import com.caldanor.wxhs.DingDingApplication;

public class IMHelper {
	private static IMHelper instance;
	private InviteMessgeDao inviteMessgeDao;
	private UserDao userDao;

	/**
	 * Later calls return the same instance, so a helper swapped in through a setter is seen by
	 * every caller.
	 */
	public static IMHelper getInstance() {
		if (instance == null) {
			instance = new IMHelper();
			instance.init(DingDingApplication.applicationContext);
		}
		return instance;
	}

	public InviteMessgeDao getInviteMessgeDao() {
		return inviteMessgeDao;
	}

	public void setInviteMessgeDao(InviteMessgeDao inviteMessgeDao) {
		this.inviteMessgeDao = inviteMessgeDao;
	}

	public UserDao getUserDao() {
		return userDao;
	}

	public void setUserDao(UserDao userDao) {
		this.userDao = userDao;
	}

	/**
	 * 初始化数据库访问对象
	 * 
	 * @param mContext
	 */
	private void init(Context mContext) {
		inviteMessgeDao = new InviteMessgeDao(mContext);
		userDao = new UserDao(mContext);
	}

}
