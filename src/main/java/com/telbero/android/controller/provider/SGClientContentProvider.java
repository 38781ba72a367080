/*
 * Keeps the last inserted configuration in memory and serves it back as a one-row cursor whose
 * columns are the inserted keys. insert replaces the whole set rather than merging into it. query
 * ignores its URI, projection, selection and sort arguments. update and delete change nothing and
 * report zero rows.
 */
package com.telbero.android.controller.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Holds the configuration that the main activity inserts, and returns it as one row.
 */
public class SGClientContentProvider extends ContentProvider {

	/**
	 * MainActivityTest queries the configuration through this URI.
	 */
	private static final Uri CONTENT_URI = Uri.parse("content://com.telbero.android.app12989.provider/configuration");

	private ContentValues configuration = new ContentValues();

	public static Uri getContentUri() {
		return CONTENT_URI;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Column order follows the key set's iteration order, so callers look columns up by name,
		// as MainActivityTest does with getColumnIndexOrThrow.
		String[] columns = this.configuration.keySet().toArray(new String[0]);
		MatrixCursor cursor = new MatrixCursor(columns);
		Object[] row = new Object[columns.length];
		for (int i = 0; i < columns.length; i++) {
			row[i] = this.configuration.get(columns[i]);
		}
		// One row is added even before any insert; the cursor then has zero columns and a single
		// empty row.
		cursor.addRow(row);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Copies the values, so later changes by the caller do not show here, and each insert
		// drops the keys of the one before.
		this.configuration = new ContentValues(values);
		return uri;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
