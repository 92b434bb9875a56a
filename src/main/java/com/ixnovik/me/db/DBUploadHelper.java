/*
 * Keeps a local SQLite record of video uploads in the video table of vupload.db, one row per shot
 * session. Each row holds the cover and video upload states, the file paths and the shot metadata.
 * save inserts or updates by session, find filters all rows by a flag bitmask, query loads one
 * session and delete removes it. Each method opens and closes the database itself, and find reads
 * the flag by position, so the column order in onCreate matters.
 */
package com.ixnovik.me.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import me.ixnovik.shot.ui.ShotResult;

public final class DBUploadHelper extends SQLiteOpenHelper {

	private final String _flag = "flag";
	private final String _token = "token";
	private final String _uid = "uid";
	private final String _type = "type";
	private final String _session = "session";
	private final String _coverstate = "coverstate";
	private final String _videostate = "videostate";
	private final String _title = "title";
	private final String _preview = "preview";
	private final String _videopath = "videopath";

	public DBUploadHelper(Context context) {
		super(context, "vupload.db", null, 2);
	}

	private final String table = "video";

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is column 0 and flag is column 1; find depends on that index.
		String sql = "CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT" + ", " + _flag + " INTEGER" + ", " + _token + " INTEGER" + ", " + _coverstate + " INTEGER" + ", "
			+ _videostate + " INTEGER" + ", " + _uid + " INTEGER" + ", " + _type + " INTEGER" + ", " + _session + " LONG" + ", " + _title + " TEXT" + ", " + _preview + " TEXT" + ", " + _videopath + " TEXT)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it, which discards every saved upload
		// row.
		db.execSQL("DROP TABLE IF EXISTS " + table);
		onCreate(db);
	}

	public void save(ShotResult shot, int coverstate, int videostate, String videopath, String coverpath) {
		ContentValues cv = new ContentValues();
		cv.put(_coverstate, coverstate);
		cv.put(_videostate, videostate);
		cv.put(_session, shot.getSession());
		cv.put(_flag, shot.getFlag());
		cv.put(_token, shot.getToken());
		cv.put(_uid, shot.getUid());
		cv.put(_type, shot.getType());
		cv.put(_title, shot.getTitle());
		// Null or empty path arguments fall back to the paths already stored on the shot.
		if (TextUtils.isEmpty(coverpath)) {
			cv.put(_preview, shot.getCoverPath());
		} else {
			cv.put(_preview, coverpath);
		}
		if (TextUtils.isEmpty(videopath)) {
			cv.put(_videopath, shot.getVideoPath());
		} else {
			cv.put(_videopath, videopath);
		}
		SQLiteDatabase sqdb = null;
		try {
			sqdb = getWritableDatabase();
			sqdb.beginTransaction();
			// Updates the row with this session first and inserts only if no row matched. Only the
			// insert path sets the shot's key id, and that id is -1 if the insert fails.
			int update = sqdb.update(table, cv, _session + " = " + shot.getSession(), null);
			if (update < 1) {
				int keyid = (int) sqdb.insert(table, "", cv);
				shot.setKeyId(keyid);
			}
			// Without this call, endTransaction in finally rolls the changes back, which is what
			// happens when an SQLiteException skips this line.
			sqdb.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (sqdb != null) {
				sqdb.endTransaction();
				sqdb.close();
			}
		}
	}

	public void find(List<ShotResult> list, int stateflag) {
		Cursor cursor = null;
		SQLiteDatabase sqdb = null;
		try {
			String condition = "select * from " + table;
			sqdb = getReadableDatabase();
			cursor = sqdb.rawQuery(condition, null);

			// 根据条件查询
			int flag = 0;
			cursor.moveToFirst();
			int count = cursor.getCount();
			if (count > 0) {
				do {
					// column 1 is the flag column
					flag = cursor.getInt(1);
					// stateflag is a bitmask, and a row is kept when it shares any bit. For
					// example, flag 5 with stateflag 4 gives 4 and is kept; with stateflag 2 it
					// gives 0 and is skipped. Matches are appended to the caller's list, which is
					// not cleared first.
					if ((flag & stateflag) != 0) {
						list.add(new ShotResult(cursor));
					}
				} while (cursor.moveToNext());
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sqdb != null) {
				sqdb.close();
			}
		}
	}

	/**
	 * Returns null when no row has this session or when the query throws. The cursor closes only
	 * after ShotResult is built, because finally runs after the return expression is evaluated.
	 */
	public ShotResult query(long session) {
		Cursor cursor = null;
		SQLiteDatabase sqdb = null;
		try {
			String condition = "select * from " + table + " where " + _session + " = " + session;
			sqdb = getReadableDatabase();
			cursor = sqdb.rawQuery(condition, null);

			cursor.moveToFirst();
			int count = cursor.getCount();
			if (count > 0) {
				return new ShotResult(cursor);
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sqdb != null) {
				sqdb.close();
			}
		}
		return null;
	}

	public void clear() {
	}

	public void delete(long session) {
		SQLiteDatabase sqdb = null;
		try {
			String whereClause = _session + " = ?";
			sqdb = getWritableDatabase();
			sqdb.beginTransaction();
			// The session is passed as a bound argument, and the logged row count is 0 when
			// nothing matched.
			int row = sqdb.delete(table, whereClause, new String[] { String.valueOf(session) });
			sqdb.setTransactionSuccessful();
			Log.v("DBUploadHelper", "delete rows: " + row);
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (sqdb != null) {
				sqdb.endTransaction();
				sqdb.close();
			}
		}
	}
}
