/*
 * One search term as returned by the middle-page request; fastjson maps the item_id, content and
 * url JSON keys onto the three fields.
 */
package com.alibaba.android.search.model.middlepage;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 中间页请求返回。
 *
 */
public class MiddleResultBean {
    @JSONField(name = "item_id")
    public String itemId;
    @JSONField(name = "content")
    public String keyWord;

    @JSONField(name = "url")
    public String url;

    /**
     * Lets fastjson create an instance before filling its fields.
     */
    public MiddleResultBean() {
    }

    public MiddleResultBean(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
