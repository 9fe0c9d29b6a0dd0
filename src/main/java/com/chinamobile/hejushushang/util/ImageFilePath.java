/*
 * Turns a picked Uri into a file path, directly for file Uris and through the content resolver
 * otherwise.
 */
package com.chinamobile.hejushushang.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageFilePath {

	/**
	 * The file path behind a picked file: a file Uri's own path, or the data column of a content
	 * Uri; null when it has none.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			// Any query failure is printed, and the method falls through to null.
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early return, so the cursor is always closed.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
