/*
 * Queues web resources named in a pop-up config for prefetch into the HTTP cache. A lazily created
 * singleton takes a BaseConfigItem and parses its extra field, when it is a String, into a
 * PrefetchResource. Each listed URL not already reported as WEB_CACHE becomes a prefetch item
 * bounded by the config's start and end times. A non-empty list goes to HttpCacheServiceImpl as a
 * cache config update; a config that yields nothing is remembered by uuid and skipped from then
 * on.
 */
package com.alibaba.android.r.poplayer;

import com.alibaba.android.r.poplayer.cache.HttpCacheConfigItemBuilder;
import com.alibaba.android.r.poplayer.cache.PrefetchResourceBuilder;
import com.alibaba.android.r.poplayer.pojo.PrefetchResource;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.prefetcher.CacheType;
import com.calteno.open.prefetcher.HttpCacheServiceImpl;
import com.calteno.open.prefetcher.config.HttpCacheConfigItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 网页视图预取
 */

public class PrefetchPopLayerResource {
    private static transient IpChange $ipChange;
    /**
     * Holds the uuids of configs that produced no prefetch items. Configs that did produce items
     * are not added, so they are checked again each time they are loaded.
     */
    private final Set<String> prefetchedUuids = new HashSet<>(4);
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile PrefetchPopLayerResource instance;

    private PrefetchPopLayerResource() {
    }

    public static PrefetchPopLayerResource getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3439")) {
            return (PrefetchPopLayerResource) change.ipc$dispatch("3439", new Object[0]);
        }
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (PrefetchPopLayerResource.class) {
                if (instance == null) {
                    instance = new PrefetchPopLayerResource();
                }
            }
        }
        return instance;
    }

    /***
     * 尝试预取，如果没有需要预取的资源那么就记录下来不再尝试
     */
    public void prefetchPoplayerResource(BaseConfigItem config) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3467")) {
            change.ipc$dispatch("3467", new Object[]{this, config});
        } else if (config != null && config.extra != null && !prefetchedUuids.contains(config.uuid)) {

            List<HttpCacheConfigItem.Prefetch> prefetchList = buildPrefetchList(config);
            if (prefetchList.size() > 0) {

                // The uuid is not recorded on this path, so loading the same config again rebuilds
                // and resubmits its list, minus any URLs that now report WEB_CACHE.
                HttpCacheServiceImpl.getInstance().updateCacheConfig(new HttpCacheConfigItemBuilder().setPrefetchList(prefetchList).build());
            } else {
                // Recorded only when nothing is needed, for example when every listed URL already
                // reports WEB_CACHE or extra is not a String.
                prefetchedUuids.add(config.uuid);
            }
        }
    }

    /***
     * 自定义对象中每个url去进行判断，是否已经在cache中存在
     */
    private List<HttpCacheConfigItem.Prefetch> buildPrefetchList(BaseConfigItem config) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3364")) {
            return (List) change.ipc$dispatch("3364", new Object[]{this, config});
        }
        Object extraObj = config.extra;
        List<HttpCacheConfigItem.Prefetch> prefetches = new ArrayList<>();
        // Only a String extra is parsed. Any other type yields an empty list, which marks the uuid
        // as done.
        if (!(extraObj instanceof String)) {
            return prefetches;
        }
        PrefetchResource source = GsonUtil.parse((String) extraObj, PrefetchResource.class);
        // A null parse result also ends in an empty list.
        if (source == null) {
            return prefetches;
        }

        List<String> preloadResourceUrls = source.preloadResourceUrls;
        if (preloadResourceUrls != null && preloadResourceUrls.size() != 0) {
            Iterator<String> it = preloadResourceUrls.iterator();
            while (it.hasNext()) {
                String urlStr = it.next();
                // URLs whose cache type is WEB_CACHE are skipped; every other URL is added.
                if (HttpCacheServiceImpl.getInstance().queryCacheType(urlStr) == CacheType.WEB_CACHE) {

                } else {
                    // Each prefetch is limited to the window between the config's start and end
                    // timestamps.
                    prefetches.add(new PrefetchResourceBuilder()
                            .setStartTime(config.getStartTimeStamp())
                            .setEndTime(config.getEndTimeStamp())
                            .setUrl(urlStr).build());
                }
            }
        }
        return prefetches;
    }
}
