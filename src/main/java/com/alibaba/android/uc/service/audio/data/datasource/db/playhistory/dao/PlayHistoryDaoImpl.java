/*
 * Stores audio play history in play_history_table through mWritableDB. Each row keeps a few
 * PlayItem fields as columns plus the whole item as JSON in data_json. A row is identified by the
 * item's sign, which has a unique index: inserts replace on it, and updates and removals match on
 * it. Reads ignore every column except data_json and rebuild PlayItems from it, newest first. Each
 * public method first offers the call to ipChange and runs its own body only when
 * AndroidInstantRuntime reports no support for that key.
 */
package com.alibaba.android.uc.service.audio.data.datasource.db.playhistory.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.bee.impl.table.TableEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.data.datasource.db.constant.AudioDbConstant;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.feeds.model.base.database.AbstractDao;
import com.calteno.open.feeds.model.base.database.ISQLiteStatement;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayHistoryDaoImpl extends AbstractDao implements PlayHistoryDao, AudioDbConstant {
    private static transient IpChange $ipChange;

    /**
     * Describes the table's columns, with sort giving each column's position. The unique index on
     * sign lets the insert-or-replace in insertPlayHistory overwrite the older row for the same
     * item instead of adding a duplicate.
     */
    @DBTable(name = "play_history_table")
    public class PlayHistoryEntry implements TableEntry {
        @DBColumn(name = "business", sort = 3)
        public String business;
        @DBColumn(name = "data_json", sort = 9)
        public String dataJson;
        @DBColumn(id = true, name = "id", sort = 1)
        public long id;
        @DBColumn(name = "item_id", sort = 2)
        public String itemId;
        @DBColumn(name = "last_play_time", sort = 6)
        public long lastPlayTime;
        @DBColumn(name = "name", sort = 4)
        public String name;
        @DBColumn(name = "play_type", sort = 5)
        public String playType;
        @DBColumn(name = "sign", sort = 8, uniqueIndexName = "idx_play_history_table_sign:1")
        public String sign;
        /**
         * The field is named url but its column is uri; insertPlayHistory binds PlayItem.url to
         * that column at position 6.
         */
        @DBColumn(name = "uri", sort = 7)
        public String url;
    }

    public PlayHistoryDaoImpl() {
        // Passes the name "audio_service" and the entry class describing play_history_table to the
        // AbstractDao constructor.
        super("audio_service", PlayHistoryEntry.class);
    }

    @Override // com.alibaba.android.uc.service.audio.data.datasource.db.playhistory.dao.PlayHistoryDao
    public void clearHistoryList(Business business) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93842")) {
            ipChange.ipc$dispatch("93842", new Object[]{this, business});
        } else if (business == null || business == Business.ALL) {
            this.mWritableDB.delete("play_history_table", null, null);
        } else {
            this.mWritableDB.delete("play_history_table", "business=?", new String[]{business.name});
        }
    }

    @Override // com.alibaba.android.uc.service.audio.data.datasource.db.playhistory.dao.PlayHistoryDao
    public List<PlayItem> getPlayHistoryList(Business business) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93843")) {
            return (List) ipChange.ipc$dispatch("93843", new Object[]{this, business});
        }
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            // Both branches order by last_play_time descending, so the returned list is newest
            // first; only the non-ALL branch filters on the business column.
            if (business == Business.ALL) {
                cursor = this.mWritableDB.query("play_history_table", null, null, null, null, null, "last_play_time DESC");
            } else {
                cursor = this.mWritableDB.query("play_history_table", null, String.format("%s =?", "business"), new String[]{business.name}, null, null, "last_play_time DESC");
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Only data_json is read; a row whose JSON parses to null is skipped, so the
                    // list can be shorter than the row count.
                    PlayItem parseJson = PlayItem.parseJson(cursor.getString(cursor.getColumnIndex("data_json")));
                    if (parseJson != null) {
                        arrayList.add(parseJson);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // An exception is reported to AssertUtil.fail rather than thrown, and the items
            // gathered before it are still returned; finally closes the cursor in every case.
            AssertUtil.fail(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    @Override // com.alibaba.android.uc.service.audio.data.datasource.db.playhistory.dao.PlayHistoryDao
    public void insertPlayHistory(PlayItem playItem) {
        ISQLiteStatement iSQLiteStatement = null;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93844")) {
            ipChange.ipc$dispatch("93844", new Object[]{this, playItem});
            return;
        }
        try {
            // Because sign has a unique index, inserting an item whose sign already exists
            // replaces that row. The id column is not bound, so its value is left to the database.
            iSQLiteStatement = this.mWritableDB.compileStatement("insert or replace into play_history_table(item_id,business,name,play_type,last_play_time,uri,sign,data_json) values(?,?,?,?,?,?,?,?)");
            iSQLiteStatement.bindString(1, playItem.itemId);
            iSQLiteStatement.bindString(2, playItem.business.name);
            iSQLiteStatement.bindString(3, playItem.name);
            iSQLiteStatement.bindString(4, playItem.playType.name);
            iSQLiteStatement.bindLong(5, playItem.lastPlayTime);
            iSQLiteStatement.bindString(6, playItem.url);
            // This sign is the key that updatePlayHistory and removePlayHistory later use to find
            // the row.
            iSQLiteStatement.bindString(7, playItem.getSign());
            iSQLiteStatement.bindString(8, playItem.toJson());
            iSQLiteStatement.execute();
        } catch (Exception e) {
            // Binding or execution errors go to AssertUtil.fail instead of propagating, and the
            // statement is still closed in finally.
            AssertUtil.fail(e);
        } finally {
            if (iSQLiteStatement != null) {
                iSQLiteStatement.close();
            }
        }
    }

    @Override // com.alibaba.android.uc.service.audio.data.datasource.db.playhistory.dao.PlayHistoryDao
    public Cursor query(@Nullable String[] strArr, @Nullable String str, @Nullable String[] strArr2, @Nullable String str2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93845")) {
            return (Cursor) ipChange.ipc$dispatch("93845", new Object[]{this, strArr, str, strArr2, str2});
        }
        return null;
    }

    @Override // com.alibaba.android.uc.service.audio.data.datasource.db.playhistory.dao.PlayHistoryDao
    public void removePlayHistory(List<PlayItem> list) {
        IpChange ipChange = $ipChange;
        int i = 0;
        if (AndroidInstantRuntime.support(ipChange, "93846")) {
            ipChange.ipc$dispatch("93846", new Object[]{this, list});
            return;
        }
        // Gathers each item's sign and emits one placeholder per item, so all of them are deleted
        // in a single statement. For example, three items give "sign in (?,?,?)" with their three
        // signs as arguments.
        String[] strArr = new String[list.size()];
        int size = list.size();
        while (i < size) {
            strArr[i] = list.get(i).getSign();
            i++;
        }
        this.mWritableDB.delete("play_history_table", "sign in (" + TextUtils.join(",", Collections.nCopies(size, "?")) + ")", strArr);
    }

    @Override // com.alibaba.android.uc.service.audio.data.datasource.db.playhistory.dao.PlayHistoryDao
    public void updatePlayHistory(PlayItem playItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93847")) {
            ipChange.ipc$dispatch("93847", new Object[]{this, playItem});
            return;
        }
        // Only last_play_time and data_json are rewritten. The row is matched by sign, and if no
        // row has that sign, nothing changes.
        ContentValues contentValues = new ContentValues();
        contentValues.put("last_play_time", Long.valueOf(playItem.lastPlayTime));
        contentValues.put("data_json", playItem.toJson());
        this.mWritableDB.update("play_history_table", contentValues, "sign=?", new String[]{playItem.getSign()});
    }
}
