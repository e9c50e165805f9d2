/*
 * Stores and reads contact records in one SQLite table, converting between AccountUserInfoBean and
 * table rows. Each public method runs inside a lock on ScheduleDBManager.synchronizedObject, so
 * contact reads and writes run one at a time with any other code holding that lock. Writes go
 * through a DatabaseHelper bound to the contact table; the two reads take a database handle from
 * that helper's open helper and query it directly.
 */
package com.caldanor.wxhs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldanor.wxhs.bean.accountUserInfo.AccountUserInfoBean;
import com.caldanor.wxhs.db.DatabaseConstants.DatabaseContact;

import java.util.ArrayList;

public class ContactsDBManager {

    private DatabaseHelper dbHelper;

    public ContactsDBManager(Context context) {
        // Binding the helper to the contact table means delete, insert and update below touch no
        // other table.
        dbHelper = new DatabaseHelper(context, DatabaseContact.TABLE_NAME);
    }

    /**
     * 方法描述：清空联系人表
     *
     **/
    public void clearContacts() {
        synchronized (ScheduleDBManager.synchronizedObject) {
            // A null where clause matches every row, so this empties the table.
            dbHelper.delete(null, null);
        }
    }

    /**
     * Inserts one row per bean with no duplicate check; the table's only key is _id, so inserting
     * the same account twice leaves two rows. Insert results are not checked, and a null list
     * throws before any row is written.
     */
    public void insertContacts(ArrayList<AccountUserInfoBean> accountUserInfoBeans) {
        synchronized (ScheduleDBManager.synchronizedObject) {
            for (AccountUserInfoBean bean : accountUserInfoBeans) {
                ContentValues contentValues = changeBeanToContentValue(bean);
                dbHelper.insert(contentValues);
            }
        }
    }

    public void updateContact(AccountUserInfoBean accountUserInfoBean) {
        synchronized (ScheduleDBManager.synchronizedObject) {
            ContentValues contentValues = changeBeanToContentValue(accountUserInfoBean);
            // Only rows whose account equals the bean's account change; if none match, nothing is
            // written and no row is added.
            dbHelper.update(contentValues, DatabaseContact.ACCOUNT + " = ? ",
                    new String[] { String.valueOf(accountUserInfoBean.getAccount()) });
        }
    }


    /**
     * Never returns null: with no matching row the caller gets a fresh bean with no fields set.
     */
    public AccountUserInfoBean getAccountUserInfoBean(String account) {
        AccountUserInfoBean accountUserInfoBean = new AccountUserInfoBean();
        synchronized (ScheduleDBManager.synchronizedObject) {
            SQLiteDatabase db = dbHelper.databaseOpenHelper.getWritableDatabase();
            db.acquireReference(); // db.close() below closes only this reference of the shared handle
            Cursor cursor;
            // String.valueOf turns a null account into the text "null", which is then matched
            // against both columns.
            String accountArg = String.valueOf(account);
            // An exact match on either account or int_id counts.
            cursor = db.query(dbHelper.tableName, null, DatabaseContact.ACCOUNT + " = ? OR "
                    + DatabaseContact.INT_ID + " = ? ", new String[] { accountArg, accountArg }, null, null, null);
            // When several rows match, for example one by account and another by int_id, only the
            // first row the cursor returns is read.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    accountUserInfoBean.setAccount(cursor.getString(cursor.getColumnIndex(DatabaseContact.ACCOUNT)));
                    accountUserInfoBean.setHead_url(cursor.getString(cursor.getColumnIndex(DatabaseContact.HEAD_URL)));
                    accountUserInfoBean.setHeader(cursor.getString(cursor.getColumnIndex(DatabaseContact.HEADER)));
                    accountUserInfoBean.setInt_id(cursor.getString(cursor.getColumnIndex(DatabaseContact.INT_ID)));
                    accountUserInfoBean.setMobile(cursor.getString(cursor.getColumnIndex(DatabaseContact.MOBILE)));
                    accountUserInfoBean.setName(cursor.getString(cursor.getColumnIndex(DatabaseContact.NAME)));
                }
            }
            cursor.close();
            db.close();
        }

        return accountUserInfoBean;
    }


    /**
     * 方法描述：读取联系人表中的全部人员，按姓名排序
     *
     **/
    public ArrayList<AccountUserInfoBean> getAllContacts() {
        ArrayList<AccountUserInfoBean> list = new ArrayList<AccountUserInfoBean>();
        synchronized (ScheduleDBManager.synchronizedObject) {
            SQLiteDatabase db = dbHelper.databaseOpenHelper.getReadableDatabase();
            // Sorts by the name column in SQLite's default order; an empty table gives an empty
            // list.
            Cursor cursor = db.query(dbHelper.tableName, null, null, null, null, null, DatabaseContact.NAME);
            while (cursor.moveToNext()) {
                AccountUserInfoBean accountUserInfoBean = new AccountUserInfoBean();
                accountUserInfoBean.setAccount(cursor.getString(cursor.getColumnIndex(DatabaseContact.ACCOUNT)));
                accountUserInfoBean.setHead_url(cursor.getString(cursor.getColumnIndex(DatabaseContact.HEAD_URL)));
                accountUserInfoBean.setHeader(cursor.getString(cursor.getColumnIndex(DatabaseContact.HEADER)));
                accountUserInfoBean.setInt_id(cursor.getString(cursor.getColumnIndex(DatabaseContact.INT_ID)));
                accountUserInfoBean.setMobile(cursor.getString(cursor.getColumnIndex(DatabaseContact.MOBILE)));
                accountUserInfoBean.setName(cursor.getString(cursor.getColumnIndex(DatabaseContact.NAME)));
                list.add(accountUserInfoBean);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Maps six bean fields to columns; _id is left out, so SQLite assigns it on insert and an
     * update leaves it unchanged.
     */
    private ContentValues changeBeanToContentValue(AccountUserInfoBean accountUserInfoBean) {
        ContentValues cv = new ContentValues();
        cv.put(DatabaseContact.MOBILE, accountUserInfoBean.getMobile());
        cv.put(DatabaseContact.ACCOUNT, accountUserInfoBean.getAccount());
        cv.put(DatabaseContact.HEAD_URL, accountUserInfoBean.getHead_url());
        cv.put(DatabaseContact.HEADER, accountUserInfoBean.getHeader());
        cv.put(DatabaseContact.NAME, accountUserInfoBean.getName());
        cv.put(DatabaseContact.INT_ID, accountUserInfoBean.getInt_id());
        return cv;
    }
}
