/*
 * Persists the logged-in account as one row of the account table through DBAdapter. updateIAccount
 * replaces the whole row by deleting and then inserting, and getLoginInfo reads back the first
 * row. The smaller update methods rewrite one or two columns of the row that matches the account's
 * user id. Every method opens its own DBAdapter and closes it in finally, so the methods keep no
 * connection between calls and can be called in any order.
 */
package com.ixnovik.me.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixnovik.me.module.IAccount;

public class AccountDao {

	/**
	 * Always returns a non-null IAccount. When the table is empty, or when opening or reading
	 * throws, the result is a freshly built account holding only IAccount's own defaults, and the
	 * exception is dropped without being logged.
	 */
	public IAccount getLoginInfo(Context context) {
		DBAdapter db = new DBAdapter(context);
		Cursor cursor = null;
		IAccount account = new IAccount();
		try {
			db.open();
			cursor = db.getAllDatas(db.account);
			if (cursor != null && cursor.getCount() != 0) {
				// Reads only the first row. updateIAccount clears the table before inserting, so
				// that row is the last saved account.
				cursor.moveToFirst();
				account.setUserName(cursor.getString(cursor.getColumnIndex(db.account_username)));
				account.setPetName(cursor.getString(cursor.getColumnIndex(db.account_petname)));
				account.setSex(cursor.getInt(cursor.getColumnIndex(db.account_sex)));
				account.setAge(cursor.getInt(cursor.getColumnIndex(db.account_age)));
				account.setPic(cursor.getString(cursor.getColumnIndex(db.account_pic)));
				account.setUserType(cursor.getString(cursor.getColumnIndex(db.account_usertype)));
				account.setPwd(cursor.getString(cursor.getColumnIndex(db.account_pwd)));
				account.setUserId(cursor.getInt(cursor.getColumnIndex(db.account_userid)));
				account.setSignature(cursor.getString(cursor.getColumnIndex(db.account_signature)));

				account.setBackground(cursor.getInt(cursor.getColumnIndex(db.account_background)));
				account.setBackgroundUrl(cursor.getString(cursor.getColumnIndex(db.account_backgroundurl)));
				account.setAttentions(cursor.getInt(cursor.getColumnIndex(db.account_attentions)));
				// The flower count is stored in the account_isupload column. updateIAccount writes
				// getFlowers to the same column, so these two mappings must change together.
				account.setFlowers(cursor.getInt(cursor.getColumnIndex(db.account_isupload)));
				account.setFans(cursor.getInt(cursor.getColumnIndex(db.account_fans)));
				account.setFindUrl(cursor.getString(cursor.getColumnIndex(db.account_url)));
				account.setFindCover(cursor.getString(cursor.getColumnIndex(db.account_cover)));
				account.setInvisible(cursor.getInt(cursor.getColumnIndex(db.invisible)));
				account.setVideoinvisible(cursor.getInt(cursor.getColumnIndex(db.videoinvisible)));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return account;
	}

	/**
	 * Deletes every account row between beginTran and endTran, after which getLoginInfo returns an
	 * empty account.
	 */
	public void clear(Context context) {
		DBAdapter db = new DBAdapter(context);
		try {
			db.open();
			db.beginTran();
			db.delete(db.account);
			db.endTran();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Replaces rather than merges: the old row is deleted first, so any column not put below is
	 * lost. If a step after beginTran throws, endTran is skipped and the exception is only
	 * printed.
	 */
	public void updateIAccount(Context context, IAccount account) {
		DBAdapter db = new DBAdapter(context);
		try {
			db.open();
			db.beginTran();
			db.delete(db.account);
			ContentValues initialValues = new ContentValues();
			initialValues.put(db.account_username, account.getUserName());
			initialValues.put(db.account_petname, account.getPetName());
			initialValues.put(db.account_sex, account.getSex());
			initialValues.put(db.account_age, account.getAge());
			initialValues.put(db.account_pic, account.getPic());
			initialValues.put(db.account_usertype, account.getUserType());
			initialValues.put(db.account_pwd, account.getPwd());
			initialValues.put(db.account_userid, account.getUserId());
			initialValues.put(db.account_signature, account.getSignature());
			initialValues.put(db.account_background, account.getBackground());
			initialValues.put(db.account_backgroundurl, account.getBackgroundUrl());
			
			initialValues.put(db.account_attentions, account.getAttentions());
			initialValues.put(db.account_isupload, account.getFlowers());
			initialValues.put(db.account_fans, account.getFans());
			initialValues.put(db.account_url, account.getFindUrl());
			initialValues.put(db.account_cover, account.getFindCover());
			initialValues.put(db.videoinvisible, account.getVideoinvisible());
			initialValues.put(db.invisible, account.getInvisible());
			db.insertData(db.account, initialValues);
			db.endTran();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	

	/**
	 * Rewrites only the find URL and cover columns and leaves the rest of the stored account as it
	 * was.
	 */
	public void updateFindVideo(Context context, IAccount account) {
		DBAdapter db = new DBAdapter(context);
		try {
			db.open();
			db.beginTran();
			ContentValues initialValues = new ContentValues();
			initialValues.put(db.account_url, account.getFindUrl());
			initialValues.put(db.account_cover, account.getFindCover());
			// The where clause compares the user-id column with the account's int id, so id 42
			// gives "<user-id column> = 42". If the stored row has another id, nothing changes,
			// and the row count from update is ignored, so no error appears.
			String where = db.account_userid + " = " + account.getUserId();
			db.update(db.account, initialValues, where, null);
			db.endTran();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Uses the same single-row pattern as updateFindVideo but writes only the password column.
	 */
	public void updatePwd(Context context, IAccount account) {
		DBAdapter db = new DBAdapter(context);
		try {
			db.open();
			db.beginTran();
			ContentValues initialValues = new ContentValues();
			initialValues.put(db.account_pwd, account.getPwd());
			String where = db.account_userid + " = " + account.getUserId();
			db.update(db.account, initialValues, where, null);
			db.endTran();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	/**
	 * Writes only the background URL column. The background int column is set only by
	 * updateIAccount.
	 */
	public void updateBackground(Context context, IAccount account) {
		DBAdapter db = new DBAdapter(context);
		try {
			db.open();
			db.beginTran();
			ContentValues initialValues = new ContentValues();
			initialValues.put(db.account_backgroundurl, account.getBackgroundUrl());
			String where = db.account_userid + " = " + account.getUserId();
			db.update(db.account, initialValues, where, null);
			db.endTran();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Writes only the video-invisible column of the row with this user id.
	 */
	public void updateVideoInvisible(Context context, IAccount account) {
		DBAdapter db = new DBAdapter(context);
		try {
			db.open();
			db.beginTran();
			ContentValues initialValues = new ContentValues();
			initialValues.put(db.videoinvisible, account.getVideoinvisible());
			String where = db.account_userid + " = " + account.getUserId();
			db.update(db.account, initialValues, where, null);
			db.endTran();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Writes only the invisible column of the row with this user id.
	 */
	public void updateLoctionInvisible(Context context, IAccount account) {
		DBAdapter db = new DBAdapter(context);
		try {
			db.open();
			db.beginTran();
			ContentValues initialValues = new ContentValues();
			initialValues.put(db.invisible, account.getInvisible());
			String where = db.account_userid + " = " + account.getUserId();
			db.update(db.account, initialValues, where, null);
			db.endTran();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

}
