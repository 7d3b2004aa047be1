/*
 * Stores station visit records in the tvb_station_record table of st_data_service_db, whose
 * columns TvbStationRecordEntry declares. Each row holds a station serialized as JSON in
 * MEDIA_INFO, plus its item id, channel, group and visit time. queryAll rebuilds a channel's
 * stations newest first and hands them to the callback on the calling thread. updateRecord writes
 * a row stamped with the current time, and removeRecord deletes one row by channel and item id.
 */
package com.alibaba.android.uc.service.dataservice.tvbrecord.dao;

import android.database.Cursor;

import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStation;
import com.alibaba.android.uc.service.dataservice.tvb.local.constant.TVBDaoConst;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.bee.impl.table.TableEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.database.AbstractDao;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TVBStationRecordDao extends AbstractDao implements ITVBStationRecordDao, TVBDaoConst {
    private static transient IpChange $ipChange;

    public TVBStationRecordDao() {
        // Passes the database name and the table's entry class to AbstractDao; mWritableDB used
        // below comes from the superclass.
        super("st_data_service_db", TvbStationRecordEntry.class);
    }

    @Override
    public void queryAll(long channelId, DataCallback<List<STTVBStation>> dataCallback) {
        if (AndroidInstantRuntime.support($ipChange, "95583")) {
            $ipChange.ipc$dispatch("95583", new Object[]{this, channelId, dataCallback});
            return;
        }
        // Without a callback the table is not read at all.
        if (dataCallback == null) {
            return;
        }
        List<STTVBStation> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only this channel's rows are read, newest visit first, which is the order the record
            // service relies on when it trims to ten.
            cursor = mWritableDB.query("tvb_station_record", null, String.format("%s =?", "CHANNEL_ID"),
                new String[] {String.valueOf(channelId)}, null, null, "LAST_VISIT_TIME DESC");
            if (cursor != null) {
                int groupIndex = cursor.getColumnIndex("MEDIA_INFO");
                int groupIdIndex = cursor.getColumnIndex("GROUP_ID");
                int timeIndex = cursor.getColumnIndex("LAST_VISIT_TIME");
                // On an empty cursor, isAfterLast is already true after moveToFirst, so the loop
                // never runs and an empty list is delivered.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    STTVBStation stTVBStation = new STTVBStation();
                    // MEDIA_INFO holds the JSON that updateRecord wrote from serializeTo. Visit
                    // time and group are set after parsing, so the column values replace any the
                    // JSON carried.
                    JSONObject stationJsonObject = new JSONObject(cursor.getString(groupIndex));
                    stTVBStation.parseFrom(stationJsonObject);
                    stTVBStation.lastVisitTime = cursor.getLong(timeIndex);
                    stTVBStation.groupId = cursor.getString(groupIdIndex);
                    result.add(stTVBStation);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // A bad row or JSON error stops the reading; if AssertUtil.fail returns, the stations
            // parsed so far are still delivered.
            AssertUtil.fail(e);
        } finally {
            // The cursor is closed on every path before the callback runs.
            IOUtil.safeClose(cursor);
        }
        dataCallback.onDataCallback(result);
    }

    @Override
    public void removeRecord(long channelId, String itemId) {
        if (AndroidInstantRuntime.support($ipChange, "95584")) {
            $ipChange.ipc$dispatch("95584", new Object[]{this, channelId, itemId});
            return;
        }
        // Both channel and item id must match, so the same item in another channel is left alone.
        String whereClause = String.format("%s =? AND %s =?", "CHANNEL_ID", "ITEM_ID");
        String[] whereArgs = {String.valueOf(channelId), itemId};
        mWritableDB.delete("tvb_station_record", whereClause, whereArgs);
    }

    @Override
    public void updateRecord(long channelId, STTVBStation stTVBStation) {
        if (AndroidInstantRuntime.support($ipChange, "95585")) {
            $ipChange.ipc$dispatch("95585", new Object[]{this, channelId, stTVBStation});
            return;
        }
        if (stTVBStation == null) {
            return;
        }
        // INSERT OR REPLACE replaces a row that collides on a unique constraint instead of adding
        // a duplicate. Setting LAST_VISIT_TIME to now moves the station to the front of queryAll's
        // order.
        try {
            // single quotes inside values are doubled so they stay inside the SQL string literals
            StringBuilder sb = new StringBuilder();
            sb.append("INSERT OR REPLACE INTO ").append("tvb_station_record").append("(").
                append("ITEM_ID").append(", ").
                append("CHANNEL_ID").append(", ").
                append("GROUP_ID").append(", ").
                append("MEDIA_INFO").append(", ").
                append("LAST_VISIT_TIME").append(") ").
                append("VALUES(").append("'").append(String.valueOf(stTVBStation.id).replace("'", "''")).append("', ")
                .append(channelId).append(", ").
                    append("'").append(String.valueOf(stTVBStation.groupId).replace("'", "''")).append("', ").
                    append("'").append(stTVBStation.serializeTo().toString().replace("'", "''")).append("', ").
                    append(System.currentTimeMillis()).append(")");
            // Any SQL or serialization error goes to AssertUtil.fail and is not passed on to the
            // caller.
            mWritableDB.execSQL(sb.toString());
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    /**
     * Declares the table's five columns; the sort numbers follow the column order that
     * updateRecord lists.
     */
    @DBTable(name = "tvb_station_record")
    public class TvbStationRecordEntry implements TableEntry {
        @DBColumn(name = "ITEM_ID", sort = 1)
        public String itemId;

        @DBColumn(name = "CHANNEL_ID", sort = 2)
        public long channelId;

        @DBColumn(name = "GROUP_ID", sort = 3)
        public String groupId;

        @DBColumn(name = "MEDIA_INFO", sort = 4)
        public String mediaInfo;

        @DBColumn(name = "LAST_VISIT_TIME", sort = 5)
        public long lastVisitTime;
    }
}
