/*
 * Stand-in for com.alipay.mobile.h5container.api.H5PageData (Nebula H5 container, the maker's SDK; a
 * host, not served): data recorded for one container page, here its creation time.
 */
package com.alipay.mobile.h5container.api;

public class H5PageData {
    private long create;

    public H5PageData() {
        this.create = System.currentTimeMillis();
    }

    /** Time the page was created, in milliseconds since the epoch; 0 when unknown. */
    public long getCreate() {
        return create;
    }

    public void setCreate(long create) {
        this.create = create;
    }
}
