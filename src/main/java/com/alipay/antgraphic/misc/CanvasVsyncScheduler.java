package com.alipay.antgraphic.misc;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs animation-frame callbacks on the next vsync (Choreographer on the UI thread). Each request
 * gets a token; callbacks queued before a frame all run on that frame.
 */
public class CanvasVsyncScheduler {
    private final Object owner;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<Runnable>();
    private int nextToken = 1;
    private boolean frameRequested;

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            List<Runnable> callbacks;
            synchronized (CanvasVsyncScheduler.this) {
                callbacks = new ArrayList<Runnable>(pending);
                pending.clear();
                frameRequested = false;
            }
            for (Runnable callback : callbacks) {
                callback.run();
            }
        }
    };

    /** owner is the canvas the frames are for (may be null for a shared scheduler). */
    public CanvasVsyncScheduler(Object owner) {
        this.owner = owner;
    }

    public Object getOwner() {
        return owner;
    }

    public synchronized int requestAnimationFrame(Runnable callback) {
        int token = nextToken++;
        if (callback == null) {
            return token;
        }
        pending.add(callback);
        if (!frameRequested) {
            frameRequested = true;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Choreographer.getInstance().postFrameCallback(frameCallback);
                }
            });
        }
        return token;
    }
}
