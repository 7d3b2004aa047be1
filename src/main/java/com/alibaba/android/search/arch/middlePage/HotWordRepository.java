/*
 * Supplies hot search words from the local cache only. loadFromCache reads the JSON under
 * "sp_hot_key_data" on a ThreadManager worker, parses it into MiddleResultBean items and posts a
 * MiddleTopicResult. shouldFetch returns false, and createCallApi returns a LiveData that this
 * class never fills. covert returns null and saveCallResult stores nothing, so no code here writes
 * that key.
 */
package com.alibaba.android.search.arch.middlePage;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.search.arch.baseresource.AbstractNetworkBoundResource;
import com.alibaba.android.search.arch.baseresource.ApiResponse;
import com.alibaba.android.search.model.middlepage.MiddleResultBean;
import com.alibaba.android.qgsport.utils.cache.ILocalCache;
import com.alibaba.android.qgsport.utils.cache.SpCacheImpl;
import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class HotWordRepository extends AbstractNetworkBoundResource<MiddleTopicResult, MiddleTopicRequest> {
    private static transient IpChange $ipChange;
    private ILocalCache localCache;

    public HotWordRepository() {
        this.localCache = new SpCacheImpl();
    }

    /**
     * Unlike the history parser, a parse failure returns null here, so the posted result's list
     * can be null.
     */
    private List<MiddleResultBean> parseHotWords(String cache) {
        if (AndroidInstantRuntime.support($ipChange, "22706")) {
            return (List) $ipChange.ipc$dispatch("22706", new Object[]{this, cache});
        }
        List<MiddleResultBean> list = null;
        try {
            return JSON.parseArray(cache, MiddleResultBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }
    }

    @Override
    protected LiveData<ApiResponse<MiddleTopicRequest>> createCallApi() {
        if (AndroidInstantRuntime.support($ipChange, "22667")) {
            return (LiveData) $ipChange.ipc$dispatch("22667", new Object[]{this});
        }
        // An empty LiveData with no request behind it.
        return new MutableLiveData<>();
    }

    @Override
    protected LiveData<MiddleTopicResult> loadFromCache() {
        if (AndroidInstantRuntime.support($ipChange, "22674")) {
            return (LiveData) $ipChange.ipc$dispatch("22674", new Object[]{this});
        }
        // A new LiveData is made for each call and returned before the worker posts its value.
        final MutableLiveData<MiddleTopicResult> liveData = new MutableLiveData<>();
        ThreadManager.post(2, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "22547")) {
                    $ipChange.ipc$dispatch("22547", new Object[]{this});
                    return;
                }
                String cache = HotWordRepository.this.localCache.getCache("sp_hot_key_data");
                List<MiddleResultBean> hotWords = HotWordRepository.this.parseHotWords(cache);
                MiddleTopicResult result = new MiddleTopicResult();
                // The list may be null when the cache is missing or could not be parsed, so
                // observers must handle a null list.
                result.setList(hotWords);
                liveData.postValue(result);
            }
        });
        return liveData;
    }

    @Override
    protected MiddleTopicResult covert(ApiResponse<MiddleTopicRequest> middleHotWordsResultBeanApiResponse) {
        if (AndroidInstantRuntime.support($ipChange, "22636")) {
            return (MiddleTopicResult) $ipChange.ipc$dispatch("22636", new Object[]{this, middleHotWordsResultBeanApiResponse});
        }
        return null;
    }

    @Override
    protected void saveCallResult(MiddleTopicResult item) {
        if (AndroidInstantRuntime.support($ipChange, "22720")) {
            $ipChange.ipc$dispatch("22720", new Object[]{this, item});
        }
    }

    @Override
    protected boolean shouldCache() {
        if (AndroidInstantRuntime.support($ipChange, "22729")) {
            return (Boolean) $ipChange.ipc$dispatch("22729", new Object[]{this});
        }
        return true;
    }

    @Override
    protected boolean shouldFetch(MiddleTopicResult data) {
        if (AndroidInstantRuntime.support($ipChange, "22738")) {
            return (Boolean) $ipChange.ipc$dispatch("22738", new Object[]{this, data});
        }
        return false;
    }
}
