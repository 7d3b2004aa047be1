package com.alipay.antgraphic.host;

/**
 * Feature switches of the canvas engine by group and key, set on CanvasHost.
 */
public abstract class BaseCanvasFeatureConfigMgr {
    /** Handle of the native side of this manager (0 while none is attached). */
    protected long nativeHandle;

    public long getNativeHandle() {
        return nativeHandle;
    }

    /** The value of key in group, or null when not set. */
    public abstract String getCanvasFeatureConfig(String group, String key);
}
