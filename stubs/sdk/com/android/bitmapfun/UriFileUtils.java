/*
 * Stand-in for the image loader's Uri helper (not the vendor's code): the file path behind a
 * file:// or MediaStore content:// Uri.
 */
package com.android.bitmapfun;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriFileUtils {

	/** The file path of the Uri, or null when it names none. */
	public static String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(0);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return null;
	}

	/** True for a content Uri of the media store (content://media/...). */
	public static boolean isMediaUri(Uri uri) {
		return ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
				&& MediaStore.AUTHORITY.equals(uri.getAuthority());
	}
}
