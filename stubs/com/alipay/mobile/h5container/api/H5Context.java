/*
 * Stand-in for com.alipay.mobile.h5container.api.H5Context (Nebula H5 container, the maker's SDK;
 * not served): the Android context a page runs in.
 */
package com.alipay.mobile.h5container.api;

import android.content.Context;

public class H5Context {
    private final Context context;

    public H5Context(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
