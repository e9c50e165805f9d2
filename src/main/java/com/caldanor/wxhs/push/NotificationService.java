/*
 * Keeps a history of push notifications in the notification table. The class defines the table's
 * columns and the SQL that DatabaseOpenHelper runs to create and drop it. One shared instance
 * writes rows through a DatabaseHelper bound to that table name, and save maps one XGNotification
 * to one row.
 */
package com.caldanor.wxhs.push;

import android.content.ContentValues;
import android.content.Context;

import com.caldanor.wxhs.db.DatabaseHelper;

/**
 * 推送通知的历史记录，保存在数据库表 notification 中
 */
public class NotificationService {

    public static final String TABLE_NAME = "notification";

    /**
     * Primary key column filled by SQLite's AUTOINCREMENT. save leaves it unset, so each insert
     * gets a new value that is not reused after deletes.
     */
    public static final String ID = "id";
    public static final String MSG_ID = "msg_id";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String ACTIVITY = "activity";
    public static final String NOTIFICATION_ACTION_TYPE = "notificationActionType";
    public static final String UPDATE_TIME = "update_time";

    // SQL for create the table
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + MSG_ID + " INTEGER,"
            + TITLE + " VARCHAR(64),"
            + CONTENT + " TEXT,"
            + ACTIVITY + " VARCHAR(256),"
            + NOTIFICATION_ACTION_TYPE + " INTEGER,"
            + UPDATE_TIME + " VARCHAR(16)"
            + ")";

    public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    private static NotificationService instance = null;

    private DatabaseHelper dbHelper;

    private NotificationService(Context context) {
        dbHelper = new DatabaseHelper(context, TABLE_NAME);
    }

    public static synchronized NotificationService getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the shared instance from holding an Activity.
            instance = new NotificationService(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 保存一条通知记录
     */
    public void save(XGNotification notification) {
        // Null String fields of the notification go into the row as NULL; msg_id is a long stored
        // in an INTEGER column.
        ContentValues values = new ContentValues();
        values.put(MSG_ID, notification.getMsg_id());
        values.put(TITLE, notification.getTitle());
        values.put(CONTENT, notification.getContent());
        values.put(ACTIVITY, notification.getActivity());
        values.put(NOTIFICATION_ACTION_TYPE, notification.getNotificationActionType());
        values.put(UPDATE_TIME, notification.getUpdate_time());
        dbHelper.insert(values);
    }
}
