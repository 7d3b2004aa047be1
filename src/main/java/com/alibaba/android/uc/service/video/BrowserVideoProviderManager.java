/*
 * Gives process-wide access to the video provider cached under the "biz_id_mall_video" id and to
 * one reusable widget. The provider is fetched from and cleared through the IVideoProviderManager
 * service on each call. The widget is held only through a static weak reference, so once nothing
 * else refers to it, getReUsedWidget returns null.
 */
package com.alibaba.android.uc.service.video;

import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.video.interfaces.IVideoProviderManager;
import com.alibaba.android.uc.service.web.embed.video.MallVideoTrace;
import com.alibaba.android.uc.service.web.embed.video.ReUsedWidget;
import com.calteno.open.video.interfaces.IVideoProvider;

import java.lang.ref.WeakReference;

public class BrowserVideoProviderManager {
    private static WeakReference<ReUsedWidget> reUsedWidgetRef;

    public static void clearBrowserVideoProvider() {
        // Any Throwable from the service lookup or clear is traced and swallowed;
        // getBrowserVideoProvider has no such guard and lets failures propagate.
        try {
            Services.get(IVideoProviderManager.class).clearCachedVideoProvider("biz_id_mall_video");
        } catch (Throwable throwable) {
            MallVideoTrace.traceError("BrowserVideoProviderManager", "clearCachedVideoProvider error");
        }
    }

    public static void clearReUsedWidget() {
        reUsedWidgetRef = null;
    }


    public static IVideoProvider getBrowserVideoProvider() {
        return Services.get(IVideoProviderManager.class).getCachedVideoProvider("biz_id_mall_video");
    }

    public static ReUsedWidget getReUsedWidget() {
        WeakReference<ReUsedWidget> ref = reUsedWidgetRef;
        // Returns null both after clearReUsedWidget and after the referent has been
        // garbage-collected.
        return ref != null ? ref.get() : null;
    }

    public static void setReUsedWidget(ReUsedWidget reUsedWidget) {
        reUsedWidgetRef = new WeakReference<>(reUsedWidget);
    }
}
