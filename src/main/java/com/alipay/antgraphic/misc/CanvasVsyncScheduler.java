package com.alipay.antgraphic.misc;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import com.alipay.antgraphic.CanvasElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs animation-frame callbacks on the next vsync (Choreographer on the UI thread). Each request
 * gets a token; callbacks queued before a frame all run on that frame.
 */
public class CanvasVsyncScheduler {
    private final Object owner;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Runnable> pending = new LinkedHashMap<Integer, Runnable>();
    private long frameTimeNanos;
    private boolean disposed;
    private int nextToken = 1;
    private boolean frameRequested;

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            List<Runnable> callbacks;
            synchronized (CanvasVsyncScheduler.this) {
                callbacks = new ArrayList<Runnable>(pending.values());
                pending.clear();
                frameRequested = false;
                CanvasVsyncScheduler.this.frameTimeNanos = frameTimeNanos;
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
        if (callback == null || disposed) {
            return token;
        }
        pending.put(token, callback);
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

    /** Runs the owner canvas's native animation-frame callback on the next vsync. */
    public int requestAnimationFrame(long nativeCanvasHandle) {
        return requestAnimationFrame(new Runnable() {
            @Override
            public void run() {
                if (owner instanceof CanvasElement) {
                    long time;
                    synchronized (CanvasVsyncScheduler.this) {
                        time = frameTimeNanos;
                    }
                    ((CanvasElement) owner).runAnimationFrameCallback(time);
                }
            }
        });
    }

    public synchronized void cancelAnimationFrame(int token) {
        pending.remove(token);
    }

    /** Drops the queued callbacks; later requests are ignored. */
    public synchronized void dispose() {
        disposed = true;
        pending.clear();
    }
}
