/*
 * Keeps a saved list of DLNA devices that were discovered or projected to, grouped by the network
 * they were seen on and capped at 32 entries. The constructor loads the list from shared
 * preferences and then subscribes to connectivity, device and projection events. Connectivity
 * events set wifiKey, device-added and projection-success events feed updateRecentDev, and each
 * update re-arms a 5 second delayed save on the handler. Queries only report entries whose network
 * matches the current wifiKey. release cancels any pending save, unsubscribes, clears the key and
 * then saves at once.
 */
package com.yunos.tvhelper.youku.dlna.biz.devs;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.renretra.tv.lib.ali_tvsharelib.all.connex.ConnEx;
import com.renretra.tv.lib.ali_tvsharelib.all.connex.ConnExDef;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.JsonUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.SharedPrefUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ThreadUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.WifiUtil;
import com.youku.multiscreen.Client;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DlnaRecentDevs implements DlnaPublic.IDlnaRecentDevs {

    // ------------------------------------------------------------------------------------
    private static DlnaRecentDevs inst;

    // created recent dev list
    private LinkedList<DlnaRecentDev> recentDevs = new LinkedList<>();

    /**
     * The list is stored as one JSON array under "dlna_recent_devs"; loadRecentDevs reads it and
     * saveRecentDevs writes it.
     */
    private SharedPrefUtil sharedPref = new SharedPrefUtil("multiscreen_dlna_recent_devs", 1);

    // ------------------------------------------------------------------------------------
    private MyHandler handler = new MyHandler(this);

    /**
     * Uses the looper of the thread that constructs DlnaRecentDevs and only debounces saves;
     * message ids are MethodType ordinals, so reordering the enum changes them.
     */
    private static class MyHandler extends Handler {

        private DlnaRecentDevs owner;

        public MyHandler(DlnaRecentDevs owner) {
            this.owner = owner;
        }

        public enum MethodType {
            SAVE
        }

        public void cancel(MethodType m) {
            removeMessages(m.ordinal());
        }

        /**
         * args travel as msg.obj, but handleMessage never reads them.
         */
        public void schedule(MethodType m, int interval, Object ...args) {
            sendMessageDelayed(
                    obtainMessage(m.ordinal(), args),
                    interval);
        }

        public void cancelAll() {
            for (MethodType e : MethodType.values()) {
                removeMessages(e.ordinal());
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what indexes values() directly, so only messages sent through schedule with a
            // MethodType ordinal may reach this handler.
            MethodType m = MethodType.values()[msg.what];
            LogEx.i(owner.logTag(), "method: " + m);
            if (MethodType.SAVE == m) {
                owner.saveRecentDevs();
            }
        }

    }

    // ------------------------------------------------------------------------------------
    private String wifiKey;

    // ------------------------------------------------------------------------------------
    private ConnExDef.IConnExListener connExListener = new ConnExDef.IConnExListener() {
        @Override
        public void onConnExAvailable(ConnectivityMgr.ConnectivityType type, boolean isIp) {
            // The key joins SSID and BSSID, so ssid "Home" with bssid "b1" gives "Home|b1". If
            // either lookup returns its placeholder, the method returns early and wifiKey keeps
            // its previous value.
            if (ConnectivityMgr.ConnectivityType.WIFI == type) {
                String ssid = WifiUtil.getSSID();
                if (ssid.equalsIgnoreCase("NO_WIFI_SSID")) {
                    return;
                }
                String bssid = WifiUtil.getBSSID();
                if (bssid.equalsIgnoreCase("NO_WIFI_BSSID")) {
                    return;
                }

                wifiKey = ssid + "|" + bssid;
            }
            else if (isIp) {
                // Every other IP-capable connection shares this one key, so their recent devices
                // fall into a single group.
                wifiKey = "local_ap";
            }
        }

        @Override
        public void onConnExUnavailable() {
            // With an empty key, updateRecentDev records nothing, findRecentDev finds nothing, and
            // devs and searchRecentDevDesUrl report nothing.
            wifiKey = "";
        }
    };

    // ------------------------------------------------------------------------------------
    private DlnaPublic.IDlnaDevsListener devsListener = new DlnaPublic.IDlnaDevsListenerEx() {

        @Override
        public void onDevAdded(Client dev) {
            // A discovery only refreshes lastDiscoverTick; usage counters change only on
            // projection.
            updateRecentDev(dev, false);
        }

        @Override
        public void onDevRemoved(Client dev) {}

        @Override
        public void onDevsChanged() {}

        @Override
        public void onDevSearchStart() {}

        @Override
        public void onSimulatedDevSearchStop() {}

    };

    // ------------------------------------------------------------------------------------
    private DlnaPublic.IDlnaProjListener projListener = new DlnaPublic.IDlnaProjListener() {

        @Override
        public void onProjSucc(DlnaPublic.DlnaProjSuccReason r, DlnaPublic.DlnaProjSuccMode m) {
            // Only the STAT_OR_PROG success mode counts as a use. DlnaDevs is then refreshed after
            // the usage data has changed.
            if (DlnaPublic.DlnaProjSuccMode.STAT_OR_PROG == m) {
                updateRecentDev(DlnaApiBu.api().proj().req().mDev, true);
                DlnaDevs.getInst().refreshDevs();
            }
        }

        @Override
        public void onUpdatePlayerAttr(DlnaPublic.DlnaPlayerAttr playerAttr) {
        }

        @Override
        public void onProjReqStart() {
        }

        @Override
        public void onProjReqResult(int result) {
        }

        @Override
        public void onProjExit(DlnaPublic.DlnaProjExitReason r) {
        }

    };

    // ------------------------------------------------------------------------------------
    private DlnaRecentDevs() {
        LogEx.i(logTag(), "hit");

        // load recent dev list before registering listeners
        loadRecentDevs();

        // wifiKey stays null until connExListener reports a connection, so any updates that arrive
        // before then are ignored.
        ConnEx.getInst().registerListener(connExListener);
        DlnaApiBu.api().devs().registerListener(devsListener);
        DlnaApiBu.api().proj().registerListener(projListener);
    }

    public static void createInst() {
        // createInst must run before getInst, and a second createInst without freeInstIf fails
        // this assertion.
        AssertEx.logic(null == inst);
        inst = new DlnaRecentDevs();
    }

    private void release() {
        LogEx.i(logTag(), "hit");

        handler.cancelAll();

        DlnaApiBu.api().proj().unregisterListenerIf(projListener);
        DlnaApiBu.api().devs().unregisterListenerIf(devsListener);
        ConnEx.getInst().unregisterListenerIf(connExListener);

        // Clearing wifiKey after unsubscribing means later queries treat no device as recent.
        connExListener.onConnExUnavailable();

        // save recent dev list after unregistering listeners
        saveRecentDevs();
    }

    public static void freeInstIf() {
        if (null != inst) {
            DlnaRecentDevs t = inst;
            // inst is cleared before release runs, so haveInst already returns false during
            // teardown.
            inst = null;
            t.release();
        }
    }

    public static DlnaRecentDevs getInst() {
        AssertEx.logic(null != inst);
        return inst;
    }

    public static boolean haveInst() {
        return null != inst;
    }

    // ------------------------------------------------------------------------------------
    private void loadRecentDevs() {
        // The lookup defaults to an empty string when nothing is stored, and a null parse result
        // leaves the list empty.
        List<DlnaRecentDev> devs = JsonUtil.safeParseArr(
                sharedPref.getString("dlna_recent_devs", ""),
                DlnaRecentDev.class);
        if (null != devs) {
            recentDevs.addAll(devs);
        }
        logRecentDevs();
    }

    /**
     * Collects the description URLs of recent devices on the current network that are not online
     * and asks the device layer to search them with source RECENT. It must run on the main thread.
     * Without a key no search is issued; with a key but no matches, an empty list is still passed.
     */
    void searchRecentDevDesUrl() {
        AssertEx.logic(ThreadUtil.isMainThread());
        LogEx.i(logTag(), "hit");

        List<String> l = new LinkedList<>();
        if (!StrUtil.isValidStr(wifiKey)) {
            LogEx.w(logTag(), "no wifi key");
        } else {
            LogEx.i(logTag(), "wifi key: " + wifiKey);
            for (DlnaRecentDev e : recentDevs) {
                if (!wifiKey.equalsIgnoreCase(e.wifi)) {
                    continue;
                }
                // The membership test relies on Client.equals, which skips devices already in the
                // online list.
                if (DlnaApiBu.api().devs().devs().contains(e.dev)) {
                    continue;
                }

                l.add(e.dev.getDevDesUrl());
            }

            DlnaApiBu.api().devs().searchDevDesUrl(DlnaPublic.DlnaDiscoverSource.RECENT, l);
        }
    }

    private void logRecentDevs() {
        LogEx.d(logTag(), "recent dev cnt: " + recentDevs.size());
        for (DlnaRecentDev e : recentDevs) {
            LogEx.d(logTag(), "recent dev: " + JSON.toJSONString(e));
        }
        LogEx.d(logTag(), "recent dev end");
    }

    private void saveRecentDevs() {
        // An empty list is never written, so stored data is not overwritten with an empty array;
        // only clear removes the stored key.
        if (!recentDevs.isEmpty()) {
            logRecentDevs();
            sharedPref.startEdit().putString("dlna_recent_devs",
                    JSON.toJSONString(recentDevs))
                    .stopEditIf();
        }
    }

    // ------------------------------------------------------------------------------------
    private void updateRecentDev(final Client dev, final boolean bUse) {
        // Inserts a new entry or updates an existing one for the current network. bUse
        // distinguishes a projection from a plain discovery. The list is then re-sorted, trimmed
        // and scheduled for saving.
        AssertEx.logic(null != dev);
        LogEx.i(logTag(), "dev: " + dev.toString() + ", in use: " + bUse);

        if (!StrUtil.isValidStr(wifiKey)) {
            return;
        }

        long now = System.currentTimeMillis();
        // Skips the update when the clock reads zero or negative, since tick fields of 0 mean
        // unset and the else branch asserts they are positive.
        if (now <= 0) {
            return;
        }

        // Entries match on both network and device, so the same device seen on another network
        // gets its own entry.
        DlnaRecentDev e = findRecentDev(dev);
        if (null == e) {
            e = new DlnaRecentDev();
            e.dev = dev;
            e.wifi = wifiKey;
            e.firstDiscoverTick = now;
            e.lastDiscoverTick = now;
            if (bUse) {
                e.lastUseTick = now;
                e.usedCnt = 1;
            }
            recentDevs.add(e);
        } else {
            // The stored Client is replaced with the latest object from the event.
            e.dev = dev;
            AssertEx.logic(e.wifi.equalsIgnoreCase(wifiKey));
            AssertEx.logic(e.firstDiscoverTick > 0);
            AssertEx.logic(e.lastDiscoverTick > 0);
            // A use updates lastUseTick and usedCnt but leaves lastDiscoverTick alone; a discovery
            // does the reverse.
            if (bUse) {
                e.lastUseTick = now;
                e.usedCnt += 1;
            } else {
                e.lastDiscoverTick = now;
            }
        }

        // The order comes from DlnaRecentDev's natural ordering, and trimming removes entries from
        // the tail of that order.
        Collections.sort(recentDevs);

        // trim recent dev count
        int overCnt = 32;
        int recentDevCnt = recentDevs.size();
        while (recentDevCnt > overCnt) {
            recentDevCnt -= 1;
            recentDevs.removeLast();
        }

        // schedule: save dev list
        scheduleSave();
    }

    // ------------------------------------------------------------------------------------
    private String logTag() {
        return LogEx.tag(this);
    }

    /**
     * Cancelling before scheduling makes this a debounce: a burst of updates produces one save, 5
     * s after the last update.
     */
    private void scheduleSave() {
        handler.cancel(MyHandler.MethodType.SAVE);
        handler.schedule(MyHandler.MethodType.SAVE, 5000);
    }

    @Nullable
    private DlnaRecentDev findRecentDev(final Client dev) {
        // Only entries from the current network, compared case-insensitively, can match.
        if (!StrUtil.isValidStr(wifiKey)) {
            return null;
        }

        for (DlnaRecentDev e : recentDevs) {
            if (!e.wifi.equalsIgnoreCase(wifiKey)) {
                continue;
            }

            if (e.dev.equals(dev)) {
                return e;
            }
        }

        return null;
    }

    @Nullable
    @Override
    public DlnaPublic.DlnaDevUsage getRecentDevUsageIf(Client dev) {
        AssertEx.logic(null != dev);
        DlnaRecentDev e = findRecentDev(dev);
        return null != e ? e.toUsage() : null;
    }

    @Override
    public boolean isRecentDev(final Client dev) {
        AssertEx.logic(null != dev);
        return null != findRecentDev(dev);
    }

    @Nullable
    @Override
    public Client recentDev2OnlineDev(final Client recentDev) {
        AssertEx.logic(null != recentDev);
        AssertEx.logic(isRecentDev(recentDev));

        Client onlineDev = null;
        for (Client e : DlnaApiBu.api().devs().devs()) {
            if (e.equals(recentDev)) {
                onlineDev = e;
                break;
            }
        }

        return onlineDev;
    }

    @Override
    public void clear() {
        LogEx.i(logTag(), "hit");

        // The removal is committed before the process kills itself, so the in-memory list is
        // dropped along with the process.
        sharedPref.startEdit().removeKey("dlna_recent_devs").stopEditAndCommitIf();
        Process.killProcess(Process.myPid());
    }

    @Override
    public List<Client> devs() {
        List<Client> l = new LinkedList<>();
        if (StrUtil.isValidStr(wifiKey)) {
            for (DlnaRecentDev e : recentDevs) {
                if (!wifiKey.equalsIgnoreCase(e.wifi)) {
                    continue;
                }
                l.add(e.dev);
            }
        }

        return Collections.unmodifiableList(l);
    }
}
