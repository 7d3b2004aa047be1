/*
 * Reads and writes per-audio playback positions in the feeds_audio_progress table through the
 * inherited mWritableDB handle. Each row pairs an audio id with a position and an update time.
 * insertProgress writes a row by id, queryProgress and queryRecordTime each read one column back,
 * and the count, id listing and removal methods let callers prune rows. Most methods catch every
 * Throwable, print it and return a default value, while clearProgress and the list form of
 * removeProgress let failures propagate.
 */
package com.alibaba.android.uc.service.audio.data.datasource.db.progress.dao;

import android.database.Cursor;

import com.alibaba.android.uc.service.audio.data.datasource.db.progress.entry.AudioProgressTableEntry;
import com.calteno.open.feeds.model.base.database.AbstractDao;

import java.util.ArrayList;
import java.util.List;

public class AudioProgressDao extends AbstractDao {
    public AudioProgressDao() {
        super("feeds_audio_record", AudioProgressTableEntry.class);
    }

    /**
     * Builds the body of an SQL IN list by quoting each id and following it with a comma. For [a,
     * b'c] the loop produces 'a','b''c', and the substring then drops the trailing comma. A null
     * or empty list yields the empty string, and String.valueOf turns a null element into the text
     * null.
     */
    private String joinQuotedIds(List<String> idList) {
        StringBuilder builder;
        String querySql = "";
        if (idList != null && idList.size() > 0) {
            builder = new StringBuilder();
            for (int i = 0; i < idList.size(); i++) {
                // single quotes are doubled so an id cannot end the SQL literal
                builder.append("'").append(String.valueOf(idList.get(i)).replace("'", "''")).append("'");
                builder.append(",");
            }
            querySql = builder.substring(0, builder.length() - 1);
        }
        return querySql;
    }

    /**
     * Deletes every row with no catch, unlike the single-id removeProgress.
     */
    public void clearProgress(){
        String sql = "DELETE FROM feeds_audio_progress";
        mWritableDB.execSQL(sql);
    }

    /**
     * Returns up to limit audio ids ordered by update_time ascending, so the least recently
     * updated rows come first. An empty list comes back when the table is empty or the query
     * throws.
     */
    public List<String> getDescProgressIds(int limit) {
        List<String> audioIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mWritableDB.query("feeds_audio_progress",
                    new String[]{"audio_id"},
                    null,
                    null,
                    null, null,
                    "update_time ASC",
                    limit + "");
            if (cursor != null && cursor.getCount() > 0) {
                // The loop runs getCount times from the first row, so the ids keep the query's
                // order.
                cursor.moveToFirst();
                int size = cursor.getCount();
                for (int i = 0; i < size; i++) {
                    audioIds.add(cursor.getString(0));
                    cursor.moveToNext();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return audioIds;
    }

    /**
     * Returns the COUNT(*) value when the cursor has a row, -1 when the query throws, and 0 when
     * the cursor is null or empty.
     */
    public long getProgressCount() {
        long count = -1;
        Cursor cursor = null;
        try {
            String sql = "SELECT COUNT(*) FROM feeds_audio_progress";
            cursor = mWritableDB.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getLong(0);
                new StringBuilder().append("get count=").append(count);
                // Returning here still runs the finally block, so the cursor is closed first.
                return count;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // a failed query reports -1
            return count;
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * INSERT OR REPLACE works with the unique audio_id index declared in AudioProgressTableEntry,
     * so saving the same id again replaces its row. For id a'b, progress 42 and time 1000 the
     * statement ends VALUES('a''b', 42, 1000);.
     */
    public void insertProgress(String audioId, long progress, long updateTime){
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("INSERT OR REPLACE INTO ");
            sql.append("feeds_audio_progress").append("(");
            sql.append("audio_id").append(", ");
            sql.append("audio_progress").append(", ");
            sql.append("update_time").append(") ");
            sql.append("VALUES(");
            // single quotes are doubled so the id cannot end the SQL literal
            sql.append("'").append(String.valueOf(audioId).replace("'", "''")).append("', ");
            sql.append(progress).append(", ");
            sql.append(updateTime).append(");");
            new StringBuilder().append("Insert Or Replace Into: ").append(sql.toString());
            mWritableDB.execSQL(sql.toString());
        }catch (Throwable throwable){
            new StringBuilder().append("Insert Or Replace failed, audioId =").append(audioId);
            throwable.printStackTrace();
        }
    }

    /**
     * Uses a bound ? argument, so the id needs no quoting. Returns 0 both when no row matches and
     * when the query fails, the same value as a stored 0.
     */
    public long queryProgress(String audioId) {
        long progress = 0;
        Cursor cursor = null;
        try {
            cursor = mWritableDB.query("feeds_audio_progress",
                                       new String[] {"audio_progress"},
                                       "audio_id = ?",
                                       new String[] {audioId},
                                       null,
                                       null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                progress = cursor.getLong(0);
                new StringBuilder().append("queryProgress audioId = ").append(audioId).append(" progress=").append(progress);
            }
        } catch (Throwable throwable) {
            new StringBuilder().append("queryProgress failed, audioId =").append(audioId);
            throwable.printStackTrace();
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return progress;
    }

    /**
     * Same lookup as queryProgress but reads update_time, with 0 for a missing row or a failure.
     */
    public long queryRecordTime(String audioId) {
        long progress = 0;
        Cursor cursor = null;
        try {
            cursor = mWritableDB.query("feeds_audio_progress",
                                       new String[] {"update_time"},
                                       "audio_id = ?",
                                       new String[] {audioId},
                                       null,
                                       null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                progress = cursor.getLong(0);
                new StringBuilder().append("queryRecordTime audioId = ").append(audioId).append(" time =").append(progress);
            }
        } catch (Throwable throwable) {
            new StringBuilder().append("queryRecordTime failed, audioId =").append(audioId);
            throwable.printStackTrace();
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return progress;
    }

    /**
     * Deletes one row through a bound argument; failures are only printed.
     */
    public void removeProgress(String audioId) {
        try {
            mWritableDB.delete("feeds_audio_progress",
                               "audio_id = ?",
                               new String[] {String.valueOf(audioId)});
            new StringBuilder().append("removeProgress , audioId =").append(audioId);
        } catch (Throwable throwable) {
            new StringBuilder().append("removeProgress failed, audioId =").append(audioId);
            throwable.printStackTrace();
        }
    }

    /**
     * Splices the quoted ids from joinQuotedIds into the where clause instead of passing bind
     * arguments, and lets exceptions propagate.
     */
    public void removeProgress(List<String> idList){
        String querySql = joinQuotedIds(idList);
        mWritableDB.delete("feeds_audio_progress",
                "audio_id IN (" + querySql + ")",
                null);
        new StringBuilder().append("removeProgress idList =").append(querySql);
    }
}
