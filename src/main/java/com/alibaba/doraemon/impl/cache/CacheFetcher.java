/*
 * Supplies a CacheImpl built from the init context; getArtifact returns null before init, and each
 * init call replaces it.
 */
package com.alibaba.doraemon.impl.cache;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

public class CacheFetcher implements ArtifactFetcher {

    private CacheImpl mCache;

    public Object getArtifact() {
        return mCache;
    }

    public void init(Context context) {
        mCache = new CacheImpl(context);
    }
}
