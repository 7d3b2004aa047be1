/*
 * Contract for getting lyric data asynchronously through a DataCallback and for removing audio
 * data by key; extending ISTService lets implementations sit on the shared service base.
 */
package com.alibaba.android.uc.service.dataservice.audio.lyric.service;

import com.alibaba.android.uc.service.base.ISTService;
import com.alibaba.android.uc.service.dataservice.audio.lyric.bean.AudioLyricData;
import com.alibaba.android.uc.service.dataservice.audio.lyric.bean.AudioLyricSource;
import com.calteno.open.feeds.model.base.proxy.DataCallback;

public interface IAudioLyricDataService extends ISTService {

    /**
     * 获取音频歌词数据
     */
    void getAudioLyricData(AudioLyricSource source, DataCallback<AudioLyricData> callback);

    /**
     * 按 key 删除音频数据
     */
    void removeAudioItemByKey(String key);
}
