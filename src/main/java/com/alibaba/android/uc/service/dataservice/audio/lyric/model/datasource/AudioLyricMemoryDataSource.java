/*
 * Keeps recently used lyric items in an Android LruCache keyed by item id; reads, writes and
 * removals all go through the three methods below.
 */
package com.alibaba.android.uc.service.dataservice.audio.lyric.model.datasource;

import android.util.LruCache;

import com.alibaba.android.uc.service.dataservice.audio.lyric.bean.AudioLyricItem;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;

public class AudioLyricMemoryDataSource {
    private static transient IpChange $ipChange;

    /**
     * Holds at most 3 entries, because the default LruCache counts each entry as size 1; adding a
     * fourth evicts the least recently used one.
     */
    private LruCache<String, AudioLyricItem> lyricCache = new LruCache<>(3);

    public AudioLyricItem getAudioLyricItem(String itemId) {
        if (AndroidInstantRuntime.support($ipChange, "94608")) {
            return (AudioLyricItem) $ipChange.ipc$dispatch("94608", new Object[]{this, itemId});
        }
        // A hit also marks the entry as most recently used, so lyrics read often stay cached.
        return lyricCache.get(itemId);
    }

    public void updateAudioLyricItem(String itemId, AudioLyricItem lyricItem) {
        if (AndroidInstantRuntime.support($ipChange, "94610")) {
            $ipChange.ipc$dispatch("94610", new Object[]{this, itemId, lyricItem});
            return;
        }
        // LruCache rejects null values, so a null item removes the entry instead.
        if (lyricItem == null) {
            lyricCache.remove(itemId);
        } else {
            lyricCache.put(itemId, lyricItem);
        }
    }

    /**
     * 内存集合中移除歌词实例
     *
     * @param itemKey 内存集合中索引
     */
    public void removeAudioItemKeyFromMemory(String itemKey) {
        if (AndroidInstantRuntime.support($ipChange, "94609")) {
            $ipChange.ipc$dispatch("94609", new Object[]{this, itemKey});
            return;
        }
        // Null or empty keys are ignored, since LruCache.remove throws on a null key.
        if (StringUtil.isEmptyWithNull(itemKey)) {
            return;
        }
        lyricCache.remove(itemKey);
    }
}
