/*
 * Groups the fetchers of one namespace and keeps them in step with that namespace's Agua data. The
 * constructor subscribes to AguaEntry. Each AguaInfo that arrives first empties the namespace's
 * FetcherCacheManager group, then asks every fetcher to rebuild as a remote update. A fetcher
 * added with put is primed from the locally stored config, flagged as coming from cache. clear
 * removes the subscription and clears all fetchers.
 */
package com.alibaba.android.agua.resourcefetch.fetcher;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.agua.util.CollectionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 统一管理所有Fetcher，用于感知数据更新
 */
public class FetcherManager implements IDataCallback<AguaInfo> {
    private final String namespace;

    private final Map<String, IResourceFetcher> fetchers;

    public FetcherManager(String namespace) {
        this.namespace = namespace;
        fetchers = new HashMap<>(5);

        // The manager is subscribed from construction until clear is called; one discarded without
        // clear stays attached to AguaEntry.
        AguaEntry.getInstance().registerListener(this, namespace);
    }

    private void updateFetchers(AguaInfo info) {
        if (fetchers.isEmpty()) {
            return;
        }
        for (IResourceFetcher fetcher : fetchers.values()) {
            fetcher.updateResource(info, false);
        }
    }

    public void clear() {
        FetcherCacheManager.getInstance().clear(namespace);
        AguaEntry.getInstance().unregisterListener(this, namespace);
        if (CollectionUtil.isEmpty(fetchers)) {
            return;
        }
        for (IResourceFetcher fetcher : fetchers.values()) {
            fetcher.clear();
        }
        fetchers.clear();
    }

    public IResourceFetcher get(String opId) {
        return fetchers.get(opId);
    }

    @Override
    public void onDataReceived(AguaInfo info) {
        FetcherCacheManager.getInstance().clear(namespace);
        updateFetchers(info);
    }

    public void put(String opId, final IResourceFetcher fetcher) {
        if (fetcher != null) {
            // The stored config is read only to decide whether to prime the new fetcher; if it is
            // empty or null, the fetcher waits for the next onDataReceived.
            String config = AguaEntry.getInstance().getValue(namespace);
            fetchers.put(opId, fetcher);
            // 如果本地存在一份外部缓存配置，就立即同步给Fetcher使用
            if (!TextUtils.isEmpty(config)) {
                AguaEntry.getInstance().getInfo(namespace, new IDataCallback<AguaInfo>() {
                    @Override
                    public void onDataReceived(AguaInfo aguaInfo) {
                        fetcher.updateResource(aguaInfo, true);
                    }
                });
            }
        }
    }

    public void remove(String opId) {
        IResourceFetcher fetcher = fetchers.remove(opId);
        if (fetcher != null) {
            fetcher.clear();
        }
    }
}
