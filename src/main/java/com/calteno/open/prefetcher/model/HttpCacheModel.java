/*
 * Keeps a concurrent in-memory map from URI to HttpCacheEntity and mirrors it to a LocalStore.
 * Most operations post work to a ThreadManager worker and report results through listener
 * callbacks on that worker, while readCacheDataSync and getEntitySync run on the caller's thread.
 * prepareLocalData fills the map from storage; cacheRemoteEntity then compares the config's
 * prefetch list with the map, so any URI not yet loaded is treated as new. Entities not flagged
 * for memory caching lose their response once persisted and are reloaded from storage by
 * readCacheDataSync.
 */
package com.calteno.open.prefetcher.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.prefetcher.HttpCacheEntity;
import com.calteno.open.prefetcher.HttpCacheUtils;
import com.calteno.open.prefetcher.config.HttpCacheConfigItem;
import com.calteno.open.prefetcher.model.local.ILocalStoreModel;
import com.calteno.open.prefetcher.model.local.LocalStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据操作封装,分为内存 <uri,data> 与本地存储
 */
public class HttpCacheModel {
    /**
     * 本地存储
     */
    private final ILocalStoreModel localStore;

    /**
     * 缓存实体map
     */
    private final Map<String, HttpCacheEntity> entities = new ConcurrentHashMap<>(4);

    /**
     * The store is created here, not passed in, so every model owns its own LocalStore.
     */
    public HttpCacheModel() {
        localStore = new LocalStore();
    }

    /**
     * 将本地缓存实体存储到 内存 <uri,data> 中
     */
    public void addLocalCacheEntity(String uri, HttpCacheEntity entity) {
        // Null or empty URIs are dropped; a repeated URI replaces the earlier entity.
        if (!TextUtils.isEmpty(uri)) {
            entities.put(uri, entity);
        }
    }

    /***
     * 获取未能拉取到数据的资源uri列表
     */
    public void cacheNotFetchedEntities(ICacheEntitiesListener listener) {
        // With no listener the store is not queried at all.
        if (null == listener) {
            return;
        }
        // The callback runs on the worker thread, not the caller's.
        runOnWorker(()->{
            List<CacheUri> list = localStore.queryMissCacheUri();
            List<HttpCacheEntity> rstList = new ArrayList<>(list.size());
            for (CacheUri item: list) {
                // Each entity carries only its URI; type, boot-refresh flag and response stay
                // unset.
                HttpCacheEntity httpCacheEntity = new HttpCacheEntity(item.getUri());
                rstList.add(httpCacheEntity);
            }
            HttpCacheUtils.trace(HttpCacheUtils.TRACE_TAG, "cacheNotFetchedEntities list:" + rstList.toString());
            listener.cacheEntities(rstList);
        });
    }

    /***
     * 获取离线缓存资源uri列表
     */
    public void cacheRemoteEntity(HttpCacheConfigItem configItem, ICacheEntitiesListener listener) {
        if (null == listener) {
            return;
        }
        // Created on the caller's thread but filled and handed over only inside the worker task.
        final List<HttpCacheEntity> rstList = new ArrayList<>();
        runOnWorker(()-> {
            String uri;
            long startTime;
            long endTime;
            HttpCacheEntity entity;
            // Counted once before the loop and used only in the trace text.
            int size = entities.size();
            // A null or empty prefetch list still reaches the listener, as an empty list.
            if (!CollectionUtil.isEmpty(configItem.prefetchList)) {
                for (HttpCacheConfigItem.Prefetch prefetch : configItem.prefetchList) {
                    uri = prefetch.url;
                    if (entities.containsKey(uri)) { // 内存中已存在
                        entity = entities.get(uri);
                        // Existing entities are updated in place and saved again only when the
                        // cache type or boot-refresh flag changed; they never go into the result.
                        // E.g. map holds A, config lists A unchanged and B: the listener gets [B]
                        // and nothing is saved.
                        if (entity.getCacheType() != prefetch.cacheType || entity.isBootRefresh() != prefetch.bootRefresh) {
                            entity.setBootRefresh(prefetch.bootRefresh);
                            entity.setCacheType(prefetch.cacheType);
                            saveFetchedEntity(entity);
                        }
                    } else {  // 内存中没有，封装地址对象
                        // The new entity is returned to the listener but not put into the map
                        // here.
                        entity = new HttpCacheEntity(uri);
                        entity.setCacheType(prefetch.cacheType);
                        entity.setBootRefresh(prefetch.bootRefresh);
                        rstList.add(entity);
                        HttpCacheUtils.trace(HttpCacheUtils.TRACE_TAG, "cacheRemoteEntity:" + uri + "  cache data size:" + size);
                    }
                }
            }
            // Called even when nothing is new.
            listener.cacheEntities(rstList);
        });
    }

    /**
     * 预加载缓存数据
     *
     * @param listener 需要刷新缓存数据回调
     */
    public void prepareLocalData(ICacheEntitiesRefreshListener listener) {
        runOnWorker(()->{
            loadLocalCacheData(listener);
        });
    }

    /**
     * 查询资源文件
     */
    public void readCacheDataSync(@NonNull HttpCacheEntity entity) {
        // 当前有效的内存缓存
        if (null != entity.getResponse() && !CollectionUtil.isEmpty(entity.getResponseHeaders())) {
            // Memory counts only when both a response and a non-empty header map are present;
            // otherwise storage is read.
            HttpCacheUtils.trace(HttpCacheUtils.TRACE_TAG, "url:" + entity.getUri() + "  has mem cache");
        } else {
            // 读取本地缓存文件
            HttpCacheEntity httpCacheEntity = localStore.readCacheResponse(new CacheUri(entity.getUri()));
            // With nothing stored, the entity is left unchanged but the read is still traced.
            if (null != httpCacheEntity) {
                entity.setResponseHeaders(httpCacheEntity.getResponseHeaders());
                entity.setResponse(httpCacheEntity.getResponse());
            }
            HttpCacheUtils.trace(HttpCacheUtils.TRACE_TAG, "url:" + entity.getUri() + "  read local cache");
        }
    }

    /**
     * 记录单个缓存被使用
     */
    public void refreshEntity(HttpCacheEntity entity) {
        // Only the hit is recorded in storage; the in-memory entity is not touched.
        runOnWorker(()->{
            hitCacheEntity(entity);
        });
    }

    /**
     * 保存基础uri列表到本地存储
     */
    public void saveEntities(List<String> uriStrings) {
        // Null or empty input posts no task.
        if (CollectionUtil.isEmpty(uriStrings)) {
            return;
        }
        runOnWorker(()-> {
            saveBaseUris(uriStrings);
        });
    }

    /**
     * 保存fetch成功的数据
     */
    public void saveFetchedEntity(HttpCacheEntity entity) {
        runOnWorker(()->{
            saveCacheEntity(entity);
        });
    }

    /**
     * 清空缓存
     */
    public void clearCache() {
        if (null != localStore) {
            // Runs on the caller's thread and empties only storage; entities already in the map
            // remain.
            localStore.clear(true);
        }
    }

    /**
     * 同步获取缓存数据
     */
    public HttpCacheEntity getEntitySync(String baseUrl) {
        // A URI not in the map gives null; storage is not consulted.
        return entities.get(baseUrl);
    }

    private void loadLocalCacheData(ICacheEntitiesRefreshListener listener) {
        // clear(false) runs before the query, so the query reads the store as that pass leaves it.
        localStore.clear(false);
        HttpCacheEntity entity;
        List<HttpCacheEntity> entityList = localStore.queryCacheData();
        HttpCacheUtils.trace(HttpCacheUtils.TRACE_TAG, "queryCacheData:" + entityList.size());
        List<HttpCacheEntity> bootRefreshEntities = new ArrayList<>();
        for (HttpCacheEntity httpCacheEntity : entityList) {
            entity = httpCacheEntity;
            // Null entries from the store are skipped rather than failing the load.
            if (null == entity) {
                continue;
            }
            // Entities with an empty URI are not added to the map but can still be listed for
            // refresh below.
            addLocalCacheEntity(entity.getUri(), entity);
            if (entity.isBootRefresh()) {
                bootRefreshEntities.add(entity);
            }
        }
        // Without a listener the map is still filled; only the refresh list is dropped.
        if (null != listener) {
            listener.refreshEntities(bootRefreshEntities);
        }
    }

    /**
     * 标记缓存命中
     */
    private void hitCacheEntity(HttpCacheEntity cacheUri) {
        localStore.hitCacheUri(new CacheUri(cacheUri.getUri()));
        HttpCacheUtils.trace(HttpCacheUtils.TRACE_TAG, "url:" + cacheUri.getUri() + "  use cache");
    }

    /**
     * Raw list cast to List<String>: a non-String element throws ClassCastException in the loop.
     */
    private void saveBaseUris(List uriStrings) {
        List<CacheUri> cacheUris = new ArrayList<>();
        for (String uri : (List<String>)uriStrings) {
            CacheUri cacheUri = new CacheUri(uri);
            cacheUris.add(cacheUri);
            HttpCacheUtils.trace(HttpCacheUtils.TRACE_TAG, "url:" + cacheUri.getUri() + "  save base data");
        }
        // All URIs are written to the store in one call after the loop.
        localStore.putUri(cacheUris);
    }

    private void saveCacheEntity(HttpCacheEntity entity) {
        localStore.putUriData(entity);
        HttpCacheUtils.trace(HttpCacheUtils.TRACE_TAG, "url:" + entity.getUri() + "  save cache");
        // 更新本地文件缓存后处理
        // 文件缓存的数据，主动释放
        if (!entity.isCacheMemory()) {
            entity.clearResponse();
        }
    }

    private void runOnWorker(Runnable runnable) {
        // Every model task goes through this one call, so all storage access except
        // readCacheDataSync and clearCache happens off the caller's thread.
        ThreadManager.post(0, runnable);
    }

    /**
     * Receives entity lists from the worker thread.
     */
    public interface ICacheEntitiesListener {
        void cacheEntities(List<HttpCacheEntity> entities);
    }

    public interface ICacheEntitiesRefreshListener {
        void refreshEntities(List<HttpCacheEntity> entities);
    }
}
