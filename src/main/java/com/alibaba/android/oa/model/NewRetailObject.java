package com.alibaba.android.oa.model;

import java.io.Serializable;

/**
 * One tab of a new-retail org's work page: its type (0 a retail page at url, 1 the org's home
 * page), whether the org's home page is customized, and the tab's title.
 */
public class NewRetailObject implements Serializable {

    private int type;
    private boolean custom;
    private String title;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }
}
