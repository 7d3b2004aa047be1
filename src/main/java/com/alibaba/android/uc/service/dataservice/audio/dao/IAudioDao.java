/*
 * Contract for reading and writing an item's like flag, with each result delivered through a
 * DataCallback<Boolean>.
 */
package com.alibaba.android.uc.service.dataservice.audio.dao;

import com.calteno.open.feeds.model.base.proxy.DataCallback;

public interface IAudioDao {

    void queryAudioLikeStatus(String itemId, DataCallback<Boolean> callback);

    void updateLikeStatus(String itemId, boolean isLike, DataCallback<Boolean> callback);
}
