/*
 * Canvas thread wrapper bound to the main thread: it posts through CanvasUtil and compares against
 * the main Looper.
 */
package com.alipay.antgraphic.thread;

import android.os.Looper;

import com.alipay.antgraphic.misc.CanvasUtil;

public class CanvasUIThreadWrap extends JavaCanvasThreadWrap {

    // No initializer: init may run from the super constructor before field initializers.
    private boolean nativeHandleCreated;

    public CanvasUIThreadWrap(){
        init("CanvasUIThreadWrap");
    }

    @Override
    protected void init(String name) {
        this.name = name;
        // The superclass constructor already dispatches here. This guard creates the native handle
        // once and makes the later call only rename, and no HandlerThread is ever created.
        if (!nativeHandleCreated) {
            nativeHandleCreated = true;
            setShipNativeHandle(createJavaCanvasThreadWrapNativeHandle(this));
        }
    }

    @Override
    public boolean isOnCanvasThread() {
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    @Override
    public void post(Runnable runnable) {
        CanvasUtil.postToUiThread(runnable);
    }
}
