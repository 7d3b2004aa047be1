/*
 * Contract for fetching one album by id; the method returns nothing, so the cached album item can
 * only reach the caller through the callback.
 */
package com.alibaba.android.uc.service.dataservice.audio.album;

import com.alibaba.android.uc.service.base.ISTService;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.CacheAudioAlbumItem;
import com.alibaba.android.uc.service.dataservice.audio.album.callback.AudioDataCallback;

public interface IAudioAlbumPageService extends ISTService {

    void requestAudioAlbumData(String albumId, AudioDataCallback<CacheAudioAlbumItem> callback);

}
