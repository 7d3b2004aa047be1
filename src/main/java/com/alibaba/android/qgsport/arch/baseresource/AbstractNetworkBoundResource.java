/*
 * Feeds one Resource stream through a MediatorLiveData. start records the params, resets to
 * LOADING(null), and then either waits for the first cache value or goes straight to the network.
 * Every source it adds removes itself after its first answer. Subclasses decide shouldCache and
 * shouldFetch and supply the cache, the call, the conversion and the save. start and
 * fetchFromNetWork expect the main thread, while network results go out through postValue.
 */
package com.alibaba.android.qgsport.arch.baseresource;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.alibaba.android.search.arch.baseresource.ApiResponse;
import com.alibaba.android.search.arch.baseresource.Resource;

/**
 * Data of the sport screens that may come from the local cache or from the server. start(params)
 * publishes LOADING, then (when shouldCache) the cached value, fetching from the network when
 * shouldFetch says so; a network answer is converted, saved (saveCallResult) and published as
 * SUCCESS, a failed call (null response or data) as ERROR. Observers read getLiveData().
 */
public abstract class AbstractNetworkBoundResource<ResultType, RequestType> {

    final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();
    private LiveData<ResultType> cacheSource;
    /**
     * These are the params of the latest start. fetchFromNetWork hands them to createCallApi, so a
     * fetch made before any start passes null.
     */
    private Object mParams;

    @MainThread
    public void start(Object params) {
        mParams = params;
        onParams(params);
        setValue(Resource.<ResultType>loading(null));
        // Detaches the previous start's cache observer if it has not fired yet, so that stale
        // value cannot reach this start.
        if (cacheSource != null) {
            result.removeSource(cacheSource);
        }
        if (shouldCache()) {
            cacheSource = loadFromCache();
        } else {
            cacheSource = null;
            // Without a cache, shouldFetch is asked with null; if it answers false, the result
            // stays at LOADING(null).
            if (shouldFetch(null)) {
                fetchFromNetWork(null);
            }
        }
        if (cacheSource != null) {
            final LiveData<ResultType> source = cacheSource;
            result.addSource(source, new Observer<ResultType>() {
                @Override
                public void onChanged(@Nullable ResultType data) {
                    // Removing first makes this observer fire once: a later cache change, such as
                    // one from saveCallResult, does not run shouldFetch again.
                    result.removeSource(source);
                    if (shouldFetch(data)) {
                        // Passing the source lets the fetch show the cached data as LOADING while
                        // the call is in flight.
                        fetchFromNetWork(source);
                    } else {
                        setValue(Resource.success(data));
                    }
                }
            });
        }
    }

    @MainThread
    public void fetchFromNetWork(final LiveData<ResultType> cacheData) {
        final LiveData<ApiResponse<RequestType>> callApi = createCallApi(mParams);
        if (cacheData != null) {
            // On adding, the source hands its current value to the observer again, so the cached
            // data shows right away as LOADING(data).
            result.addSource(cacheData, new Observer<ResultType>() {
                @Override
                public void onChanged(@Nullable ResultType data) {
                    setValue(Resource.loading(data));
                }
            });
        }
        result.addSource(callApi, new Observer<ApiResponse<RequestType>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<RequestType> response) {
                // Both sources are detached on the first answer, so each fetch publishes at most
                // one network result and later cache writes no longer update it.
                result.removeSource(callApi);
                if (cacheData != null) {
                    result.removeSource(cacheData);
                }
                if (response == null || response.getData() == null) {
                    onFetchFailed();
                    // covert gets the response even when it is null, so the error carries whatever
                    // the subclass derives from it.
                    postValue(Resource.error("error info", covert(response)));
                } else {
                    ResultType data = covert(response);
                    // The result is saved only when caching is on, so a resource without a cache
                    // just publishes it.
                    if (shouldCache()) {
                        saveCallResult(data);
                    }
                    onFetchSuccess();
                    postValue(Resource.success(data));
                }
            }
        });
    }

    public void postValue(Resource<ResultType> resource) {
        // The check compares references against the current value only: re-posting the same
        // Resource object is skipped, but a value still pending from an earlier postValue is not
        // seen.
        if (result.getValue() != resource) {
            result.postValue(resource);
        }
    }

    @MainThread
    public void setValue(Resource<ResultType> resource) {
        if (result.getValue() != resource) {
            result.setValue(resource);
        }
    }

    public final LiveData<Resource<ResultType>> getLiveData() {
        return result;
    }

    /** Called with the params of each start before anything is loaded. */
    protected void onParams(Object params) {
    }

    @MainThread
    protected void onFetchFailed() {
    }

    @MainThread
    protected void onFetchSuccess() {
    }

    protected abstract boolean shouldCache();

    protected abstract boolean shouldFetch(@Nullable ResultType data);

    @MainThread
    protected abstract LiveData<ResultType> loadFromCache();

    @MainThread
    protected abstract LiveData<ApiResponse<RequestType>> createCallApi(Object params);

    /** Also called on failure, with a response that may be null. */
    protected abstract ResultType covert(@Nullable ApiResponse<RequestType> response);

    protected abstract void saveCallResult(ResultType item);
}
