/*
 * Hands out a new ScheduledThreadImpl on every getArtifact call; init ignores the context, so no
 * setup is needed first.
 */
package com.alibaba.doraemon.impl.threadpool;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

public class ScheduledThreadFetcher implements ArtifactFetcher {

    @Override
    public void init(Context context) {
    }

    @Override
    public Object getArtifact() {
        return new ScheduledThreadImpl();
    }

}
