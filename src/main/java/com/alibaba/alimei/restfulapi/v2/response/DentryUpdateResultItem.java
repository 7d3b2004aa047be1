package com.alibaba.alimei.restfulapi.v2.response;

import com.alibaba.alimei.restfulapi.v2.data.Dentry;

/**
 * Adds a Dentry value to ResultItem for one entry of a dentry update. The value stays null until
 * setValue is called.
 */
public class DentryUpdateResultItem extends ResultItem {

    private Dentry value;

    public Dentry getValue() {
        return value;
    }

    public void setValue(Dentry value) {
        this.value = value;
    }
}
