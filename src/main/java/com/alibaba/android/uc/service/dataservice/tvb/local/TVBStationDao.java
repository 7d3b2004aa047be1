/*
 * Stores and reads TV station items per channel and group in a local table, where each row keeps
 * the channel id, group id, item id and the item's serialized JSON. addAll writes a batch through
 * one compiled statement, deleteAll clears every group of a channel, and queryAll rebuilds
 * STTVBStation objects from the stored JSON in ID order. addAll never removes rows, so replacing a
 * channel's contents takes deleteAll before addAll.
 */
package com.alibaba.android.uc.service.dataservice.tvb.local;

import android.database.Cursor;

import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStation;
import com.alibaba.android.uc.service.dataservice.tvb.local.constant.TVBDaoConst;
import com.alibaba.android.uc.service.dataservice.tvb.local.interfaces.ITVBStationDao;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.bee.impl.table.TableEntry;
import com.calteno.open.feeds.model.base.database.AbstractDao;
import com.calteno.open.feeds.model.base.database.ISQLiteStatement;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 电视台节目信息列表的DAO操作
 */
public class TVBStationDao extends AbstractDao implements ITVBStationDao, TVBDaoConst {
    /**
     * Constructor
     */
    public TVBStationDao() {
        // The base class receives the database name and the entry class, whose annotated fields
        // describe the table's columns.
        super(DATABASE_NAME, TvbStationEntry.class);
    }

    /**
     * 新增一组节目列表
     * @param channelId
     * @param groupId
     * @param items
     */
    @Override
    public void addAll(long channelId, String groupId, List<STTVBStation> items) {
        // A null or empty list returns before any statement is compiled, so nothing is written.
        if (CollectionUtil.isEmpty(items)) {
            return;
        }

        ISQLiteStatement insertStatement = null;
        try {
            // One statement is compiled once and rebound for each item; an existing row is
            // replaced only when the new row conflicts with a unique constraint of the table.
            insertStatement = mWritableDB.compileStatement(String.format("INSERT OR REPLACE INTO %s(%s,%s,%s,%s) values(?,?,?,?)",
                    TABLE_TVB_STATION, COLUMN_CHANNEL_ID, COLUMN_GROUP_ID, COLUMN_ITEM_ID, COLUMN_MEDIA_INFO));

            for (int i = 0, length = items.size(); i < length; i++) {
                STTVBStation station = items.get(i);

                insertStatement.bindLong(1, channelId);
                insertStatement.bindString(2, groupId);
                insertStatement.bindString(3, station.id);
                // The whole station is kept as JSON text, and queryAll parses that text back, so
                // fields must survive a serializeTo/parseFrom round trip.
                insertStatement.bindString(4, station.serializeTo().toString());
                insertStatement.execute();
            }
        } catch (Exception e) {
            // No transaction is opened here, so rows executed before a failing item stay in the
            // table while the rest are skipped.
            AssertUtil.fail(e);
        } finally {
            if (null != insertStatement) {
                insertStatement.close();
            }
        }
    }

    /**
     * 删除某个频道下所有的电视台节目信息
     * @param channelId
     */
    @Override
    public void deleteAll(long channelId) {
        // Only the channel is matched, so rows of every group under that channel are removed.
        mWritableDB.delete(TABLE_TVB_STATION, String.format("%s =?", COLUMN_CHANNEL_ID),
                new String[]{String.valueOf(channelId)});
    }

    /**
     * 查询某个频道下所有的电视台节目列表
     * @param channelId
     * @param groupId
     * @return
     */
    @Override
    public List<STTVBStation> queryAll(long channelId, String groupId) {
        List<STTVBStation> result = new ArrayList<>();
        Cursor cursor = null;

        try {
            // Only the JSON column is read, filtered by both channel and group, and sorted by
            // ascending ID.
            cursor = mWritableDB.query(TABLE_TVB_STATION, new String[]{COLUMN_MEDIA_INFO},
                    String.format("%s =? AND %s =?", COLUMN_CHANNEL_ID, COLUMN_GROUP_ID),
                    new String[]{String.valueOf(channelId), groupId},
                    null, null, String.format("%s ASC", COLUMN_ID));

            if (null != cursor) {
                int index = cursor.getColumnIndex(COLUMN_MEDIA_INFO);
                // On an empty cursor moveToFirst leaves it after the last row, so the loop does
                // not run and an empty list is returned.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    STTVBStation station = new STTVBStation();
                    station.parseFrom(new JSONObject(cursor.getString(index)));
                    // The group id comes from the query argument, not from the parsed JSON, so
                    // each returned station carries the group it was queried under.
                    station.groupId = groupId;
                    result.add(station);
                }
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        } finally {
            IOUtil.safeClose(cursor);
        }

        return result;
    }

    /**
     * {@link #TABLE_TVB_STATION}
     */
    @DBTable(name = TABLE_TVB_STATION)
    public class TvbStationEntry implements TableEntry {
        /**
         * The entry class only describes the table for the base class; ID is marked as the id
         * column and sort fixes the column order.
         */
        @DBColumn(id = true, sort = 1, name = COLUMN_ID)
        public long id;
        @DBColumn(sort = 2, name = COLUMN_CHANNEL_ID)
        public long channelId;
        @DBColumn(sort = 3, name = COLUMN_GROUP_ID)
        public String groupId;
        @DBColumn(sort = 4, name = COLUMN_ITEM_ID)
        public String itemId;
        @DBColumn(sort = 5, name = COLUMN_MEDIA_INFO)
        public String mediaInfo;
    }
}
