/*
 * Stores one like flag per item in tb_audio_like_record, as 1 for liked and 0 for not liked.
 * updateLikeStatus goes through saveLikeStatus, which looks the item up and then either inserts a
 * new row or updates the existing one. queryAudioLikeStatus reads the row and reports liked only
 * for status 1. Both public methods do their database work on the calling thread and invoke the
 * callback before returning. The insert, query and update helpers assert that the inherited
 * mWritableDB is not null, and they turn database errors into AssertUtil.fail calls and false or
 * null results.
 */
package com.alibaba.android.uc.service.dataservice.audio.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.android.uc.service.dataservice.audio.model.AudioRecord;
import com.calteno.open.feeds.model.base.database.AbstractDao;
import com.calteno.open.feeds.model.base.database.ISQLiteStatement;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

public class AudioDao extends AbstractDao implements IAudioDao {
    public AudioDao() {
        super("tb_audio_like_record", AudioRecord.class);
    }

    /**
     * 保存点赞：视频id
     */
    private boolean insertLikeRecord(AudioRecord record) {
        AssertUtil.mustNotNull(mWritableDB);

        boolean ret = false;
        try {
            // A null record skips the insert and returns false.
            if (record != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("insert into ").append("tb_audio_like_record").append("(");
                sb.append("itemId").append(",");
                sb.append("audio_like_status");
                sb.append(") values (?,?)");
                ISQLiteStatement ss = null;
                try {
                    // itemId is bound as text and likeStatus as an integer; the statement is
                    // closed in finally whether or not execute throws.
                    ss = mWritableDB.compileStatement(sb.toString());
                    ss.bindString(1, record.itemId);
                    ss.bindLong(2, record.likeStatus);
                    ss.execute();
                    ret = true;
                } catch (Exception e) {
                    AssertUtil.fail(e);
                    ret = false;
                } finally {
                    if (ss != null) {
                        ss.close();
                    }
                }
            }
        } catch (Throwable e) {
            AssertUtil.fail(e);
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取点赞：item
     *
     * @param itemId 视频id
     */
    private AudioRecord queryLikeRecord(String itemId) {
        AssertUtil.mustNotNull(mWritableDB);
        AudioRecord likeRecord = null;
        Cursor cursor = null;
        try {
            cursor = mWritableDB.query("tb_audio_like_record", new String[]{"itemId", "audio_like_status"},
                    "itemId = ?", new String[]{itemId}, null, null, null);
            // Only the first matching row is read; no match or a query error leaves the result
            // null, and the cursor is closed in every case.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    likeRecord = new AudioRecord();
                    likeRecord.itemId = cursor.getString(cursor.getColumnIndex("itemId"));
                    likeRecord.likeStatus = cursor.getInt(cursor.getColumnIndex("audio_like_status"));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AssertUtil.fail(e);
        } finally {
            IOUtil.safeClose(cursor);
        }
        return likeRecord;
    }

    /**
     * 更新点赞：item
     *
     * @param originRecord old {@link AudioRecord}
     * @param record       new {@link AudioRecord}
     */
    private boolean updateLikeRecord(AudioRecord originRecord, AudioRecord record) {
        AssertUtil.mustNotNull(mWritableDB);
        boolean ret = false;
        if (record != null) {
            // The row is written only when isDirty reports a change from the stored record;
            // otherwise the method returns false without touching the database.
            if (originRecord.isDirty(record)) {
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("audio_like_status", record.likeStatus);
                    int count = mWritableDB.update("tb_audio_like_record", cv, "itemId = ?", new String[]{record.itemId});
                    // Success means at least one row with this itemId was updated.
                    ret = count > 0;
                } catch (Throwable e) {
                    e.printStackTrace();
                    AssertUtil.fail(e);
                    ret = false;
                }
            }
        }
        return ret;
    }

    private boolean saveLikeStatus(String itemId, boolean isLike) {
        // A null or empty itemId returns false without any database access.
        if (StringUtil.isNotEmpty(itemId)) {
            AudioRecord oldRecord = queryLikeRecord(itemId);
            AudioRecord record = new AudioRecord();
            record.itemId = itemId;
            record.likeStatus = isLike ? 1 : 0;
            // Example: the first like of item a1 finds no row and inserts (a1, 1); a later unlike
            // finds status 1 and updates it to 0 if isDirty sees the change.
            if (oldRecord == null) {
                return insertLikeRecord(record);
            } else {
                return updateLikeRecord(oldRecord, record);
            }
        }
        return false;
    }


    /**
     * 查询视频是否被点赞
     *
     * @param itemId   视频id
     * @param callback 此视频是否被点赞结果
     */
    @Override
    public void queryAudioLikeStatus(String itemId, DataCallback<Boolean> callback) {
        AudioRecord record = queryLikeRecord(itemId);
        // A missing row and a failed read both report not liked.
        boolean liked = record != null && record.likeStatus == 1;
        if (callback != null) {
            callback.onDataCallback(liked);
        }
    }

    @Override
    public void updateLikeStatus(String itemId, boolean isLike, DataCallback<Boolean> callback) {
        // The callback receives true only when the insert succeeds or the update changes at least
        // one row.
        boolean isSuccess = saveLikeStatus(itemId, isLike);
        if (callback != null) {
            callback.onDataCallback(isSuccess);
        }
    }
}
