/*
 * Tracks how many foreground and background users hold each channel and decides when that
 * channel's cached articles can be trimmed or dropped. Proxies for channels and their sub-channels
 * are built through the injected factory, and the same factory does the actual recycleData and
 * cleanData work. A channel with any foreground reference is left alone. A channel with only
 * background references is trimmed, and one with no references is cleaned. Cleanup normally runs
 * inside decreaseRef, but during a channel-list rebuild it is deferred and then run over every
 * counted channel at once.
 */
package com.calteno.open.feeds.model.innermodel.article;

import android.annotation.SuppressLint;

import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.service.article.IChannelRefProxy;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 文章生命周期到数据生命周期的管理
 * 1.存储文章数据
 * 2.对文章加引用计数
 *
 */
@SuppressLint("UseSparseArrays")
public class ArticlesReference {
    /** 缓存项的最小数量. */
    public static final int MIN_CHANNEL_ARTICLE_ITEMS = 20;

    /**
     * Keyed by channel or sub-channel id and rebuilt wholesale by updateChannelRefProxy.
     */
    private HashMap<Long, ChannelRefProxy> channelRefs = new HashMap<>();
    /**
     * Counts never go below zero, and decreaseRef stores 0 rather than removing the key, so
     * released channels stay in these maps and are revisited by cleanUnreferenced.
     */
    private HashMap<Long, Integer> foregroundRefCounts = new HashMap<>();
    private HashMap<Long, Integer> backgroundRefCounts = new HashMap<>();
    private IChannelRef channelRefFactory;

    /**
     * While set, decreaseRef only adjusts counts and skips its own per-channel cleanup;
     * cleanUnreferenced clears it.
     */
    private boolean cleanupDeferred;

    ArticlesReference(IChannelRef channelRefFactory) {
        this.channelRefFactory = channelRefFactory;
    }

    private void deferCleanup() {
        cleanupDeferred = true;
    }

    /**
     * Adds or replaces the proxies for one channel and its sub-channels without touching counts or
     * running cleanup.
     */
    public void updateChannelItemProxy(ChannelItem channelItem) {
        channelRefs.put(channelItem.getId(), channelRefFactory.createChannelRef(channelItem.getId(), false));
        if (channelItem.hasSubChannel()) {
            for (ChannelItem subChannel : channelItem.getSub_channels()) {
                channelRefs.put(subChannel.getId(), channelRefFactory.createChannelRef(subChannel.getId(), false));
            }
        }
    }

    public void updateChannelRefProxy(List<ChannelItem> mChannels) {
        // The flag is raised before the old proxies are destroyed, so any decreaseRef made during
        // the rebuild only changes counts and the sweep at the end does the cleanup.
        deferCleanup();

        for (IChannelRefProxy proxy : channelRefs.values()) {
            proxy.destroyRef();
        }
        channelRefs.clear();
        if (mChannels != null && mChannels.size() > 0) {
            for (ChannelItem channel : mChannels) {
                channelRefs.put(channel.getId(), channelRefFactory.createChannelRef(channel.getId(), false));

                if (!CollectionUtil.isEmpty(channel.sub_channels)) {
                    for (ChannelItem subChannel : channel.sub_channels) {
                        channelRefs.put(subChannel.getId(), channelRefFactory.createChannelRef(subChannel.getId(), false));
                    }
                }
            }
            // Both branches sweep, so a null or empty channel list still cleans channels whose
            // counts dropped to zero.
            cleanUnreferenced();
        } else {
            // 在无频道信息时也做清理
            cleanUnreferenced();
        }
    }

    private void cleanChannelIfUnused(long channelId) {
        Integer refBackgroundCount = backgroundRefCounts.get(channelId);
        Integer refForegroundCount = foregroundRefCounts.get(channelId);

        // A missing entry counts the same as zero.
        if (refForegroundCount != null && refForegroundCount > 0) {        // 首页使用频道，不处理
            return;
        }

        if (refBackgroundCount != null && refBackgroundCount > 0) {
            // 后台引用，做项目清理
            channelRefFactory.recycleData(channelId);
        } else {
            // 无引用，直接清理
            channelRefFactory.cleanData(channelId);
        }
    }

    private void cleanUnreferenced() {
        cleanupDeferred = false;
        // A channel present in both maps is checked twice, and the second pass reaches the same
        // decision.
        for (long channelId : backgroundRefCounts.keySet()) {
            cleanChannelIfUnused(channelId);
        }

        for (long channelId : foregroundRefCounts.keySet()) {
            cleanChannelIfUnused(channelId);
        }
    }

    public void decreaseRef(long channelId) {
        decreaseRef(channelId, true);
    }

    public void decreaseRef(long channelId, boolean isForeground) {
        HashMap<Long, Integer> mRefCounts;
        if (isForeground) {
            mRefCounts = foregroundRefCounts;
        } else {
            mRefCounts = backgroundRefCounts;
        }
        Integer refCount = mRefCounts.get(channelId);
        // Example: a count of 3 becomes 2, while a count of 1 or 0, or a missing entry, becomes 0.
        if (refCount != null && refCount > 1) {
            mRefCounts.put(channelId, refCount - 1);
        } else {
            mRefCounts.put(channelId, 0);
        }

        if (!cleanupDeferred) {
            cleanChannelIfUnused(channelId);
        }
    }

    public void increaseRef(long channelId) {
        increaseRef(channelId, true);
    }

    public void increaseRef(long channelId, boolean isForeground) {
        HashMap<Long, Integer> mRefCounts;
        if (isForeground) {
            mRefCounts = foregroundRefCounts;
        } else {
            mRefCounts = backgroundRefCounts;
        }
        Integer refCount = mRefCounts.get(channelId);
        // A missing or negative entry restarts at 1.
        if (refCount == null || refCount < 0) {
            mRefCounts.put(channelId, 1);
        } else {
            mRefCounts.put(channelId, refCount + 1);
        }
    }
}
