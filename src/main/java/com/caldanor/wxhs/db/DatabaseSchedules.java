/*
 * Names the schedule database, its version and two schedule tables, with SQL to create and drop
 * each. Both tables, table_all_schedule and table_schedule, declare the same nineteen columns
 * under the same names, so a row read from one fits the other column for column. Keeping them in
 * step means changing both create statements together.
 */
package com.caldanor.wxhs.db;

/**
 * Its two nested classes each hold a table name, column names and SQL; nothing here opens a
 * database.
 */
public class DatabaseSchedules {
    /**
     * Same name as DatabaseConstants.DATABASE_NAME; neither field is final, so either can be
     * reassigned at run time.
     */
    public static String DATABASE_NAME = "dingding_db";
    /**
     * Version 6 here against version 1 in DatabaseConstants for the same database name.
     */
    public static int DATABASE_VERSION = 6;

    /**
     * An inner class holding only static constants, so no instance of DatabaseSchedules is needed
     * to read them.
     */
    public class DatabaseAllSchedule{

        /**
         * Apart from this table name, every constant here matches DatabaseSchedule below. The
         * create statement gives only _id a type: an autoincrementing integer key whose values are
         * never reused, while every other column is typeless and stores values as given.
         */
        public static final String TABLE_NAME = "table_all_schedule";

        /**
         * id
         */
        public static final String _ID = "_id";

        /**
         * 唯一id
         */
        public static final String INT_ID = "int_id";

        /**
         * 状态标志
         */
        public static final String STATEFLAG = "stateflag";

        /**
         * 时间戳
         */
        public static final String TIME_STAMP = "time_stamp";

        /**
         *创建时间
         */
        public static final String CREATE_TIME = "create_time";

        /**
         *日程创建人
         */
        public static final String MEMBER_ID = "member_id";

        /**
         * 日程标题
         */
        public static final String MEMO_TITLE = "memo_title";

        /**
         * 日程内容
         */
        public static final String MEMO_CONTENT = "memo_content";

        /**
         * 开始时间
         */
        public static final String START_TIME = "start_time";

        /**
         * 结束时间
         */
        public static final String END_TIME = "end_time";

        /**
         * meetingid
         */
        public static final String MEETINGID = "meetingid";

        /**
         * planid
         */
        public static final String PLANID = "planid";

        /**
         * bespeakid
         */
        public static final String BESPEAKID = "bespeakid";

        /**
         * memo_type
         */
        public static final String MEMO_TYPE = "memo_type";

        /**
         * alerttime
         */
        public static final String ALERTTIME = "alerttime";

        /**
         * 是否完成：0（未完成），1（已完成）
         */
        public static final String IS_FINSHED = "is_finshed";

        /**
         * 提醒时间
         */
        public static final String REMINDERTIME = "reminderTime";

        /**
         * early
         */
        public static final String EARLY = "early";


        /**
         * foreign_id
         */
        public static final String FOREIGN_ID = "foreign_id";


        // SQL for create the table
        public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + " ("
                + _ID + " INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + INT_ID + " ,"
                + STATEFLAG + " ,"
                + TIME_STAMP + " ,"
                + CREATE_TIME + " ,"
                + MEMBER_ID + " ,"
                + MEMO_TITLE + " ,"
                + MEMO_CONTENT + " ,"
                + START_TIME + " ,"
                + END_TIME + " ,"
                + MEETINGID + " ,"
                + PLANID + " ,"
                + BESPEAKID + " ,"
                + MEMO_TYPE + " ,"
                + ALERTTIME + " ,"
                + IS_FINSHED + " ,"
                + REMINDERTIME + " ,"
                + EARLY + " ,"
                + FOREIGN_ID
                + ")";

        /**
         * Drops the table with all its rows; IF EXISTS makes it do nothing when the table is
         * absent.
         */
        public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }


    /**
     * Mirrors DatabaseAllSchedule column for column; only TABLE_NAME differs. The reminderTime
     * column is the only camel-case name, and SQLite matches column names without regard to case.
     */
    public class DatabaseSchedule{

        /**
         * The create statement uses IF NOT EXISTS, so on an existing table it changes nothing;
         * column changes reach an existing table only after it is dropped and created again.
         */
        public static final String TABLE_NAME = "table_schedule";

        /**
         * id
         */
        public static final String _ID = "_id";

        /**
         * 唯一id
         */
        public static final String INT_ID = "int_id";

        /**
         * 状态标志
         */
        public static final String STATEFLAG = "stateflag";

        /**
         * 时间戳
         */
        public static final String TIME_STAMP = "time_stamp";

        /**
         *创建时间
         */
        public static final String CREATE_TIME = "create_time";

        /**
         *日程创建人
         */
        public static final String MEMBER_ID = "member_id";

        /**
         * 日程标题
         */
        public static final String MEMO_TITLE = "memo_title";

        /**
         * 日程内容
         */
        public static final String MEMO_CONTENT = "memo_content";

        /**
         * 开始时间
         */
        public static final String START_TIME = "start_time";

        /**
         * 结束时间
         */
        public static final String END_TIME = "end_time";

        /**
         * meetingid
         */
        public static final String MEETINGID = "meetingid";

        /**
         * planid
         */
        public static final String PLANID = "planid";

        /**
         * bespeakid
         */
        public static final String BESPEAKID = "bespeakid";

        /**
         * memo_type
         */
        public static final String MEMO_TYPE = "memo_type";

        /**
         * alerttime
         */
        public static final String ALERTTIME = "alerttime";

        /**
         * 是否完成：0（未完成），1（已完成）
         */
        public static final String IS_FINSHED = "is_finshed";

        /**
         * 提醒时间
         */
        public static final String REMINDERTIME = "reminderTime";

        /**
         * early
         */
        public static final String EARLY = "early";


        /**
         * foreign_id
         */
        public static final String FOREIGN_ID = "foreign_id";


        // SQL for create the table
        public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + " ("
                + _ID + " INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + INT_ID + " ,"
                + STATEFLAG + " ,"
                + TIME_STAMP + " ,"
                + CREATE_TIME + " ,"
                + MEMBER_ID + " ,"
                + MEMO_TITLE + " ,"
                + MEMO_CONTENT + " ,"
                + START_TIME + " ,"
                + END_TIME + " ,"
                + MEETINGID + " ,"
                + PLANID + " ,"
                + BESPEAKID + " ,"
                + MEMO_TYPE + " ,"
                + ALERTTIME + " ,"
                + IS_FINSHED + " ,"
                + REMINDERTIME + " ,"
                + EARLY + " ,"
                + FOREIGN_ID
                + ")";

        /**
         * Same form as the other table's drop; running it removes every stored row in
         * table_schedule.
         */
        public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }


}
