package com.alibaba.alimei.restfulapi.request.data;

import java.util.Map;

/**
 * Server search. type names what is searched (1 mails); keyword, offset and length page through
 * the hits; extend carries the type-specific conditions (mailFilterType, tag, read, startTime...).
 */
public class SearchRequestData extends RestfulBaseRequestData {

    private int type;

    private String keyword;

    private int offset;

    private int length;

    private Map<String, Object> extend;

    public SearchRequestData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public Map<String, Object> getExtend() {
        return extend;
    }

    public void setExtend(Map<String, Object> extend) {
        this.extend = extend;
    }
}
