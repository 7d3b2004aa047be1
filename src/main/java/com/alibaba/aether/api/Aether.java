/*
 * Holds a lazily created process-wide instance bound to the application context, and hands out the
 * shared thread artifact set to immediate priority.
 */
package com.alibaba.aether.api;

import android.content.Context;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;

public final class Aether {

    static Aether instance;

    private Context applicationContext;

    public Aether(Context context) {
        this.applicationContext = context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls create a single instance, which is built from the
     * context returned by Doraemon.getContext().
     */
    public synchronized static Aether getInstance() {
        if (instance == null) {
            instance = new Aether(Doraemon.getContext());
        }

        return instance;
    }

    public static com.alibaba.doraemon.threadpool.Thread getThreadPool() {
        com.alibaba.doraemon.threadpool.Thread _thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        _thread.setPriority(Priority.IMMEDIATE);
        return _thread;
    }
}
