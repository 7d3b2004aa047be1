/*
 * Declares a service that builds Handlers, registers global or local broadcast receivers, and
 * creates callback objects, each call given an Activity or Fragment (Handlers also a Looper). It
 * also registers and unregisters EventMonitorTask objects. newAdapterCallback returns the built
 * object wrapped in an AdapterCallback, whose asInterface returns it and whose cancel reaches the
 * inner callback. newCallback returns the object typed as T directly.
 */
package com.alibaba.doraemon.eventbus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alibaba.doraemon.impl.eventbus.EventMonitorTask;

public interface EventButler {
    String EVENTBUTLER_ARTIFACT = "EVENTBUTLER";

    Handler newHandler(Handler.Callback callback, Activity activity, Looper looper);

    void registerReceiver(BroadcastReceiver receiver, Activity activity, IntentFilter filter);

    void registerLocalReceiver(BroadcastReceiver receiver, Activity activity, IntentFilter filter);

    <T> AdapterCallback<T> newAdapterCallback(Object target, Class<T> clazz, Activity activity);

    <T> AdapterCallback<T> newAdapterCallback(Object target, Class<T> clazz, Fragment fragment);

    <T> T newCallback(Object target, Class<T> clazz, Activity activity);

    <T> T newCallback(Object target, Class<T> clazz, Fragment fragment);

    void registerEventMonitor(EventMonitorTask task);

    void unregisterEventMonitor(EventMonitorTask task);
}
