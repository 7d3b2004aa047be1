/*
 * Defines the database name, schema version, and the table and column names that VideoProgressDao
 * and VideoProgressEntry share, so both use the same SQL identifiers.
 */
package com.alibaba.android.uc.service.video.progressmgr.model.database;

public class VideoDatabaseConst {

    /**
     * Feeds 的多媒体信息数据库
     *
     */
    public static final String DATA_BASE_NAME = "st_feeds_media";

    public static final int DATA_BASE_VER = 1;

    /**
     * 播放进度表名
     */
    public static final String TABLE_VIDEO_PROGRESS = "video_progress";

    /**
     * 视频进度表视频Id
     */
    public static final String VIDEO_ID = "video_id";

    /**
     * 视频进度表播放进度
     */
    public static final String VIDEO_PROGRESS = "video_progress";

    /**
     * 视频进度表播放进度记录的时间
     */
    public static final String VIDEO_RECORD_TIME = "video_record_time";

}
