/*
 * Reads and writes per-album audio playback records in the feeds_audio_album_play_record table
 * through the inherited mWritableDB handle. insert stores a row whose read list starts with only
 * the last audio ID. update then moves lastAudioId and appends new IDs to that comma-separated
 * list, and queryAudioPlayRecord maps a row back into an AudioPlayRecord. getTotalCount and
 * getDescAlbumIds report how many records exist and which albums were updated earliest, and the
 * delete methods remove rows by album ID.
 */
package com.alibaba.android.uc.service.audio.data.datasource.db.record.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.android.uc.service.audio.data.datasource.db.record.entry.AudioPlayRecord;
import com.calteno.open.feeds.model.base.database.AbstractDao;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放进度Dao
 */
public class AudioPlayRecordDao extends AbstractDao {

    public AudioPlayRecordDao() {
        super("feeds_audio_record", AudioPlayRecord.class);
    }


    /**
     * Builds the body of an SQL IN list: each ID is single-quoted with embedded quotes doubled,
     * the IDs are joined by commas, and the substring cuts the trailing comma, so ["a", "b'c"]
     * becomes 'a','b''c'. A null or empty list returns an empty string before the substring would
     * run.
     */
    private String buildQuotedIdList(List<String> list) {
        if (list == null || list.size() <= 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append("'").append(String.valueOf(list.get(i)).replace("'", "''")).append("'").append(",");
        }

        String temp = sb.substring(0, sb.length() - 1);
        return temp;
    }

    /**
     * 清除专辑的播放记录
     *
     * @param albumId 专辑ID
     */
    public int deleteRecord(String albumId) {
        AssertUtil.mustNotNull(mWritableDB);
        // The ID is inlined as a quoted literal with single quotes doubled; String.valueOf turns a
        // null ID into the text null. Returns the deleted row count.
        return mWritableDB.delete("feeds_audio_album_play_record",
                String.format("%s = '%s'",
                        "audio_album_id",
                        String.valueOf(albumId).replace("'", "''")),
                null);
    }

    /**
     * Deletes all listed albums in one statement; failures are not caught here.
     */
    public void deleteRecordByIds(List<String> idList) {
        AssertUtil.mustNotNull(mWritableDB);
        final String albumIds = buildQuotedIdList(idList);
        mWritableDB.delete("feeds_audio_album_play_record",
                "audio_album_id IN (" + albumIds + ")", null);
    }

    /**
     * 根据LastVisitTime排序查询albumId
     *
     * @param size 查询大小
     * @return albumId list
     */
    public List<String> getDescAlbumIds(int size) {

        List<String> list = new ArrayList<>();
        Cursor cursor = null;

        try {
            // Ascending update_time with a limit of size rows yields the album IDs updated
            // earliest, oldest first. On any failure the IDs read so far are returned.
            cursor = mWritableDB.query("feeds_audio_album_play_record",
                    new String[]{"audio_album_id"},
                    null, null, null, null,
                    "update_time ASC", size + "");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int count = cursor.getCount();
                for (int i = 0; i < count; i++) {
                    list.add(cursor.getString(0));
                    cursor.moveToNext();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 获取播放记录的总数
     */
    public long getTotalCount() {
        Cursor cursor = null;
        // Stays -1 only if the query throws; a null or empty cursor gives 0.
        long count = -1;
        try {
            cursor = mWritableDB.rawQuery("SELECT COUNT(*) FROM feeds_audio_album_play_record", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getLong(0);
            } else {
                count = 0;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return count;
    }

    /**
     * 插入音频播放记录
     *
     * @param audioRecord 播放记录
     * @return 成功插入
     */
    public boolean insert(AudioPlayRecord audioRecord) {
        AssertUtil.mustNotNull(mWritableDB);
        boolean success = true;

        try {
            List<String> tempList = new ArrayList<>();
            // For lastAudioId "42" the list prints as [42] and the regex strips both brackets, so
            // a new row's read list holds just "42".
            tempList.add(audioRecord.lastAudioId);

            final String idList = tempList.toString().replaceAll("\\[|]", "");

            StringBuilder sb = new StringBuilder();
            // Text values are inlined as quoted literals with quotes doubled; the id column is not
            // written.
            sb = sb.append("INSERT INTO ").append("feeds_audio_album_play_record")
                    .append(" ( ").append("audio_album_id")
                    .append(", ")
                    .append("last_audio_id")
                    .append(", ")
                    .append("read_audio_id_list")
                    .append(", ")
                    .append("update_time")
                    .append(" ) ")
                    .append(" VALUES (")
                    .append("'").append(String.valueOf(audioRecord.albumId).replace("'", "''")).append("', ")
                    .append("'").append(String.valueOf(audioRecord.lastAudioId).replace("'", "''")).append("', ")
                    .append("'").append(idList.replace("'", "''")).append("', ")
                    .append("'").append(audioRecord.lastVisitTime).append("' ")
                    .append(" )");

            mWritableDB.execSQL(sb.toString());
        } catch (Throwable e) {
            success = false;
            e.printStackTrace();
        }

        return success;
    }

    public AudioPlayRecord queryAudioPlayRecord(String albumId) {

        AssertUtil.mustNotNull(mWritableDB);
        Cursor cursor = null;
        AudioPlayRecord result = null;
        try {
            // albumId is bound as an argument rather than inlined; only the first row is read, and
            // null is returned when none matches or the query fails.
            cursor = mWritableDB.query("feeds_audio_album_play_record",
                    new String[]{
                            "id",
                            "last_audio_id",
                            "read_audio_id_list",
                            "update_time"
                    },
                    "audio_album_id = ?",
                    new String[]{albumId},
                    null,
                    null,
                    null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    result = new AudioPlayRecord();
                    result.id = cursor.getLong(cursor.getColumnIndex("id"));
                    result.albumId = albumId;
                    result.lastAudioId = cursor.getString(cursor.getColumnIndex("last_audio_id"));
                    result.readAudioIdList = cursor.getString(cursor.getColumnIndex("read_audio_id_list"));
                    result.lastVisitTime = cursor.getLong(cursor.getColumnIndex("update_time"));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IOUtil.safeClose(cursor);
        }
        return result;
    }

    /**
     * 更新音频播放位置，最后一次访问时间、已播放歌曲记录信息
     *
     * @param oldRecord      旧的播放记录
     * @param newPlayProcess 状态改变后的播放记录
     */
    public boolean update(AudioPlayRecord oldRecord, AudioPlayRecord newPlayProcess) {
        // oldRecord must be non-null, since isDirty reads it before the try. Because isDirty
        // compares only lastAudioId, a newer visit time alone is never written.
        AssertUtil.mustNotNull(mWritableDB);
        boolean success = false;

        // 没变化或者空值
        if (newPlayProcess == null || !newPlayProcess.isDirty(oldRecord)) return false;
        try {
            ContentValues values = new ContentValues();
            values.put("last_audio_id", newPlayProcess.lastAudioId);
            // Wrapping both sides in commas matches whole IDs only: for read list "1,12" and new
            // ID "2", ",1,12," lacks ",2,", so the list becomes "1,12,2"; an ID already present
            // leaves the column unchanged.
            if (!("," + oldRecord.readAudioIdList + ",").contains("," + newPlayProcess.lastAudioId + ",")) {
                String readAudioIdList = oldRecord.readAudioIdList + "," + newPlayProcess.lastAudioId;
                values.put("read_audio_id_list", readAudioIdList);
            }
            values.put("update_time", newPlayProcess.lastVisitTime);

            // Matched by the new record's albumId; true only when at least one row changed.
            int count = mWritableDB.update("feeds_audio_album_play_record",
                    values,
                    "audio_album_id = ?",
                    new String[]{newPlayProcess.albumId});
            if (count > 0) {
                success = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return success;
    }

}
