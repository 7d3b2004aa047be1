/*
 * Service wrapper that passes both lyric operations straight to one AudioLyricModel it creates
 * itself, adding no checks on the source, key or callback.
 */
package com.alibaba.android.uc.service.dataservice.audio.lyric.service;

import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.alibaba.android.uc.service.dataservice.audio.lyric.bean.AudioLyricData;
import com.alibaba.android.uc.service.dataservice.audio.lyric.bean.AudioLyricSource;
import com.alibaba.android.uc.service.dataservice.audio.lyric.model.AudioLyricModel;
import com.calteno.open.feeds.model.base.proxy.DataCallback;

public class AudioLyricDataService extends BaseSTServiceWrapper implements IAudioLyricDataService {
    /**
     * Created with the service and never replaced, so lookups and removals always go to the same
     * model instance.
     */
    private AudioLyricModel model = new AudioLyricModel();

    @Override
    public void getAudioLyricData(AudioLyricSource source, DataCallback<AudioLyricData> callback) {
        model.getAudioLyric(source, callback);
    }

    @Override
    public void removeAudioItemByKey(String key) {
        model.removeAudioItemByKey(key);
    }
}
