package com.alibaba.android.user.model;

import java.io.Serializable;

/**
 * A user id with its tag bits, as kept in the local user table (uid, tag, modify time).
 */
public class UidEx implements Serializable {

    private static final long serialVersionUID = 1L;

    public long uid;

    public long tag;

    public UidEx() {
    }

    public UidEx(long uid, long tag) {
        this.uid = uid;
        this.tag = tag;
    }
}
