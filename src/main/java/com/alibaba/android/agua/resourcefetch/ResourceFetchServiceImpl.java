/*
 * Implements the fetcher registry as a map from namespace to a FetcherManager, which in turn maps
 * operation ids to fetchers. Every public method is synchronized on the service instance, so
 * lookups, registration and clearing never interleave. Reads and listener calls walk namespace,
 * then opId, and return null or false, or do nothing, when either level is missing.
 */
package com.alibaba.android.agua.resourcefetch;

import com.alibaba.android.agua.resourcefetch.fetcher.FetcherManager;
import com.alibaba.android.agua.resourcefetch.fetcher.IResourceFetcher;
import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.agua.util.TraceUtil;

import java.util.HashMap;
import java.util.Map;

public class ResourceFetchServiceImpl implements IResourceFetchService {
    /**
     * A manager is created on the first registration for its namespace and stays here until clear,
     * even after all of its fetchers are unregistered.
     */
    private Map<String, FetcherManager> fetcherManagers;

    public ResourceFetchServiceImpl() {
        fetcherManagers = new HashMap<>(5);
    }

    @Override
    public synchronized void clear() {
        if (CollectionUtil.isEmpty(fetcherManagers)) {
            return;
        }
        // Each manager is cleared before the map is emptied so that it unsubscribes from AguaEntry
        // and clears its fetchers; dropping the map alone would leave them subscribed.
        for (FetcherManager manager : fetcherManagers.values()) {
            manager.clear();
        }
        fetcherManagers.clear();
    }

    @Override
    public synchronized <T, F> T getResource(String namespace, String opId, F key) {
        FetcherManager manager = fetcherManagers.get(namespace);
        IResourceFetcher fetcher = manager != null ? manager.get(opId) : null;
        T t = null;
        try {
            // T is erased, so this cast checks nothing. A ClassCastException can still come from
            // the fetcher's bridge method when key has the wrong type; it is logged and null is
            // returned.
            t = fetcher != null ? (T) fetcher.getResource(key) : null;
        } catch (ClassCastException e) {
            TraceUtil.errorAndMonitor("getResource", "namespace:" + namespace + " opId:" + opId, e);
        }
        return t;
    }

    @Override
    public synchronized boolean hasResourceFetcherRegistered(String namespace, String opId) {
        FetcherManager manager = fetcherManagers.get(namespace);
        return manager != null && manager.get(opId) != null;
    }

    @Override
    public synchronized void registerOnResourceReadyListener(String namespace, String opId,
                                                             OnResourceReadyListener listener) {
        if (listener == null) {
            return;
        }
        FetcherManager manager = fetcherManagers.get(namespace);
        IResourceFetcher fetcher = manager != null ? manager.get(opId) : null;
        if (fetcher != null) {
            fetcher.registerOnResourceReadyListener(listener);
        }
    }

    @Override
    public synchronized <T extends IResourceFetcher> void registerResourceFetcher(String namespace, String opId, T fetcher) {
        FetcherManager manager = fetcherManagers.get(namespace);
        if (manager == null) {
            manager = new FetcherManager(namespace);
            fetcherManagers.put(namespace, manager);
        }
        // If a fetcher is already registered for this opId, the new one is ignored without notice,
        // so a caller must unregister first to replace it.
        if (manager.get(opId) == null) {
            manager.put(opId, fetcher);
        }
    }

    @Override
    public synchronized void unRegisterOnResourceReadyListener(String namespace, String opId,
                                                               OnResourceReadyListener listener) {
        if (listener == null) {
            return;
        }
        FetcherManager manager = fetcherManagers.get(namespace);
        IResourceFetcher fetcher = manager != null ? manager.get(opId) : null;
        if (fetcher != null) {
            fetcher.unRegisterOnResourceReadyListener(listener);
        }
    }

    @Override
    public synchronized void unRegisterResourceFetcher(String namespace, String opId) {
        FetcherManager manager = fetcherManagers.get(namespace);
        if (manager != null) {
            manager.remove(opId);
        }
    }
}
