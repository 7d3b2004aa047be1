/*
 * Declares the record operations: delete by album ID, query with the result handed to a
 * DataCallback, and upsert of a record.
 */
package com.alibaba.android.uc.service.audio.data.datasource.db.record.interfaces;

import com.alibaba.android.uc.service.audio.data.datasource.db.record.entry.AudioPlayRecord;
import com.calteno.open.feeds.model.base.proxy.DataCallback;

public interface IAudioPlayRecordDbModel {

    void deleteRecord(String albumId);

    void queryAudioPlayRecord(String albumId, DataCallback<AudioPlayRecord> callback);

    void upsert(AudioPlayRecord audioRecord);
}
