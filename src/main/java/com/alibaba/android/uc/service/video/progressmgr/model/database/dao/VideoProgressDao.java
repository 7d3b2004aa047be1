/*
 * Stores playback progress per video id in the video_progress table and reads it back through
 * mWritableDB, which AbstractDao supplies. Because video_id carries a unique index, inserting a
 * second row for the same id replaces the first. Most methods catch Throwable, print it and return
 * a default: 0, an empty list, or -1 for the count. clearProgress and the list form of
 * removeProgress have no try, so their SQL errors reach the caller.
 */
package com.alibaba.android.uc.service.video.progressmgr.model.database.dao;

import android.database.Cursor;

import com.alibaba.android.uc.service.video.progressmgr.model.database.VideoDatabaseConst;
import com.alibaba.android.uc.service.video.progressmgr.model.database.entry.VideoProgressEntry;
import com.calteno.open.feeds.model.base.database.AbstractDao;

import java.util.ArrayList;
import java.util.List;

public class VideoProgressDao extends AbstractDao {

    /**
     * Binds this DAO to the st_feeds_media database and to the table that VideoProgressEntry
     * describes.
     */
    public VideoProgressDao() {
        super(VideoDatabaseConst.DATA_BASE_NAME, VideoProgressEntry.class);
    }

    /**
     * Builds the inside of an SQL IN clause by quoting each id and doubling any quote inside it,
     * so [a, b'c] becomes 'a','b''c'. A null element becomes the text 'null', and a null or empty
     * list yields an empty string.
     */
    private String joinQuotedIds(List<String> ids) {
        if (ids != null && ids.size()>0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < ids.size(); i ++) {
                // 转义单引号，防止 SQL 注入
                sb.append("'").append(String.valueOf(ids.get(i)).replace("'", "''")).append("'").append(",");
            }
            // Drops the comma left after the last id.
            return sb.substring(0, sb.length() - 1);
        }
        // With an empty list the caller's delete gets the clause video_id IN ().
        return "";
    }

    public void clearProgress() {
        // Deletes every row and keeps the table; nothing catches a failure here.
        mWritableDB.execSQL("DELETE FROM " + VideoDatabaseConst.TABLE_VIDEO_PROGRESS);
    }

    /**
     * Returns at most resultMaxLimit ids with the smallest record time first. The limit goes to
     * the query as a LIMIT string. With five rows and a limit of 2, it returns the two oldest ids.
     * It returns an empty list when there are no rows or the query fails.
     */
    public List<String> getDescProgressIds(int resultMaxLimit) {
        Cursor cursor = null;
        List<String> ids = new ArrayList<>();

        try {
            cursor = mWritableDB.query(VideoDatabaseConst.TABLE_VIDEO_PROGRESS,
                    new String[]{VideoDatabaseConst.VIDEO_ID},
                    null, null,
                    null, null,
                    VideoDatabaseConst.VIDEO_RECORD_TIME + " ASC", resultMaxLimit + "");
            if (cursor != null && cursor.getCount() > 0) {
                //移动到第一行
                cursor.moveToFirst();
                int count = cursor.getCount();
                // Walks exactly getCount rows, so moveToNext past the last row is never read.
                for (int i = 0; i < count; i++) {
                    ids.add(cursor.getString(0));
                    cursor.moveToNext();
                }
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ids;
    }


    /**
     * Returns the row count; -1 means only that the query threw.
     */
    public long getProgressCount() {

        long count = -1l;

        Cursor cursor = null;

        try {

            String querySql = "SELECT COUNT(*) FROM " + VideoDatabaseConst.TABLE_VIDEO_PROGRESS;

            cursor = mWritableDB.rawQuery(querySql, null);

            // COUNT(*) returns one row even for an empty table, so this branch normally reads 0
            // from the cursor itself.
            if (cursor != null && cursor.getCount() > 0){
                //移动到第一行
                cursor.moveToFirst();
                count = cursor.getLong(0);
            } else {
                // 查询无结果时视为没有记录
                count = 0l;
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return count;
    }

    /**
     * 插入视频进度记录
     * @param videoId
     * @param progress
     * @param time
     */
    public void insertProgress(String videoId, int progress, long time) {
        // INSERT OR REPLACE relies on the unique index on video_id, so saving the same id again
        // overwrites its progress and time without adding a row.
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("INSERT OR REPLACE INTO ");
            sb.append(VideoDatabaseConst.TABLE_VIDEO_PROGRESS);
            sb.append("(");
            sb.append(VideoDatabaseConst.VIDEO_ID);
            sb.append(", ");
            sb.append(VideoDatabaseConst.VIDEO_PROGRESS);
            sb.append(", ");
            sb.append(VideoDatabaseConst.VIDEO_RECORD_TIME);
            sb.append(") ");
            sb.append("VALUES(");
            // The id is inlined as a quoted literal with its quotes doubled; a null id is stored
            // as the text null.
            sb.append("'" + String.valueOf(videoId).replace("'", "''") + "', ");
            // progress and time are numbers, so they are appended unquoted.
            sb.append(progress + ", ");
            sb.append(time);
            sb.append(");");

            mWritableDB.execSQL(sb.toString());

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据视频Id查询视频进度
     * @param videoId
     * @return
     */
    public int queryProgress(String videoId) {

        Cursor cursor = null;
        // Stays 0 when no row matches or the query throws, so a caller cannot tell a missing
        // record from progress 0.
        int progress = 0;
        try {
            // The id is bound as a parameter here, unlike insertProgress, so no escaping is
            // needed.
            String selection = VideoDatabaseConst.VIDEO_ID + " = ?";
            String[] selectionArgs = {videoId};
            cursor = mWritableDB.query(VideoDatabaseConst.TABLE_VIDEO_PROGRESS, new String[]{VideoDatabaseConst.VIDEO_PROGRESS},
                    selection, selectionArgs,
                    null, null,
                    null);

            if (cursor != null && cursor.getCount() > 0) {
                //移动到第一行
                cursor.moveToFirst();
                // Reads only the first row; the unique index on video_id allows at most one.
                progress = cursor.getInt(0);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return  progress;

    }

    /**
     * 根据视频Id查询视频进度记录的时间
     * @param videoId
     * @return
     */
    public long queryRecordTime(String videoId) {

        Cursor cursor = null;
        // 0 is returned when there is no record or the query fails.
        long time = 0l;
        try {
            String selection = VideoDatabaseConst.VIDEO_ID + " = ?";
            String[] selectionArgs = {videoId};
            cursor = mWritableDB.query(VideoDatabaseConst.TABLE_VIDEO_PROGRESS,new String[]{VideoDatabaseConst.VIDEO_RECORD_TIME},
                    selection, selectionArgs,
                    null, null,
                    null);

            if (cursor != null && cursor.getCount() > 0) {
                //移动到第一行
                cursor.moveToFirst();
                time = cursor.getLong(0);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return  time;

    }

    public void removeProgress(String videoId) {
        try {
            String whereClause = VideoDatabaseConst.VIDEO_ID + " = ?";
            // String.valueOf turns a null id into the text null, which then matches a row that
            // insertProgress stored for a null id.
            String[] whereArgs = {String.valueOf(videoId)};
            mWritableDB.delete(VideoDatabaseConst.TABLE_VIDEO_PROGRESS, whereClause, whereArgs);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Deletes all listed ids in one statement. It has no try, unlike the single-id overload, so
     * errors propagate.
     */
    public void removeProgress(List<String> videoIds) {
        mWritableDB.delete(VideoDatabaseConst.TABLE_VIDEO_PROGRESS,
                VideoDatabaseConst.VIDEO_ID + " IN (" + joinQuotedIds(videoIds) + ")",
                null);
    }
}
