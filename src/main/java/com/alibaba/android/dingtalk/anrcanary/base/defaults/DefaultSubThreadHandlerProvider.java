/*
 * Supplies one shared background Handler, bound to a HandlerThread named "ANRCanary-HandleThread",
 * through a holder-class singleton. getSubThreadHandler starts the thread on first use, and
 * release stops it so that the next request starts a fresh thread.
 */
package com.alibaba.android.dingtalk.anrcanary.base.defaults;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

public class DefaultSubThreadHandlerProvider implements ISubThreadHandlerProvider {

    private volatile HandlerThread handlerThread;
    private volatile Handler handler;

    private static class InstanceHolder {
        private final static DefaultSubThreadHandlerProvider instance = new DefaultSubThreadHandlerProvider();
    }

    public static DefaultSubThreadHandlerProvider getInstance() {
        return InstanceHolder.instance;
    }

    private DefaultSubThreadHandlerProvider() {
    }

    @Override
    public Handler getSubThreadHandler() {
        if (handlerThread == null || handler == null) {
            synchronized (this) {
                // The check is repeated under the lock so that two racing first callers create
                // only one thread. A handlerThread nulled by release fails this check and forces a
                // new thread.
                if (handlerThread == null || handler == null) {
                    handlerThread = new HandlerThread("ANRCanary-HandleThread");
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
        return handler;
    }

    public void release() {
        synchronized (this) {
            if (handlerThread != null) {
                if (handlerThread.isAlive()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // On API 18 and above, quitSafely still runs messages that are already
                        // due. Older releases fall back to quit, which drops everything pending.
                        handlerThread.quitSafely();
                    } else {
                        handlerThread.quit();
                    }
                }
                handlerThread = null;
            }
        }
    }

}
