/*
 * Network resource that fetches one rank list page through ISportApi and delivers it as LiveData,
 * following the fetch flow of AbstractNetResource. createCallApi sets the loading flag, starts the
 * asynchronous queryRankApi call and returns a MutableLiveData that the listener fills later.
 * onFetchSuccess and onFetchFailed clear the flag after the base class has handled the outcome.
 */
package com.alibaba.android.qgsport.arch.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.qgsport.api.ISportApi;
import com.alibaba.android.qgsport.api.idl.req.BillboardDetailReq;
import com.alibaba.android.qgsport.arch.baseresource.AbstractNetResource;
import com.alibaba.android.search.arch.baseresource.ApiResponse;
import com.alibaba.android.qgsport.step.bean.RankBean;
import com.alibaba.android.qgsport.utils.LogDebugUtils;
import com.alibaba.android.qgsport.utils.cache.ILocalCache;

/**
 * 数据层级注释参看AbstractNetResource
 */
public class RankListRepository extends AbstractNetResource<RankBean, RankBean> {

    private static final String TAG = "RankListRepository";
    private ISportApi mSportApi;

    public RankListRepository(ISportApi sportApi, ILocalCache localCache) {
        mSportApi = sportApi;
    }

    public RankListRepository(ISportApi sportApi) {
        mSportApi = sportApi;
    }

    @Override
    protected LiveData<ApiResponse<RankBean>> createCallApi(Object req) {
        LogDebugUtils.log("loadRankListWithStep","createCallApi start："+System.currentTimeMillis());
        // The request must be a BillboardDetailReq; any other type throws ClassCastException here.
        final BillboardDetailReq p = (BillboardDetailReq) req;
        mIsLoading = true;

        // Returned while still empty; the listener fills it from the callback, which is why it
        // uses postValue rather than setValue.
        final MutableLiveData<ApiResponse<RankBean>> mNetLiveData = new MutableLiveData<>();
        LogDebugUtils.logPage("请求 " + p.orgId + " offset = " + p.offset + " size = " + p.size);
        new StringBuilder().append("createCallApi() called with: p  = [").append(p.orgId).append("]time = " + p.timestamp);
        mSportApi.queryRankApi(p, new ApiEventListener<RankBean>() {
            @Override
            public void onDataReceived(RankBean rankBean) {
                LogDebugUtils.log("loadRankListWithStep","createCallApi onDataReceived："+System.currentTimeMillis());
                ApiResponse<RankBean> apiResponse = new ApiResponse<>();
                // Attaching the request lets the result carry the org, offset and size it was
                // fetched with.
                rankBean.setRequest(p);
                apiResponse.setData(rankBean);
                mNetLiveData.postValue(apiResponse);
            }

            @Override
            public void onException(String s, String s1) {
                // On failure a null response is posted, so observers must treat null as a failed
                // fetch.
                mNetLiveData.postValue(null);
                new StringBuilder().append("onException() called with: s = [").append(s).append("], s1 = [").append(s1).append("]" + ((BillboardDetailReq) req).step);
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        });
        return mNetLiveData;
    }

    @Override
    protected void onFetchFailed() {
        super.onFetchFailed();
        mIsLoading = false;
    }

    @Override
    protected void onFetchSuccess() {
        super.onFetchSuccess();
        mIsLoading = false;
    }
}
