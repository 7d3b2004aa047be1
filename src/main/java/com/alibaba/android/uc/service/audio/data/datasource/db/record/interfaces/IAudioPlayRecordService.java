package com.alibaba.android.uc.service.audio.data.datasource.db.record.interfaces;

import com.alibaba.android.uc.service.audio.data.datasource.db.record.entry.AudioPlayRecord;
import com.calteno.open.feeds.model.base.proxy.DataCallback;

/**
 * Service-level access to album play records. Lookups report their result through the DataCallback
 * rather than a return value, so callers must not expect it synchronously.
 */
public interface IAudioPlayRecordService {

    /**
     * 清除播放记录
     */
    void deleteRecord(String albumId);

    /**
     * 查询音频播放位置记录
     */
    void queryAudioPlayRecord(String albumId, DataCallback<AudioPlayRecord> callback);

    /**
     * 插入/更新音频播放位置记录
     */
    void upsert(AudioPlayRecord audioRecord);

    /**
     * 根据音频 ItemId 更新播放记录
     *
     * @param albumId         专辑 ID
     * @param lastPlayItemId 上一次播放的音频 ID
     */
    void upsert(String albumId, String lastPlayItemId);
}
