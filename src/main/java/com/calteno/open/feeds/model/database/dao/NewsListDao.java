/*
 * Stores and maintains per-channel news rows in the news_list_2 table through the inherited
 * mWritableDB handle. Rows enter in batches and come back as NewsData objects with their data and
 * ext_data JSON parsed. Trimming finds the channel's oldest rows and widens the deletion to every
 * row sharing their agg_id. The ext_data column is updated key by key with a read-modify-write.
 * The query methods catch and log failures through logDaoException and return an empty list, null
 * or -1 instead, while the plain delete and update calls let exceptions propagate.
 */
package com.calteno.open.feeds.model.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.calteno.open.feeds.model.api.bean.dataitem.AbstractItem;
import com.calteno.open.feeds.model.api.bean.db.NewsData;
import com.calteno.open.feeds.model.base.database.IDatabase;
import com.calteno.open.feeds.model.base.database.ISQLiteStatement;
import com.calteno.open.feeds.model.database.entry.NewsEntry;
import com.calteno.open.feeds.model.utils.InfoFlowTools;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsListDao extends BaseDao {

    /**
     * Lightweight pair of a row's primary key and its aggregation id, filled by
     * queryOldSimpleItems and used by deleteOldNewsData to decide which rows to remove.
     */
    private static class SimpleNewsRef {
        long rowId;
        String aggId;
    }

    public NewsListDao(String user) {
        super(user, NewsEntry.class);
    }

    /**
     * Appends each group's rowId to ids unless it is already present, using List.contains, so the
     * cost grows with both sizes. For example, ids [4, 9] merged with rows 6 and 4 gives [4, 9,
     * 6]. Old rows with an empty agg_id are never returned by queryIdsByAggIds, and this step is
     * what still gets them deleted.
     */
    private void collectMissingIds(List<Long> ids, List<SimpleNewsRef> groups) {
        for (int i = 0; i < groups.size(); i++) {
            long rowId = groups.get(i).rowId;
            if (!ids.contains(rowId)) {
                ids.add(rowId);
            }
        }
    }

    /**
     * Unboxes the ids into a long[] because toSqlInLongList takes a primitive array, then returns
     * the number of rows removed.
     */
    private int deleteByIds(List<Long> ids) {
        long[] idArr = new long[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            idArr[i] = ids.get(i);
        }
        return mWritableDB.delete(
                "news_list_2",
                "id IN (" + toSqlInLongList(idArr) + ")",
                null
        );
    }

    /**
     * Returns the ids of every row in the channel whose agg_id matches one of the groups'
     * non-empty agg ids, so a whole aggregate group is removed together rather than only its
     * oldest member. If the groups have no usable agg id, it returns an empty list without
     * querying.
     */
    private List<Long> queryIdsByAggIds(List<SimpleNewsRef> groups, long channelId) {
        List<String> secondAggIdList = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            if (!TextUtils.isEmpty(groups.get(i).aggId)) {
                secondAggIdList.add(groups.get(i).aggId);
            }
        }

        List<Long> idList = new ArrayList<>();

        if (secondAggIdList.isEmpty()) {
            return idList;
        }

        Cursor cursor = null;
        try {
            String aggIdString = toSqlInStringList(secondAggIdList);
            aggIdString = " IN ( " + aggIdString + ")";
            // The agg ids are inlined as a literal IN list, while the channel id and the empty
            // string for agg_id != ? are bound in that order. If the query fails partway, the ids
            // read so far are still returned.
            cursor = mWritableDB.query(
                    "news_list_2",
                    new String[]{"id"},
                    "chl_id = ? AND agg_id != ? AND agg_id" + aggIdString,
                    new String[]{String.valueOf(channelId), ""},
                    null,
                    null,
                    null
            );

            if (null != cursor) {

                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    idList.add(cursor.getLong(0));
                }
            }
        } catch (Exception e) {
            logDaoException("queryAggregatedIdList", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return idList;
    }

    /**
     * Reads ext_data from the first row matching newsId in any channel. It returns null when there
     * is no such row or the query throws.
     */
    private String queryExtData(String newsId) {
        Cursor cursor = null;
        try {
            cursor = mWritableDB.query(
                    "news_list_2",
                    new String[]{"ext_data"},
                    "news_id = ? ",
                    new String[]{newsId},
                    null,
                    null,
                    null
            );

            // The string is read before the finally block closes the cursor, so returning from
            // inside the try is fine here.
            return null != cursor && cursor.moveToFirst() ? cursor.getString(0) : null;

        } catch (Exception e) {
            logDaoException("queryExtData", e);
        } finally {

            if (null != cursor) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Returns at most keepCount rows of the channel with the smallest up_time, breaking ties by
     * the larger id. For example, with 10 stored rows and keepCount 3, the 3 oldest come back, and
     * they are the rows deleteOldNewsData removes.
     */
    private List<SimpleNewsRef> queryOldSimpleItems(long channelId, int keepCount) {

        // A negative keepCount makes this ArrayList constructor throw before the try block is
        // entered.
        List<SimpleNewsRef> list = new ArrayList<>(keepCount);
        Cursor cursor = null;
        try {
            // The second selection argument binds the "LIMIT ?" in the order clause
            cursor = mWritableDB.query(
                    "news_list_2",
                    new String[]{"id", "agg_id"},
                    "chl_id = ? ", new String[]{String.valueOf(channelId), String.valueOf(keepCount)},
                    null,
                    null,
                    "up_time ASC,id DESC LIMIT ?"
            );

            // A null cursor yields an empty list, which makes deleteOldNewsData return 0 without
            // deleting anything.
            if (null == cursor) {
                return list;
            }

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                SimpleNewsRef groupInfo = new SimpleNewsRef();
                groupInfo.rowId = cursor.getLong(0);
                groupInfo.aggId = cursor.getString(1);
                list.add(groupInfo);
            }
        } catch (Exception e) {

            logDaoException("queryOldSimpleNewsData", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Compiles one INSERT OR REPLACE statement and rebinds all nine parameters for each item
     * before executing it. SQLite therefore replaces a conflicting row instead of failing. A null
     * or empty list returns before anything is compiled. An exception on any item is logged and
     * ends the loop, and the items already executed stay written unless an enclosing transaction
     * rolls them back.
     */
    public void batchInsertOrReplace(List<NewsData> list) {

        if (CollectionUtil.isEmpty(list)) {
            return;
        }

        ISQLiteStatement statement = null;
        try {
            statement = mWritableDB.compileStatement(
                    "INSERT OR REPLACE INTO news_list_2"
                            + "(news_id"
                            + ",chl_id"
                            + ",agg_id"
                            + ",news_type"
                            + ",up_time"
                            + ",banner_type"
                            + ",read_status"
                            + ",data"
                            + ",ext_data"
                            + ") values(?,?,?,?,?,?,?,?,?)");

            for (int i = 0; i < list.size(); i++) {
                NewsData newsData = list.get(i);
                statement.bindString(1, getValue(newsData.getNewsId()));
                statement.bindLong(2, newsData.getChannelId());
                statement.bindString(3, getValue(newsData.getAggregatedId()));
                statement.bindLong(4, newsData.getNewsType());
                // up_time is the time of storing, in seconds, not a field of the item, so
                // queryOldSimpleItems ages rows by when they were written.
                statement.bindLong(5, InfoFlowTools.currentTimeSeconds());
                statement.bindLong(6, newsData.getBannerType());
                statement.bindLong(7, newsData.getReadStatus());

                // A null news or ext JSON object throws here, and the catch below ends the whole
                // batch.
                statement.bindString(8, newsData.getNewsData().toString());
                statement.bindString(9, newsData.getExtData().toString());

                statement.execute();
            }
        } catch (Exception e) {
            logDaoException("batchInsertOrReplace", e);
        } finally {
            if (null != statement) {
                statement.close();
            }
        }
    }

    /**
     * Runs the channel delete and the batch insert inside one transaction. If delete throws,
     * setTransactionSuccessful is skipped and endTransaction ends the transaction without marking
     * it successful.
     */
    public void clearAndBatchInsert(List<NewsData> list, long channelId) {

        IDatabase writableDatabase = mWritableDB;
        try {
            writableDatabase.beginTransaction();

            delete(channelId);
            batchInsertOrReplace(list);

            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {

            logDaoException("clearAndBatchInsert", e);
        } finally {

            // endTransaction has its own try so that a failure there is logged instead of escaping
            // from the finally block.
            try {
                writableDatabase.endTransaction();
            } catch (Exception e) {
                logDaoException("clearAndBatchInsert", e);
            }
        }

    }

    /**
     * Changes banner_type from 1 to 2 for the channel's rows, except the one whose news_id equals
     * withoutId. The single bound placeholder inside NOT IN means only one id can be excluded.
     */
    public void clearBannersTag(long channelId, String withoutId) {

        ContentValues values = new ContentValues();
        values.put("banner_type", Integer.valueOf(2));
        mWritableDB.update(
                "news_list_2",
                values,
                "chl_id = ? AND banner_type = ?  AND news_id NOT IN ( ? )",
                new String[]{
                        String.valueOf(channelId),
                        String.valueOf(1),
                        withoutId
                });
    }

    /**
     * Returns -1 when the query fails or yields no row, so callers can tell an error from an empty
     * channel's 0.
     */
    public int count(long channelId) {
        Cursor cursor = null;
        try {
            cursor = mWritableDB.rawQuery(
                    "SELECT COUNT(*) FROM news_list_2 WHERE chl_id = ?",
                    new String[]{String.valueOf(channelId)}
            );

            if (null != cursor && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            logDaoException("count", e);
        } finally {

            if (null != cursor) {
                cursor.close();
            }
        }

        return -1;
    }

    public void delete(long channelId) {

        mWritableDB.delete(
                "news_list_2",
                "chl_id = ? ",
                new String[]{String.valueOf(channelId)}
        );
    }

    /**
     * Removes only the channel's rows whose banner_type is 1, leaving cleared banners and other
     * rows in place.
     */
    public void deleteBanners(long channelId) {
        mWritableDB.delete(
                "news_list_2",
                "chl_id = ? AND banner_type = ? ",
                new String[]{String.valueOf(channelId), String.valueOf(1)}
        );
    }

    /**
     * The channel ids are inlined into the IN list, so nothing is bound and the selection args are
     * null.
     */
    public void deleteChannelDataIn(long[] idList) {
        mWritableDB.delete(
                "news_list_2",
                "chl_id IN (" + toSqlInLongList(idList) + ")",
                null);
    }

    /**
     * Keeps only the listed channels and deletes the rows of every other channel.
     */
    public void deleteChannelsNotIn(long[] idList) {
        mWritableDB.delete(
                "news_list_2",
                String.format("%s NOT IN (%s)", "chl_id", toSqlInLongList(idList)),
                null);
    }

    /**
     * Matches news_id in all channels, unlike the overload below, which is limited to one channel
     * and also matches agg_id.
     */
    public void deleteNewsData(List<String> ids) {

        String idList = toSqlInStringList(ids);
        mWritableDB.delete(
                "news_list_2",
                "news_id IN (" + idList + ")",
                null
        );
    }

    /**
     * The number deleted can exceed keepCount. For example, with keepCount 2, the oldest rows
     * might be id 4 (agg "a") and id 6 (agg empty). queryIdsByAggIds finds [4, 9] for "a",
     * collectMissingIds adds 6, and 3 rows are deleted.
     */
    public int deleteOldNewsData(long channelId, int keepCount) {
        List<SimpleNewsRef> simpleList = queryOldSimpleItems(channelId, keepCount);
        if (simpleList.isEmpty()) {
            return 0;
        }

        List<Long> idList = queryIdsByAggIds(simpleList, channelId);

        collectMissingIds(idList, simpleList);

        return deleteByIds(idList);
    }

    /**
     * Loads every column of the channel's rows in ascending id order and parses data and ext_data
     * into JSONObjects. A row whose JSON cannot be parsed throws, and the catch then returns only
     * the rows read before it.
     */
    public List<NewsData> queryNewsDataList(long channelId) {
        Cursor cursor = null;
        List<NewsData> list = new ArrayList<>();

        try {
            cursor = mWritableDB.query(
                    "news_list_2",
                    null,
                    "chl_id = ? ",
                    new String[]{String.valueOf(channelId)},
                    null,
                    null,
                    "id ASC"
            );

            if (null != cursor) {

                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    NewsData newsData = new NewsData();
                    newsData.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    newsData.setNewsId(cursor.getString(cursor.getColumnIndex("news_id")));
                    newsData.setAggregatedId(cursor.getString(cursor.getColumnIndex("agg_id")));
                    newsData.setBannerType(cursor.getInt(cursor.getColumnIndex("banner_type")));
                    newsData.setChannelId(cursor.getLong(cursor.getColumnIndex("chl_id")));
                    newsData.setNewsType(cursor.getInt(cursor.getColumnIndex("news_type")));
                    newsData.setReadStatus(cursor.getInt(cursor.getColumnIndex("read_status")));

                    String str = cursor.getString(cursor.getColumnIndex("data"));
                    JSONObject json = new JSONObject(str);
                    newsData.setNews(json);

                    String str2 = cursor.getString(cursor.getColumnIndex("ext_data"));
                    JSONObject json2 = new JSONObject(str2);
                    newsData.setExt(json2);

                    list.add(newsData);
                }
            }
        } catch (Exception e) {
            logDaoException("queryNewsDataList", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Applies the single-row update at each index of three parallel lists, so keys and values must
     * be at least as long as newsIds. Any Throwable, including an index out of range, skips
     * setTransactionSuccessful, so the updates are not committed as a group. News ids with no
     * stored ext_data are skipped silently.
     */
    public void serializeToExt(List<String> newsIds, List<String> keys, List<String> values) {

        try {
            mWritableDB.beginTransaction();
            for (int i = 0; i < newsIds.size(); i++) {
                serializeToExt(newsIds.get(i), keys.get(i), values.get(i));
            }
            mWritableDB.setTransactionSuccessful();
        } catch (Throwable e) {
            logDaoException("serializeToExt", e);
        } finally {
            mWritableDB.endTransaction();
        }
    }

    /**
     * Replaces only the data column with model.serializeTo() for the row matching both channel and
     * news id. ext_data, read_status and up_time are left untouched.
     */
    public <T extends AbstractItem> void updateNewsData(long channelId, String newsId, T model) {

        ContentValues values = new ContentValues();
        values.put("data", model.serializeTo().toString());

        String whereClause = "chl_id" + " = ?" + " AND " + "news_id" + " = ?";
        mWritableDB.update(
                "news_list_2",
                values,
                whereClause,
                new String[]{String.valueOf(channelId), newsId});
    }

    /**
     * Matches by news_id alone, so the same news stored under several channels gets the new status
     * in each of them.
     */
    public void updateNewsDataReadStatus(String newsId, int readStatus) {
        ContentValues values = new ContentValues();
        values.put("read_status", readStatus);

        mWritableDB.update(
                "news_list_2",
                values,
                "news_id = ? ",
                new String[]{newsId});
    }

    /**
     * Deletes the channel's rows whose news_id or agg_id is in the list, so passing an id that
     * other rows use as their agg_id removes those rows as well.
     */
    public void deleteNewsData(List<String> newsIds, long channelId) {
        String idList = toSqlInStringList(newsIds);

        mWritableDB.delete(
                "news_list_2",
                "chl_id = ? AND (news_id IN (" + idList + ") OR agg_id IN (" + idList + "))",
                new String[]{String.valueOf(channelId)}
        );
    }

    /**
     * Reads the current ext_data, sets key to value and writes the whole object back. Nothing is
     * written when no row exists. If put throws JSONException, it is logged and the unchanged JSON
     * is still written. The read uses only the first matching row, but the update writes every row
     * with that news_id.
     */
    public void serializeToExt(String newsId, String key, String value) {

        ContentValues values = new ContentValues();

        String extDataJsonStr = queryExtData(newsId);
        if (null == extDataJsonStr) {
            return;
        }
        JSONObject json = JsonHelper.createJSONObject(extDataJsonStr);
        try {
            json.put(key, value);
        } catch (JSONException e) {
            logDaoException("serializeToExt", e);
        }
        values.put("ext_data", json.toString());

        mWritableDB.update(
                "news_list_2",
                values,
                "news_id = ? ",
                new String[]{newsId});
    }
}
