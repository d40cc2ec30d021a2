/*
 * Static wrapper around one SQLite table of downloads. init keeps the application context and
 * creates the helper; getDownloadInfos reads every row into fresh DownloadInfo objects, and add,
 * update and remove act on the row whose title matches, title being the primary key. Because reads
 * return new objects, a caller's edits reach the table only through updateDownloadInfo.
 */
package com.braviro.teacher06.ccVedio.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braviro.teacher06.ccVedio.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's store of video downloads: one SQLite row per title. init(Context) must run before
 * the other members; the screens that read or write downloads call it in onCreate.
 */
public class DataSet {
	/**
	 * Table name shared by the queries and the CREATE statement.
	 */
	private static final String TABLE = "downloadinfo";

	/**
	 * The application context, not an activity, so the helper never holds a finished screen.
	 */
	private static Context appContext;
	private static DownloadDbHelper dbHelper;

	public static void init(Context context) {
		// Opened once per application; a new application (a new process) opens it again.
		if (appContext != context.getApplicationContext()) {
			appContext = context.getApplicationContext();
			// SQLiteOpenHelper opens the database lazily on the first getReadableDatabase or
			// getWritableDatabase call.
			dbHelper = new DownloadDbHelper(appContext);
		}
	}

	/**
	 * Every entry, in the order they were added.
	 */
	public static List<DownloadInfo> getDownloadInfos() {
		List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
		// Ordering by rowid gives insertion order; a replaced row gets a new rowid, so a restarted
		// download moves to the end.
		Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, null, null, null, null, null, "rowid");
		while (cursor.moveToNext()) {
			DownloadInfo downloadInfo = new DownloadInfo();
			// Columns are looked up by name, so their order in the table does not matter.
			downloadInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			downloadInfo.setVideoId(cursor.getString(cursor.getColumnIndex("videoId")));
			downloadInfo.setProgress(cursor.getInt(cursor.getColumnIndex("progress")));
			downloadInfo.setProgressText(cursor.getString(cursor.getColumnIndex("progressText")));
			downloadInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			downloadInfo.setStatusInfo(cursor.getString(cursor.getColumnIndex("statusInfo")));
			downloadInfo.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
			downloadInfos.add(downloadInfo);
		}
		cursor.close();
		return downloadInfos;
	}

	/**
	 * Adds the entry, replacing any entry with the same title.
	 */
	public static void addDownloadInfo(DownloadInfo downloadInfo) {
		// CONFLICT_REPLACE turns a second insert with the same title into a delete plus insert, so
		// no two rows ever share a title.
		dbHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(downloadInfo),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Stores the new state of the entry with the same title.
	 */
	public static void updateDownloadInfo(DownloadInfo downloadInfo) {
		// If no row has that title nothing is written and no row is added, so a removed entry is
		// not recreated by a late progress callback.
		dbHelper.getWritableDatabase().update(TABLE, toValues(downloadInfo), "title = ?",
				new String[] { downloadInfo.getTitle() });
	}

	public static void removeDownloadInfo(String title) {
		// Deletes only the row; any downloaded file stays on disk.
		dbHelper.getWritableDatabase().delete(TABLE, "title = ?", new String[] { title });
	}

	private static ContentValues toValues(DownloadInfo downloadInfo) {
		ContentValues values = new ContentValues();
		// Every field is written, so an update overwrites the whole row, not just the changed
		// fields.
		values.put("title", downloadInfo.getTitle());
		values.put("videoId", downloadInfo.getVideoId());
		values.put("progress", downloadInfo.getProgress());
		values.put("progressText", downloadInfo.getProgressText());
		values.put("status", downloadInfo.getStatus());
		values.put("statusInfo", downloadInfo.getStatusInfo());
		values.put("imgUrl", downloadInfo.getImgUrl());
		return values;
	}

	private static class DownloadDbHelper extends SQLiteOpenHelper {

		public DownloadDbHelper(Context context) {
			// File name and schema version 1; onCreate runs only when the database file does not
			// exist yet.
			super(context, "ccdownload.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// title TEXT PRIMARY KEY is what makes title the unique key for replace, update and
			// delete.
			db.execSQL("CREATE TABLE " + TABLE + " (title TEXT PRIMARY KEY, videoId TEXT, progress INTEGER, "
					+ "progressText TEXT, status INTEGER, statusInfo TEXT, imgUrl TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
