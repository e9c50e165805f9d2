/*
 * Runs single insert, delete, update and query statements against one named table through a
 * DatabaseOpenHelper. Each method takes the writable handle, acquires a reference, waits in 10 ms
 * sleeps while the database reports a lock, runs its statement, and on IllegalStateException
 * fetches the handle again and retries once. Only update wraps its statement in a transaction.
 */
package com.caldanor.wxhs.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;

/**
 * Wraps one table of the shared DatabaseOpenHelper. Each call takes a reference to the shared
 * writable handle, runs one statement and closes its reference, so the handle stays open for the
 * other threads that use it.
 */
public class DatabaseHelper {
    /**
     * Set once by the constructor and passed as the table argument of every statement.
     */
    public String               tableName;
    public DatabaseOpenHelper   databaseOpenHelper;

    public DatabaseHelper(Context context, String tableName) {
        this.tableName = tableName;
        databaseOpenHelper = DatabaseOpenHelper.getInstance(context);
    }

    @SuppressLint("NewApi")
    public long insert(ContentValues contentValues) {
        // Stays -1 when SQLiteDatabaseLockedException is caught; SQLiteDatabase.insert also
        // returns -1 when the row can't be inserted, and otherwise the new row id.
        long row = -1;
        try {
            SQLiteDatabase sqLiteDatabase = databaseOpenHelper.getWritableDatabase();
            sqLiteDatabase.acquireReference();
            // Polls until neither another thread nor this one holds the database lock; an
            // interrupt is printed and cleared, and the wait goes on.
            while (sqLiteDatabase.isDbLockedByOtherThreads() || sqLiteDatabase.isDbLockedByCurrentThread()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                row = sqLiteDatabase.insert(tableName, null, contentValues);
            } catch (IllegalStateException e) {
                sqLiteDatabase = databaseOpenHelper.getWritableDatabase();
                sqLiteDatabase.acquireReference();
                row = sqLiteDatabase.insert(tableName, null, contentValues);
            }

            sqLiteDatabase.close();
        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
        }

        return row;
    }

    /**
     * Returns the number of rows deleted; a null whereClause deletes every row. Unlike insert, a
     * lock exception is not caught.
     */
    @SuppressLint("NewApi")
    public long delete(String whereClause, String[] whereArgs) {
        SQLiteDatabase sqLiteDatabase = databaseOpenHelper.getWritableDatabase();
        sqLiteDatabase.acquireReference();
        while (sqLiteDatabase.isDbLockedByOtherThreads() || sqLiteDatabase.isDbLockedByCurrentThread()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        long row;
        try {
            row = sqLiteDatabase.delete(tableName, whereClause, whereArgs);
        } catch (IllegalStateException e) {
            sqLiteDatabase = databaseOpenHelper.getWritableDatabase();
            sqLiteDatabase.acquireReference();
            row = sqLiteDatabase.delete(tableName, whereClause, whereArgs);
        }

        sqLiteDatabase.close();
        return row;
    }

    public long update(ContentValues contentValues, String whereClause, String[] whereArgs) {
        long result;
        SQLiteDatabase sqLiteDatabase = databaseOpenHelper.getWritableDatabase();
        sqLiteDatabase.acquireReference();
        while (sqLiteDatabase.isDbLockedByOtherThreads() || sqLiteDatabase.isDbLockedByCurrentThread()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        try {
            /**
             * 用事务
             */
            sqLiteDatabase.beginTransaction();
            // The number of rows changed; zero when no row matches the where clause.
            result = sqLiteDatabase.update(tableName, contentValues, whereClause, whereArgs);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (IllegalStateException e) {
            // A transaction begun before the failure ends first (not successful), so the retry,
            // on the handle taken anew, nests none.
            if (sqLiteDatabase.isOpen() && sqLiteDatabase.inTransaction()) {
                sqLiteDatabase.endTransaction();
            }
            sqLiteDatabase = databaseOpenHelper.getWritableDatabase();
            sqLiteDatabase.acquireReference();
            sqLiteDatabase.beginTransaction();
            result = sqLiteDatabase.update(tableName, contentValues, whereClause, whereArgs);
            sqLiteDatabase.setTransactionSuccessful();
            // Returning here still runs the finally block, which ends the retry's transaction and
            // releases its reference.
            return result;
        } finally {
            // Commits when setTransactionSuccessful ran; if update threw first, the transaction
            // ends without it and the change is rolled back.
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }

        return result;
    }

    /**
     * The cursor's rows are read before this call's reference is closed, and the caller must close the cursor.
     */
    public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
                        String orderBy) {
        // Uses the writable handle even for reads, the same handle the write methods use.
        SQLiteDatabase sqLiteDatabase = databaseOpenHelper.getWritableDatabase();
        sqLiteDatabase.acquireReference();
        while (sqLiteDatabase.isDbLockedByOtherThreads() || sqLiteDatabase.isDbLockedByCurrentThread()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Cursor result;

        try {
            result = sqLiteDatabase.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (IllegalStateException e) {
            sqLiteDatabase = databaseOpenHelper.getWritableDatabase();
            sqLiteDatabase.acquireReference();
            result = sqLiteDatabase.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
        }

        result.getCount();
        sqLiteDatabase.close();
        return result;
    }
}
