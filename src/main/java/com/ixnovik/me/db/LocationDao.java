package com.ixnovik.me.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixnovik.me.bean.Location;

/**
 * Each call opens the adapter and closes it again before returning.
 */
public class LocationDao {

	public final DBAdapter db;

	public LocationDao(Context context) {
		db = new DBAdapter(context);
	}

	// latest stored location of the user
	public Location getLocation(int myid) {
		Cursor cursor = null;
		Location data = new Location();
		try {
			db.open();

			cursor = db.getAllDatas("location",
					"localtion_myid", String.valueOf(myid), "localtion_time"
							+ " DESC");

			if (cursor == null || cursor.getCount() == 0) {
				return data;
			} else {
				cursor.moveToFirst();
				data.setMyid(cursor.getInt(cursor.getColumnIndex("localtion_myid")));
				data.setLog(cursor.getDouble(cursor.getColumnIndex("localtion_log")));
				data.setLat(cursor.getDouble(cursor.getColumnIndex("localtion_lat")));
				data.setTime(cursor.getLong(cursor.getColumnIndex("localtion_time")));
			}
		} catch (Exception ex) {

		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null) {
				db.close();
			}
		}

		return data;
	}

	// 保存位置
	public long saveLocation(Location item) {
		// Stays -1 when the insert throws.
		long result = -1;
		try {
			db.open();
			ContentValues contentValues = new ContentValues();

			contentValues.put("localtion_myid", item.getMyid());
			contentValues.put("localtion_log", item.getLog());
			contentValues.put("localtion_lat", item.getLat());
			contentValues.put("localtion_time", item.getTime());

			result = db.insertData("location", contentValues);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return result;
	}

}
