/*
 * Delivers blacklist changes to registered listeners on the UI thread. Listeners live in a static
 * copy-on-write list, so each post iterates a snapshot. A listener added or removed during a
 * callback does not disturb the loop in progress. Null lists, and posts made while no listener is
 * registered, are dropped.
 */
package com.alibaba.wukong.im.relation;

import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Blacklist;
import com.alibaba.wukong.im.BlacklistListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BlacklistEventPoster {

    private static final List<BlacklistListener> listeners = new CopyOnWriteArrayList<BlacklistListener>();

    public static void onChanged(final List<Blacklist> blacklists) {
        if (blacklists == null) {
            return;
        }
        if (listeners.size() == 0) {
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BlacklistListener listener : listeners) {
                    listener.onChanged(blacklists);
                }
            }
        });
    }

    public static synchronized void registerListener(BlacklistListener listener) {
        if (listener == null) {
            return;
        }

        // Duplicates are not filtered, so a listener registered twice gets each change twice;
        // remove takes out one occurrence.
        listeners.add(listener);
    }

    public static synchronized void unRegisterListener(BlacklistListener listener) {
        if (listener == null) {
            return;
        }

        listeners.remove(listener);
    }
}
