package com.ixnovik.me.db;

import android.content.Context;

import com.ixnovik.me.bean.IMBean;
import com.ixnovik.me.module.UserInfo;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes "im" message rows. Most queries are limited to the windowState given at
 * construction; the topState lookups, getMsgById and the msgId replace in saveMsg ignore it.
 */
public class IMDao {

	Dao<IMBean, Integer> dao;
	Context context;
	UpdateBuilder<IMBean, Integer> update;
	DeleteBuilder<IMBean, Integer> delete;
	QueryBuilder<IMBean, Integer> query;

	/**
	 * Filter for the windowState column. It stays 0 unless the two-argument constructor sets it.
	 */
	int windowState = 0;

	/**
	 * If the helper or dao cannot be obtained, the error is only printed and dao stays null. Every
	 * later call then fails inside its own try block and returns its default.
	 */
	public IMDao(Context context) {
		this.context = context;

		try {
			OrmLiteSqliteOpenHelper helper = OpenHelperManager.getHelper(
					context, DBHelper.class);
			dao = helper.getDao(IMBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public IMDao(Context context, int windowState) {
		this.context = context;
		this.windowState = windowState;
		try {
			OrmLiteSqliteOpenHelper helper = OpenHelperManager.getHelper(
					context, DBHelper.class);
			dao = helper.getDao(IMBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * addHimTop stores author-1 top rows with sendTime "0". The ne filter skips them, so only a
	 * real reply from the partner makes this true.
	 */
	public boolean isReplay(int myuid, int himuid) {
		IMBean bean = null;
		try {
			query = dao.queryBuilder();
			query.where().eq("windowState", windowState).and()
					.eq("myId", myuid).and().eq("himId", himuid).and()
					.eq("author", 1).and()
					.ne("sendTime", 0);
			bean = query.queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (bean != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when this fromType/fromId pair is already stored for the conversation. A query error
	 * also reads as false.
	 */
	public boolean isSended(int myuid, int himuid, int fromType, int fromId) {
		IMBean bean = null;
		try {
			query = dao.queryBuilder();
			query.where().eq("windowState", windowState).and()
					.eq("myId", myuid).and().eq("himId", himuid).and()
					.eq("fromType", fromType).and().eq("fromId", fromId);
			bean = query.queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (bean != null) {
			return true;
		} else {
			return false;
		}
	}

	// soft delete: only flags the message
	public boolean deleteMsgById(IMBean item) {
		try {
			item.setIsDel(1);

			// False both when no row matched the item's id and when the update failed.
			if (dao.update(item) > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Rows stay in the table. Reads that filter on isDel=0 stop returning them.
	 */
	public boolean deleteMsgByUid(int myuid, int himuid) {
		try {
			update = dao.updateBuilder();
			update.updateColumnValue("isDel", 1);
			update.where().eq("windowState", windowState).and()
					.eq("myId", myuid).and().eq("himId", himuid);
			update.toString();
			if (update.update() > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public List<IMBean> getMsgs(int myuid, int himuid, int page) {
		List<IMBean> msgList = null;

		try {
			query = dao.queryBuilder();
			query.where().eq("windowState", windowState).and()
					.eq("myId", myuid).and().eq("himId", himuid).and()
					.eq("isDel", 0);
			// Equal sendTimes are broken by id, so a row never shows up on two pages.
			query.orderBy("sendTime", false).orderBy("id", false);
			// Pages hold 10 rows and start at 0, so page 2 skips the newest 20 and takes the next
			// 10.
			query.limit(10L).offset(
					(long) page * 10);

			msgList = query.query();

			// newest-first query, returned oldest-first
			Collections.reverse(msgList);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// On error the caller gets an empty list, never null.
		if (msgList != null) {
			return msgList;
		} else {
			return new ArrayList<IMBean>();
		}
	}

	/**
	 * Top rows go to the helper for their author, and top rows with any author other than 0, 1 or
	 * 2 are dropped. Other rows replace any row with the same myId and msgId.
	 */
	public void saveMsg(IMBean item) {
		try {
			if(item.getTopState() == 1)
			{
				if(item.getAuthor() == 0)
				{
					addMyTop(item);
				}
				else if(item.getAuthor() == 1)
				{
					addHimTop(item);
				}
				else if(item.getAuthor() == 2)
				{
					addTitleTop(item);
				}
			}
			else
			{
				// createOrUpdate matches only on the id field, so this delete is what keeps
				// re-saving a msgId from adding a second row.
				delete = dao.deleteBuilder();
				delete.where().eq("myId", item.getMyId()).and()
						.eq("msgId", item.getMsgId());
				delete.delete();
				dao.createOrUpdate(item);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null or empty list does nothing. saveMsg catches its own errors, so one failing item does
	 * not stop the rest.
	 */
	public void saveMsg(List<IMBean> items) {
		try {
			if (items != null && items.size() >= 1) {
				IMBean item = null;
				for (int i = 0; i < items.size(); i++) {
					item = items.get(i);
					saveMsg(item);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns one row per partner with user info and unread count attached. A failure partway
	 * returns the list as far as it got.
	 */
	public List<IMBean> getMsgCover(int myuid) {
		List<IMBean> msgList = new ArrayList<IMBean>();
		Map<Integer, Integer> mapNo = new HashMap<Integer, Integer>();
		try {
			query = dao.queryBuilder();
			query.where().eq("windowState", windowState).and()
					.eq("myId", myuid).and()
					.eq("isDel", 0);
			query.groupBy("himId");
			query.orderBy("id", false);
			msgList = query.query();
			if (msgList != null && msgList.size() >= 1) {
				// unread count per conversation partner
				GenericRawResults<String[]> rawResults = dao.queryRaw("select himId, count(*) from im where windowState = "+windowState+" and myId= "
						+ myuid
						+ " and readed=1"
						+ " and isDel=0"
						+ " group by himId");

				for (String[] resultArray : rawResults) {
					int himId = Integer.parseInt(resultArray[0]);
					int count = Integer.parseInt(resultArray[1]);
					mapNo.put(himId, count);
				}
				rawResults.close();

				for (int i = 0; i < msgList.size(); i++) {
					UserDao uc = new UserDao(context);
					// Null when no UserInfo row exists for this partner.
					UserInfo user = uc.getUserInfo(msgList.get(i).getHimId());
					msgList.get(i).setUserInfo(user);
					if (mapNo.containsKey(msgList.get(i).getHimId())) {
						msgList.get(i).setNoreadCount(
								mapNo.get(msgList.get(i).getHimId()));
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return msgList;
	}

	/**
	 * Soft-deleted rows are marked read too.
	 */
	public void updateReadStatus(int myuid, int himuid) {
		try {
			update = dao.updateBuilder();

			update.where().eq("windowState", windowState).and()
					.eq("myId", myuid).and().eq("himId", himuid);
			update.updateColumnValue("readed", 0);
			update.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always counts windowState 0, whatever this instance holds. Only the first himId group's
	 * count is read, and 0 is returned when there are no unread rows.
	 */
	public int getMsgNoReadCount(int myuid) {
		int totalNum = 0;
		try {
			GenericRawResults<String[]> rawResults = dao
					.queryRaw("select count(*) from im where myId= "
							+ myuid
							+ " and readed=1"
							+ " and isDel=0"
							+ " and windowState=0 group by himId");
			for (String[] resultArray : rawResults) {
				totalNum = Integer.parseInt(resultArray[0]);
				break;
			}
			rawResults.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return totalNum;
	}
	
	/**
	 * Same as getMsgNoReadCount but for windowState 1.
	 */
	public int getMsgNoReadCount_Find(int myuid) {
		int totalNum = 0;
		try {
			GenericRawResults<String[]> rawResults = dao
					.queryRaw("select count(*) from im where windowState=1 and myId= "
							+ myuid
							+ " and readed=1"
							+ " and isDel=0 group by himId");
			for (String[] resultArray : rawResults) {
				totalNum = Integer.parseInt(resultArray[0]);
				break;
			}
			rawResults.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return totalNum;
	}

	/**
	 * Deleting first keeps at most one author-0 top row per conversation.
	 */
	public void addMyTop(IMBean item) {
		try {
			delete = dao.deleteBuilder();
			delete.where().eq("topState", 1).and()
					.eq("author", 0).and()
					.eq("myId", item.getMyId()).and()
					.eq("himId", item.getHimId());
			delete.delete();

			item.setSendTime("1");
			dao.createOrUpdate(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addHimTop(IMBean item) {
		try {
			delete = dao.deleteBuilder();
			delete.where().eq("topState", 1).and()
					.eq("author", 1).and()
					.eq("myId", item.getMyId()).and()
					.eq("himId", item.getHimId());
			delete.delete();
			// isReplay skips rows with sendTime 0.
			item.setSendTime("0");
			dao.createOrUpdate(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Nothing is deleted first, so repeated calls can add further rows.
	 */
	public void addTitleTop(IMBean item) {
		try {
			item.setSendTime("2");
			dao.createOrUpdate(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null when no row exists or the query fails.
	 */
	public IMBean getMytop(int myId, int himId) {
		IMBean item = null;
		try {
			query = dao.queryBuilder();
			query.where().eq("topState", 1).and()
					.eq("author", 0).and()
					.eq("myId", myId).and().eq("himId", himId);
			item = query.queryForFirst();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}
	
	public IMBean getMsgById(int myuid, long msgId) {
		IMBean item = null;
		try {
			query = dao.queryBuilder();
			query.where().eq("msgId", msgId).and()
			.eq("myId", myuid);
			item = query.queryForFirst();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}
}
