/*
 * Broadcasts a logout signal to registered listeners and holds them only through weak references,
 * so registering does not keep a listener alive. One shared instance comes from a holder
 * interface. onLogout posts the delivery through ThreadManager, so listeners are called from the
 * posted runnable rather than inside onLogout itself.
 */
package com.alibaba.android.uc.service.video.util;

import com.calteno.open.foundation.utils.concurrent.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoFloatingLoginStatusManager {
    /**
     * A copy-on-write list lets the posted loop iterate while other threads register or
     * unregister. Cleared references are not pruned here; only unregister removes entries.
     */
    CopyOnWriteArrayList<WeakReference<VideoFloatingLoginStatusListener>> listeners = new CopyOnWriteArrayList<WeakReference<VideoFloatingLoginStatusListener>>();

    public static VideoFloatingLoginStatusManager instance() {
        return InstanceHolder.instance;
    }

    private VideoFloatingLoginStatusManager(){
    }

    public void onLogout() {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                for (WeakReference<VideoFloatingLoginStatusListener> listenerWeakReference : listeners) {
                    // Each reference is read once into a local, so the check and the call
                    // see the same listener; entries already cleared are skipped.
                    VideoFloatingLoginStatusListener listener = listenerWeakReference != null ? listenerWeakReference.get() : null;
                    if (listener != null) {
                        listener.onLogout();
                    }
                }
            }
        });
    }

    /**
     * Registering the same listener twice creates two entries, and that listener is then notified
     * twice.
     */
    public void registerVideoFloatingLoginStatusListener(VideoFloatingLoginStatusListener listener) {
        listeners.add(new WeakReference<VideoFloatingLoginStatusListener>(listener));
    }

    /**
     * Removes only the first entry whose referent is this listener, then clears that reference, so
     * with duplicates one entry remains. A listener that is not present leaves the list unchanged.
     */
    public void unRegisterVideoFloatingLoginStatusListener(VideoFloatingLoginStatusListener listener) {
        WeakReference<VideoFloatingLoginStatusListener> listenerToRemove = null;
        for (WeakReference<VideoFloatingLoginStatusListener> listenerWeakReference : listeners) {
            if (listenerWeakReference == null) {
                continue;
            }

            if (listenerWeakReference.get() == listener) {
                listenerToRemove = listenerWeakReference;
                break;
            }
        }

        if (listenerToRemove != null) {
            listeners.remove(listenerToRemove);
            listenerToRemove.clear();
        }
    }

    public interface VideoFloatingLoginStatusListener {
        void onLogout();
    }

    /**
     * Interface fields are implicitly static final, so the instance is created once, when
     * InstanceHolder is first used by instance().
     */
    private interface InstanceHolder {
        VideoFloatingLoginStatusManager instance = new VideoFloatingLoginStatusManager();
    }
}
