/*
 * Fans multi-screen events out to every registered IMultiScreenEventCallback through one shared
 * singleton. FullscreenMultiScreenService uses this singleton as its own callback, so each event
 * it raises reaches every listener added here. Listeners are added and removed by identity in the
 * list's equals sense, and each listener is kept at most once.
 */
package com.calteno.open.video.multiscreen;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FullscreenMultiscreenEventManager implements IMultiScreenEventCallback {
    private static transient IpChange $ipChange;

    private static FullscreenMultiscreenEventManager sInstance = new FullscreenMultiscreenEventManager();

    public static FullscreenMultiscreenEventManager getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44232")) {
            return (FullscreenMultiscreenEventManager) change.ipc$dispatch("44232", new Object[0]);
        }
        return sInstance;
    }

    /**
     * Copy-on-write lets the list be changed while onMultiScreenEvent is iterating: the loop walks
     * a snapshot, so a listener that unregisters itself during delivery causes no
     * ConcurrentModificationException.
     */
    private List<IMultiScreenEventCallback> callbacks = new CopyOnWriteArrayList<IMultiScreenEventCallback>();

    @Override
    public void onMultiScreenEvent(int eventId, EventParams eventParams) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44234")) {
            change.ipc$dispatch("44234", new Object[]{this, eventId, eventParams});
            return;
        }
        if (CollectionUtil.isEmpty(callbacks)) {
            return;
        }
        // One try wraps the whole loop. A throwable from any listener ends delivery, so listeners
        // later in the list miss that event, and the error text is reported through
        // TraceUtilsV2.mediaError.
        try {
            for (IMultiScreenEventCallback callback : callbacks) {
                callback.onMultiScreenEvent(eventId, eventParams);
            }
        } catch (Throwable throwable) {
            TraceUtilsV2.mediaError("FullscreenMultiscreenEventManager", TOCTrackerMsgBean.builder().setInvokeInfo("onMultiScreenEvent").setMsg(throwable.toString()).build());
        }
    }

    public void registerCallback(IMultiScreenEventCallback callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44237")) {
            change.ipc$dispatch("44237", new Object[]{this, callback});
            return;
        }
        if (callback == null) {
            return;
        }
        // The contains check keeps the list free of duplicates, so registering twice still gives
        // one delivery per event.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unRegisterCallback(IMultiScreenEventCallback callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44239")) {
            change.ipc$dispatch("44239", new Object[]{this, callback});
            return;
        }
        if (callback == null) {
            return;
        }
        // Null or unknown callbacks are ignored without error.
        if (callbacks.contains(callback)) {
            callbacks.remove(callback);
        }
    }
}
