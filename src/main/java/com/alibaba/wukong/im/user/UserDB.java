/*
 * Persists UserImpl records in the tbuser table through DBManager, using the open id as the lookup
 * key. fillContentValues writes all seventeen user columns, and fromCursor reads them back by
 * position, so the two methods must stay in step with the column order declared in UserDBEntry.
 * Writes go through DBManager's replace, so merging an open id that is already stored targets that
 * row under the table's unique open id index. Reads run through queryUsers, which turns each
 * cursor row into a user and closes the cursor. Each operation first fetches a database name from
 * IMDatabase and returns 0 or null when it is absent.
 */
package com.alibaba.wukong.im.user;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.bee.DBManager;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.wukong.im.base.IMDatabase;
import com.alibaba.wukong.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user database.
 * 
 */
public class UserDB extends IMDatabase {
	/**
	 * SQL fragments of the user table.
	 */
	protected static final class SQL {
		/**
		 * Single-placeholder filter shared by delete, queryUserByOpenId and updateUser, each of
		 * which binds the open id as a decimal string.
		 */
		protected static final String WHERE_BY_OPENID = UserDBEntry.ColumnName.NAME_OPENID + "=?";
	}

	/**
	 * Appends an "openId IN (...)" clause to the caller's builder and returns the bound arguments,
	 * with one array slot per list entry. The list must not be empty, because index 0 is read
	 * unconditionally. Example: ids [5, 7] give "openId IN (?,?)" with arguments {"5", "7"}.
	 */
	private String[] buildOpenIdSelection(List<Long> openIds, StringBuilder selection) {
		int length = openIds.size();
		String[] selectionArgs = new String[length];
		selection.append(UserDBEntry.ColumnName.NAME_OPENID);
		selection.append(" IN (");
		selection.append("?");
		selectionArgs[0] = Long.toString(Utils.longValue(openIds.get(0)));
		for (int i = 1; i < length; ++i) {
			Long openId = openIds.get(i);
			if (openId != null) {
				selectionArgs[i] = Long.toString(openId);
				selection.append(",");
				selection.append("?");
			}
		}
		selection.append(")");
		return selectionArgs;
	}

	/**
	 * Convert user from the input cursor.
	 * 
	 * @param cursor
	 *            cursor.
	 * @return user from the input cursor.
	 */
	private static UserImpl fromCursor(Cursor cursor) {
		if (cursor == null) {
			return null;
		}

		UserImpl user = new UserImpl();
		// Reads columns by position 1 to 17, which follows the sort values 1 to 17 on
		// UserDBEntry's columns. Position 0 is not read.
		user.mOpenId = cursor.getLong(1);
		user.mTag = cursor.getLong(2);
		user.mNickname = cursor.getString(3);
		user.mNicknamePinyin = cursor.getString(4);
		user.mGender = cursor.getInt(5);
		user.mAvatar = cursor.getString(6);
		user.mRemark = cursor.getString(7);
		user.mBirthday = cursor.getLong(8);
		user.mCity = cursor.getString(9);
		user.mCountryCode = cursor.getString(10);
		user.mMobile = cursor.getString(11);
		// Only the stored integer 1 reads as active, which matches fillContentValues writing 1 or
		// 0.
		user.mIsActive = cursor.getInt(12) == 1;
		// ext and remarkExt are stored as JSON text, parsed here with fromJson and written with
		// toJson.
		user.mExtension = com.alibaba.wukong.im.utils.Utils.fromJson(cursor.getString(13));
		user.mAlias = cursor.getString(14);
		user.mAliasPinyin = cursor.getString(15);
		user.mRemarkSound = cursor.getString(16);
		user.mRemarkExtension = com.alibaba.wukong.im.utils.Utils.fromJson(cursor.getString(17));

		return user;
	}

	/**
	 * Returns an empty list rather than null when the query yields no cursor. The cursor is closed
	 * in finally, even if converting a row throws.
	 */
	private List<UserImpl> queryUsers(String databaseName, String selection, String[] selectionArgs, String limit) {
		List<UserImpl> users = new ArrayList<UserImpl>();
		Cursor cursor = DBManager.getInstance().query(databaseName, UserDBEntry.class, UserDBEntry.TABLE_NAME,
				DatabaseUtils.getColumnNames(UserDBEntry.class), selection, selectionArgs, null, limit);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					final UserImpl user = fromCursor(cursor);
					if (user != null) {
						users.add(user);
					}
				}
			} finally {
				cursor.close();
			}
		}

		return users;
	}

	/**
	 * Fill the content values using input user object.
	 *
	 * @param usr
	 *            usr object.
	 * @param contentValues
	 *            content values.
	 */
	public static void fillContentValues(UserImpl usr, ContentValues contentValues) {
		if (usr == null) {
			return;
		}

		// Every column, including the open id, is written, so one ContentValues describes a
		// complete row for replace. A null user leaves the values untouched.
		contentValues.put(UserDBEntry.ColumnName.NAME_OPENID, usr.mOpenId);
		contentValues.put(UserDBEntry.ColumnName.NAME_TAG, usr.mTag);
		contentValues.put(UserDBEntry.ColumnName.NAME_NICKNAME, usr.mNickname);
		contentValues.put(UserDBEntry.ColumnName.NAME_NICKNAME_PINYIN, usr.mNicknamePinyin);
		contentValues.put(UserDBEntry.ColumnName.NAME_GENDER, usr.mGender);
		contentValues.put(UserDBEntry.ColumnName.NAME_AVATAR, usr.mAvatar);
		contentValues.put(UserDBEntry.ColumnName.NAME_REMARK, usr.mRemark);
		contentValues.put(UserDBEntry.ColumnName.NAME_BIRTHDAY, usr.mBirthday);
		contentValues.put(UserDBEntry.ColumnName.NAME_CITY, usr.mCity);
		contentValues.put(UserDBEntry.ColumnName.NAME_COUNTRY_CODE, usr.mCountryCode);
		contentValues.put(UserDBEntry.ColumnName.NAME_MOBILE, usr.mMobile);
		contentValues.put(UserDBEntry.ColumnName.NAME_IS_ACTIVE, usr.mIsActive ? 1 : 0);
		contentValues.put(UserDBEntry.ColumnName.NAME_EXT, com.alibaba.wukong.im.utils.Utils.toJson(usr.mExtension));
		contentValues.put(UserDBEntry.ColumnName.NAME_ALIAS, usr.mAlias);
		contentValues.put(UserDBEntry.ColumnName.NAME_ALIAS_PINYIN, usr.mAliasPinyin);
		contentValues.put(UserDBEntry.ColumnName.NAME_REMARK_SOUND, usr.mRemarkSound);
		contentValues.put(UserDBEntry.ColumnName.NAME_REMARK_EXT,
				com.alibaba.wukong.im.utils.Utils.toJson(usr.mRemarkExtension));
	}

	/**
	 * Bulk merge users.
	 * 
	 * @param users
	 *            users.
	 * @return number of insert user.
	 */
	public int bulkMerge(List<UserImpl> users) {
		String database = getWritableDatabase();
		if (database == null || users == null || users.isEmpty()) {
			return 0;
		}

		int mergeCount = 0;
		// All replaces share one transaction. setTransactionSuccessful is reached only when the
		// loop finishes without throwing, and endTransaction runs in finally in either case.
		DBManager.getInstance().beginTransaction(database);
		try {
			// One ContentValues is reused for the whole batch. It is cleared after each replace so
			// that one user's values do not carry into the next.
			ContentValues contentValues = new ContentValues();
			for (UserImpl user : users) {
				if (user == null) {
					continue;
				}
				fillContentValues(user, contentValues);

				long row = DBManager.getInstance().replace(database, UserDBEntry.class, UserDBEntry.TABLE_NAME,
						contentValues);
				contentValues.clear();

				// Only replaces that return a positive row id are counted. Example: three users
				// with one null give at most 2.
				if (row > 0) {
					mergeCount++;
				}
			}
			DBManager.getInstance().setTransactionSuccessful(database);
		} finally {
			DBManager.getInstance().endTransaction(database);
		}

		return mergeCount;
	}

	/**
	 * Delete the user using open id.
	 * 
	 * @param openId
	 *            open id.
	 * @return effect rows.
	 */
	public int delete(long openId) {
		final String database = getReadableDatabase();
		// Open ids of zero or below return 0 without touching the table.
		if (database == null || openId <= 0) {
			return 0;
		}

		return DBManager.getInstance().delete(database, UserDBEntry.class, UserDBEntry.TABLE_NAME, SQL.WHERE_BY_OPENID,
				new String[] { Long.toString(openId) });
	}

	/**
	 * Merge one user into database.
	 * 
	 * @param user
	 *            user.
	 * @return merged row.
	 */
	public long merge(UserImpl user) {
		String database = getWritableDatabase();
		if (database == null || user == null) {
			return 0;
		}

		long ret = 0;
		ContentValues contentValues = new ContentValues();
		fillContentValues(user, contentValues);

		// Returns replace's result directly; a missing database or a null user returns 0 before
		// any write.
		ret = DBManager.getInstance().replace(database, UserDBEntry.class, UserDBEntry.TABLE_NAME, contentValues);

		return ret;
	}

	/**
	 * Query user by open ids.
	 * 
	 * @param openIds
	 *            open ids.
	 * @return users.
	 */
	protected List<UserImpl> queryByOpenIds(List<Long> openIds) {
		// Null or empty input, and a missing database, return null rather than an empty list.
		List<UserImpl> retList = null;
		if (openIds == null || openIds.isEmpty()) {
			return retList;
		}

		String db = getReadableDatabase();
		if (db == null) {
			return retList;
		}

		int count = openIds.size();
		// more than 990 ids are queried in batches of 990
		if (count > 990) {
			retList = new ArrayList<UserImpl>();
			// Ceiling division for the batch count. Example: 2000 ids give (2000 + 989) / 990 = 3
			// batches, covering [0,990), [990,1980) and [1980,2000).
			int n = (count + 990 - 1) / 990;

			for (int i = 0; i < n; ++i) {
				int start = i * 990;
				int end = start + 990;
				if (end > count) {
					end = count;
				}
				// subList is a view backed by openIds, so the caller's list must not change
				// structurally while the batches run.
				List<Long> batchIds = openIds.subList(start, end);

				StringBuilder selection = new StringBuilder();
				String[] selectionArgs = buildOpenIdSelection(batchIds, selection);
				// Each batch is limited to 990 rows, the same as its maximum id count, and results
				// are appended in batch order.
				List<UserImpl> batchResults = queryUsers(db, selection.toString(), selectionArgs,
						String.valueOf(990));
				if (batchResults != null) {
					retList.addAll(batchResults);
				}
			}
		} else {
			// one shot
			StringBuilder selection = new StringBuilder();
			String[] selectionArgs = buildOpenIdSelection(openIds, selection);
			// The row limit equals the number of ids asked for.
			retList = queryUsers(db, selection.toString(), selectionArgs, String.valueOf(count));
		}

		return retList;
	}

	/**
	 * Query user by open id.
	 * 
	 * @param openId
	 *            open id.
	 * @return user
	 */
	public UserImpl queryUserByOpenId(long openId) {
		UserImpl ret = null;
		String database = getReadableDatabase();
		if (database == null) {
			return ret;
		}

		// The limit "0, 1" means offset 0 and one row, so at most the first match is converted.
		// With no match, ret stays null.
		Cursor cursor = DBManager.getInstance().query(database, UserDBEntry.class, UserDBEntry.TABLE_NAME,
				DatabaseUtils.getColumnNames(UserDBEntry.class), SQL.WHERE_BY_OPENID,
				new String[] { Long.toString(openId) }, null, "0, 1");

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					ret = fromCursor(cursor);
				}
			} finally {
				cursor.close();
			}
		}

		return ret;
	}

	/**
	 * Update user.
	 *
	 * @param openId
	 *            open id.
	 * @param contentValues
	 *            content values.
	 * @return number of updated row.
	 */
	protected int updateUser(long openId, ContentValues contentValues) {
		final String database = getWritableDatabase();
		// Null or empty values return 0, so only the columns present in contentValues are changed
		// on the row matching the open id.
		if (database == null || contentValues == null || contentValues.size() == 0) {
			return 0;
		}

		return DBManager.getInstance().update(database, UserDBEntry.class, UserDBEntry.TABLE_NAME, contentValues,
				SQL.WHERE_BY_OPENID, new String[] { Long.toString(openId) });
	}
}
