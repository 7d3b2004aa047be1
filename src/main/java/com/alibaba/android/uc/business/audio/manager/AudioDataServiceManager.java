/*
 * Singleton pass-through for audio playback progress and play records. On every call it fetches
 * IAudioDataService from Services and forwards to its progress or record service. Progress calls
 * are skipped for null or empty keys, and their calls and skips are logged through AudioTracker.
 */
package com.alibaba.android.uc.business.audio.manager;

import com.alibaba.android.uc.service.audio.IAudioDataService;
import com.alibaba.android.uc.service.audio.data.datasource.db.progress.interfaces.IAudioProgressService;
import com.alibaba.android.uc.service.audio.data.datasource.db.record.entry.AudioPlayRecord;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.alibaba.android.uc.service.base.Services;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.text.StringUtil;

public class AudioDataServiceManager {

    /**
     * Interface fields are implicitly static final. The JVM initializes INSTANCE once, when
     * getInstance first reads it.
     */
    private interface SingletonHolder {
        AudioDataServiceManager INSTANCE = new AudioDataServiceManager();
    }

    public static AudioDataServiceManager getInstance() {
        return AudioDataServiceManager.SingletonHolder.INSTANCE;
    }

    /**
     * Clears all stored progress. No key is involved, so there is no guard.
     */
    public void clearProgress() {
        AudioTracker.reportAudioFireEyeLogs("AudioDataServiceManager clearProgress");
        Services.get(IAudioDataService.class).getAudioProgressService().clearProgress();
    }

    /**
     * For a null or empty key the callback fires synchronously with progress 0, and the null or
     * empty key is passed back unchanged. A null callback is then simply skipped. For a valid key,
     * when and how the callback runs depends on the progress service.
     */
    public void getProgress(String audioKey, IAudioProgressService.ProgressCallBack callBack) {
        if(!StringUtil.isEmptyWithNull(audioKey)) {
            AudioTracker.reportAudioFireEyeLogs("AudioDataServiceManager getProgress audioKey =" + audioKey);
            Services.get(IAudioDataService.class).getAudioProgressService().getProgress(audioKey, callBack);
        } else {
            if (callBack != null) {
                callBack.onProgress(audioKey, 0l);
            }
            AudioTracker.reportAudioFireEyeLogs("AudioDataServiceManager getProgress audioKey is null or empty");
        }
    }

    /**
     * No itemId check here, unlike the progress methods; the value is forwarded as given.
     */
    public void queryAudioPlayRecord(String itemId, DataCallback<AudioPlayRecord> callback) {
        Services.get(IAudioDataService.class).getAudioPlayRecordService().queryAudioPlayRecord(itemId, callback);
    }

    /**
     * A null or empty key removes nothing and only writes a log entry.
     */
    public void removeProgress(String audioKey) {
        if(!StringUtil.isEmptyWithNull(audioKey)) {
            AudioTracker.reportAudioFireEyeLogs("AudioDataServiceManager removeProgress audioKey =" + audioKey);
            Services.get(IAudioDataService.class).getAudioProgressService().removeProgress(audioKey);
        } else {
            AudioTracker.reportAudioFireEyeLogs("AudioDataServiceManager removeProgress audioKey is null or empty");
        }
    }

    public void saveProgress(String audioKey, long progress) {
        if(!StringUtil.isEmptyWithNull(audioKey)) {
            AudioTracker.reportAudioFireEyeLogs("AudioDataServiceManager saveProgress audioKey =" + audioKey + ",progress = " + progress);
            Services.get(IAudioDataService.class).getAudioProgressService().saveProgress(audioKey, progress);
        } else {
            AudioTracker.reportAudioFireEyeLogs("AudioDataServiceManager saveProgress audioKey is null or empty");
        }
    }

    /**
     * Forwarded without a null check; inserting or updating is left to the record service.
     */
    public void upsertAudioPlayRecord(AudioPlayRecord record) {
        Services.get(IAudioDataService.class).getAudioPlayRecordService().upsert(record);
    }

}
