package com.alipay.antgraphic.host;

/**
 * Log output of the canvas engine, set on CanvasHost.
 */
public abstract class BaseLogger {
    /** Handle of the native side of this logger (0 while none is attached). */
    protected long nativeHandle;

    public long getNativeHandle() {
        return nativeHandle;
    }

    public abstract void v(String tag, String message);

    public abstract void d(String tag, String message);

    public abstract void i(String tag, String message);

    public abstract void w(String tag, String message);

    public abstract void e(String tag, String message);
}
