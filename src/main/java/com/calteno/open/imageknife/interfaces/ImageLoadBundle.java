/*
 * Mutable public fields describing one image load; ImageKnifeMonitor.onLoadFinish receives this
 * type.
 */
package com.calteno.open.imageknife.interfaces;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 一次图片加载的监控数据
 */
public class ImageLoadBundle {
    public String loaderName;
    /**
     * memory / disk / remote / unknown
     */
    public String dataSource;
    public int loadTimes;
    /**
     * 加载耗时（毫秒）
     */
    public long loadDuration;
    public String traceId;
    /**
     * Held weakly so the bundle does not keep the target View alive on its own.
     */
    public WeakReference<View> weakRefView;
    public String exceptionInfo;
}
