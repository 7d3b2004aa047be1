/*
 * Delivers follow-relation changes to every registered FollowListener on the UI thread. All
 * callers share one static copy-on-write listener list: registerListener and unRegisterListener
 * change it, and onChanged posts a Runnable through CallbackUtils.runOnUiThread that walks the
 * list and hands each listener the same follows list.
 */
package com.alibaba.wukong.im.relation;

import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Follow;
import com.alibaba.wukong.im.FollowListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FollowEventPoster {
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * A copy-on-write list lets run() iterate a snapshot, so a listener registering or
     * unregistering during delivery does not break the loop in progress.
     */
    private static final List<FollowListener> listeners = new CopyOnWriteArrayList<FollowListener>();

    public static void onChanged(final List<Follow> follows) {
        // When AndroidInstantRuntime reports support for $ipChange under this key, the call goes
        // to ipc$dispatch and the body below is skipped; every method in these files begins this
        // way.
        if (AndroidInstantRuntime.support($ipChange, "12469")) {
            $ipChange.ipc$dispatch("12469", new Object[]{follows});
            return;
        }
        // A null list, or an empty listener list at call time, posts nothing.
        if (null == follows) {
            return;
        }

        if (listeners.size() == 0) {
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "12442")) {
                    $ipChange.ipc$dispatch("12442", new Object[]{this});
                    return;
                }
                // The list is read when the Runnable runs, not when it is posted, so a listener
                // added in between also gets this event.
                for (FollowListener listener : listeners) {
                    listener.onChanged(follows);
                }
            }
        });
    }

    public static synchronized void registerListener(FollowListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "12539")) {
            $ipChange.ipc$dispatch("12539", new Object[]{listener});
            return;
        }
        if (null == listener) {
            return;
        }
        // Duplicates are not checked, so a listener registered twice is called twice per event.
        listeners.add(listener);
    }

    public static synchronized void unRegisterListener(FollowListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "12590")) {
            $ipChange.ipc$dispatch("12590", new Object[]{listener});
            return;
        }
        if (null == listener) {
            return;
        }
        // Removes only the first equal entry, so a listener registered twice must be unregistered
        // twice.
        listeners.remove(listener);
    }
}
