package com.ixnovik.me.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixnovik.me.module.IAccount;

/**
 * Reads and writes the locally stored account row. Every method opens its own DBAdapter and closes
 * it in finally. Errors are printed or dropped and never rethrown, so callers cannot tell whether
 * a write took effect.
 */
public class AccountDao {

	/**
	 * Always returns an object, never null. If the table is empty or any read throws, the caller
	 * gets a fresh IAccount with default fields. Only the first row is read.
	 */
	public IAccount getLoginInfo(Context context) {
		DBAdapter db = new DBAdapter(context);
		Cursor cursor = null;
		IAccount IAccount = new IAccount();
		try {
			db.open();
			cursor = db.getAllDatas(db.account);
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				IAccount.setUserName(cursor.getString(cursor.getColumnIndex(db.account_username)));
				IAccount.setPetName(cursor.getString(cursor.getColumnIndex(db.account_petname)));
				IAccount.setSex(cursor.getInt(cursor.getColumnIndex(db.account_sex)));
				IAccount.setAge(cursor.getInt(cursor.getColumnIndex(db.account_age)));
				IAccount.setPic(cursor.getString(cursor.getColumnIndex(db.account_pic)));
				IAccount.setUserType(cursor.getString(cursor.getColumnIndex(db.account_usertype)));
				IAccount.setPwd(cursor.getString(cursor.getColumnIndex(db.account_pwd)));
				IAccount.setUserId(cursor.getInt(cursor.getColumnIndex(db.account_userid)));
				IAccount.setSignature(cursor.getString(cursor.getColumnIndex(db.account_signature)));

				IAccount.setBackground(cursor.getInt(cursor.getColumnIndex(db.account_background)));
				IAccount.setBackgroundUrl(cursor.getString(cursor.getColumnIndex(db.account_backgroundurl)));
				IAccount.setAttentions(cursor.getInt(cursor.getColumnIndex(db.account_attentions)));
				// Flowers is stored in the account_isupload column, and updateIAccount writes it
				// there as well. Change both places together or the value will not round-trip.
				IAccount.setFlowers(cursor.getInt(cursor.getColumnIndex(db.account_isupload)));
				IAccount.setFans(cursor.getInt(cursor.getColumnIndex(db.account_fans)));
				IAccount.setFindUrl(cursor.getString(cursor.getColumnIndex(db.account_url)));
				IAccount.setFindCover(cursor.getString(cursor.getColumnIndex(db.account_cover)));
				IAccount.setInvisible(cursor.getInt(cursor.getColumnIndex(db.invisible)));
				IAccount.setVideoinvisible(cursor.getInt(cursor.getColumnIndex(db.videoinvisible)));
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
		return IAccount;
	}

	/**
	 * Deletes every account row, which getLoginInfo then reports as an empty IAccount.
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
	 * Deletes all rows before inserting, so the table holds exactly one account afterwards. If the
	 * insert fails after the delete, no account remains.
	 */
	public void updateIAccount(Context context, IAccount IAccount) {
		DBAdapter db = new DBAdapter(context);
		try {
			db.open();
			db.beginTran();
			db.delete(db.account);
			ContentValues initialValues = new ContentValues();
			initialValues.put(db.account_username, IAccount.getUserName());
			initialValues.put(db.account_petname, IAccount.getPetName());
			initialValues.put(db.account_sex, IAccount.getSex());
			initialValues.put(db.account_age, IAccount.getAge());
			initialValues.put(db.account_pic, IAccount.getPic());
			initialValues.put(db.account_usertype, IAccount.getUserType());
			initialValues.put(db.account_pwd, IAccount.getPwd());
			initialValues.put(db.account_userid, IAccount.getUserId());
			initialValues.put(db.account_signature, IAccount.getSignature());
			initialValues.put(db.account_background, IAccount.getBackground());
			initialValues.put(db.account_backgroundurl, IAccount.getBackgroundUrl());
			
			initialValues.put(db.account_attentions, IAccount.getAttentions());
			initialValues.put(db.account_isupload, IAccount.getFlowers());
			initialValues.put(db.account_fans, IAccount.getFans());
			initialValues.put(db.account_url, IAccount.getFindUrl());
			initialValues.put(db.account_cover, IAccount.getFindCover());
			initialValues.put(db.videoinvisible, IAccount.getVideoinvisible());
			initialValues.put(db.invisible, IAccount.getInvisible());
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

	

	public void updateFindVideo(Context context, IAccount IAccount) {
		DBAdapter db = new DBAdapter(context);
		try {
			db.open();
			db.beginTran();
			ContentValues initialValues = new ContentValues();
			initialValues.put(db.account_url, IAccount.getFindUrl());
			initialValues.put(db.account_cover, IAccount.getFindCover());
			// Matches the stored row by user id. When no row has this id, nothing is updated and
			// no error is raised. The id is an int, so it needs no quoting in the clause.
			String where = db.account_userid + " = " + IAccount.getUserId();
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

	public void updatePwd(Context context, IAccount IAccount) {
		DBAdapter db = new DBAdapter(context);
		try {
			db.open();
			db.beginTran();
			ContentValues initialValues = new ContentValues();
			initialValues.put(db.account_pwd, IAccount.getPwd());
			String where = db.account_userid + " = " + IAccount.getUserId();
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
	public void updateBackground(Context context, IAccount IAccount) {
		DBAdapter db = new DBAdapter(context);
		try {
			db.open();
			db.beginTran();
			ContentValues initialValues = new ContentValues();
			initialValues.put(db.account_backgroundurl, IAccount.getBackgroundUrl());
			String where = db.account_userid + " = " + IAccount.getUserId();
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

	public void updateVideoInvisible(Context context, IAccount IAccount) {
		DBAdapter db = new DBAdapter(context);
		try {
			db.open();
			db.beginTran();
			ContentValues initialValues = new ContentValues();
			initialValues.put(db.videoinvisible, IAccount.getVideoinvisible());
			String where = db.account_userid + " = " + IAccount.getUserId();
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

	public void updateLoctionInvisible(Context context, IAccount IAccount) {
		DBAdapter db = new DBAdapter(context);
		try {
			db.open();
			db.beginTran();
			ContentValues initialValues = new ContentValues();
			initialValues.put(db.invisible, IAccount.getInvisible());
			String where = db.account_userid + " = " + IAccount.getUserId();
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
