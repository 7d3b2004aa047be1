package com.alibaba.alimei.restfulapi.response.data;

/**
 * One key/value pair of a server answer that lists the properties of an entry as pairs
 * (e.g. InputEAddr, Name, AccountType, ErrorCode).
 */
public class Item {

    public String key;

    public String val;

    public Item() {
    }

    public Item(String key, String val) {
        this.key = key;
        this.val = val;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    @Override
    public String toString() {
        return key + "=" + val;
    }
}
