/*
 * Holds values read from a server log map for one search: total duration, rank and the raw log map
 * string.
 */
package com.alibaba.android.search.model;

public class ServerLogMapModel {
    /**
     * Both start at -1 and stay there unless set; SearchQueryLogModel copies them into its
     * per-classify records.
     */
    private long searchDuration = -1; // 搜索总耗时
    private int searchRank = -1;
    private String logMapString;// 本次搜索logmap数据管理

    public String getLogMapString() {
        return logMapString;
    }

    public long getSearchDuration() {
        return searchDuration;
    }

    public int getSearchRank() {
        return searchRank;
    }

    public void setLogMapString(String logMapString) {
        this.logMapString = logMapString;
    }

    public void setSearchDuration(long searchDuration) {
        this.searchDuration = searchDuration;
    }

    public void setSearchRank(int searchRank) {
        this.searchRank = searchRank;
    }
}
