/*
 * Stores and reads the station groups of each channel in a local table, where each row holds the
 * channel id, the group id and the group's serialized JSON. addAll writes all groups through one
 * compiled statement, deleteAll removes every group of a channel, and queryAll parses the stored
 * JSON back into STTVBStationGroup objects in ID order. The group ids read here are the ones
 * TVBStationDao.queryAll takes to load a group's stations.
 */
package com.alibaba.android.uc.service.dataservice.tvb.local;

import android.database.Cursor;

import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStationGroup;
import com.alibaba.android.uc.service.dataservice.tvb.local.constant.TVBDaoConst;
import com.alibaba.android.uc.service.dataservice.tvb.local.interfaces.ITVBStationGroupDao;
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
 * 电视台分组信息列表的DAO操作
 */
public class TVBStationGroupDao extends AbstractDao implements ITVBStationGroupDao, TVBDaoConst {
    /**
     * Constructor
     */
    public TVBStationGroupDao() {
        // The entry class passed to the base class describes this table's columns through its
        // annotations.
        super(DATABASE_NAME, TvbStationGroupEntry.class);
    }

    /**
     * 新增一组分组信息
     * @param channelId
     * @param groups
     */
    @Override
    public void addAll(long channelId, List<STTVBStationGroup> groups) {
        // Null or empty input returns at once without touching the database.
        if (CollectionUtil.isEmpty(groups)) {
            return;
        }

        ISQLiteStatement insertStatement = null;
        try {
            // The statement is compiled once and rebound for each group; a row is replaced only on
            // a conflict with a unique constraint of the table.
            insertStatement = mWritableDB.compileStatement(String.format("INSERT OR REPLACE INTO %s(%s,%s,%s) values(?,?,?)",
                    TABLE_TVB_STATION_GROUP, COLUMN_CHANNEL_ID, COLUMN_GROUP_ID, COLUMN_GROUP_INFO));

            for (int i = 0, length = groups.size(); i < length; i++) {
                STTVBStationGroup group = groups.get(i);

                insertStatement.bindLong(1, channelId);
                insertStatement.bindString(2, group.groupId);
                // The full group is stored as JSON text and later rebuilt by parseFrom in
                // queryAll.
                insertStatement.bindString(3, group.serializeTo().toString());
                insertStatement.execute();
            }
        } catch (Exception e) {
            // The failure is passed to AssertUtil and groups already executed stay written, since
            // no transaction wraps the loop.
            AssertUtil.fail(e);
        } finally {
            if (null != insertStatement) {
                insertStatement.close();
            }
        }
    }

    /**
     * 删除某个频道下所有的电视台分组信息
     * @param channelId
     */
    @Override
    public void deleteAll(long channelId) {
        // Every group row of the channel is deleted, whatever its group id.
        mWritableDB.delete(TABLE_TVB_STATION_GROUP, String.format("%s =?", COLUMN_CHANNEL_ID),
                new String[]{String.valueOf(channelId)});
    }

    /**
     * 查询某个频道下所有的电视台分组信息
     * @param channelId
     * @return
     */
    @Override
    public List<STTVBStationGroup> queryAll(long channelId) {
        List<STTVBStationGroup> groups = new ArrayList<>();
        Cursor cursor = null;

        try {
            // A null projection reads all columns, but only the group JSON column is used below.
            cursor = mWritableDB.query(TABLE_TVB_STATION_GROUP, null,
                    String.format("%s =?", COLUMN_CHANNEL_ID),
                    new String[]{String.valueOf(channelId)},
                    null, null, String.format("%s ASC", COLUMN_ID));

            if (null != cursor) {
                int index = cursor.getColumnIndex(COLUMN_GROUP_INFO);
                // If nothing matches, the loop body never runs and the empty list is returned.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    STTVBStationGroup group = new STTVBStationGroup();
                    group.parseFrom(new JSONObject(cursor.getString(index)));
                    groups.add(group);
                }
            }
        } catch (Exception e) {
            // A parse or query failure returns the groups collected so far, and the cursor is
            // still closed in finally.
            AssertUtil.fail(e);
        } finally {
            IOUtil.safeClose(cursor);
        }

        return groups;
    }

    /**
     * {@link #TABLE_TVB_STATION_GROUP}
     */
    @DBTable(name = TABLE_TVB_STATION_GROUP)
    public class TvbStationGroupEntry implements TableEntry {
        /**
         * ID is marked as the id column and sort fixes the column order for the base class.
         */
        @DBColumn(id = true, sort = 1, name = COLUMN_ID)
        public long id;
        @DBColumn(sort = 2, name = COLUMN_CHANNEL_ID)
        public long channelId;
        @DBColumn(sort = 3, name = COLUMN_GROUP_ID)
        public String groupId;
        @DBColumn(sort = 4, name = COLUMN_GROUP_INFO)
        public String groupInfo;
    }
}
