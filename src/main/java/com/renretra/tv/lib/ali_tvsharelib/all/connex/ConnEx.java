/*
 * Combines the connectivity state from ConnectivityMgr and the hotspot state from WifiApMgr into
 * one available/unavailable flag, and tells registered listeners when it flips. Both managers'
 * change callbacks feed updateState. A task posted to the main handler at construction computes
 * the first state unless an earlier event already did. A single static instance is created by
 * createInst and torn down by freeInstIf, which unregisters from both managers.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.connex;

import android.net.wifi.WifiConfiguration;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.wifiap.WifiApDef;
import com.renretra.tv.lib.ali_tvsharelib.all.wifiap.WifiApMgr;

import java.util.LinkedList;

public class ConnEx {
    private final LinkedList<ConnExDef.IConnExListener> listeners = new LinkedList<>();
    /**
     * Posted once by the constructor so the first state is computed after construction finishes.
     * updateState removes it, so it is skipped if a real event arrives first.
     */
    private final Runnable initTask = new Runnable() {

        @Override
        public void run() {
            LogEx.i(logTag(), "hit, init runnable");
            updateState(
                    ConnectivityMgr.getInst().getCurrentConnectivity(),
                    WifiApMgr.getInst().getWifiApStat()
            );
        }
    };
    private final ConnectivityMgr.IConnectivityListener connectivityListener = new ConnectivityMgr.IConnectivityListener() {

        @Override
        public void onConnectivityChanged(ConnectivityMgr.ConnectivityType type) {
            if (!ignoreEvents) {
                updateState(type, WifiApMgr.getInst().getWifiApStat());
            }
        }
    };
    private final WifiApDef.IWifiApStatListener wifiApListener = new WifiApDef.IWifiApStatListener() {

        @Override
        public void onWifiApStatChange(WifiApDef.WifiApStat stat) {
            if (!ignoreEvents) {
                updateState(ConnectivityMgr.getInst().getCurrentConnectivity(), stat);
            }
        }
    };
    private static ConnEx inst;
    private boolean ignoreEvents;
    private boolean available;
    private boolean allowOnlyLocalAp;

    private ConnEx() {
        LogEx.i(logTag(), "hit");

        // Events delivered on this thread while the listeners are being registered are dropped,
        // and the posted initTask reads the current state instead.
        ignoreEvents = true;
        ConnectivityMgr.getInst().registerConnectivityListener(connectivityListener);
        WifiApMgr.getInst().registerListener(wifiApListener);
        ignoreEvents = false;

        SharelibCtx.mainHandler().post(initTask);
    }

    public static void createInst() {
        AssertEx.logic(null == inst);
        inst = new ConnEx();
    }

    private void teardown() {
        LogEx.i(logTag(), "hit");

        SharelibCtx.mainHandler().removeCallbacks(initTask);
        ignoreEvents = true;
        WifiApMgr.getInst().unregisterListenerIf(wifiApListener);
        ConnectivityMgr.getInst().unregisterConnectivityListenerIf(connectivityListener);
        ignoreEvents = false;
    }

    private void updateState(ConnectivityMgr.ConnectivityType connType, WifiApDef.WifiApStat wifiApStat) {
        SharelibCtx.mainHandler().removeCallbacks(initTask);

        WifiConfiguration wifiApCfg = WifiApDef.WifiApStat.ENABLED == wifiApStat
                ? WifiApMgr.getInst().getWifiApCfg()
                : null;
        String apDesp = null != wifiApCfg
                ? "ssid: " + wifiApCfg.SSID + ", bssid: " + wifiApCfg.BSSID
                : "none";

        LogEx.i(logTag(), "conn: " + connType + ", ap stat: " + wifiApStat + ", ap cfg: [" + apDesp + "]");

        // With no connectivity, availability needs both allowOnlyLocalAp and an enabled hotspot.
        // With any other connection type, it needs WIFI or an enabled hotspot. For example, NONE
        // with the hotspot enabled and allowOnlyLocalAp false gives false, while WIFI with the
        // hotspot disabled gives true.
        boolean pred = (ConnectivityMgr.ConnectivityType.NONE == connType)
                ? allowOnlyLocalAp && WifiApDef.WifiApStat.ENABLED == wifiApStat
                : ConnectivityMgr.ConnectivityType.WIFI == connType || WifiApDef.WifiApStat.ENABLED == wifiApStat;
        // Listeners are told only when the flag changes, so repeated events with the same outcome
        // fall through to the do-nothing branch.
        if (pred && !available) {
            available = true;
            LogEx.i(logTag(), "available");

            // Iterating over an array copy lets a listener register or unregister during its
            // callback without disturbing the loop.
            Object[] nodes = listeners.toArray();
            for (Object node : nodes) {
                final ConnExDef.IConnExListener one = (ConnExDef.IConnExListener)node;
                one.onConnExAvailable(connType, WifiApDef.WifiApStat.ENABLED == wifiApStat);
            }
        } else if (!pred && available) {
            available = false;
            LogEx.i(logTag(), "unavailable");

            Object[] nodes = listeners.toArray();
            // Unavailable is sent in reverse registration order, mirroring the forward order used
            // for available.
            for (int idx = nodes.length - 1; idx >= 0; --idx) {
                final ConnExDef.IConnExListener one = (ConnExDef.IConnExListener)nodes[idx];
                one.onConnExUnavailable();
            }
        } else {
            LogEx.i(logTag(), "do nothing");
        }
    }

    private String logTag() {
        return LogEx.tag(this);
    }

    public static void freeInstIf() {
        final ConnEx prevInst = inst;
        if (prevInst != null) {
            inst = null;
            prevInst.teardown();
        }
    }

    public static ConnEx getInst() {
        AssertEx.logic(inst != null);
        return inst;
    }

    public static boolean haveInst() {
        return inst != null;
    }

    public boolean isConnExAvailable() {
        return available;
    }

    public void registerListener(ConnExDef.IConnExListener listener) {
        AssertEx.logic(listener != null);
        // A listener may be registered only once. A late registrant gets onConnExAvailable at once
        // if the flag is already set, with values read fresh from the managers.
        AssertEx.logic("duplicated register", !listeners.contains(listener));
        listeners.add(listener);

        if (available) {
            listener.onConnExAvailable(
                    ConnectivityMgr.getInst().getCurrentConnectivity(),
                    WifiApDef.WifiApStat.ENABLED == WifiApMgr.getInst().getWifiApStat()
            );
        }
    }

    public void setAllowOnlyLocalAp(boolean enable) {
        LogEx.i(logTag(), "enable: " + enable);
        // Only stored here; it takes effect at the next updateState, not on the current flag.
        allowOnlyLocalAp = enable;
    }

    public void unregisterListenerIf(ConnExDef.IConnExListener listener) {
        AssertEx.logic(listener != null);
        listeners.remove(listener);
    }
}
