/*
 * One history keyword and the timestamp that orders it newest-first.
 */
package com.alibaba.dingtalk.cspace.functions.search;

public class SearchHistoryItem {
    public String keyword;
    public long   timestamp;
}
