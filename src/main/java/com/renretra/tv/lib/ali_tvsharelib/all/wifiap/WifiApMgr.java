/*
 * Singleton that tracks the Wi-Fi access point state and passes each change to registered
 * listeners. createInst registers a broadcast receiver for WifiApDef's state-change action. On
 * each broadcast the receiver queries the state by reflection, stores it in stat, and notifies
 * listeners. Listeners hear enabling and enabled in registration order, and disabling, disabled
 * and failed in reverse order. freeInstIf clears the singleton and unregisters the receiver.
 * createInst must come before getInst, and every listener is expected to unregister before the
 * manager is freed.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.wifiap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;

public class WifiApMgr {
    /**
     * Set only by createInst and cleared only by freeInstIf; getInst asserts it is non-null.
     */
    static private WifiApMgr instance;
    private LinkedList<WifiApDef.IWifiApStatListener> listeners = new LinkedList<WifiApDef.IWifiApStatListener>();
    /**
     * Starts as DISABLED and changes only when a state-change broadcast is received.
     */
    private WifiApDef.WifiApStat stat = WifiApDef.WifiApStat.DISABLED;
    final private BroadcastReceiver receiver = new BroadcastReceiver() {
        private void dispatchStat() {
            stat = WifiApDef.WifiApStat.fromVal(queryWifiApState());
            LogEx.i(logTag(), "hit, stat: " + stat);
            if (WifiApDef.WifiApStat.ENABLING == stat
                    || WifiApDef.WifiApStat.ENABLED == stat) {
                // Iterating a snapshot array lets a listener register or unregister during its
                // callback without disturbing this loop.
                Object[] os = listeners.toArray();
                for (Object o : os) {
                    WifiApDef.IWifiApStatListener l = (WifiApDef.IWifiApStatListener)o;
                    l.onWifiApStatChange(stat);
                }
            } else if (WifiApDef.WifiApStat.DISABLING == stat
                    || WifiApDef.WifiApStat.DISABLED == stat
                    || WifiApDef.WifiApStat.FAILED == stat) {
                Object[] os = listeners.toArray();
                // Reverse order for shutdown states, so the most recently registered listener
                // hears first, the opposite of the enabling order.
                for (int i = os.length - 1; i >= 0; i --) {
                    WifiApDef.IWifiApStatListener l = (WifiApDef.IWifiApStatListener)os[i];
                    l.onWifiApStatChange(stat);
                }
            } else {
                // UNKNOWN, such as the -1 from a failed query, is logged and not dispatched,
                // although stat still takes that value and getWifiApStat returns it.
                LogEx.w(logTag(), "unknown stat: " + stat);
            }
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiApDef.actionStateChanged)) {
                dispatchStat();
            }
        }
    };

    private WifiApMgr() {
        LogEx.i(logTag(), "hit");
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiApDef.actionStateChanged);
        // release unregisters with the same SharelibCtx context; unregistering from another
        // context would throw IllegalArgumentException.
        SharelibCtx.ctx().registerReceiver(receiver, filter);
    }

    static public void createInst() {
        // A second createInst without freeInstIf in between fails this assertion.
        AssertEx.logic(null == instance);
        instance = new WifiApMgr();
    }

    private void release() {
        LogEx.i(logTag(), "hit");
        // Leftover listeners are logged and dropped, then reported through the assertion.
        if (!listeners.isEmpty()) {
            for (WifiApDef.IWifiApStatListener l : listeners) {
                LogEx.e(logTag(), "remain item: " + l);
            }
            listeners.clear();
            AssertEx.logic("should unregister all wifi ap stat listener", false);
        }
        SharelibCtx.ctx().unregisterReceiver(receiver);
    }

    static public void freeInstIf() {
        WifiApMgr i = instance;
        if (null != i) {
            // The field is cleared before release runs, so haveInst already returns false during
            // teardown and a repeated call does nothing.
            instance = null;
            i.release();
        }
    }

    private int queryWifiApState() {
        Object retObj = null;
        try {
            // The method is looked up on each call. Any lookup or invocation failure is logged,
            // and the method then returns -1.
            Method method = WifiApDef.wifiManager.getClass().getMethod("getWifiApState");
            retObj = method.invoke(WifiApDef.wifiManager);
        } catch (IllegalAccessException iae) {
            LogEx.w("", iae.toString());
        } catch (InvocationTargetException ite) {
            LogEx.w("", ite.toString());
        } catch (NoSuchMethodException nsme) {
            LogEx.w("", nsme.toString());
        }
        // -1 matches none of the default codes, so fromVal turns a failed query into UNKNOWN.
        return null != retObj ? (Integer)retObj : -1;
    }

    @NonNull static public WifiApMgr getInst() {
        AssertEx.logic(null != instance);
        return instance;
    }

    private String logTag() {
        return LogEx.tag(this);
    }

    static public boolean haveInst() {
        return null != instance;
    }

    /**
     * Returns null when the reflective call fails, and also when the platform method itself
     * returns null.
     */
    @Nullable public WifiConfiguration getWifiApCfg() {
        Object retObj = null;
        try {
            Method method = WifiApDef.wifiManager.getClass().getMethod("getWifiApConfiguration");
            retObj = method.invoke(WifiApDef.wifiManager);
        } catch (IllegalAccessException iae) {
            LogEx.w("", iae.toString());
        } catch (InvocationTargetException ite) {
            LogEx.w("", ite.toString());
        } catch (NoSuchMethodException nsme) {
            LogEx.w("", nsme.toString());
        }
        return (WifiConfiguration)retObj;
    }

    @NonNull public WifiApDef.WifiApStat getWifiApStat() {
        return stat;
    }

    public void registerListener(@NonNull WifiApDef.IWifiApStatListener l) {
        AssertEx.logic(null != l);
        // contains uses equals, so a listener equal to one already registered counts as a
        // duplicate.
        AssertEx.logic("duplicated register", !listeners.contains(l));
        listeners.add(l);
        // The new listener is called at once with the cached state, so it does not wait for the
        // next broadcast.
        l.onWifiApStatChange(stat);
    }

    public void unregisterListenerIf(@NonNull WifiApDef.IWifiApStatListener l) {
        AssertEx.logic(null != l);
        // Removing a listener that is not registered leaves the list unchanged.
        listeners.remove(l);
    }
}
