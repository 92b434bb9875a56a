package com.ixnovik.me.db;

import android.content.Context;

import com.ixnovik.me.module.UserInfo;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

/**
 * Keeps UserInfo rows keyed by userId.
 */
public class UserDao {

	Dao<UserInfo, Integer> dao;
	Context context;
	UpdateBuilder<UserInfo, Integer> update;
	DeleteBuilder<UserInfo, Integer> delete;
	QueryBuilder<UserInfo, Integer> query;

	public UserDao(Context context) {
		this.context = context;

		try {
			OrmLiteSqliteOpenHelper helper = OpenHelperManager.getHelper(
					context, DBHelper.class);
			dao = helper.getDao(UserInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询用户信息
	 */
	public UserInfo getUserInfo(int uid) {
		UserInfo item = null;
		try {
			query = dao.queryBuilder();
			query.where().eq("userId", uid);
			item = query.queryForFirst();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * A null item is ignored. Deleting by userId first leaves at most one row per user even when
	 * the item's id differs.
	 */
	public void updateUserInfo(UserInfo item) {
		try {
			if (item != null) {
				delete = dao.deleteBuilder();
				delete.where().eq("userId", item.getUserId());
				delete.delete();
				dao.createOrUpdate(item);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
