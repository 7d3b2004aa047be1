/*
 * Hands out a single CrashMonitorImpl that is created on the first init call; getArtifact returns
 * null until then.
 */
package com.alibaba.doraemon.impl.crash;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

public class CrashMonitorFetcher implements ArtifactFetcher{

    private CrashMonitorImpl mCrashMonitor;

    @Override
    public Object getArtifact() {
        return mCrashMonitor;
    }

    @Override
    public void init(Context context) {
        // Repeated init calls keep the existing monitor.
        if(mCrashMonitor == null){
            mCrashMonitor = new CrashMonitorImpl();
        }
    }
}
