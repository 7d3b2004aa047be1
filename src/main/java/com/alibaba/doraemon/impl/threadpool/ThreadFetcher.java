/*
 * Hands out a new, unstarted ThreadImpl on every getArtifact call; init keeps no state from the
 * context.
 */
package com.alibaba.doraemon.impl.threadpool;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

public class ThreadFetcher implements ArtifactFetcher {

    @Override
    public void init(Context context) {
    }

    @Override
    public Object getArtifact() {
        return new ThreadImpl();
    }

}
