/*
 * Loads people-and-topic recommendations. loadFromCache posts the RecommendBean stored under
 * "sp_people_topic_key_data", wrapped in a RecommendUiBean. shouldFetch allows a request only when
 * the network is up and the stored fetch time is older than the configured interval. createCallApi
 * calls searchMiddlePage, and covert wraps the response data. saveCallResult writes it back to the
 * cache on a worker, and each non-null response records the time under "sp_hot_recommend_overdue".
 */
package com.alibaba.android.search.arch.middlePage;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.search.api.IMiddlePageApi;
import com.alibaba.android.search.api.impl.MiddlePageApiImpl;
import com.alibaba.android.search.arch.baseresource.AbstractNetworkBoundResource;
import com.alibaba.android.search.arch.baseresource.ApiResponse;
import com.alibaba.android.search.configuration.ConfigManager;
import com.alibaba.android.search.model.middlepage.RecommendBean;
import com.alibaba.android.search.model.middlepage.RecommendUiBean;
import com.alibaba.android.qgsport.utils.cache.ILocalCache;
import com.alibaba.android.qgsport.utils.cache.SpCacheImpl;
import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MiddlePagePeopleAndTopicRepository extends AbstractNetworkBoundResource<RecommendUiBean, RecommendBean> {
    private static transient IpChange $ipChange;

    private ILocalCache localCache = new SpCacheImpl();

    private IMiddlePageApi middlePageApi = new MiddlePageApiImpl();

    /**
     * True from the moment a request starts until either listener callback runs.
     */
    private boolean loadingNet;

    /**
     * There is no try/catch here, so a parse exception from bad stored JSON propagates out of the
     * loader task.
     */
    private RecommendBean parseRecommendBean(String cache) {
        if (AndroidInstantRuntime.support($ipChange, "23202")) {
            return (RecommendBean) $ipChange.ipc$dispatch("23202", new Object[]{this, cache});
        }
        return JSON.parseObject(cache, RecommendBean.class);
    }

    private String toJsonString(RecommendBean recommendBean) {
        if (AndroidInstantRuntime.support($ipChange, "23325")) {
            return (String) $ipChange.ipc$dispatch("23325", new Object[]{this, recommendBean});
        }
        return JSON.toJSONString(recommendBean);
    }

    /**
     * Stores the wall-clock time in milliseconds that isCacheInvalid compares against.
     */
    private void saveFetchTime() {
        if (AndroidInstantRuntime.support($ipChange, "23395")) {
            $ipChange.ipc$dispatch("23395", new Object[]{this});
            return;
        }
        long now = System.currentTimeMillis();
        PreferenceUtils.setLong(DingtalkBase.getInstance().getApplication(), "sp_hot_recommend_overdue", now);
    }

    @Override
    protected LiveData<ApiResponse<RecommendBean>> createCallApi() {
        if (AndroidInstantRuntime.support($ipChange, "23054")) {
            return (LiveData) $ipChange.ipc$dispatch("23054", new Object[]{this});
        }
        final MutableLiveData<ApiResponse<RecommendBean>> liveData = new MutableLiveData<>();
        // Set before the request so the flag covers the whole call.
        this.loadingNet = true;
        this.middlePageApi.searchMiddlePage(new ApiEventListener<RecommendBean>() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String errorCode, String reason) {
                if (AndroidInstantRuntime.support($ipChange, "22903")) {
                    $ipChange.ipc$dispatch("22903", new Object[]{this, errorCode, reason});
                    return;
                }
                // On error, null is posted, so observers see a failed request as a null
                // ApiResponse, which covert turns into null.
                MiddlePagePeopleAndTopicRepository.this.loadingNet = false;
                liveData.postValue(null);
            }

            @Override
            public void onDataReceived(RecommendBean recommendBean) {
                if (AndroidInstantRuntime.support($ipChange, "22897")) {
                    $ipChange.ipc$dispatch("22897", new Object[]{this, recommendBean});
                    return;
                }
                // The flag is cleared even when the bean is null. In that case nothing is posted
                // and the fetch time is not saved.
                MiddlePagePeopleAndTopicRepository.this.loadingNet = false;
                if (recommendBean != null) {
                    ApiResponse<RecommendBean> apiResponse = new ApiResponse<>();
                    apiResponse.setData(recommendBean);
                    liveData.postValue(apiResponse);
                    // The time is recorded only after a non-null result, so failed or empty
                    // responses leave the cache counted as stale.
                    MiddlePagePeopleAndTopicRepository.this.saveFetchTime();
                }
            }

            @Override
            public void onProgress(Object o, int i) {
                if (AndroidInstantRuntime.support($ipChange, "22910")) {
                    $ipChange.ipc$dispatch("22910", new Object[]{this, o, i});
                }
            }
        });
        return liveData;
    }

    /**
     * An interval of zero or less, or one above 43200000, always counts as invalid. Otherwise, for
     * example, an interval of 600000 with the last fetch 300000 ms ago returns false. A last time
     * of 0 (never fetched) returns true. Math.abs makes a clock set backwards count as elapsed
     * time too.
     */
    public boolean isCacheInvalid(long interval) {
        if (AndroidInstantRuntime.support($ipChange, "23082")) {
            return (Boolean) $ipChange.ipc$dispatch("23082", new Object[]{this, interval});
        } else if (interval <= 0 || interval > 43200000) {
            return true;
        } else {
            long last = PreferenceUtils.getLong(DingtalkBase.getInstance().getApplication(), "sp_hot_recommend_overdue", 0);
            if (last != 0 && Math.abs(System.currentTimeMillis() - last) < interval) {
                return false;
            }
            return true;
        }
    }

    /**
     * Returns false when offline, whatever the timestamp. When online, the result is the staleness
     * check against the interval from ConfigManager.
     */
    public boolean isCanLoadNet() {
        if (AndroidInstantRuntime.support($ipChange, "23180")) {
            return (Boolean) $ipChange.ipc$dispatch("23180", new Object[]{this});
        } else if (!AndTools.isNetworkConnected(null)) {
            return false;
        } else {
            if (isCacheInvalid(ConfigManager.getInstance().getConfigCacheInterval())) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected LiveData<RecommendUiBean> loadFromCache() {
        if (AndroidInstantRuntime.support($ipChange, "23190")) {
            return (LiveData) $ipChange.ipc$dispatch("23190", new Object[]{this});
        }
        // A new LiveData is returned at once, and the worker posts its value later.
        final MutableLiveData<RecommendUiBean> liveData = new MutableLiveData<>();
        ThreadManager.post(0, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "22878")) {
                    $ipChange.ipc$dispatch("22878", new Object[]{this});
                    return;
                }
                String cache = MiddlePagePeopleAndTopicRepository.this.localCache.getCache("sp_people_topic_key_data");
                RecommendBean personTopicBean = MiddlePagePeopleAndTopicRepository.this.parseRecommendBean(cache);
                // Whatever parseRecommendBean returns is wrapped, null included, so a value is
                // always posted if parsing does not throw.
                liveData.postValue(new RecommendUiBean(personTopicBean));
            }
        });
        return liveData;
    }

    @Override
    protected void onFetchFailed() {
        if (AndroidInstantRuntime.support($ipChange, "23197")) {
            $ipChange.ipc$dispatch("23197", new Object[]{this});
        } else {
            super.onFetchFailed();
        }
    }

    /**
     * A null response, as posted by onException, gives null. Otherwise the response data is
     * wrapped.
     */
    @Override
    protected RecommendUiBean covert(ApiResponse<RecommendBean> apiResponse) {
        if (AndroidInstantRuntime.support($ipChange, "22930")) {
            return (RecommendUiBean) $ipChange.ipc$dispatch("22930", new Object[]{this, apiResponse});
        } else if (apiResponse != null) {
            return new RecommendUiBean(apiResponse.getData());
        } else {
            return null;
        }
    }

    @Override
    protected void saveCallResult(final RecommendUiBean item) {
        if (AndroidInstantRuntime.support($ipChange, "23385")) {
            $ipChange.ipc$dispatch("23385", new Object[]{this, item});
            return;
        }
        // item.recommendBean is read only when the task runs, and the JSON overwrites the key that
        // loadFromCache reads.
        ThreadManager.post(0, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "22791")) {
                    $ipChange.ipc$dispatch("22791", new Object[]{this});
                    return;
                }
                String responseStr = MiddlePagePeopleAndTopicRepository.this.toJsonString(item.recommendBean);
                MiddlePagePeopleAndTopicRepository.this.localCache.saveCache("sp_people_topic_key_data", responseStr);
            }
        });
    }

    /**
     * The cached data is ignored. The decision rests only on connectivity and the stored fetch
     * time.
     */
    @Override
    protected boolean shouldFetch(RecommendUiBean data) {
        if (AndroidInstantRuntime.support($ipChange, "23477")) {
            return (Boolean) $ipChange.ipc$dispatch("23477", new Object[]{this, data});
        }
        return isCanLoadNet();
    }

    @Override
    protected boolean shouldCache() {
        if (AndroidInstantRuntime.support($ipChange, "23413")) {
            return (Boolean) $ipChange.ipc$dispatch("23413", new Object[]{this});
        }
        return true;
    }
}
