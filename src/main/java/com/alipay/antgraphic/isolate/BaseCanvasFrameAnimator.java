/*
 * Bridges native frame requests to Java frame schedulers. Native code asks the factory for an
 * animator handle, then calls requestAnimationFrameFromNative with a native task handle. That
 * handle is wrapped in a Runnable and given to the subclass's scheduler, and when the runnable
 * runs it reports the frame back to native code through the same handle.
 */
package com.alipay.antgraphic.isolate;

import android.text.TextUtils;

import com.alipay.antgraphic.raf.CanvasOptimFrameAnimator;

public abstract class BaseCanvasFrameAnimator {

  public static final String TYPE_LEGACY = "legacy";
  public static final String TYPE_OPTIM = "optim";

  protected long nativeHandle = 0;

  public static class JavaAnimateFrameTask implements Runnable {

    private long nativeTaskHandle;

    public JavaAnimateFrameTask(long task) {
      nativeTaskHandle = task;
    }

    /**
     * Disposal is skipped once the handle is zero, so a cancel after run, or a second cancel,
     * makes no native call.
     */
    private void dispose() {
      if (nativeTaskHandle == 0) {
        return;
      }
      nDisposeAnimationFrameTask(nativeTaskHandle);
      nativeTaskHandle = 0;
    }

    public void cancel() {
      dispose();
    }

    @Override
    public void run() {
      BaseCanvasFrameAnimator.onAnimationFrameCallback(nativeTaskHandle);
      // Zeroing the handle after the callback keeps a later cancel from disposing a task that
      // native code has already received.
      nativeTaskHandle = 0;
    }
  }

  public static long createCanvasFrameAnimatorFromNative(long nativeHandle, String type) {
    long animatorHandle = 0;
    // Only "legacy" selects the default animator; any other type, null included, gets the
    // optimized one.
    if (TextUtils.equals(type, TYPE_LEGACY)) {
      animatorHandle = new DefaultCanvasFrameAnimator().getNativeHandle();
    } else {
      animatorHandle = new CanvasOptimFrameAnimator().getNativeHandle();
    }
    return animatorHandle;
  }

  public static void onAnimationFrameCallback(long nativeTaskHandle) {
    nOnAnimationFrameCallback(nativeTaskHandle);
  }

  protected void cancelAnimationFrameFromNative(int nativeToken) {
    cancelAnimationFrame(nativeToken);
  }

  public long getNativeHandle() {
    return nativeHandle;
  }

  protected synchronized int requestAnimationFrameFromNative(long task) {
    return requestAnimationFrame(new JavaAnimateFrameTask(task));
  }

  public abstract void cancelAnimationFrame(int token);

  public abstract int requestAnimationFrame(Runnable callback);

  protected static native void nDisposeAnimationFrameTask(long nativeAnimateFrameTask);

  protected static native long nCreateCanvasFrameAnimator(Object animator, String animatorType);

  protected static native void nOnAnimationFrameCallback(long nativeAnimateFrameTask);
}
