/*
 * Stores the audio playlist in SQLite, one row per PlayItem, holding a few indexed fields plus the
 * item's full JSON. Reading back rebuilds each item from the JSON column alone. The constructor
 * hands the database name and the PlaylistEntry schema to AbstractDao, whose mWritableDB handle
 * every method here uses. Read and insert failures go to AssertUtil.fail instead of being thrown.
 */
package com.calteno.open.audio.data.datasource.db.playlist.dao;

import android.database.Cursor;

import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.bee.impl.table.TableEntry;
import com.calteno.open.audio.data.datasource.db.constant.AudioDbConstant;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.feeds.model.base.database.AbstractDao;
import com.calteno.open.feeds.model.base.database.ISQLiteStatement;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayListDaoImpl extends AbstractDao implements PlaylistDao, AudioDbConstant {

    public PlayListDaoImpl() {
        super(AudioDbConstant.DB_NAME, PlaylistEntry.class);
    }

    @Override
    public void clearList() {
        // A null where clause deletes every row in the playlist table.
        mWritableDB.delete(TAB_NAME_PLAYLIST, null, null);
    }

    @Override
    public List<PlayItem> getPlaylist() {
        List<PlayItem> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mWritableDB.rawQuery("select * from " + TAB_NAME_PLAYLIST, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Only the JSON column is read; the other columns play no part in rebuilding
                    // the item.
                    String playJson = cursor.getString(cursor.getColumnIndex(C_DATA_JSON));
                    PlayItem playItem = PlayItem.parseJson(playJson);
                    // Rows for which parseJson returns null are skipped, so the list can be
                    // shorter than the row count.
                    if (playItem != null) {
                        list.add(playItem);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // After a failure, the items gathered before it are still returned, because the list
            // is returned once finally has closed the cursor.
            AssertUtil.fail(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public void insertPlaylist(PlayItemWrapper playItems) {
        ISQLiteStatement statement = null;
        try {
            // Each item becomes its own row, and nothing here checks for an existing row, so
            // inserting an item twice stores it twice.
            for (PlayItem item : playItems.playItemList) {
                String sql = "insert into " + TAB_NAME_PLAYLIST + "(" +
                        C_ITEM_ID + "," + C_BUSINESS + "," + C_NAME + "," + C_PLAY_TYPE + "," + C_LAST_PLAY_TIME + "," +
                        C_URL + "," + C_DATA_JSON +
                        ") values(?,?,?,?,?,?,?)";
                // Closes the previous iteration's statement before compiling the next one, so only
                // one is open at a time and the finally block closes the last.
                if (statement != null) {
                    statement.close();
                }
                statement = mWritableDB.compileStatement(sql);
                statement.bindString(1, item.itemId);
                // A null business or playType throws here and ends the loop through the catch,
                // while rows already executed stay because no transaction wraps them.
                statement.bindString(2, item.business.name);
                statement.bindString(3, item.name);
                statement.bindString(4, item.playType.name);
                statement.bindLong(5, item.lastPlayTime);
                statement.bindString(6, item.url);
                // This JSON is the value getPlaylist later parses back.
                statement.bindString(7, item.toJson());
                statement.execute();
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    @Override
    public void removePlaylist(List<PlayItem> needRemoveList) {
        // Removal matches on url only, so every row whose uri equals a removed item's url goes,
        // duplicates included.
        String[] params = new String[needRemoveList.size()];
        for (int i = 0, len = needRemoveList.size(); i < len; i++) {
            params[i] = needRemoveList.get(i).url;
        }
        for (String param : params) {
            // One delete per url, and an empty list deletes nothing.
            mWritableDB.delete(TAB_NAME_PLAYLIST, "uri=?", new String[]{param});
        }
    }

    /**
     * Schema class passed to AbstractDao: each annotation maps a field to a column, sort fixes the
     * column order, and id is marked as the key column.
     */
    @DBTable(name = AudioDbConstant.TAB_NAME_PLAYLIST)
    public class PlaylistEntry implements TableEntry {

        @DBColumn(id = true, name = AudioDbConstant.C_ID, sort = 1)
        public long id;

        @DBColumn(name = AudioDbConstant.C_ITEM_ID, sort = 2)
        public long itemId;

        @DBColumn(name = AudioDbConstant.C_BUSINESS, sort = 3)
        public long business;

        @DBColumn(name = AudioDbConstant.C_NAME, sort = 4)
        public long name;

        @DBColumn(name = AudioDbConstant.C_PLAY_TYPE, sort = 5)
        public long playType;

        @DBColumn(name = AudioDbConstant.C_LAST_PLAY_TIME, sort = 6)
        public long lastPlayTime;

        @DBColumn(name = AudioDbConstant.C_URL, sort = 7)
        public long url;

        @DBColumn(name = AudioDbConstant.C_DATA_JSON, sort = 8)
        public long dataJson;
    }

}
