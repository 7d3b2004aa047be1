/*
 * Backs the player's IDataCache with app services: integer data is stored as playback progress in
 * IVideoProgressManager under the group key, and read state goes to the audio play-record service.
 * Reads are asynchronous and arrive through the callback.
 */
package com.alibaba.android.uc.service.video.proxy;

import com.alibaba.android.uc.service.audio.IAudioDataService;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.video.progressmgr.IVideoProgressManager;
import com.calteno.open.video.interfaces.IDataCache;

public class DataCacheProxy implements IDataCache {

    @Override
    public void queryIntData(String groupKey, DataCacheCallback<Integer> callback) {
        Services.get(IVideoProgressManager.class).getProgress(groupKey, new IVideoProgressManager.ProgressCallBack() {
            @Override
            public void onProgress(String key, int progress) {
                if (callback != null) {
                    // Passes on the key reported by the manager rather than groupKey itself.
                    callback.onDataReceived(key, progress);
                }
            }
        });
    }

    @Override
    public void removeData(String groupKey) {
        Services.get(IVideoProgressManager.class).removeProgress(groupKey);
    }

    @Override
    public void saveIntData(String groupKey, int data) {
        Services.get(IVideoProgressManager.class).saveProgress(groupKey, data);
    }

    @Override
    public void saveReadState(String groupKey, String data) {
        // Written to the audio record service, so removeData, which only touches the progress
        // manager, leaves this entry in place.
        Services.get(IAudioDataService.class).getAudioPlayRecordService().upsert(groupKey, data);
    }
}
