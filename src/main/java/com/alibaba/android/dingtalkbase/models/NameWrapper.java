/*
 * Holds the ids a display name belongs to (cid, orgId, uid), fixed at construction, plus a name
 * and pinyin filled in later through setters; exist tells whether a name has been filled in.
 */
package com.alibaba.android.dingtalkbase.models;

import android.text.TextUtils;

/**
 * Name Object
 */
public class NameWrapper {
    private String cid = null;
    private long orgId = 0;
    private long uid = 0;

    private String name = null;
    private String pinyin = null;

    public NameWrapper(String cid, long orgId, long userId) {
        this.cid = cid;
        this.orgId = orgId;
        this.uid = userId;
    }

    /**
     * exist infomation
     */
    public boolean exist() {
        // True only for a non-null, non-empty name; pinyin is not checked.
        return name != null && !TextUtils.isEmpty(name);
    }

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public long getOrgId() {
        return orgId;
    }

    public String getPinyin() {
        return pinyin;
    }

    /**
     * get userid
     */
    public long getUid() {
        return uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
