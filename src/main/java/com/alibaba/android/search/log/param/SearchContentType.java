package com.alibaba.android.search.log.param;

/**
 * Kind of search result a log line is about; getType() is the content_type value sent with
 * search exposure and click events.
 */
public enum SearchContentType {
    ALL("all"),
    CONTACT("contact"),
    GROUP("group"),
    CHAT("chat"),
    CONTENT("content"),
    SUGGEST("suggest");

    private final String type;

    SearchContentType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
