/*
 * Carries the outcome of one data update between steps: update type, cache data, publish time,
 * namespaces to delete and a list of fetch results. Callers add results with putFetchResult and
 * take them back with cloneFetchResourcesResult. Once success is false it stays false.
 */
package com.alibaba.android.agua.model.bean;

import com.alibaba.android.agua.export.base.AguaUpdateType;
import com.alibaba.android.agua.model.bean.cache.CacheData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AguaDataTransfer {

    public boolean isUpdated;
    public int updateType;
    public CacheData cacheData;
    public long publishTime;
    public List<String> deleteNamespace;

    @AguaDataType
    public int configType = AguaDataType.COMMON;

    private List<AguaFetchResult> fetchResults = new CopyOnWriteArrayList<>();
    private boolean success = true;


    /**
     * Marks the result as failed with the FAILED update type and a false success flag; all other
     * fields keep their defaults.
     */
    public static AguaDataTransfer fail() {
        AguaDataTransfer result = new AguaDataTransfer();
        result.updateType = AguaUpdateType.FAILED.updateType;
        result.success = false;
        return result;
    }

    /**
     * Copies the list and then clears it, so each result is returned once and a second call
     * returns an empty list until new results are put.
     */
    public List<AguaFetchResult> cloneFetchResourcesResult() {
        List<AguaFetchResult> results = new ArrayList<>(fetchResults);
        fetchResults.clear();
        return results;
    }

    public boolean isSuccess() {
        return success;
    }

    public AguaFetchResult putFetchResult(AguaFetchResult.FetchStatus type) {
        AguaFetchResult result = new AguaFetchResult(type);
        fetchResults.add(result);
        return result;
    }

    public void setSuccess(boolean success) {
        // ANDs the new value with the current one, so setSuccess(true) after setSuccess(false)
        // still leaves false.
        this.success = success & this.success;
    }
}
