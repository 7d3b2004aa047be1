/*
 * Single shared reporter that turns image load events into calls on an ImageKnifeMonitor set
 * through setMonitor. onLoadStart stamps the request's start time, which onLoadSuccess later turns
 * into a duration. Both finish paths fill an ImageLoadBundle with loader name, data source, load
 * count, trace id and a weak view reference before calling onLoadFinish. Without a monitor every
 * report is dropped, though onLoadStart still stamps the request.
 */
package com.calteno.open.imageknife.glide.service;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.bumptech.glide.load.DataSource;
import com.calteno.open.imageknife.config.KnifeRequest;
import com.calteno.open.imageknife.glide.helper.BitImageHelper;
import com.calteno.open.imageknife.glide.utils.Logger;
import com.calteno.open.imageknife.interfaces.ImageKnifeMonitor;
import com.calteno.open.imageknife.interfaces.ImageLoadBundle;

import java.lang.ref.WeakReference;
import java.util.Map;

public class KnifeMonitor {
    private static transient IpChange $ipChange;
    /**
     * Receiver of all reports; null until setMonitor is called, and setting it back to null
     * silences reports again.
     */
    private ImageKnifeMonitor monitor;


    /**
     * 检查是否是大图
     */
    private void checkBigImage(String loaderName, Object resource, String url) {
        IpChange ipChange = $ipChange;
        // When AndroidInstantRuntime.support accepts $ipChange for this key, the boxed arguments
        // go to ipc$dispatch and the body below is skipped; every method here except the
        // constructor starts with the same check.
        if (AndroidInstantRuntime.support(ipChange, "26853")) {
            ipChange.ipc$dispatch("26853", new Object[]{this, loaderName, resource, url});
            return;
        }
        if (monitor == null) return;

        // Only BitmapDrawable results are measured, by intrinsic width and height; any other
        // result type is never reported as big.
        if (resource instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
            int width = bitmapDrawable.getIntrinsicWidth();
            int height = bitmapDrawable.getIntrinsicHeight();

            if (BitImageHelper.isBigImage(width, height)) {
                if (Logger.isShowLog()) {
                    Logger.d("Detect Big Image width:" + width + " height:" + height + "|url:" + url);
                }
                monitor.onLoadBigImage(loaderName, url, 1, width, height, 0);
            }
        }

    }

    /**
     * Holds the request's view behind a WeakReference so the bundle does not keep the view alive;
     * with no view, a warning string goes into exceptionInfo instead.
     */
    private void attachViewRef(KnifeRequest knifeRequest, ImageLoadBundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27012")) {
            ipChange.ipc$dispatch("27012", new Object[]{this, knifeRequest, bundle});
            return;
        }
        if (knifeRequest.getView() != null) {
            bundle.weakRefView = new WeakReference<>(knifeRequest.getView());
        } else {
            bundle.exceptionInfo = "warning:request.getView() is null";
        }
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization makes that happen once even across threads.
     */
    private static class InstanceHolder {
        private final static KnifeMonitor INSTANCE = new KnifeMonitor();
    }

    public static KnifeMonitor getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26825")) {
            return (KnifeMonitor) ipChange.ipc$dispatch("26825", new Object[0]);
        }
        return KnifeMonitor.InstanceHolder.INSTANCE;
    }


    /**
     * Reports a failure with the caller's error code and exception text; dataSource is fixed to
     * "unknown" and loadDuration to 0 since no timing is taken here. A null request is ignored.
     */
    public void onLoadFailed(String loaderName, int error, String exception, KnifeRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26914")) {
            ipChange.ipc$dispatch("26914", new Object[]{this, loaderName, new Integer(error), exception, request});
            return;
        }
        if (request == null) return;
        if (monitor != null) {
            ImageLoadBundle imageLoadBundle = new ImageLoadBundle();
            imageLoadBundle.loaderName = loaderName;
            imageLoadBundle.dataSource = "unknown";
            imageLoadBundle.loadTimes = request.loadTimes;
            imageLoadBundle.loadDuration = 0;
            imageLoadBundle.traceId = request.getTraceId();
            attachViewRef(request, imageLoadBundle);
            monitor.onLoadFinish(error, request.getUrl(), exception, imageLoadBundle);
        }


    }

    public void onLoadStart(KnifeRequest request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26985")) {
            ipChange.ipc$dispatch("26985", new Object[]{this, request});
            return;
        }
        // request must be non-null here; uptimeMillis does not jump with wall-clock changes.
        request.loadStartTime = SystemClock.uptimeMillis();
    }

    public void onLoadSuccess(String loaderName, Object result, KnifeRequest request, DataSource dataSource) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26992")) {
            ipChange.ipc$dispatch("26992", new Object[]{this, loaderName, result, request, dataSource});
            return;
        }
        if (request == null) return;

        // checkBigImage runs before the monitor test but returns early on its own when no monitor
        // is set.
        if (!request.isHuge()) {
            //大图检查，用户自己设置的大图资源，不需要做检查
            checkBigImage(loaderName, result, request.getUrl());
        }

        if (monitor != null) {
            long loadEndTime = SystemClock.uptimeMillis();
            // A start time of 0 means onLoadStart never ran, so 0 is reported instead of the whole
            // uptime; e.g. start 1000 and end 1350 give 350 ms.
            long loadDuration = request.loadStartTime > 0 ? (loadEndTime - request.loadStartTime) : 0;
            ImageLoadBundle imageLoadBundle = new ImageLoadBundle();
            imageLoadBundle.loaderName = loaderName;
            imageLoadBundle.dataSource = ImageKnifeMonitor.Helper.convertDataSource(dataSource);
            imageLoadBundle.loadTimes = request.loadTimes;
            imageLoadBundle.loadDuration = loadDuration;
            imageLoadBundle.traceId = request.getTraceId();
            attachViewRef(request, imageLoadBundle);
            // Success is reported with code 0 and the text "success", whereas failures pass their
            // own error code.
            monitor.onLoadFinish(0, request.getUrl(), "success", imageLoadBundle);
        }

    }

    public void onState(String url, String state, Map<String, String> extraInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27003")) {
            ipChange.ipc$dispatch("27003", new Object[]{this, url, state, extraInfo});
            return;
        }
        if (monitor != null) {
            monitor.onState(url, state, extraInfo);
        }
    }

    public void setMonitor(ImageKnifeMonitor monitor) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27024")) {
            ipChange.ipc$dispatch("27024", new Object[]{this, monitor});
            return;
        }
        this.monitor = monitor;
    }

    private KnifeMonitor() {
    }
}
