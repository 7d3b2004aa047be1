/*
 * Fans out user change events to registered listeners. Each onAdded, onAliasChanged, onChanged and
 * onRemoved call drops null or empty input and wraps a single User into a one-element list. It
 * then hands CallbackUtils.runOnUiThread a Runnable that loops over a listener list and calls the
 * matching method. The OpenIdExObject form of onChanged goes to the separate ex-listener list, and
 * every other event goes to the plain listener list. Both lists are static and shared
 * process-wide, and a listener sees an event only if it is in the list when the Runnable runs.
 */
package com.alibaba.wukong.im.user;

import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.OpenIdExObject;
import com.alibaba.wukong.im.User;
import com.alibaba.wukong.im.UserExListenerAdapter;
import com.alibaba.wukong.im.UserListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * User event poster.
 *
 */
public class UserEventPoster {
    /**
     * Only static members are used, and the private constructor keeps instances from being made.
     */
    private UserEventPoster() {
    }

    /**
     * Copy-on-write lists let the posted Runnables iterate a snapshot while other threads register
     * or unregister, with no ConcurrentModificationException. The list keeps duplicates, so a
     * listener registered twice is called twice per event.
     */
    private static final List<UserListener> listeners = new CopyOnWriteArrayList<UserListener>();
    /**
     * Fed only by onChanged(List<OpenIdExObject>), so these listeners never see added, alias,
     * changed-user or removed events.
     */
    private static final List<UserExListenerAdapter> exListeners = new CopyOnWriteArrayList<UserExListenerAdapter>();

    public static void onAdded(final User user) {
        if (user == null) {
            return;
        }

        // Wrapped before posting so listeners always get a list, the same shape the batch overload
        // delivers.
        final ArrayList<User> users = toUserList(user);
        // The listener list is read when the Runnable runs, not when it is posted, so a
        // registration or removal in between changes who is called.
        CallbackUtils.runOnUiThread(new Runnable() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void run() {
                for (UserListener listener : listeners) {
                    listener.onAdded(users);
                }
            }
        });
    }

    /**
     * The caller's list itself is captured, not copied, so any change the caller makes to it
     * before the Runnable runs is what listeners see.
     */
    public static void onAdded(final ArrayList<User> users) {
        if (users == null || users.isEmpty()) {
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void run() {
                for (UserListener listener : listeners) {
                    listener.onAdded(users);
                }
            }
        });
    }

    public static void onAliasChanged(final User user) {
        if (user == null) {
            return;
        }

        final ArrayList<User> users = toUserList(user);
        CallbackUtils.runOnUiThread(new Runnable() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void run() {
                for (UserListener listener : listeners) {
                    listener.onAliasChanged(users);
                }
            }
        });
    }

    public static void onAliasChanged(final ArrayList<User> users) {
        if (users == null || users.isEmpty()) {
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void run() {
                for (UserListener listener : listeners) {
                    listener.onAliasChanged(users);
                }
            }
        });
    }

    /**
     * Unlike the User overloads, this reaches exListeners only, and plain UserListeners never get
     * open-id changes.
     */
    public static void onChanged(final List<OpenIdExObject> openIds) {
        if (openIds == null || openIds.isEmpty()) {
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void run() {
                for (UserExListenerAdapter exListener : exListeners) {
                    exListener.onOpenIdExChanged(openIds);
                }
            }
        });
    }

    public static void onChanged(final User user) {
        if (user == null) {
            return;
        }

        final ArrayList<User> users = toUserList(user);
        CallbackUtils.runOnUiThread(new Runnable() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void run() {
                for (UserListener listener : listeners) {
                    listener.onChanged(users);
                }
            }
        });
    }

    public static void onChanged(final ArrayList<User> users) {
        if (users == null || users.isEmpty()) {
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void run() {
                for (UserListener listener : listeners) {
                    listener.onChanged(users);
                }
            }
        });
    }

    public static void onRemoved(final User user) {
        if (user == null) {
            return;
        }

        final ArrayList<User> users = toUserList(user);
        CallbackUtils.runOnUiThread(new Runnable() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void run() {
                for (UserListener listener : listeners) {
                    listener.onRemoved(users);
                }
            }
        });
    }

    public static void onRemoved(final ArrayList<User> users) {
        if (users == null || users.isEmpty()) {
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void run() {
                for (UserListener listener : listeners) {
                    listener.onRemoved(users);
                }
            }
        });
    }

    /**
     * Register user ex listener.
     *
     * @param listener user ex listener
     */
    public static synchronized void registerUserExListener(UserExListenerAdapter listener) {
        // Null listeners are ignored, so the event loops never call through a null entry.
        if (listener == null) {
            return;
        }

        exListeners.add(listener);
    }

    /**
     * Register user listener.
     *
     * @param listener user listener
     */
    public static synchronized void registerUserListener(UserListener listener) {
        if (listener == null) {
            return;
        }

        listeners.add(listener);
    }

    /**
     * Un-register user ex listener.
     *
     * @param listener user ex listener
     */
    public static synchronized void unRegisterUserExListener(UserExListenerAdapter listener) {
        if (listener == null) {
            return;
        }

        // List remove drops only the first equal entry, so a listener added twice needs two
        // unregister calls to stop all callbacks.
        exListeners.remove(listener);
    }

    /**
     * Un-register user listener.
     *
     * @param listener user listener
     */
    public static synchronized void unRegisterUserListener(UserListener listener) {
        if (listener == null) {
            return;
        }

        // Same rule as above: one call removes one registration, and an unregistered listener is
        // silently ignored.
        listeners.remove(listener);
    }

    /**
     * Builds a new mutable one-element list on each call, so separate events never share a list
     * instance.
     */
    private static ArrayList<User> toUserList(User user) {
        ArrayList<User> list = new ArrayList<User>();
        list.add(user);
        return list;
    }
}
