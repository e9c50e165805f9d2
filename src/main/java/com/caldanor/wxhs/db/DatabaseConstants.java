/*
 * Names the database, its version and the contact table's columns, with SQL to create and drop
 * that table.
 */
package com.caldanor.wxhs.db;

public class DatabaseConstants {

    /**
     * Neither field is final; DatabaseSchedules declares the same database name with version 6
     * instead of 1.
     */
    public static String DATABASE_NAME = "dingding_db";
    public static int DATABASE_VERSION = 1;

    public class DatabaseContact{

        /**
         * Every column but _id is declared without a type or constraint, so SQLite keeps each
         * value in the type it is given. IF NOT EXISTS makes the create statement do nothing on an
         * existing table.
         */
        public static final String TABLE_NAME = "table_contact";

        /**
         * id
         */
        public static final String _ID = "_id";

        /**
         * 唯一id
         */
        public static final String INT_ID = "int_id";

        /**
         * 手机号
         */
        public static final String MOBILE = "mobile";

        /**
         * 名字
         */
        public static final String NAME = "name";

        /**
         * 账号
         */
        public static final String ACCOUNT = "account";

        /**
         * 头像
         */
        public static final String HEADER = "header";

        /**
         * 头像地址
         */
        public static final String HEAD_URL = "head_url";


        // SQL for create the table
        public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + " ("
                + _ID + " INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + INT_ID + " ,"
                + MOBILE + " ,"
                + NAME + " ,"
                + ACCOUNT + " ,"
                + HEADER + " ,"
                + HEAD_URL
                + ")";

        public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }


}
