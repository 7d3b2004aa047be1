/*
 * One cached value made of data, its sign and a path, mapped to JSON through JsonField. Only path
 * can change after construction, through setPath; the no-arg constructor leaves all three fields
 * null.
 */
package com.alibaba.android.agua.model.bean.cache;

import com.alibaba.android.eason.JsonField;

public class CacheItem {

    @JsonField(name = "data") 
    private String data;
    @JsonField(name = "sign") 
    private String sign;
    @JsonField(name = "path") 
    private String path;

    public CacheItem() {
    }

    public CacheItem(String data, String sign, String path) {
        this.data = data;
        this.sign = sign;
        this.path = path;
    }

    public String getData() {
        return data;
    }

    public String getPath() {
        return path;
    }

    public String getSign() {
        return sign;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
