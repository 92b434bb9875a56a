/*
 * Keeps im.db through ORMLite. On first open it creates the tables for IMBean and UserInfo; when
 * the version number rises, it drops both and recreates them, and stored messages and users are
 * lost. A SQLException from table work is rethrown as a RuntimeException, so opening the database
 * fails rather than continuing with a table missing.
 */
package com.ixnovik.me.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixnovik.me.bean.IMBean;
import com.ixnovik.me.module.UserInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite helper of the chat messages ("im") and the known users ("userinfo").
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

	public DBHelper(Context context) {
		// Version 1; raising it makes the next open run onUpgrade.
		super(context, "im.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, IMBean.class);
			TableUtils.createTableIfNotExists(connectionSource, UserInfo.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// true makes ORMLite ignore errors such as a missing table, so the upgrade still
			// reaches onCreate.
			TableUtils.dropTable(connectionSource, IMBean.class, true);
			TableUtils.dropTable(connectionSource, UserInfo.class, true);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		onCreate(database, connectionSource);
	}
}
