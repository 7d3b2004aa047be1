/*
 * Gives callers the play-record operations by forwarding each one to the IAudioPlayRecordDbModel
 * returned by the data service proxy's async accessor, not to a DAO directly. Query results reach
 * callers only through their DataCallback. The two-argument upsert first checks both ids and
 * builds a record, then takes the same path as the one-argument form.
 */
package com.alibaba.android.uc.service.audio.data.datasource.db.record;

import com.alibaba.android.uc.service.audio.data.datasource.db.record.entry.AudioPlayRecord;
import com.alibaba.android.uc.service.audio.data.datasource.db.record.interfaces.IAudioPlayRecordDbModel;
import com.alibaba.android.uc.service.audio.data.datasource.db.record.interfaces.IAudioPlayRecordService;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.feeds.model.base.proxy.DataServiceProxy;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

public class AudioPlayRecordServiceImpl implements IAudioPlayRecordService {
    private DataServiceProxy serviceProxy;

    /**
     * Requires a non-null proxy, which AssertUtil checks after the field is set.
     */
    public AudioPlayRecordServiceImpl(DataServiceProxy serviceProxy){
        this.serviceProxy = serviceProxy;
        AssertUtil.mustNotNull(serviceProxy);
    }

    @Override
    public void deleteRecord(String albumId) {
        serviceProxy.async(IAudioPlayRecordDbModel.class)
                .deleteRecord(albumId);
    }

    @Override
    public void queryAudioPlayRecord(String albumId, DataCallback<AudioPlayRecord> callback) {
        serviceProxy.async(IAudioPlayRecordDbModel.class)
                .queryAudioPlayRecord(albumId, callback);
    }

    @Override
    public void upsert(AudioPlayRecord record) {
        serviceProxy.async(IAudioPlayRecordDbModel.class)
                .upsert(record);
    }

    @Override
    public void upsert(String albumId, String lastAudioId) {
        if (StringUtil.isEmptyWithNull(albumId)) {
            AudioTracker.reportAudioFireEyeLogs("upsert partId is empty or null articleId = " + lastAudioId);
            return;
        }
        if (StringUtil.isEmptyWithNull(lastAudioId)) {
            AudioTracker.reportAudioFireEyeLogs("upsert articleId is empty or null partId = " + albumId);
            return;
        }
        AudioPlayRecord record = new AudioPlayRecord();
        record.albumId = albumId;
        record.lastAudioId = lastAudioId;
        upsert(record);
    }
}
