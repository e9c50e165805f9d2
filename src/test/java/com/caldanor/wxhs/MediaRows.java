package com.caldanor.wxhs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.concurrent.CountDownLatch;

/**
 * The device's media store as the picker reads it: image rows in SQLite, queried the way
 * MediaProvider does (the selection is put in parentheses). While gate is set, the grid's
 * query (the one without GROUP BY) waits for it.
 */
public class MediaRows extends ContentProvider {
	static SQLiteDatabase db;
	static volatile CountDownLatch gate;

	/** An empty media store, registered under the media authority. */
	static void install() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT,"
				+ " bucket_id INTEGER, bucket_display_name TEXT, date_modified INTEGER)");
		gate = null;
		Robolectric.buildContentProvider(MediaRows.class).create(MediaStore.AUTHORITY);
	}

	/** A picture file's row; its content Uri comes back. */
	static Uri add(String path) {
		ContentValues row = new ContentValues();
		row.put("_data", path);
		row.put("mime_type", "image/jpeg");
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, row));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		CountDownLatch wait = gate;
		while (wait != null && !selection.contains("GROUP BY") && wait.getCount() > 0) {
			try {
				wait.await();
			} catch (InterruptedException e) {
				// the wait outlasts a cancel, as a slow disk would
			}
		}
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("images");
		if (uri.getLastPathSegment().matches("\\d+")) {
			builder.appendWhere("_id=" + uri.getLastPathSegment());
		}
		return builder.query(db, projection, selection, args, null, null, sortOrder);
	}

	/** scan_file: the file gets a row, and its content Uri comes back (the platform asks for it
	 * when an app that targets an old SDK hands a file Uri to the camera). */
	@Override
	public Bundle call(String method, String path, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, add(path));
		return out;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
