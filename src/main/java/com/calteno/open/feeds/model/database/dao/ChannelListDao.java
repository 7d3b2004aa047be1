/*
 * Persists the channel list in the channel table through ChannelItem objects. Each item is stored
 * as its id, reco_channel in the tab column, serialized JSON, ext JSON, order and refresh time.
 * Single and batch writes both use the same INSERT OR REPLACE statement. Reads rebuild items from
 * the data JSON and then take order and refresh time from their own columns, sorted by order. Each
 * method that reaches the database first asserts that it runs off the UI thread, and most failures
 * are caught and printed rather than thrown.
 */
package com.calteno.open.feeds.model.database.dao;

import static com.calteno.open.feeds.model.database.dao.DataBaseConst.CHANNEL_LIST_DATA;
import static com.calteno.open.feeds.model.database.dao.DataBaseConst.CHANNEL_LIST_EXT;
import static com.calteno.open.feeds.model.database.dao.DataBaseConst.CHANNEL_LIST_ID;
import static com.calteno.open.feeds.model.database.dao.DataBaseConst.CHANNEL_LIST_ORDER;
import static com.calteno.open.feeds.model.database.dao.DataBaseConst.CHANNEL_LIST_REFRESH_TIME;
import static com.calteno.open.feeds.model.database.dao.DataBaseConst.CHANNEL_LIST_TAB;
import static com.calteno.open.feeds.model.database.dao.DataBaseConst.TABLE_CHANNEL_LIST;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.base.database.DatabaseUtils;
import com.calteno.open.feeds.model.base.database.ISQLiteStatement;
import com.calteno.open.feeds.model.database.entry.ChannelEntry;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lang.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListDao extends BaseDao implements IChannelListDao {

    public ChannelListDao(String tableName) {
        super(tableName, ChannelEntry.class);
    }

    @Override
    public void updateChannelItem(ChannelItem item) {
        if (item == null) {
            return;
        }
        // A null item returns before the thread check, so it is ignored even on the UI thread.
        AssertUtil.mustInNonUiThread();
        ISQLiteStatement p = null;
        try {
            p = insertChannelItem(item);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            logDaoException("updateChannelItem", throwable);
        } finally {
            // Closes the statement that insertChannelItem hands back; a failed insert is logged
            // under this class's name through logDaoException.
            DatabaseUtils.close(p);
        }
    }

    /**
     * Compiles the shared insert SQL, binds one item and executes it, then returns the statement
     * so the caller can close it.
     */
    private ISQLiteStatement insertChannelItem(ChannelItem item) {
        String sql = getInsertChannelSql();
        ISQLiteStatement p = mWritableDB.compileStatement(sql);

        bindChannelItem(p, item);
        p.execute();

        return p;
    }

    @Override
    public void updateChannelRefreshTime(long cid, long time) {
        AssertUtil.mustInNonUiThread();

        try {
            // Sets only refresh_time on the row whose cid matches; an unknown cid updates nothing
            // and creates no row.
            ContentValues values = new ContentValues();
            values.put(CHANNEL_LIST_REFRESH_TIME, time);
            mWritableDB.update(TABLE_CHANNEL_LIST, values, CHANNEL_LIST_ID + " = ?", new String[]{String.valueOf(cid)});
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public List<ChannelItem> queryChannelList() {
        AssertUtil.mustInNonUiThread();

        Cursor cursor = null;
        try {
            // Selects all columns ordered by channel_order ascending, so items come back sorted by
            // their stored order values.
            cursor = mWritableDB.query(TABLE_CHANNEL_LIST, null, null, null, null, null, CHANNEL_LIST_ORDER + " ASC");
            // An empty table returns null rather than an empty list, and any exception also ends
            // in null, so callers must handle null.
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }

            List<ChannelItem> list = new ArrayList<>();
            int count = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {
                ChannelItem item;
                {
                    item = readChannelItem(cursor);
                }
                // Items of style type 40005 are read back with refresh time 0; bindChannelItem
                // also stores 0 for them, so both directions agree.
                if(String.valueOf(40005).equals(item.style_type)) {//该样式的频道重置刷新时间
                    item.setRefresh_time(0);
                }
                list.add(item);
                cursor.moveToNext();
            }
            return list;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    @Override
    public long queryChannelRefreshTime(long cid) {
        AssertUtil.mustInNonUiThread();

        Cursor cursor = null;
        try {
            // Reads only refresh_time for the cid; a missing row and a caught error both return 0,
            // so callers cannot tell either apart from a stored 0.
            cursor = mWritableDB.query(TABLE_CHANNEL_LIST, new String[]{CHANNEL_LIST_REFRESH_TIME},
                    CHANNEL_LIST_ID + " = ?", new String[]{String.valueOf(cid)}, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                return 0;
            }

            cursor.moveToFirst();
            return cursor.getLong(0);

        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    @Override
    public long querySubChannelRefreshTime(long cid, long subId) {
        return 0;
    }

    @Override
    public void updateSubChannelRefreshTime(long cid, long subId, long refreshTime) {

    }

    @Override
    public void resetChannelRefreshTime(long maxRefreshTime) {
        AssertUtil.mustInNonUiThread();

        try {
            ContentValues v = new ContentValues();
            v.put(CHANNEL_LIST_REFRESH_TIME, maxRefreshTime);
            mWritableDB.update(TABLE_CHANNEL_LIST, v, CHANNEL_LIST_REFRESH_TIME + " > ?", new String[]{String.valueOf(maxRefreshTime)});
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
    }

    /**
     * Builds the item from the data column JSON first, then overwrites order and refresh time with
     * their dedicated columns, so those columns win over values inside the JSON.
     */
    private ChannelItem readChannelItem(Cursor cursor) {
        ChannelItem item = new ChannelItem();
        item.parseFrom(JsonHelper.createJSONObject(cursor.getString(cursor.getColumnIndex("data"))));
        item.setOrder(cursor.getInt(cursor.getColumnIndex(CHANNEL_LIST_ORDER)));
        item.setRefresh_time(cursor.getInt(cursor.getColumnIndex(CHANNEL_LIST_REFRESH_TIME)));
        return item;
    }

    @Override
    public void clearAndBatchInsert(List<ChannelItem> list) {
        // A null or empty list returns early, so the stored channels are never wiped without a
        // replacement.
        if (list == null || list.size() <= 0) {
            return;
        }
        AssertUtil.mustInNonUiThread();

        ISQLiteStatement p = null;
        try {
            // The delete and every insert run in one transaction; setTransactionSuccessful is
            // reached only when all of them finish without throwing.
            mWritableDB.beginTransaction();
            deleteAllChannels();
            p = batchInsertChannels(list);
            mWritableDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closes the statement before the transaction ends; both calls are wrapped so that
                // a failure here is printed instead of escaping.
                DatabaseUtils.close(p);
                mWritableDB.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Compiles the SQL once and rebinds and executes it for each item; every call binds all six
     * slots, overwriting the previous item's values.
     */
    private ISQLiteStatement batchInsertChannels(List<ChannelItem> list) {
        String sql = getInsertChannelSql();
        ISQLiteStatement p = mWritableDB.compileStatement(sql);

        for (int i = 0; i < list.size(); i++) {
            bindChannelItem(p, list.get(i));

            p.execute();
        }
        return p;
    }

    /**
     * Binds the six placeholders in the column order of getInsertChannelSql: id, reco_channel as
     * text, data JSON, ext JSON, order and refresh time.
     */
    private void bindChannelItem(ISQLiteStatement p, ChannelItem item) {
        p.bindLong(1, item.id);
        p.bindString(2, String.valueOf(item.reco_channel));
        // When the item has localInfo and the feeds_model dictionary flag
        // reset_ext_current_cid_when_save is true (Boolean.TRUE as default), the saved JSON gets
        // local_info.currentChannelId set to -1.
        if (item.localInfo != null && AguaEntry.getInstance().getDictValue("feeds_model", "reset_ext_current_cid_when_save", Boolean.TRUE)) {//将local_info中的currentChannelId置为-1
            try {
                JSONObject json = item.serializeTo();
                JSONObject ext = json.optJSONObject("local_info");
                if (ext != null) {
                    ext.putOpt("currentChannelId", -1L);
                }
                p.bindString(3, json.toString());
            } catch (JSONException e) {

            }
        }else {
            p.bindString(3, item.serializeTo().toString());
        }
        p.bindString(4, item.parseExt().toString());
        // Requires item.localInfo to be non-null, because order and refresh time are read from it
        // directly.
        p.bindLong(5, item.localInfo.order);
        // Style type 40005 always stores refresh time 0, which matches the reset applied in
        // queryChannelList.
        if(String.valueOf(40005).equals(item.style_type)) {//该样式的频道不保存刷新时间
            p.bindLong(6, 0);
        }else {
            p.bindLong(6, item.localInfo.refresh_time);
        }

    }

    private void deleteAllChannels() {
        mWritableDB.delete(TABLE_CHANNEL_LIST, null, null);
    }

    private String getInsertChannelSql() {
        // INSERT OR REPLACE overwrites an existing row only when the insert would break a unique
        // or primary key constraint; otherwise it adds a new row.
        return "INSERT OR REPLACE INTO " + TABLE_CHANNEL_LIST
                + "(" + CHANNEL_LIST_ID
                + "," + CHANNEL_LIST_TAB
                + "," + CHANNEL_LIST_DATA
                + "," + CHANNEL_LIST_EXT
                + "," + CHANNEL_LIST_ORDER
                + "," + CHANNEL_LIST_REFRESH_TIME
                + ") values(?,?,?,?,?,?)";
    }
}
