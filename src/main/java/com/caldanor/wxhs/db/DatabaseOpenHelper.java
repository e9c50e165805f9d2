/*
 * Opens the one application database through a single shared helper and defines the tables in it.
 * On first open it creates the contact, two schedule, notification, chat user and invite message
 * tables. When the version rises, it drops and recreates only the four cached tables. Each
 * statement comes from a constant held in another class, and a schema change there reaches
 * existing installs only through the upgrade path, so the version must rise with it.
 */
package com.caldanor.wxhs.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caldanor.db.InviteMessgeDao;
import com.caldanor.db.UserDao;
import com.caldanor.wxhs.db.DatabaseConstants.DatabaseContact;
import com.caldanor.wxhs.db.DatabaseSchedules.DatabaseAllSchedule;
import com.caldanor.wxhs.db.DatabaseSchedules.DatabaseSchedule;
import com.caldanor.wxhs.push.NotificationService;

/**
 * 数据库 dingding_db 的唯一打开入口，建立程序中定义的所有表
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {

    private static DatabaseOpenHelper instance = null;

    /**
     * The version is that of DatabaseSchedules, the higher of the two versions declared for the
     * same database name.
     */
    private DatabaseOpenHelper(Context context) {
        super(context, DatabaseConstants.DATABASE_NAME, null, DatabaseSchedules.DATABASE_VERSION);
    }

    public static synchronized DatabaseOpenHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so the singleton, which lives as long as the
            // process, never holds on to an Activity passed in by a caller.
            instance = new DatabaseOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 联系人
        db.execSQL(DatabaseContact.CREATE_TABLE_SQL);
        // 日程
        db.execSQL(DatabaseAllSchedule.CREATE_TABLE_SQL);
        db.execSQL(DatabaseSchedule.CREATE_TABLE_SQL);
        // 推送通知记录
        db.execSQL(NotificationService.CREATE_TABLE_SQL);
        // 环信联系人和邀请消息
        db.execSQL(UserDao.CREATE_TABLE);
        db.execSQL(InviteMessgeDao.CREATE_TABLE);
    }

    /**
     * Drops come before creates so each table is rebuilt with the current schema; any rows held in
     * these four tables are lost on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The cached tables are rebuilt; the chat tables are kept as they are.
        db.execSQL(DatabaseContact.DROP_TABLE_SQL);
        db.execSQL(DatabaseAllSchedule.DROP_TABLE_SQL);
        db.execSQL(DatabaseSchedule.DROP_TABLE_SQL);
        db.execSQL(NotificationService.DROP_TABLE_SQL);
        db.execSQL(DatabaseContact.CREATE_TABLE_SQL);
        db.execSQL(DatabaseAllSchedule.CREATE_TABLE_SQL);
        db.execSQL(DatabaseSchedule.CREATE_TABLE_SQL);
        db.execSQL(NotificationService.CREATE_TABLE_SQL);
    }
}
