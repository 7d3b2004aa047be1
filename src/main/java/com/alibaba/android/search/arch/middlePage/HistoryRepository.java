/*
 * Keeps search-history keywords in a HistoryLimitQueue, stores them as a JSON array under
 * "sp_history_key_data" in a local cache, and publishes snapshots through a LiveData.
 * loadFromCache replaces that LiveData and fills it from a ThreadManager worker, putting stored
 * entries ahead of the in-memory ones. Insert, delete, clear and trim change the queue and post or
 * set a MiddleTopicResult that carries the current list and the showDelete flag. The network hooks
 * return null or false, so data comes only from memory and the cache.
 */
package com.alibaba.android.search.arch.middlePage;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.search.arch.baseresource.AbstractNetworkBoundResource;
import com.alibaba.android.search.arch.baseresource.ApiResponse;
import com.alibaba.android.search.model.middlepage.MiddleResultBean;
import com.alibaba.android.search.utils.cache.HistoryLimitQueue;
import com.alibaba.android.qgsport.utils.cache.ILocalCache;
import com.alibaba.android.qgsport.utils.cache.SpCacheImpl;
import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryRepository extends AbstractNetworkBoundResource<MiddleTopicResult, MiddleTopicRequest> {
    private static transient IpChange $ipChange;
    /**
     * historyQueue is the only holder of the history list. It also serves as the lock for put,
     * remove and the cache merge.
     */
    private final HistoryLimitQueue historyQueue = new HistoryLimitQueue();

    private final ILocalCache localCache;

    /**
     * This field is not final because loadFromCache replaces it. After a reload, a LiveData handed
     * out earlier gets no more updates from this class.
     */
    private MutableLiveData<MiddleTopicResult> historyLiveData;
    /**
     * Tells whether entries are shown with delete controls. Every published MiddleTopicResult
     * carries this flag.
     */
    private boolean showDelete;
    /**
     * Set once the worker has merged the stored list. Later loads read the cache again only if the
     * queue is empty.
     */
    private boolean cacheLoaded;

    /**
     * Flips the flag and republishes the list through setValue, so it must be called on the main
     * thread. It returns the new flag, for example false becomes true and true is returned.
     */
    public boolean changeHistoryWordsDelete() {
        if (AndroidInstantRuntime.support($ipChange, "22187")) {
            return (Boolean) $ipChange.ipc$dispatch("22187", new Object[]{this});
        }
        showDelete = !showDelete;
        updateResult(showDelete);
        return showDelete;
    }

    /**
     * Returns the keywords that were cleared, joined by commas. It also turns delete mode off,
     * empties the queue, writes the empty list to the cache and posts an empty result.
     */
    public String clearCache() {
        if (AndroidInstantRuntime.support($ipChange, "22199")) {
            return (String) $ipChange.ipc$dispatch("22199", new Object[]{this});
        }
        showDelete = false;
        // The join must happen before clearData. Otherwise the queue is already empty and the
        // return value is "".
        String keyWords = joinKeyWords();
        historyQueue.clearData();
        saveCacheToSp();
        postResult(Collections.emptyList());
        return keyWords;
    }

    /**
     * Skips null beans and empty keywords. For example, keywords "a", "" and "b" give "a,b", and
     * an empty queue gives "".
     */
    private String joinKeyWords() {
        if (AndroidInstantRuntime.support($ipChange, "22305")) {
            return (String) $ipChange.ipc$dispatch("22305", new Object[]{this});
        }
        List keyWords = new ArrayList();
        List<MiddleResultBean> data = historyQueue.getCurrentList();
        for (MiddleResultBean bean : data) {
            if (!(bean == null || TextUtils.isEmpty(bean.getKeyWord()))) {
                keyWords.add(bean.getKeyWord());
            }
        }
        return TextUtils.join(",", keyWords);
    }

    /**
     * historyLiveData is created here so that the update methods have a target even before
     * loadFromCache runs.
     */
    public HistoryRepository() {
        this.localCache = new SpCacheImpl();
        this.historyLiveData = new MutableLiveData();
        this.showDelete = false;
        this.cacheLoaded = false;
    }

    /**
     * Publishes only when delete mode was on, so repeated calls emit nothing.
     */
    public void closeHistoryWordsDelete() {
        if (AndroidInstantRuntime.support($ipChange, "22206")) {
            $ipChange.ipc$dispatch("22206", new Object[]{this});
        } else if (showDelete) {
            showDelete = false;
            updateResult(false);
        }
    }

    /**
     * Returns the removed keyword, or "" when the queue did not contain the bean. After a
     * successful remove it saves the cache and republishes through setValue, so it runs on the
     * main thread.
     */
    public String deleteHistoryWords(MiddleResultBean middleResultBean) {
        if (AndroidInstantRuntime.support($ipChange, "22301")) {
            return (String) $ipChange.ipc$dispatch("22301", new Object[]{this, middleResultBean});
        } else if (removeFromQueue(middleResultBean)) {
            saveCacheToSp();
            // Removing the last entry turns delete mode off, so an empty list is never shown in
            // delete mode.
            if (historyQueue.size() == 0) {
                showDelete = false;
            }
            updateResult(showDelete);
            return middleResultBean.getKeyWord();
        } else {
            return "";
        }
    }

    private boolean removeFromQueue(MiddleResultBean middleResultBean) {
        synchronized (historyQueue) {
            return historyQueue.remove(middleResultBean);
        }
    }

    /**
     * The parameter shadows the field, and callers pass the field's value. setValue requires the
     * main thread, unlike postResult.
     */
    private void updateResult(boolean showDelete) {
        if (AndroidInstantRuntime.support($ipChange, "22531")) {
            $ipChange.ipc$dispatch("22531", new Object[]{this, showDelete});
            return;
        }
        MiddleTopicResult result = new MiddleTopicResult();
        result.setShowDelete(showDelete);
        result.setList(historyQueue.getCurrentList());
        this.historyLiveData.setValue(result);
    }

    /**
     * Any parse exception is printed and an empty list is returned. The caller replaces a null
     * result with an empty list.
     */
    private List<MiddleResultBean> parseHistoryCache(String cache) {
        if (AndroidInstantRuntime.support($ipChange, "22456")) {
            return (List) $ipChange.ipc$dispatch("22456", new Object[]{this, cache});
        }
        List<MiddleResultBean> list = new ArrayList();
        try {
            return JSON.parseArray(cache, MiddleResultBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }
    }

    /**
     * postValue lets this run from the loader worker or any other thread. showDelete is read when
     * the call is made.
     */
    private void postResult(List<MiddleResultBean> data) {
        if (AndroidInstantRuntime.support($ipChange, "22522")) {
            $ipChange.ipc$dispatch("22522", new Object[]{this, data});
            return;
        }
        MiddleTopicResult result = new MiddleTopicResult();
        result.setList(data);
        result.setShowDelete(this.showDelete);
        this.historyLiveData.postValue(result);
    }

    /**
     * Null or empty keywords are ignored. The word is added under the queue lock and the list is
     * posted, but it reaches the stored cache only on a later saveCacheToSp.
     */
    public void insertHistoryWords(final String keyWords) {
        if (AndroidInstantRuntime.support($ipChange, "22332")) {
            $ipChange.ipc$dispatch("22332", new Object[]{this, keyWords});
        } else if (!TextUtils.isEmpty(keyWords)) {
            synchronized (historyQueue) {
                historyQueue.put(keyWords);
            }
            postResult(historyQueue.getCurrentList());
        }
    }

    /**
     * Returns a fresh LiveData at once with no value. The list arrives later through postValue
     * from the ThreadManager task.
     */
    @Override
    protected LiveData<MiddleTopicResult> loadFromCache() {
        if (AndroidInstantRuntime.support($ipChange, "22366")) {
            return (LiveData) $ipChange.ipc$dispatch("22366", new Object[]{this});
        }
        this.historyLiveData = new MutableLiveData();
        ThreadManager.post(2, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                // The cache is read on the first load or when the queue is empty. Otherwise the
                // current list is just republished.
                if (AndroidInstantRuntime.support($ipChange, "22114")) {
                    $ipChange.ipc$dispatch("22114", new Object[]{this});
                } else if (!HistoryRepository.this.cacheLoaded || HistoryRepository.this.historyQueue.getCurrentList().isEmpty()) {
                    // Merge the persisted history in front of the entries added in memory
                    HistoryRepository.this.cacheLoaded = true;
                    // A missing or unreadable cache entry gives an empty or null list here. The
                    // null case is turned into an empty list below.
                    List<MiddleResultBean> cacheList = HistoryRepository.this.parseHistoryCache(HistoryRepository.this.localCache.getCache("sp_history_key_data"));
                    if (cacheList == null) {
                        cacheList = new ArrayList();
                    }
                    synchronized (HistoryRepository.this.historyQueue) {
                        // Example: stored [a, b] and in-memory [c] give [a, b, c]. The queue is
                        // then cleared and refilled with that combined list.
                        cacheList.addAll(HistoryRepository.this.historyQueue.getCurrentList());
                        HistoryRepository.this.historyQueue.clearData();
                        HistoryRepository.this.historyQueue.addAll(cacheList);
                    }
                    HistoryRepository.this.postResult(HistoryRepository.this.historyQueue.getCurrentList());
                } else {
                    // Already loaded and not empty, so the stored list is not read again.
                    // Reposting gives the new LiveData its value.
                    HistoryRepository.this.postResult(HistoryRepository.this.historyQueue.getCurrentList());
                }
            }
        });
        return this.historyLiveData;
    }

    /**
     * Serializes the whole current list and overwrites the previous value under the same key.
     */
    public void saveCacheToSp() {
        if (AndroidInstantRuntime.support($ipChange, "22469")) {
            $ipChange.ipc$dispatch("22469", new Object[]{this});
            return;
        }
        String toSave = JSON.toJSONString(this.historyQueue.getCurrentList());
        this.localCache.saveCache("sp_history_key_data", toSave);
    }

    /**
     * Whatever removeFirstN does with the count, the cache is rewritten only when it returns true.
     */
    public void setHistoryShowCount(int historyShowCount) {
        if (AndroidInstantRuntime.support($ipChange, "22482")) {
            $ipChange.ipc$dispatch("22482", new Object[]{this, historyShowCount});
        } else if (historyQueue.removeFirstN(historyShowCount)) {
            saveCacheToSp();
        }
    }

    /**
     * There is no network source: this returns null, and shouldFetch below always returns false.
     */
    @Override
    protected LiveData<ApiResponse<MiddleTopicRequest>> createCallApi() {
        if (AndroidInstantRuntime.support($ipChange, "22293")) {
            return (LiveData) $ipChange.ipc$dispatch("22293", new Object[]{this});
        }
        return null;
    }

    @Override
    protected MiddleTopicResult covert(ApiResponse<MiddleTopicRequest> middleHotWordsResultBeanApiResponse) {
        if (AndroidInstantRuntime.support($ipChange, "22243")) {
            return (MiddleTopicResult) $ipChange.ipc$dispatch("22243", new Object[]{this, middleHotWordsResultBeanApiResponse});
        }
        return null;
    }

    /**
     * Stores nothing. History is written only through saveCacheToSp.
     */
    @Override
    protected void saveCallResult(MiddleTopicResult item) {
        if (AndroidInstantRuntime.support($ipChange, "22477")) {
            $ipChange.ipc$dispatch("22477", new Object[]{this, item});
        }
    }

    @Override
    protected boolean shouldCache() {
        if (AndroidInstantRuntime.support($ipChange, "22504")) {
            return (Boolean) $ipChange.ipc$dispatch("22504", new Object[]{this});
        }
        return true;
    }

    @Override
    protected boolean shouldFetch(MiddleTopicResult data) {
        if (AndroidInstantRuntime.support($ipChange, "22513")) {
            return (Boolean) $ipChange.ipc$dispatch("22513", new Object[]{this, data});
        }
        return false;
    }
}
