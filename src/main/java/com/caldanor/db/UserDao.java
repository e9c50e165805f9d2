/*
 * Defines the contact table, keyed by username, and writes the whole contact list to it through
 * the shared DatabaseOpenHelper.
 */
package com.caldanor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.caldanor.wxhs.bean.User;
import com.caldanor.wxhs.db.DatabaseOpenHelper;

import java.util.List;

/**
 * 环信联系人表
 */
public class UserDao {
	public static final String TABLE_NAME = "im_users";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_HEADER = "header";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
			+ COLUMN_NAME_NICK + " TEXT, "
			+ COLUMN_NAME_HEADER + " TEXT)";

	private DatabaseOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = DatabaseOpenHelper.getInstance(context);
	}

	/**
	 * 保存联系人列表：表中原有的联系人全部替换为这个列表
	 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The delete and all inserts share one transaction. If any step throws, endTransaction
		// runs without setTransactionSuccessful, so the old rows are kept.
		db.beginTransaction();
		try {
			// An empty list leaves the table empty.
			db.delete(TABLE_NAME, null, null);
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_ID, user.getUsername());
				values.put(COLUMN_NAME_NICK, user.getNick());
				values.put(COLUMN_NAME_HEADER, user.getHeader());
				// username is the primary key, so replace keeps only the last of several users
				// with the same username.
				db.replace(TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
