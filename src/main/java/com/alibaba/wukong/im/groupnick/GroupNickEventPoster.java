/*
 * Delivers group nickname changes to registered GroupNickListener instances on the Android main
 * thread through one lazily created shared instance. Both onGroupNickUpdated overloads check their
 * input and that some listener exists, then post a task that calls each listener with a list.
 */
package com.alibaba.wukong.im.groupnick;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.wukong.im.GroupNickListener;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.base.TraceUtil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GroupNickEventPoster {

    private volatile static GroupNickEventPoster instance;

    private Handler mainHandler;

    private CopyOnWriteArrayList<GroupNickListener> listeners;

    private GroupNickEventPoster() {
        mainHandler = new Handler(Looper.getMainLooper());
        listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Uses double-checked locking; the volatile field makes a thread that sees the instance also
     * see its initialized handler and list.
     */
    public static GroupNickEventPoster getInstance() {
        if (instance == null) {
            synchronized (GroupNickEventPoster.class) {
                if (instance == null) {
                    instance = new GroupNickEventPoster();
                }
            }
        }

        return instance;
    }

    /**
     * Drops objects that have no conversation id or a non-positive openId or tag, and wraps a
     * valid object in a one-element list.
     */
    public void onGroupNickUpdated(final GroupNickObject object) {

        TraceUtil.infoOnce("WKLog", "[groupNick]onGroupNickUpdated.");

        if (object == null || TextUtils.isEmpty(object.getConversationId()) || object.getOpenId() <= 0 || object.getTag() <= 0) {
            return;
        }

        if (listeners == null || listeners.size() == 0) {
            return;
        }

        // Listeners are read when the task runs, not when it is posted, so a listener registered
        // in between is also called.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (GroupNickListener listener : listeners) {
                    if (listener != null)
                        listener.onGroupNickUpdated(Arrays.asList(object));
                }
            }
        });
    }

    public synchronized void registerListener(GroupNickListener listener) {
        if (listener == null) {
            return;
        }

        // Duplicates are allowed, so a listener added twice is called twice; remove takes out one
        // occurrence.
        listeners.add(listener);
    }

    public synchronized void unregisterListener(GroupNickListener listener) {
        if (listener == null) {
            return;
        }

        listeners.remove(listener);
    }

    public void onGroupNickUpdated(final List<GroupNickObject> objects) {

        TraceUtil.infoOnce("WKLog", "[groupNick]onGroupNickUpdated.");

        if (objects == null || objects.size() == 0) {
            return;
        }

        if (listeners == null || listeners.size() == 0) {
            return;
        }

        // The caller's list is passed to listeners as is, without a copy, so later changes the
        // caller makes to it can show up in the callback.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                for (GroupNickListener listener : listeners) {
                    if (listener != null)
                        listener.onGroupNickUpdated(objects);
                }
            }
        });
    }
}
