/*
 * Holds the schema of the invite-message table, as column-name constants and a CREATE TABLE
 * statement, along with the shared database helper.
 */
package com.caldanor.db;

import android.content.Context;

import com.caldanor.wxhs.db.DatabaseOpenHelper;

/**
 * 环信好友/群组邀请消息表
 */
public class InviteMessgeDao {
	public static final String TABLE_NAME = "im_invite_messages";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_FROM = "from_user";
	public static final String COLUMN_NAME_GROUP_ID = "group_id";
	public static final String COLUMN_NAME_REASON = "reason";
	public static final String COLUMN_NAME_STATUS = "status";
	public static final String COLUMN_NAME_TIME = "time";

	/**
	 * Rows get an auto-incrementing integer id. Status and time are integers and the other columns
	 * are text. IF NOT EXISTS makes running the statement again harmless.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COLUMN_NAME_FROM + " TEXT, "
			+ COLUMN_NAME_GROUP_ID + " TEXT, "
			+ COLUMN_NAME_REASON + " TEXT, "
			+ COLUMN_NAME_STATUS + " INTEGER, "
			+ COLUMN_NAME_TIME + " INTEGER)";

	private DatabaseOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		dbHelper = DatabaseOpenHelper.getInstance(context);
	}
}
