/*
 * Table row holding an item's like status under a string id; isDirty tells whether this record's
 * status differs from the row already stored.
 */
package com.alibaba.android.uc.service.dataservice.audio.model;

import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.bee.impl.table.TableEntry;

@DBTable(name = "tb_audio_like_record")
public class AudioRecord implements TableEntry {

    @DBColumn(name = "id", sort = 1, id = true)
    public String id;

    @DBColumn(name = "itemId", sort = 2)
    public String itemId;

    @DBColumn(name = "audio_like_status", sort = 3)
    public int likeStatus;

    /**
     * Returns true only when a stored row is given and its likeStatus differs; a null argument
     * gives false, so a record with no stored row is never dirty.
     */
    public boolean isDirty(AudioRecord dbAudioRecord) {
        if (dbAudioRecord != null) {
            int dbStatus = dbAudioRecord.likeStatus;
            return likeStatus != dbStatus;
        }
        return false;
    }
}
