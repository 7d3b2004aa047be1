/*
 * Serves lyric items from a small in-memory cache first and asks the remote source only for ids
 * not found there. Items fetched remotely are written into the cache under their own item id, and
 * cached items are merged into the reply before the caller's callback runs once.
 * removeAudioItemByKey evicts one entry so the next request fetches it again.
 */
package com.alibaba.android.uc.service.dataservice.audio.lyric.model;

import com.alibaba.android.uc.service.dataservice.audio.lyric.bean.AudioLyricData;
import com.alibaba.android.uc.service.dataservice.audio.lyric.bean.AudioLyricItem;
import com.alibaba.android.uc.service.dataservice.audio.lyric.bean.AudioLyricSource;
import com.alibaba.android.uc.service.dataservice.audio.lyric.model.datasource.AudioLyricMemoryDataSource;
import com.alibaba.android.uc.service.dataservice.audio.lyric.model.datasource.AudioLyricRemoteDataSource;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class AudioLyricModel {
    private static transient IpChange $ipChange;

    private final AudioLyricMemoryDataSource memoryDataSource = new AudioLyricMemoryDataSource();
    private final AudioLyricRemoteDataSource remoteDataSource = new AudioLyricRemoteDataSource();

    public void getAudioLyric(final AudioLyricSource lyricSource, final DataCallback<AudioLyricData> callback) {
        if (AndroidInstantRuntime.support($ipChange, "94606")) {
            $ipChange.ipc$dispatch("94606", new Object[]{this, lyricSource, callback});
            return;
        }
        // A null source answers null at once; the callback is called without a null check on every
        // path, so it must not be null.
        if (lyricSource == null) {
            callback.onDataCallback(null);
            return;
        }
        List<String> needIds = new ArrayList<>();
        final List<AudioLyricItem> cacheItems = new ArrayList<>();
        // Splits the ids: with ids [a, b, c] and only a cached, cacheItems becomes [a] and needIds
        // [b, c].
        for (String itemId : lyricSource.itemIds) {
            final AudioLyricItem lyricItem = memoryDataSource.getAudioLyricItem(itemId);
            if (lyricItem != null) {
                cacheItems.add(lyricItem);
            } else {
                needIds.add(itemId);
            }
        }
        // When every id is cached, or itemIds is empty, the reply is built locally with status 0
        // and no network call is made.
        if (CollectionUtil.isEmpty(needIds)) {
            AudioLyricData audioLyricData = new AudioLyricData();
            audioLyricData.lyricItems = cacheItems;
            callback.onDataCallback(audioLyricData);
        } else {
            // The caller's source object is changed here, so the remote request carries only the
            // missing ids.
            lyricSource.itemIds = needIds;
            remoteDataSource.requestAudioLyric(lyricSource, new DataCallback<AudioLyricData>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataCallback(AudioLyricData lyricData) {
                    if (AndroidInstantRuntime.support($ipChange, "94605")) {
                        $ipChange.ipc$dispatch("94605", new Object[]{this, lyricData});
                        return;
                    }
                    // Each returned item is cached under its own itemId, so a later request for
                    // that id is served without the network.
                    if (lyricData != null && !CollectionUtil.isEmpty(lyricData.lyricItems)) {
                        for (AudioLyricItem lyricItem: lyricData.lyricItems) {
                            memoryDataSource.updateAudioLyricItem(lyricItem.itemId, lyricItem);
                        }
                    }
                    // Cached items are appended after the remote ones, so in the example the reply
                    // lists the fetched items, then a; if the remote result is null, a new reply
                    // holds only the cached items.
                    if (!CollectionUtil.isEmpty(cacheItems)) {
                        if (lyricData != null) {
                            lyricData.lyricItems.addAll(cacheItems);
                        } else {
                            lyricData = new AudioLyricData();
                            lyricData.lyricItems = cacheItems;
                        }
                    }
                    // Null reaches the caller only when the remote result is null and nothing was
                    // cached.
                    callback.onDataCallback(lyricData);
                }
            });
        }
    }

    /**
     * 内存集合中移除歌词实例
     *
     * @param itemKey 内存集合中索引
     */
    public void removeAudioItemByKey(String itemKey) {
        if (AndroidInstantRuntime.support($ipChange, "94607")) {
            $ipChange.ipc$dispatch("94607", new Object[]{this, itemKey});
            return;
        }
        memoryDataSource.removeAudioItemKeyFromMemory(itemKey);
    }
}
