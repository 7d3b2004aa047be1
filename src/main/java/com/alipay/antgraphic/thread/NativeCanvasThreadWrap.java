/*
 * Points at a canvas thread owned by native code: the thread check and posting go to native
 * through the handle given at construction, and the handle is released when the object is
 * finalized.
 */
package com.alipay.antgraphic.thread;

public class NativeCanvasThreadWrap extends BaseCanvasThreadWrap{

    public NativeCanvasThreadWrap(long mShipNativeHandle){
        setShipNativeHandle(mShipNativeHandle);
    }

    @Override
    public boolean isOnCanvasThread() {
        return nIsOnCanvasThread(getShipNativeHandle());
    }

    @Override
    public void post(Runnable runnable) {
        nPostToNativeThread(getShipNativeHandle(), new NativeCanvasThreadRunnable(runnable));
    }

    @Override
    protected void finalize() {
        nReleaseJniShip(getShipNativeHandle());
    }

    // native methods
    private static native boolean nIsOnCanvasThread(long shipNativeHandle);
    private static native void nPostToNativeThread(long shipNativeHandle, NativeCanvasThreadRunnable runnable);
    private static native void nReleaseJniShip(long shipNativeHandle);
}
