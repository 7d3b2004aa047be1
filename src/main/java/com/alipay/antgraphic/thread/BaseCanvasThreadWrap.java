/*
 * Abstract target for canvas work: subclasses define how post queues a Runnable and how the
 * current thread is recognised, and store the native handle.
 */
package com.alipay.antgraphic.thread;

public abstract class BaseCanvasThreadWrap {
    /**
     * ship相当于native层的java call stub
     */
    private long shipNativeHandle;

    public long getShipNativeHandle() {
        return shipNativeHandle;
    }

    public void setShipNativeHandle(long shipNativeHandle) {
        this.shipNativeHandle = shipNativeHandle;
    }

    public abstract void post(Runnable runnable);

    /**
     * 在此包装的线程回调中调用返回true
     */
    public abstract boolean isOnCanvasThread();
}
