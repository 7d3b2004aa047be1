package com.alibaba.android.search.log;

/**
 * Result count of one search in one content type, kept by SearchLogManager so the query event
 * can report how many results each tab had.
 */
public class SearchResultBean {
    public final String hid;
    public final int count;
    public final String keyword;
    public final String contentType;

    public SearchResultBean(String hid, int count, String keyword, String contentType) {
        this.hid = hid;
        this.count = count;
        this.keyword = keyword;
        this.contentType = contentType;
    }
}
