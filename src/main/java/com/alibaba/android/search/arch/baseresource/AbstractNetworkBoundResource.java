/*
 * Combines an optional cache source and a network call into one MediatorLiveData of Resource
 * values. start first publishes a loading state. It then either observes loadFromCache and, on the
 * first cached value, asks shouldFetch whether to fetch or to keep re-emitting the cache as
 * success, or it skips the cache and may fetch directly. fetchFromNetWork re-emits cached values
 * as loading while the call from createCallApi runs. It then converts the response with covert,
 * saves it through saveCallResult on success, and posts success or error. Subclasses supply the
 * abstract hooks; callers read getLiveData.
 */
package com.alibaba.android.search.arch.baseresource;

import android.annotation.SuppressLint;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

/**
 * 缓存与网络数据源的抽象封装,数据获取和存储的逻辑封装到子类中
 *
 * @param <ResultType>  分发给上层的数据类型
 * @param <RequestType> 网络请求返回的数据类型
 */

public abstract class AbstractNetworkBoundResource<ResultType, RequestType> {

    //挂载到多个数据源liveData 集合变更引起的数据不一致问题，必须设置Value的时候等于liveDataResult的数据，不一样才进行分发
    final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    /**
     * Set by start and read later by the cache observer; null when shouldCache returns false.
     */
    private LiveData<ResultType> cacheSource;

    @MainThread
    public AbstractNetworkBoundResource() {
    }

    @MainThread
    public void start() {
        // Loading with no data goes out first, so observers see a state before any source reports.
        setValue(Resource.loading(null));
        if (shouldCache()) {//使用本地缓存
            cacheSource = loadFromCache();
        } else {
            cacheSource = null;
            //从网络get数据
            if (shouldFetch(null)) {
                fetchFromNetWork(cacheSource);
            }
        }
        //判断是加载本地数据还是网络数据
        if (cacheSource != null) {
            result.addSource(cacheSource, new Observer<ResultType>() {
                @Override
                public void onChanged(@Nullable ResultType data) {
                    //及时移出旧数据
                    result.removeSource(cacheSource);
                    if (shouldFetch(data)) {
                        fetchFromNetWork(cacheSource);
                    } else {
                        reAdd(cacheSource);
                    }
                }
            });
        }
    }


    /**
     * 是否需要从网络请求数据
     */
    @MainThread
    protected abstract boolean shouldFetch(@Nullable ResultType data);

    /**
     * 从网络请求数据
     */
    @MainThread
    public void fetchFromNetWork(LiveData<ResultType> cacheData) {
        final LiveData<ApiResponse<RequestType>> callApi = createCallApi();
        //缓存源 存在情况下分发loading 数据到前端
        if (cacheData != null) {
            result.addSource(cacheData, new Observer<ResultType>() {
                @Override
                public void onChanged(@Nullable ResultType data) {
                    setValue(Resource.loading(data));
                }
            });
        }
        //主网络 source
        result.addSource(callApi, new Observer<ApiResponse<RequestType>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<RequestType> requestTypeApiResponse) {
                // Both sources are detached on the first response, so the call is treated as
                // one-shot and later cached values stop overwriting the outcome.
                result.removeSource(callApi);
                result.removeSource(cacheData);
                // A null response or null data counts as failure; covert still receives the
                // response, which may be null, to build any data shown alongside the error.
                if (requestTypeApiResponse == null || requestTypeApiResponse.getData() == null) {//网络请求失败
                    onFetchFailed();
                    ResultType resultType = covert(requestTypeApiResponse);
                    postValue(Resource.error("error info", resultType));
                } else {
                    ResultType resultType = covert(requestTypeApiResponse);
                    //只有网络请求的数据回来,我们才执行saveCallResult 操作
                    saveCallResult(resultType);
                    postValue(Resource.success(resultType));
                }

            }
        });
    }

    /**
     * 通过postValue分发,与当前值相同时不分发
     */
    @SuppressLint("WrongThread")
    @WorkerThread
    public void postValue(Resource<ResultType> resource) {
        // Reference comparison: an equal but distinct Resource is still dispatched.
        if (result.getValue() != resource) {
            result.postValue(resource);
        }
    }

    /**
     * Used when shouldFetch declines a fetch: every further cache emission is then published as
     * success.
     */
    public void reAdd(LiveData<ResultType> cacheData) {
        result.addSource(cacheData, new Observer<ResultType>() {
            @Override
            public void onChanged(@Nullable ResultType data) {
                Resource<ResultType> resultResource = Resource.success(data);
                setValue(resultResource);
            }
        });
    }

    /**
     * 主线程下使用
     */
    @MainThread
    public void setValue(Resource<ResultType> resource) {
        if (result.getValue() != resource) {
            result.setValue(resource);
        }
    }

    @MainThread
    protected void onFetchFailed() {
    }


    public final LiveData<Resource<ResultType>> getLiveData() {
        return result;
    }

    /**
     * 从缓存中获取数据
     */
    @MainThread
    protected abstract LiveData<ResultType> loadFromCache();

    /**
     * 是否使用缓存
     */
    protected abstract boolean shouldCache();

    @MainThread
    protected abstract LiveData<ApiResponse<RequestType>> createCallApi();

    protected abstract ResultType covert(ApiResponse<RequestType> resultTypeApiResponse);
    /**
     * 保存网络请求返回的数据
     */
    @MainThread
    protected abstract void saveCallResult(@NonNull ResultType item);

}
