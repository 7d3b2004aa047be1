/*
 * Maps one playback record row to fields: the album, the last audio played, a comma-separated list
 * of audio IDs already played, and the last visit time.
 */
package com.alibaba.android.uc.service.audio.data.datasource.db.record.entry;

import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.bee.impl.table.TableEntry;
import com.calteno.open.foundation.utils.text.StringUtil;

/**
 * 音频播放记录bean
 */
@DBTable(name = "feeds_audio_album_play_record")
public class AudioPlayRecord implements TableEntry {

    @DBColumn(name = "id", id = true, sort = 1)
    public long id;

    @DBColumn(name = "audio_album_id", sort = 2)
    public String albumId;

    @DBColumn(name = "last_audio_id", sort = 3)
    public String lastAudioId;

    @DBColumn(name = "read_audio_id_list", sort = 4)
    public String readAudioIdList;

    @DBColumn(name = "update_time", sort = 5)
    public long lastVisitTime;


    /**
     * Reports a change only when lastAudioId differs from oldRecord's; the other fields are
     * ignored.
     */
    public boolean isDirty(AudioPlayRecord oldRecord) {
        boolean update = false;
        update |= !(StringUtil.equals(oldRecord.lastAudioId, lastAudioId));

        return update;
    }
}
