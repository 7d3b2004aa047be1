/*
 * Persists the audio play list in voice_list_table, storing each PlayItem both as separate columns
 * and as a JSON copy in data_json. Reads rebuild items only from that JSON, ordered by insert_time
 * ascending. addToPlayList replaces any existing row for the item, so re-adding moves it to the
 * newest position. checkToRemovePlayList and deleteVoiceListExpired trim the table by count and by
 * age, using limits from VoiceAguaHelper when it has an item. Most methods catch failures instead
 * of rethrowing, yielding a partial list, 0 or -1 where a value is returned.
 */
package com.alibaba.android.uc.service.dataservice.audio.dao;

import android.database.Cursor;

import com.alibaba.android.uc.service.voice.helper.VoiceAguaHelper;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.bee.impl.table.TableEntry;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.feeds.model.base.database.AbstractDao;
import com.calteno.open.feeds.model.base.database.ISQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class VoiceListDao extends AbstractDao implements IVoiceListDao, VoiceDbConstant {

    /**
     * Passes the DB_NAME string and the VoiceListEntry mapping class to AbstractDao, which
     * supplies mWritableDB.
     */
    public VoiceListDao() {
        super("voice_list", VoiceListEntry.class);
    }

    @Override
    public void addToPlayList(PlayItem playItem, long insertTime) {
        // debug text is built here but never printed
        new StringBuilder().append("addToPlayList playItem = ").append(playItem.name).append(" insertTime = ").append(insertTime);
        List<PlayItem> playList = readPlayList();
        for (int i = 0; i < playList.size(); i++) {
            new StringBuilder().append("addToPlayList item[").append(i).append("] = ").append(playList.get(i));
        }
        ISQLiteStatement stmt = null;
        mWritableDB.beginTransaction();
        try {
            //先判断数据库中有没有需要插入的数据 如果有， 则先删除
            if (playList.contains(playItem)) {
                // contains relies on PlayItem equality; the delete matches on item_id and runs
                // inside the open transaction, so removing the old row and inserting the new one
                // commit together.
                removeFromPlayList(playItem);
            }
            // The eight placeholders are bound in column order, with cursor counting 1 to 8
            // because SQLite parameters are 1-based; insert_time comes from the argument, not the
            // item, and alone decides the item's place in readPlayList.
            stmt = mWritableDB.compileStatement(
                    "insert into voice_list_table(item_id,business,name,play_type,last_play_time,uri,insert_time,data_json) values (?,?,?,?,?,?,?,?)");
            int cursor = 1;
            stmt.bindString(cursor++, playItem.itemId);
            stmt.bindString(cursor++, playItem.business.name);
            stmt.bindString(cursor++, playItem.name);
            stmt.bindString(cursor++, playItem.playType.name);
            stmt.bindLong(cursor++, playItem.lastPlayTime);
            stmt.bindString(cursor++, playItem.url);
            stmt.bindLong(cursor++, insertTime);
            stmt.bindString(cursor++, playItem.toJson());
            stmt.execute();
            // Reached only when execute succeeds; otherwise the caught exception skips it, and
            // endTransaction in finally ends the transaction without it being marked successful.
            mWritableDB.setTransactionSuccessful();
        } catch (Exception e) {
            new StringBuilder().append("addToPlayList e = ").append(e.toString());
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            mWritableDB.endTransaction();
        }
        playList = readPlayList();
        for (int i = 0; i < playList.size(); i++) {
            new StringBuilder().append("addToPlayList item[").append(i).append("] = ").append(playList.get(i));
        }
    }

    @Override
    public List<PlayItem> readPlayList() {
        // Ascending insert_time puts the oldest entries first, which checkToRemovePlayList relies
        // on when it deletes from index 0.
        String sql = "select * from " + TAB_NAME_VOICE_LIST + " order by " + C_INSERT_TIME;
        new StringBuilder().append("readPlayList sql = ").append(sql);
        List<PlayItem> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mWritableDB.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        PlayItem pi = null;
                        // Only data_json is read, and rows whose JSON parses to null are dropped,
                        // so the list can be shorter than the row count.
                        pi = PlayItem.parseJson(cursor.getString(cursor.getColumnIndex(C_DATA_JSON)));
                        if (pi != null) {
                            result.add(pi);
                        }

                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            // On a query error the items collected so far are returned; the result is never null.
            new StringBuilder().append("readPlayList e = ").append(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        for (int i = 0; i < result.size(); i++) {
            new StringBuilder().append("readPlayList playItem[").append(i).append("] = ").append(result.get(i));
        }
        return result;
    }

    @Override
    public int checkToRemovePlayList() {
        // The cap defaults to 300 items unless VoiceAguaHelper supplies audioListCacheCount.
        int cacheCount = 300;
        if (VoiceAguaHelper.getVoiceAguaItem() != null) {
            cacheCount = VoiceAguaHelper.getVoiceAguaItem().audioListCacheCount;
        }
        new StringBuilder().append("checkToRemovePlayList cacheCount = ").append(cacheCount);
        List<PlayItem> playList = readPlayList();
        // Example: 305 parsed items with a cap of 300 gives deleteCount 5, removing indexes 0 to
        // 4, the five oldest by insert_time; rows with unparsable JSON are not counted.
        if (playList.size() > cacheCount) {
            int deleteCount = playList.size() - cacheCount;
            for (int i = 0; i < deleteCount; i++) {
                removeFromPlayList(playList.get(i));
            }
            return deleteCount;
        }
        return 0;
    }

    @Override
    public int clearAllFromPlayList() {
        // Returns 1 when the delete commits and 0 otherwise, not the number of rows removed.
        int result = 0;
        try {
            mWritableDB.beginTransaction();
            mWritableDB.delete(TAB_NAME_VOICE_LIST, null, null);
            mWritableDB.setTransactionSuccessful();
            result = 1;
        } catch (Exception e) {
            new StringBuilder().append("clearAllFromPlayList e = ").append(e.toString());
        } finally {
            try {
                // Because the return sits in finally, a throwing endTransaction makes 0 the
                // result.
                mWritableDB.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                result = 0;
            }
            return result;
        }
    }


    @Override
    public void removeFromPlayList(PlayItem playItem) {
        new StringBuilder().append("removeFromPlayList playItem = ").append(playItem.name);
        List<PlayItem> playList = readPlayList();
        for (int i = 0; i < playList.size(); i++) {
            new StringBuilder().append("removeFromPlayList item[").append(i).append("] = ").append(playList.get(i));
        }

        // Deletes every row with this item_id; exceptions from delete are not caught here.
        mWritableDB.delete(TAB_NAME_VOICE_LIST, "item_id=?", new String[]{playItem.itemId});
        playList = readPlayList();
        for (int i = 0; i < playList.size(); i++) {
            new StringBuilder().append("removeFromPlayList item[").append(i).append("] = ").append(playList.get(i));
        }
    }


    public int deleteVoiceListExpired(long currentTime) {
        // three days by default
        long expireTime = 1000 * 60 * 60 * 24 * 3;
        // audioListCacheTime is multiplied by 1000 to match the default, which is three days in
        // milliseconds (259,200,000).
        if (VoiceAguaHelper.getVoiceAguaItem() != null) {
            expireTime = VoiceAguaHelper.getVoiceAguaItem().audioListCacheTime * 1000;
        }
        new StringBuilder().append("expireTime = ").append(expireTime);
        // Example: currentTime 1,000,000,000 with the default gives a cutoff of 740,800,000; rows
        // with insert_time at or below it are deleted and their count is returned, or -1 if the
        // delete throws.
        expireTime = currentTime - expireTime;
        try {
            return mWritableDB.delete(TAB_NAME_VOICE_LIST, C_INSERT_TIME + " <= ?", new String[]{String.valueOf(expireTime)});
        } catch (Exception e) {
            new StringBuilder().append("deleteVoiceListExpired time = ").append(expireTime);
        }
        return -1;
    }

    @Override
    public long getCurrentItemInsertTime(PlayItem playItem) {
        // -1 marks a null item here, and also no matching row or a failed query below.
        if (playItem == null) {
            return -1L;
        }
        String sql = "select * from " + TAB_NAME_VOICE_LIST + " where " + C_ITEM_ID + "=?";
        new StringBuilder().append("getCurrentItemInsertTime sql = ").append(sql);
        Cursor cursor = null;
        long insertTime = -1;
        try {
            cursor = mWritableDB.rawQuery(sql, new String[]{playItem.itemId});
            if (cursor != null) {
                // Only the first matching row is used.
                if (cursor.moveToFirst()) {
                    insertTime = cursor.getLong(cursor.getColumnIndex(C_INSERT_TIME));
                }
            }
        } catch (Exception e) {
            new StringBuilder().append("getCurrentItemInsertTime e = ").append(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        new StringBuilder().append("getCurrentItemInsertTime insertTime = ").append(insertTime);

        return insertTime;
    }

    @Override
    public void saveAllToPlayList(List<PlayItem> playList) {
    }

    /**
     * Column mapping for voice_list_table given to AbstractDao through annotations; id is marked
     * as the key, and sort numbers the nine columns 1 to 9.
     */
    @DBTable(name = TAB_NAME_VOICE_LIST)
    public class VoiceListEntry implements TableEntry {

        public VoiceListEntry() {

        }

        @DBColumn(id = true, name = C_ID, sort = 1)
        public long id;

        @DBColumn(name = C_ITEM_ID, sort = 2)
        public long itemId;

        @DBColumn(name = C_BUSINESS, sort = 3)
        public long business;

        @DBColumn(name = C_NAME, sort = 4)
        public long name;

        @DBColumn(name = C_PLAY_TYPE, sort = 5)
        public long playType;

        @DBColumn(name = C_LAST_PLAY_TIME, sort = 6)
        public long lastPlayTime;

        @DBColumn(name = C_URL, sort = 7)
        public long url;

        @DBColumn(name = C_INSERT_TIME, sort = 8)
        public long insertTime;

        @DBColumn(name = C_DATA_JSON, sort = 9)
        public long dataJson;
    }
}
