/*
 * Wraps one writable SQLite handle over account.db, which has an account table and a location
 * table. The account column names are public so callers can build ContentValues and where clauses
 * with them. Every data method uses db directly, so calling one before open() or after close()
 * throws NullPointerException. The helper creates both tables on first use; on a version change it
 * drops and recreates them, and the stored rows are lost.
 */
package com.ixnovik.me.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The account and location tables. open() before use and close() after; a transaction begun with
 * beginTran() is committed by endTran(), and one still open at close() is rolled back.
 */
public class DBAdapter {

	/**
	 * Table name; the column constants below are also the column names used in onCreate.
	 */
	public static final String account = "account";
	public static final String account_username = "account_username";
	public static final String account_petname = "account_petname";
	public static final String account_sex = "account_sex";
	public static final String account_age = "account_age";
	public static final String account_pic = "account_pic";
	public static final String account_usertype = "account_usertype";
	public static final String account_pwd = "account_pwd";
	public static final String account_userid = "account_userid";
	public static final String account_signature = "account_signature";
	public static final String account_background = "account_background";
	public static final String account_backgroundurl = "account_backgroundurl";
	public static final String account_attentions = "account_attentions";
	public static final String account_isupload = "account_isupload";
	public static final String account_fans = "account_fans";
	public static final String account_url = "account_url";
	public static final String account_cover = "account_cover";
	public static final String invisible = "invisible";
	public static final String videoinvisible = "videoinvisible";

	/**
	 * Private, so callers cannot name this table through the class, and they must use its column
	 * names exactly as written in onCreate.
	 */
	private static final String location = "location";

	private final OpenHelper helper;
	/**
	 * Null until open() and again after close().
	 */
	private SQLiteDatabase db;

	public DBAdapter(Context context) {
		helper = new OpenHelper(context);
	}

	/**
	 * The first getWritableDatabase call creates the file and runs onCreate, and it throws if the
	 * database cannot be opened. Returning this allows new DBAdapter(ctx).open().
	 */
	public DBAdapter open() {
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Ending a transaction without setTransactionSuccessful rolls it back, so a beginTran()
		// with no matching endTran() loses its writes here.
		if (db != null && db.isOpen() && db.inTransaction()) {
			db.endTransaction();
		}
		// Closing the helper closes the database, and the next open() gets a new handle.
		helper.close();
		db = null;
	}

	/**
	 * Each beginTran needs its own endTran; nested transactions follow SQLite's rules.
	 */
	public void beginTran() {
		db.beginTransaction();
	}

	/**
	 * Marks success, then ends the transaction. With no transaction open, setTransactionSuccessful
	 * throws IllegalStateException.
	 */
	public void endTran() {
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * A null where clause deletes every row; the return value is the number of rows removed.
	 */
	public int delete(String table) {
		return db.delete(table, null, null);
	}

	/**
	 * Returns the new row id, or -1 if the insert fails.
	 */
	public long insertData(String table, ContentValues values) {
		return db.insert(table, null, values);
	}

	/**
	 * whereArgs fill each ? in where, in order; the return value is the number of rows changed.
	 */
	public int update(String table, ContentValues values, String where, String[] whereArgs) {
		return db.update(table, values, where, whereArgs);
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor getAllDatas(String table) {
		return db.query(table, null, null, null, null, null, null);
	}

	/**
	 * Rows of table whose column equals value, in orderBy order.
	 */
	public Cursor getAllDatas(String table, String column, String value, String orderBy) {
		// column and orderBy go into the SQL as text and only value is bound, so only names such
		// as the constants above belong there. For example, (account, account_userid, "42", null)
		// runs WHERE account_userid = ? with 42 and no ordering.
		return db.query(table, null, column + " = ?", new String[] { value }, null, null, orderBy);
	}

	private static final class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			// Version 1; raising it makes the next open run onUpgrade.
			super(context, "account.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// IF NOT EXISTS lets onUpgrade call onCreate again after dropping the tables.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + account
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ account_username + " TEXT, " + account_petname + " TEXT, "
					+ account_sex + " INTEGER, " + account_age + " INTEGER, "
					+ account_pic + " TEXT, " + account_usertype + " TEXT, "
					+ account_pwd + " TEXT, " + account_userid + " INTEGER, "
					+ account_signature + " TEXT, " + account_background + " INTEGER, "
					+ account_backgroundurl + " TEXT, " + account_attentions + " INTEGER, "
					+ account_isupload + " INTEGER, " + account_fans + " INTEGER, "
					+ account_url + " TEXT, " + account_cover + " TEXT, "
					+ invisible + " INTEGER, " + videoinvisible + " INTEGER)");
			db.execSQL("CREATE TABLE IF NOT EXISTS " + location
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, localtion_myid INTEGER, "
					+ "localtion_log REAL, localtion_lat REAL, localtion_time INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Both tables are dropped before being recreated, so an upgrade deletes every stored
			// account row and location row.
			db.execSQL("DROP TABLE IF EXISTS " + account);
			db.execSQL("DROP TABLE IF EXISTS " + location);
			onCreate(db);
		}
	}
}
