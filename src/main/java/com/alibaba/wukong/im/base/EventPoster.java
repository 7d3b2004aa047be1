/*
 * Static hub that keeps StatusNotifyListener registrations and posts device status lists and IM
 * status changes to each of them on the UI thread. Registration accepts any IMListener but keeps
 * only StatusNotifyListeners, so other listener kinds are ignored without notice.
 */
package com.alibaba.wukong.im.base;

import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.DeviceStatus;
import com.alibaba.wukong.im.IMListener;
import com.alibaba.wukong.im.IMStatus;
import com.alibaba.wukong.im.StatusNotifyListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventPoster {

    /**
     * Copy-on-write, so a posting loop on the UI thread iterates a snapshot and does not fail if
     * listeners register or unregister meanwhile.
     */
    private static final List<StatusNotifyListener> listeners = new CopyOnWriteArrayList<StatusNotifyListener>();

    private EventPoster() {
    }

    public static void onDeviceStatusReceived(final List<DeviceStatus> list) {
        // Null or empty lists are not posted, so listeners always receive at least one status.
        if (list == null || list.isEmpty()) {
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (StatusNotifyListener listener : listeners) {
                    listener.onDeviceStatusReceived(list);
                }
            }
        });
    }

    public static void onStatusChanged(final IMStatus status) {
        if (status == null) {
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (StatusNotifyListener listener : listeners) {
                    listener.onStatusChanged(status);
                }
            }
        });
    }

    public synchronized static void registerIMListener(IMListener listener) {
        if (listener == null) {
            return;
        }
        if (listener instanceof StatusNotifyListener) {
            // Registering the same listener twice keeps both entries, and that listener is then
            // notified twice per event.
            listeners.add((StatusNotifyListener) listener);
        }
    }

    public synchronized static void unregisterIMListener(IMListener listener) {
        if (listener == null) {
            return;
        }
        if (listener instanceof StatusNotifyListener) {
            listeners.remove(listener);
        }
    }

}
