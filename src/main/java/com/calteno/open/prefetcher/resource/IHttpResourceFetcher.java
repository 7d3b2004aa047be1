/*
 * Contract for queuing HTTP fetches of cache entities, singly with a callback or as a batch.
 */
package com.calteno.open.prefetcher.resource;

import com.calteno.open.prefetcher.HttpCacheEntity;

import java.util.List;

/**
 * fetcher client
 */
public interface IHttpResourceFetcher {
    void postTask(HttpCacheEntity entity, AbstractHttpResourceCallback callback);

    void postTasks(List<HttpCacheEntity> entities);
}
