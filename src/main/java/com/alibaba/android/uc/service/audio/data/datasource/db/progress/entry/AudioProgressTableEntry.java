/*
 * Declares the feeds_audio_progress schema: a non-null audio id under a unique index, so each
 * audio keeps at most one row, plus a position column and a timestamp column.
 */
package com.alibaba.android.uc.service.audio.data.datasource.db.progress.entry;

import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.bee.impl.table.TableEntry;

/**
 * Description: 一个音频只需要存一次进度信息<br>
 */
@DBTable(name = "feeds_audio_progress")
public class AudioProgressTableEntry implements TableEntry {
    @DBColumn(name = "audio_id",
            nullable = false,
            sort = 1,
            uniqueIndexName = "idx_feeds_audio_progress_audio_id:1")
    public String audio_id;

    @DBColumn(name = "audio_progress", sort = 2)
    public int audio_progress;

    /**
     * The update_time column is held in the field audio_record_time.
     */
    @DBColumn(name = "update_time", sort = 3)
    public long audio_record_time;
}
