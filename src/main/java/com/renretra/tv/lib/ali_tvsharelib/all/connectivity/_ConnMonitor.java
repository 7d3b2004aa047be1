/*
 * Tracks the active network's connectivity type in a single static instance and tells registered
 * listeners each time that type changes. The constructor reads the type once and registers a
 * receiver for the connectivity broadcast. Each broadcast calls update, which queries again and
 * notifies listeners only on a real change. createInst, getInst and freeInstIf manage the
 * instance, and teardown removes the receiver and drops all listeners.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ThreadUtil;

import java.util.LinkedList;

/**
 * Watches the connectivity broadcast and keeps the current connectivity type. Lives on the main
 * thread; {@link ConnectivityMgr} creates and frees it and hands listeners to it.
 */
public class _ConnMonitor {
    /**
     * createInst asserts this is null and getInst asserts it is set, so calls must go in the order
     * create, use, free.
     */
    private static _ConnMonitor inst;

    private final LinkedList<ConnectivityMgr.IConnectivityListener> listeners = new LinkedList<>();
    private ConnectivityMgr.ConnectivityType current = ConnectivityMgr.ConnectivityType.NONE;
    /**
     * Set only when registration succeeded, so teardown never unregisters a receiver that was not
     * registered.
     */
    private boolean receiverRegistered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions and a null intent cause no query.
            if (null != intent && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                update();
            }
        }
    };

    private _ConnMonitor() {
        LogEx.i(logTag(), "hit");

        // The type is read before the receiver is registered, so the first broadcast is compared
        // against a queried value rather than the NONE default.
        current = queryConnectivity();
        LogEx.i(logTag(), "initial connectivity: " + current);
        // A failed registration is only logged; no broadcast then reaches update, so the initial
        // type stays as it is.
        try {
            SharelibCtx.ctx().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            receiverRegistered = true;
        } catch (RuntimeException e) {
            LogEx.e(logTag(), "register receiver failed: " + e.toString());
        }
    }

    public static void createInst() {
        AssertEx.logic(null == inst);
        inst = new _ConnMonitor();
    }

    public static void freeInstIf() {
        // The static field is cleared before teardown, so getInst asserts instead of handing out a
        // monitor that is being torn down; a second call does nothing.
        _ConnMonitor prev = inst;
        if (null != prev) {
            inst = null;
            prev.teardown();
        }
    }

    public static _ConnMonitor getInst() {
        AssertEx.logic(null != inst);
        return inst;
    }

    private void teardown() {
        LogEx.i(logTag(), "hit");
        if (receiverRegistered) {
            receiverRegistered = false;
            try {
                SharelibCtx.ctx().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                LogEx.w(logTag(), "unregister receiver failed: " + e.toString());
            }
        }
        listeners.clear();
    }

    /**
     * Maps the active network onto a connectivity type; NONE when nothing is connected or the type
     * is not one of ours.
     */
    private ConnectivityMgr.ConnectivityType queryConnectivity() {
        NetworkInfo info = null;
        try {
            info = SharelibCtx.connMgr().getActiveNetworkInfo();
        } catch (RuntimeException e) {
            LogEx.e(logTag(), "get active network failed: " + e.toString());
        }
        // A network that exists but is not connected counts as NONE.
        if (null == info || !info.isConnected()) {
            return ConnectivityMgr.ConnectivityType.NONE;
        }

        int sdkType = info.getType();
        // The first non-NONE type whose mSdkVal equals the SDK type wins; an sdkType that matches
        // none is logged and gives NONE.
        for (ConnectivityMgr.ConnectivityType type : ConnectivityMgr.ConnectivityType.values()) {
            if (ConnectivityMgr.ConnectivityType.NONE != type && type.param().mSdkVal == sdkType) {
                return type;
            }
        }
        LogEx.w(logTag(), "unknown network type: " + sdkType);
        return ConnectivityMgr.ConnectivityType.NONE;
    }

    private void update() {
        ConnectivityMgr.ConnectivityType type = queryConnectivity();
        // Repeated broadcasts for the same type, such as WIFI followed by WIFI, notify no one.
        if (type == current) {
            return;
        }
        LogEx.i(logTag(), "connectivity changed: " + current + " -> " + type);
        // This is assigned before the callbacks, so a listener that calls getCurrentConnectivity
        // sees the new type.
        current = type;

        // A snapshot, so listeners may unregister inside the callback.
        Object[] nodes = listeners.toArray();
        for (Object node : nodes) {
            ((ConnectivityMgr.IConnectivityListener) node).onConnectivityChanged(type);
        }
    }

    public ConnectivityMgr.ConnectivityType getCurrentConnectivity() {
        return current;
    }

    /**
     * Registers on the main thread; the listener hears the current type at once.
     */
    public void registerListener(ConnectivityMgr.IConnectivityListener l) {
        AssertEx.logic(null != l);
        AssertEx.logic(ThreadUtil.isMainThread());
        // Registering the same listener twice is rejected by the assertion, which would otherwise
        // cause double notifications.
        AssertEx.logic("duplicated register", !listeners.contains(l));
        listeners.add(l);
        // The callback runs synchronously before registration returns, so the listener must
        // already be ready to handle it.
        l.onConnectivityChanged(current);
    }

    public void unregisterListenerIf(ConnectivityMgr.IConnectivityListener l) {
        AssertEx.logic(null != l);
        // Unlike registration, this has no main-thread check, and removing a listener that is not
        // present does nothing.
        listeners.remove(l);
    }

    private String logTag() {
        return LogEx.tag(this);
    }
}
