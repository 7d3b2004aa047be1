/*
 * Stand-in for com.serenegiant.glutils.EglTask of saki4510t's "common" GL utilities (UVCCamera),
 * which no registry here serves. A Runnable that owns an EGL context on its thread and runs the
 * queued events on it until released.
 */
package com.serenegiant.glutils;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class EglTask implements Runnable {

    private static final Runnable RELEASE = new Runnable() {
        @Override
        public void run() {
        }
    };

    private final LinkedBlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<>();
    private final EGLBase.IContext mSharedContext;
    private final int mFlags;
    private EGLBase mEgl;
    private EGLBase.IEglSurface mEglHolder;
    private volatile boolean mReleased;

    public EglTask(EGLBase.IContext sharedContext, int flags) {
        mSharedContext = sharedContext;
        mFlags = flags;
    }

    protected abstract void onStart();

    protected abstract void onStop();

    /** @return true to end the task */
    protected abstract boolean onError(Exception e);

    protected abstract Object processRequest(int request, int arg1, int arg2, Object obj);

    @Override
    public void run() {
        try {
            mEgl = new EGLBase(mSharedContext, (mFlags & 0x01) != 0, (mFlags & 0x02) != 0);
            mEglHolder = mEgl.createOffscreen(1, 1);
            makeCurrent();
            onStart();
            while (!mReleased) {
                Runnable task = mQueue.take();
                if (task == RELEASE) {
                    break;
                }
                try {
                    task.run();
                } catch (Exception e) {
                    if (onError(e)) {
                        break;
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            onError(e);
        } finally {
            mReleased = true;
            try {
                onStop();
            } finally {
                if (mEglHolder != null) {
                    mEglHolder.release();
                }
                if (mEgl != null) {
                    mEgl.release();
                }
            }
        }
    }

    public EGLBase getEgl() {
        return mEgl;
    }

    public EGLBase.IContext getContext() {
        return mEgl != null ? mEgl.getContext() : null;
    }

    /** Makes the task's own surface current again. */
    public void makeCurrent() {
        if (mEglHolder != null) {
            mEglHolder.makeCurrent();
        }
    }

    public void queueEvent(Runnable task) {
        if (!mReleased && task != null) {
            mQueue.offer(task);
        }
    }

    /** Ends the task from its own thread. */
    public void releaseSelf() {
        mReleased = true;
        mQueue.offer(RELEASE);
    }

    /** Ends the task from another thread. */
    public void release() {
        releaseSelf();
    }
}
