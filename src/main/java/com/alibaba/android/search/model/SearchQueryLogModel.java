/*
 * Collects the log data for one search query: keyword, entry, source, tab, a UUID, the query start
 * time, running client and server result counts, error details, and per-classify result records.
 * Results are added through the addContent overloads, which all funnel into updateContent; the
 * client-side ones take a duration directly and record rank -1, while the server-side ones parse a
 * log map string with SearchStatisticUtils.parseLogMap to get duration and rank. clear and clearV2
 * reset the counters and records so the model can be reused.
 */
package com.alibaba.android.search.model;

import android.text.TextUtils;

import com.alibaba.android.search.utils.log.SearchLogConsts;
import com.alibaba.android.search.utils.log.SearchStatisticUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Model for query search log data with tab(tab), total count(clientCount), total duration(totalDuration),
 * error code(errorCode), error message(errorMsg).
 */
public class SearchQueryLogModel {

    /**
     * Inner class to record detail result item.
     */
    public class SearchQueryLogContent {
        /**
         * Holds the filter from the most recent update for this classify; earlier filters are
         * overwritten.
         */
        private String filter;
        /**
         * Sum of the counts from every update for the same classify key, unlike duration and rank,
         * which keep only the latest value.
         */
        private int count = 0;// 搜索结果总数
        private long duration = 0;
        private int rank = 0;

        public int getCount() {
            return count;
        }

        public long getDuration() {
            return duration;
        }

        public String getFilter() {
            return filter;
        }

        public int getRank() {
            return rank;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setFilter(String filter) {
            this.filter = filter;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }
    }


    private String keyword;
    private int entry;// Entry
    private int source;
    /**
     * Stays at the NONE code unless the four-argument constructor with tab is used.
     */
    private int tab = SearchLogConsts.SearchTabCode.NONE.getValue();
    private String uuid;// Searching UUID

    /**
     * Set to the current time in milliseconds at construction; clear resets it to 0 while clearV2
     * keeps it.
     */
    private long queryTime;
    private long totalDuration;

    /**
     * Running totals: addClientCount and addServerCount add to them, while the setters replace
     * them.
     */
    private int clientCount = 0;// 搜索结果总数
    private int serverCount = 0;// 搜索结果总数

    private String errorCode;
    private String errorMsg;

    /**
     * Keyed by classify or tab name; getContents hands out this same map, so changes made through
     * it affect the model.
     */
    private Map<String, SearchQueryLogContent> contents = new HashMap<>();

    /**
     * Every public constructor goes through here, so each model gets a UUID and a query time; a
     * null or empty uuid is replaced with one from SearchStatisticUtils.getUUID.
     */
    private SearchQueryLogModel(String uuid) {
        if (TextUtils.isEmpty(uuid))
            this.uuid = SearchStatisticUtils.getUUID();
        else
            this.uuid = uuid;
        queryTime = System.currentTimeMillis();
    }

    public SearchQueryLogModel(String keyword, int entry, int source) {
        this((String) null);
        this.keyword = keyword;
        this.entry = entry;
        this.source = source;
    }

    public SearchQueryLogModel(String uuid, String keyword, int entry, int source) {
        this(uuid);
        this.keyword = keyword;
        this.entry = entry;
        this.source = source;
    }

    public SearchQueryLogModel(String keyword, int entry, int source, int tab) {
        this(keyword, entry, source);
        this.tab = tab;
    }

    /**
     * Add client data count and duration.
     */
    public void addContent(String tab, int count, long duration) {
        // Passes an empty filter, and the four-argument overload then records rank -1.
        addContent(tab, "", count, duration);
    }

    public void addContent(String tab, String filter, int count, long duration) {

        updateContent(tab, filter, count, duration, -1);
    }

    /**
     * Add server data count, duration and rank parsed from the log map.
     */
    public void addContent(String classify, int count, String logMap) {
        addContent(classify, "", count, logMap);
    }

    public void addContent(String classify, String filter, int count, String logMap) {
        // Duration and rank come from the parsed log map rather than from the caller.
        ServerLogMapModel serverLogMapModel = SearchStatisticUtils.parseLogMap(logMap);
        updateContent(classify, filter, count, serverLogMapModel.getSearchDuration(), serverLogMapModel.getSearchRank());
    }

    public void addClientCount(int count) {
        clientCount += count;
    }

    public void addServerCount(int count) {
        serverCount += count;
    }

    /**
     * Resets the query time, total duration, both counts and the records; keyword, uuid, entry,
     * source, tab and the error fields are kept.
     */
    public void clear() {
        queryTime = 0;
        totalDuration = 0;
        clientCount = 0;
        serverCount = 0;
        contents.clear();
    }

    /**
     * Same as clear but keeps queryTime, so a reused model still reports its original start time.
     */
    public void clearV2() {
        totalDuration = 0;
        clientCount = 0;
        serverCount = 0;
        contents.clear();
    }

    public int getClientCount() {
        return clientCount;
    }

    public Map<String, SearchQueryLogContent> getContents() {
        return contents;
    }

    public int getEntry() {
        return entry;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getKeyword() {
        return keyword;
    }

    public long getQueryTime() {
        return queryTime;
    }

    public int getServerCount() {
        return serverCount;
    }

    public int getSource() {
        return source;
    }

    public int getTab() {
        return tab;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public String getUUID() {
        return uuid;
    }

    public void setClientCount(int clientCount) {
        this.clientCount = clientCount;
    }

    public void setEntry(int entry) {
        this.entry = entry;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setQueryTime(long queryTime) {
        this.queryTime = queryTime;
    }

    public void setServerCount(int serverCount) {
        this.serverCount = serverCount;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Empty or null classify values are ignored. A new key creates a record; an existing key adds
     * the count but replaces filter, duration and rank. For example, updates of ("all", count 3,
     * duration 100) then ("all", count 2, duration 50) leave count 5 and duration 50.
     */
    private void updateContent(String classify, String filter, int count, long duration, int rank) {
        if (TextUtils.isEmpty(classify))
            return;

        SearchQueryLogContent searchQueryLogContent = contents.get(classify);

        if (searchQueryLogContent == null) {
            searchQueryLogContent = new SearchQueryLogContent();
            searchQueryLogContent.setFilter(filter);
            searchQueryLogContent.setCount(count);
            searchQueryLogContent.setDuration(duration);
            searchQueryLogContent.setRank(rank);

        } else {
            searchQueryLogContent.setFilter(filter);
            searchQueryLogContent.setCount(searchQueryLogContent.getCount() + count);
            searchQueryLogContent.setDuration(duration);
            searchQueryLogContent.setRank(rank);
        }
        contents.put(classify, searchQueryLogContent);
    }
}
