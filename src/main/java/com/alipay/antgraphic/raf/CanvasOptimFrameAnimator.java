/*
 * Schedules frame tasks on the calling thread's Choreographer and lets them be cancelled by
 * integer id, in the style of requestAnimationFrame. requestAnimationFrame wraps each task in an
 * OptimChFrameCallback, posts it and records it in callbackMap under its id. The callback runs the
 * task on the next frame and then removes itself from the map. cancelAnimationFrame removes it
 * from both the Choreographer and the map and marks it cancelled.
 */
package com.alipay.antgraphic.raf;

import android.os.Looper;
import android.view.Choreographer;

import com.alipay.antgraphic.isolate.BaseCanvasFrameAnimator;
import com.alipay.antgraphic.log.ALog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定义的 choreographer 实现，并且内部也做了类似 RAF(requestAnimationFrame) Polyfill 的 浏览器实现
 */
public class CanvasOptimFrameAnimator extends BaseCanvasFrameAnimator {

    /**
     * Pending callbacks keyed by the decimal string of their id, e.g. id 7 is stored as "7".
     */
    private Map<String, OptimChFrameCallback> callbackMap;
    private int animationFrameId = 0;

    public CanvasOptimFrameAnimator() {
        nativeHandle = nCreateCanvasFrameAnimator(this, "optim");
        callbackMap = new HashMap<>();
    }

    @Override
    public synchronized void cancelAnimationFrame(int frameId) {
        try {
            if (Looper.myLooper() != null) {
                OptimChFrameCallback targetCallback = callbackMap.get(String.valueOf(frameId));
                if (targetCallback != null) {
                    Choreographer.getInstance().removeFrameCallback(targetCallback);
                    callbackMap.remove(targetCallback.id);
                    targetCallback.onCancel();
                }
            }
        } catch (Exception e) {
            ALog.e("AntGfx", e);
        }
    }

    public int generateAnimationFrameCallbackId() {
        // Ids count up from 1: the first request gets 1, the next 2.
        animationFrameId++;
        return animationFrameId;
    }

    public synchronized void removeFrameTask(OptimChFrameCallback call) {
        if (call != null) {
            try {
                callbackMap.remove(call.id);
            } catch (Exception e) {
                ALog.e("AntGfx", e);
            }
        }
    }

    @Override
    public synchronized int requestAnimationFrame(Runnable callback) {
        try {
            // Choreographer.getInstance needs a Looper on the calling thread. Without one nothing
            // is posted and -1 is returned, as also happens when callback is not a
            // JavaAnimateFrameTask and the cast throws.
            if (Looper.myLooper() != null) {
                animationFrameId = generateAnimationFrameCallbackId();
                OptimChFrameCallback chFrameCallback = new OptimChFrameCallback(
                        this, (JavaAnimateFrameTask)callback, String.valueOf(animationFrameId));
                Choreographer.getInstance().postFrameCallback(chFrameCallback);
                callbackMap.put(String.valueOf(animationFrameId), chFrameCallback);
                return animationFrameId;
            }
        } catch (Exception e) {
            ALog.e("AntGfx", e);
        }
        return -1;
    }

    static public class OptimChFrameCallback implements Choreographer.FrameCallback {

        /**
         * Held weakly so a callback still queued in the Choreographer does not keep the animator
         * alive; if the animator is gone, the task still runs but the map is not cleaned up.
         */
        public WeakReference<CanvasOptimFrameAnimator> animatorWeakRef;
        public JavaAnimateFrameTask frameTask;
        public String id;
        public boolean canceled;

        public OptimChFrameCallback(
                CanvasOptimFrameAnimator animator,
                JavaAnimateFrameTask task, String id) {
            frameTask = task;
            this.id = id;
            canceled = false;
            animatorWeakRef = new WeakReference<>(animator);
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            // Set by onCancel, so a callback already being dispatched when it is cancelled skips
            // its task.
            if (canceled) return;

            if (frameTask != null) {
                frameTask.run();
                if (animatorWeakRef != null && animatorWeakRef.get() != null) {
                    animatorWeakRef.get().removeFrameTask(this);
                }
            }
        }

        public void onCancel() {
            canceled = true;
            frameTask.cancel();
        }
    }
}
