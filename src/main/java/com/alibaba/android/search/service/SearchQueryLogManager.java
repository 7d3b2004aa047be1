/*
 * Keeps the single current SearchQueryLogModel for the search session in a lazily built singleton.
 * initQueryLog replaces it with a new model whose source is always SOURCE_HYBRID.
 * getQueryLog(true) builds an empty one on demand. getQueryLog() and getQueryLogUUID only read the
 * current value, so they may see null or give an empty id.
 */
package com.alibaba.android.search.service;

import com.alibaba.android.search.model.SearchQueryLogModel;
import com.alibaba.android.search.utils.log.SearchLogConsts;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Holds the current search query log.
 */
public class SearchQueryLogManager {
    private static transient IpChange $ipChange;
    private static volatile SearchQueryLogManager sInstance;
    /**
     * volatile so that reads outside the lock see the latest model set by initQueryLog.
     */
    private volatile SearchQueryLogModel queryLog;

    private SearchQueryLogManager() {
    }

    public static SearchQueryLogManager getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "55032")) {
            return (SearchQueryLogManager) $ipChange.ipc$dispatch("55032", new Object[0]);
        }
        if (sInstance == null) {
            synchronized (SearchQueryLogManager.class) {
                if (sInstance == null) {
                    sInstance = new SearchQueryLogManager();
                }
            }
        }
        return sInstance;
    }

    public SearchQueryLogModel getQueryLog() {
        if (AndroidInstantRuntime.support($ipChange, "55042")) {
            return (SearchQueryLogModel) $ipChange.ipc$dispatch("55042", new Object[]{this});
        }
        return queryLog;
    }

    /**
     * With lazyOperation false this acts like getQueryLog() and may return null.
     */
    public SearchQueryLogModel getQueryLog(boolean lazyOperation) {
        if (AndroidInstantRuntime.support($ipChange, "55044")) {
            return (SearchQueryLogModel) $ipChange.ipc$dispatch("55044", new Object[]{this, Boolean.valueOf(lazyOperation)});
        }
        // create an empty log when none exists yet
        if (this.queryLog == null && lazyOperation) {
            // Locks the same monitor as the synchronized initQueryLog. If an init runs between the
            // two null checks, the inner check keeps that model instead of replacing it with an
            // empty one.
            synchronized (this) {
                if (this.queryLog == null) {
                    // An empty query with tab and page type 0 marks a log created on demand.
                    initQueryLog("", 0, 0);
                }
            }
        }
        return this.queryLog;
    }

    public String getQueryLogUUID() {
        if (AndroidInstantRuntime.support($ipChange, "55051")) {
            return (String) $ipChange.ipc$dispatch("55051", new Object[]{this});
        }
        if (queryLog != null) {
            return this.queryLog.getUUID();
        }
        // An empty string, not null, is returned when no log exists.
        return "";
    }

    /**
     * Each call discards the previous model, so earlier references stop being the current log.
     */
    public synchronized SearchQueryLogModel initQueryLog(String query, int queryTabType, int queryPageType) {
        if (AndroidInstantRuntime.support($ipChange, "55054")) {
            return (SearchQueryLogModel) $ipChange.ipc$dispatch("55054", new Object[]{this, query, Integer.valueOf(queryTabType), Integer.valueOf(queryPageType)});
        }
        this.queryLog = new SearchQueryLogModel(query, queryTabType, SearchLogConsts.SearchSource.SOURCE_HYBRID.getValue(), queryPageType);
        return this.queryLog;
    }
}
