/*
 * Decides per URL whether loading is allowed and cached. isBlocked always returns false, and
 * caching follows Utils.isStaticSuffix.
 */
package com.alibaba.lightapp.runtime.net;

import android.content.Context;

public class HydroPolicy {

    private Context context;

    HydroPolicy(Context context){
        this.context = context;
    }

    enum MODE{
        NO_INTERCEPT,
        CACHE_FIRST,
        DEFAULT,
    }

    boolean shouldCache(String url){
        return Utils.isStaticSuffix(url);
    }

    boolean isBlocked(String url){
        return false;
    }
}
