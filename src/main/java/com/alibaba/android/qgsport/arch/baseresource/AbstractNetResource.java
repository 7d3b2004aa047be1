package com.alibaba.android.qgsport.arch.baseresource;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.alibaba.android.search.arch.baseresource.ApiResponse;
import com.alibaba.android.search.arch.baseresource.Resource;

/**
 * Data of the sport screens that always comes from the server (no cache): start(params) publishes
 * LOADING, calls createCallApi(params), and publishes the answer as SUCCESS or, for a null
 * response or data, as ERROR. mIsLoading tells whether a call is in flight. Observers read
 * getLiveData().
 */
public abstract class AbstractNetResource<ResultType, RequestType> {

    final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();
    public boolean mIsLoading;
    private LiveData<ApiResponse<RequestType>> mCurrentCall;

    @MainThread
    public void start(Object params) {
        setValue(Resource.<ResultType>loading(result.getValue() != null ? result.getValue().data : null));
        if (mCurrentCall != null) {
            result.removeSource(mCurrentCall);
        }
        final LiveData<ApiResponse<RequestType>> callApi = createCallApi(params);
        mCurrentCall = callApi;
        result.addSource(callApi, new Observer<ApiResponse<RequestType>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<RequestType> response) {
                result.removeSource(callApi);
                if (mCurrentCall == callApi) {
                    mCurrentCall = null;
                }
                if (response == null || response.getData() == null) {
                    onFetchFailed();
                    postValue(Resource.<ResultType>error("error info", null));
                } else {
                    onFetchSuccess();
                    postValue(Resource.success(covert(response)));
                }
            }
        });
    }

    public void postValue(Resource<ResultType> resource) {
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

    @MainThread
    protected void onFetchFailed() {
    }

    @MainThread
    protected void onFetchSuccess() {
    }

    @MainThread
    protected abstract LiveData<ApiResponse<RequestType>> createCallApi(Object params);

    /**
     * Turns the server answer into the published value; by default the answer's data is the value
     * (ResultType and RequestType are the same type).
     */
    @SuppressWarnings("unchecked")
    protected ResultType covert(ApiResponse<RequestType> response) {
        return (ResultType) response.getData();
    }
}
