/*
 * Pulls the prefetch config from the Agua namespace once at init and keeps listening there for
 * changes, passing each changed payload to the listener as an HttpCacheConfigItem. Changes are
 * detected by comparing the hash of the raw data string with the last one seen.
 */
package com.calteno.open.prefetcher.config;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;

/**
 * 缓存配置管理器
 */
public class CacheConfigFetcher implements ICacheConfigFetcher, IDataCallback<AguaInfo> {
    private CacheConfigFetcherListener listener;
    private int lastDataHash;

    @Override
    public void init(CacheConfigFetcherListener listener) {
        // Set before asking Agua for data because onDataReceived uses the listener directly.
        this.listener = listener;
        AguaEntry.getInstance().getInfo(HttpCacheConfigItem.NAMESPACE, this);
        // 监听namespace的变化
        AguaEntry.getInstance().registerListener(this, HttpCacheConfigItem.NAMESPACE);
    }

    @Override
    public void onDataReceived(AguaInfo aguaInfo) {
        String strData = aguaInfo.getData();
        // Null data hashes to 0, the same as the initial lastDataHash, so a null payload arriving
        // first is not passed on.
        int hash = strData != null ? strData.hashCode() : 0;
        // 数据未变化时不重复通知
        if (hash == lastDataHash) {
            return;
        }
        lastDataHash = hash;
        // aguaInfo.getData() 为返回的数据 将转换为相应对象
        HttpCacheConfigItem httpCacheItem = aguaInfo.getData(HttpCacheConfigItem.class);
        // When the data does not map to an item, listeners still get a default item: null prefetch
        // list and zero numbers.
        if (httpCacheItem == null) {
            httpCacheItem = new HttpCacheConfigItem();
        }
        listener.onConfigUpdated(httpCacheItem);
    }
}
