/*
 * Keeps the list of discovered DLNA renderer clients and tells registered listeners about changes.
 * Device added and removed notices from worker threads are posted to a Handler, which calls
 * refreshDevs; it rereads the valid clients from MultiScreen, diffs them against the stored list
 * and reports the changes. search starts the library search and the recent-device search through
 * ThreadManager. It then queues a SIMULATED_DEV_SEARCH_STOP message delayed 6 s, which marks a
 * simulated search window. Connectivity loss and destroy clear the list, drop pending messages and
 * notify listeners, while app foreground and background changes schedule a search.
 */
package com.yunos.tvhelper.youku.dlna.biz.devs;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renretra.tv.lib.ali_tvsharelib.all.appcfgs.Appcfgs;
import com.renretra.tv.lib.ali_tvsharelib.all.connex.ConnEx;
import com.renretra.tv.lib.ali_tvsharelib.all.connex.ConnExDef.IConnExListener;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AppStatObserver;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AppStatObserver.IAppStatListener;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr.ConnectivityType;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.youku.multiscreen.Client;
import com.youku.multiscreen.MultiScreen;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.IDlnaDevsListener;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.IDlnaDevsListenerEx;
import com.yunos.tvhelper.youku.dlna.biz.entry.DlnaEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public class DlnaDevs implements DlnaPublic.IDlnaDevs {
    private static DlnaDevs inst;

    private LinkedList<DlnaPublic.IDlnaDevsListener> listeners = new LinkedList<>();
    private List<Client> devList = new LinkedList<>();
    /**
     * Holds the UUIDs already passed through recordDev; it is never cleared, so each UUID is
     * recorded once per instance.
     */
    private HashSet<String> uuids = new HashSet<>();
    /**
     * It is volatile because a runnable run through ThreadManager clears it. Until then, it blocks
     * overlapping search calls.
     */
    private volatile boolean searching;
    /**
     * The Handler binds to the looper of the thread that creates the instance, so queued device
     * events and the search-stop timer are handled there in order.
     */
    private MyHandler handler = new MyHandler(this);
    private IConnExListener connListener = new IConnExListener() {
        @Override
        public void onConnExAvailable(ConnectivityType type, boolean isProxy) {
        }

        @Override
        public void onConnExUnavailable() {
            // This is read before removeAllMsgs, which also removes the stop message marking the
            // window, so listeners that saw onDevSearchStart still get the stop notice.
            boolean wasSearching = isInSimulatedSearching();

            devList.clear();
            handler.removeAllMsgs();

            if (wasSearching) {
                notifySearchState(false);
            }

            Object[] listenersArr = listeners.toArray();
            for (Object listener : listenersArr) {
                ((IDlnaDevsListener) listener).onDevsChanged();
            }
        }
    };

    private IAppStatListener appStatListener = new IAppStatListener() {
        @Override
        public void onAppForeground() {
            LogEx.i(tag(), "hit");

            // Foreground schedules a search after 3 s, and background posts one with no delay.
            // search itself skips the call if a search is running or a window is open.
            handler.sendMsgDelayed(MyHandler.MethodType.DELAY_SEARCH, 3 * 1000);
        }

        @Override
        public void onAppBackground() {
            LogEx.i(tag(), "hit");

            handler.sendMsgDelayed(MyHandler.MethodType.DELAY_SEARCH, 0);
        }
    };

    private DlnaDevs() {
        LogEx.i(tag(), "hit");

        ConnEx.getInst().registerListener(this.connListener);
        AppStatObserver.getInst().registerListener(this.appStatListener);
    }

    public static void createInst() {
        // A second createInst without freeInstIf in between trips this assertion.
        AssertEx.logic(null == inst);
        inst = new DlnaDevs();
    }

    public static void freeInstIf() {
        if (null != inst) {
            DlnaDevs tmp = inst;
            // inst is cleared before destroy, so getInst asserts for any caller during teardown.
            inst = null;

            tmp.destroy();
        }
    }

    public static DlnaDevs getInst() {
        AssertEx.logic(null != inst);
        return inst;
    }

    public static boolean haveInst() {
        return null != inst;
    }

    private void destroy() {
        LogEx.i(tag(), "hit");
        // Listeners are expected to be unregistered by now, and any that remain are reported.
        AssertEx.checkEmptyArr(this.listeners.toArray(), "dlna devs listener");

        AppStatObserver.getInst().unregisterListenerIf(this.appStatListener);
        ConnEx.getInst().unregisterListenerIf(this.connListener);

        // Reuses the connection-loss path to clear the device list and pending messages and to
        // notify any remaining listeners.
        this.connListener.onConnExUnavailable();
    }

    private List<Client> fetchClients() {
        List<Client> ret = new ArrayList<>();

        ArrayList<Client> clients = MultiScreen.getClients();

        // A null result from getClients is treated as an empty list. Invalid clients are logged
        // and skipped, and each valid one is added as a new Client built from it.
        for (Client cli : clients == null ? new ArrayList<Client>() : clients) {
            if (!cli.checkValid()) {
                LogEx.w(tag(), "invalid dev: " + cli.toString());
                continue;
            }

            ret.add(new Client(cli));
        }

        return ret;
    }

    private void recordDev(Client dev) {
        String deviceUuid = dev.getDeviceUuid();
        // Only the first sighting of each UUID builds the dev_info properties.
        if (!this.uuids.contains(deviceUuid)) {
            this.uuids.add(deviceUuid);
            Properties prop = new Properties();
            dev.toUtProp(prop, "dev_info");
        }
    }

    private void notifySearchState(boolean start) {
        LogEx.i(tag(), "hit, is start: " + start);
        Object[] listenersArr = this.listeners.toArray();
        for (Object listener : listenersArr) {
            // Only extended listeners hear about search start and stop; plain listeners are passed
            // over.
            if (listener instanceof IDlnaDevsListenerEx) {
                if (start) {
                    ((IDlnaDevsListenerEx) listener).onDevSearchStart();
                } else {
                    ((IDlnaDevsListenerEx) listener).onSimulatedDevSearchStop();
                }
            }
        }
    }

    private void handleDevAdded(String devDesUrl) {
        LogEx.i(tag(), "hit: " + devDesUrl + ", engine start: " + DlnaEntry.getInst().isStart());
        // Events that arrive while the engine is not started are dropped, because refreshDevs
        // asserts that the engine is started.
        if (DlnaEntry.getInst().isStart()) {
            refreshDevs();
        }
    }

    private void handleDevRemoved(String devDesUrl) {
        LogEx.i(tag(), "hit: " + devDesUrl + ", engine start: " + DlnaEntry.getInst().isStart());
        if (DlnaEntry.getInst().isStart()) {
            refreshDevs();
        }
    }

    private void onSimulatedSearchStop() {
        LogEx.i(tag(), "hit");
        // The message being handled is already off the queue, so the window reads as closed here.
        AssertEx.logic(!isInSimulatedSearching());

        notifySearchState(false);
    }

    private String tag() {
        return LogEx.tag(this);
    }

    public void onDlnaEngineStarted() {
        AssertEx.logic(DlnaEntry.getInst().isStart());
        LogEx.i(tag(), "hit");

        // to trigger device search
        search();

        // to update local device list
        AssertEx.logic(this.devList.isEmpty());
        // search runs in the background, so this refresh picks up the clients the library already
        // has; later finds arrive through onDevAdded.
        refreshDevs();
    }

    @WorkerThread
    public void onDevAdded(String devDesUrl) {
        // Called on a worker thread, this posts to the handler so that devList and listeners are
        // only touched on the handler's thread.
        this.handler.sendMsg(MyHandler.MethodType.ON_DEV_ADDED, devDesUrl);
    }

    @WorkerThread
    public void onDevRemoved(String devDesUrl) {
        this.handler.sendMsg(MyHandler.MethodType.ON_DEV_REMOVED, devDesUrl);
    }

    void refreshDevs() {
        AssertEx.logic(DlnaEntry.getInst().isStart());
        LogEx.i(tag(), "hit");

        List<Client> newDevList = fetchClients();
        List<Client> addedDevList = new ArrayList<>(newDevList);
        // removeAll relies on Client.equals. For example, stored [A,B] and fetched [B,C] give
        // added [C] and removed [A].
        addedDevList.removeAll(this.devList);
        for (Client dev : addedDevList) {
            LogEx.i(tag(), "added dev: " + dev.toString());
            recordDev(dev);
        }

        List<Client> removedDevList = new ArrayList<>(this.devList);
        removedDevList.removeAll(newDevList);
        for (Client dev : removedDevList) {
            LogEx.i(tag(), "removed dev: " + dev.toString());
        }

        // The list is replaced rather than edited, so views returned earlier by devs keep showing
        // the old list.
        this.devList = newDevList;

        // notify the listener
        Object[] listenersArr = this.listeners.toArray();
        // Extended listeners get per-device added and removed calls before onDevsChanged. Every
        // listener gets onDevsChanged, even when the diff is empty.
        for (Object listener : listenersArr) {
            // extended callback
            if (listener instanceof IDlnaDevsListenerEx) {
                for (Client dev : addedDevList) { // added device
                    ((IDlnaDevsListenerEx) listener).onDevAdded(dev);
                }

                for (Client dev : removedDevList) { // removed device
                    ((IDlnaDevsListenerEx) listener).onDevRemoved(dev);
                }
            }

            // normal callback
            ((IDlnaDevsListener) listener).onDevsChanged();
        }
    }

    @Override
    public boolean isInSimulatedSearching() {
        // The window stays open while the delayed stop message is queued, which is 6 s after
        // search's second runnable posts it.
        return this.handler.hasMsg(MyHandler.MethodType.SIMULATED_DEV_SEARCH_STOP);
    }

    @Override
    public void registerListener(DlnaPublic.IDlnaDevsListener listener) {
        AssertEx.logic(null != listener);
        AssertEx.logic("duplicated register", !this.listeners.contains(listener));

        this.listeners.add(listener);

        // A new listener catches up at once. Extended listeners receive onDevAdded for each
        // current device, every listener receives onDevsChanged, and extended listeners also get
        // onDevSearchStart if a window is open.
        if (listener instanceof IDlnaDevsListenerEx) {
            for (Client dev : this.devList) {
                ((IDlnaDevsListenerEx) listener).onDevAdded(dev);
            }
        }

        listener.onDevsChanged();

        if (isInSimulatedSearching()) {
            if (listener instanceof IDlnaDevsListenerEx) {
                ((IDlnaDevsListenerEx) listener).onDevSearchStart();
            }
        }
    }

    @Override
    public void unregisterListenerIf(DlnaPublic.IDlnaDevsListener cb) {
        AssertEx.logic(null != cb);
        // Removing a listener that was never registered does nothing.
        this.listeners.remove(cb);
    }

    @Nullable
    @Override
    public Client getDevByUuidIf(String uuid) {
        for (Client dev : this.devList) {
            // The match ignores case. A null uuid or no match returns null, since
            // equalsIgnoreCase(null) is false.
            if (dev.getDeviceUuid().equalsIgnoreCase(uuid)) {
                return dev;
            }
        }
        return null;
    }

    @Override
    public void clearCache(){
        // Empties the current list without notifying listeners or touching uuids.
        if(devList != null){
            devList.clear();
        }
    }

    @Override
    public List<Client> devs() {
        return Collections.unmodifiableList(this.devList);
    }

    // make possible to reduce search calls as much as possible
    @Override
    public void search() {
        // Four guards run in order, and any one returns without searching: the engine is not
        // started, a window is open, DLNA_DISCOVER_SOURCES is "none" in any case, or a search is
        // already running.
        if (!DlnaEntry.getInst().isStart()) {
            LogEx.i(tag(), "skip search, not start");
            return;
        }

        if (isInSimulatedSearching()) {
            LogEx.i(tag(), "skip search, already in simulated searching");
            return;
        }

        if (Appcfgs.getInst().getString("DLNA_DISCOVER_SOURCES", "").equalsIgnoreCase("none")) {
            LogEx.i(tag(), "will not search by Appcfgs");
            return;
        }

        if (this.searching) {
            LogEx.i(tag(), "skip search, already in searching.");
            return;
        }

        // The flag is set before scheduling, so a second call before the runnables finish is
        // skipped.
        this.searching = true;
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long begin = SystemClock.elapsedRealtime();

                    // The library's return code is only logged, and an exception is caught and
                    // logged as well.
                    int localErr = com.youku.multiscreen.MultiScreen.search();

                    LogEx.i(tag(), "MultiScreen.search() ret: " + localErr + " cost: "
                            + (SystemClock.elapsedRealtime() - begin));
                } catch (Exception e) {
                    LogEx.w(tag(), "MultiScreen.search() failed: " + e.toString());
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                try {
                    long begin = SystemClock.elapsedRealtime();

                    DlnaRecentDevs.getInst().searchRecentDevDesUrl();

                    LogEx.i(tag(), "DlnaRecentDevs.getInst().search() cost: "
                            + (SystemClock.elapsedRealtime() - begin));
                } catch (Exception e) {
                    LogEx.w(tag(), "recent dev search failed: " + e.toString());
                }
                // Placed after the try, so an exception in the recent-device search neither hides
                // the search from listeners nor blocks later searches.
                // The 6 s (6 * 1000 ms) stop message opens the window that
                // isInSimulatedSearching reports.
                DlnaDevs.this.handler.sendMsgDelayed(
                        MyHandler.MethodType.SIMULATED_DEV_SEARCH_STOP, 6 * 1000);
                notifySearchState(true);
                // The flag is cleared last, after the stop message is queued, so at no moment do
                // both the flag and the window fail to block a new search.
                searching = false;
            }
        });
    }

    // trigger underlying dev search
    @Override
    public void searchDevDesUrl(DlnaPublic.DlnaDiscoverSource discoveSource,
                                List<String> urlList) {
        AssertEx.logic(null != discoveSource);
        AssertEx.logic(null != urlList);

        LogEx.i(tag(), "source: " + discoveSource + ", enabled: " + discoveSource.isEnabled()
                + ", urls: " + JSON.toJSONString(urlList));

        List<String> resultsList = new LinkedList<>();
        JSONObject jsonObj = new JSONObject();
        // One JSONObject is reused, with its single key overwritten each time, and toString takes
        // a string snapshot. URLs u1 and u2 give
        // {"result":["{\"desUrl\":\"u1\"}","{\"desUrl\":\"u2\"}"]}.
        for (String url : urlList) {
            jsonObj.put("desUrl", url);
            resultsList.add(jsonObj.toString());
        }

        JSONObject resultsObj = new JSONObject();
        resultsObj.put("result", resultsList);

        if (discoveSource.isEnabled()) {
            // A disabled source still builds the payload but skips this call. The source's ordinal
            // is the id passed to the library.
            com.youku.multiscreen.MultiScreen.downloadDeviceDesUrls(discoveSource.ordinal(),
                    resultsObj.toJSONString());
        }
    }

    private static class MyHandler extends Handler {
        public MyHandler(DlnaDevs owner) {
            AssertEx.logic(null != owner);
            this.owner = owner;
        }

        private DlnaDevs owner;

        public enum MethodType {
            ON_DEV_ADDED,
            ON_DEV_REMOVED,
            SIMULATED_DEV_SEARCH_STOP,
            DELAY_SEARCH,
        }

        public void sendMsg(MethodType type, Object... args) {
            // The enum ordinal becomes msg.what, and the varargs array becomes msg.obj, which
            // handleMessage casts back.
            sendMessage(obtainMessage(type.ordinal(), args));
        }

        public void sendMsgDelayed(MethodType type, int delayMillis, Object... args) {
            sendMessageDelayed(obtainMessage(type.ordinal(), args), delayMillis);
        }

        public boolean hasMsg(MethodType type) {
            return hasMessages(type.ordinal());
        }

        /**
         * Every type is removed, including a pending DELAY_SEARCH and the search-stop timer.
         */
        public void removeAllMsgs() {
            for (MethodType type : MethodType.values()) {
                this.removeMessages(type.ordinal());
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Indexing values() by what works only because what is always set from an ordinal.
            // Messages sent without args carry an empty array, which only the two device events
            // read.
            MethodType type = MethodType.values()[msg.what];
            Object[] args = (Object[]) msg.obj;

            if (MethodType.ON_DEV_ADDED == type) {
                this.owner.handleDevAdded((String) args[0]);
            } else if (MethodType.ON_DEV_REMOVED == type) {
                this.owner.handleDevRemoved((String) args[0]);
            } else if (MethodType.SIMULATED_DEV_SEARCH_STOP == type) {
                this.owner.onSimulatedSearchStop();
            } else if (MethodType.DELAY_SEARCH == type) {
                this.owner.search();
            }
        }
    }
}
