/*
 * Maps the video_progress table for the bee table framework with three columns in sort order 1 to
 * 3. video_id is non-null and has its own unique index, which is what makes the DAO's INSERT OR
 * REPLACE overwrite the row for each video.
 */
package com.alibaba.android.uc.service.video.progressmgr.model.database.entry;

import com.alibaba.android.uc.service.video.progressmgr.model.database.VideoDatabaseConst;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.bee.impl.table.TableEntry;

@DBTable(name = VideoDatabaseConst.TABLE_VIDEO_PROGRESS)
public class VideoProgressEntry implements TableEntry {
    @DBColumn(name = VideoDatabaseConst.VIDEO_ID, sort = 1
            , uniqueIndexName = "idx_tb_vprogress_" + VideoDatabaseConst.VIDEO_ID + ":1"
            , nullable = false
    )
    public String video_id;//视频Id


    @DBColumn(name = VideoDatabaseConst.VIDEO_PROGRESS, sort = 2

    )
    public int video_progress;//播放进度


    @DBColumn(name = VideoDatabaseConst.VIDEO_RECORD_TIME, sort = 3

    )
    public long video_record_time;//上次记录的时间
}
