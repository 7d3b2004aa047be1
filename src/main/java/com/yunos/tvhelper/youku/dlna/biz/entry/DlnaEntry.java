/*
 * Starts and stops the MultiScreen UPnP engine as connectivity comes and goes. Connectivity
 * callbacks run on the main thread and post START or STOP messages to a dedicated HandlerThread,
 * where MultiScreen.init or release runs under the engineStarted flag. After init, startEngineTask
 * is posted back to the main thread; it sets started and notifies DlnaDevs if the connection is
 * still available. Start waits 2 s, and each availability event restarts that wait. Stop runs
 * immediately and cancels any pending start on both threads.
 */
package com.yunos.tvhelper.youku.dlna.biz.entry;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import com.renretra.tv.lib.ali_tvsharelib.all.connex.ConnEx;
import com.renretra.tv.lib.ali_tvsharelib.all.connex.ConnExDef;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ThreadUtil;
import com.youku.multiscreen.MultiScreen;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.youku.dlna.biz.devs.DlnaDevs;

public class DlnaEntry {

    private static DlnaEntry inst;

    /**
     * Worker thread on which MultiScreen.init and release run, keeping them off the main thread.
     */
    private HandlerThread thread = new HandlerThread(DlnaEntry.class.getName());

    private MyHandler handler;

    /**
     * Main-thread flag set only by startEngineTask and cleared by both schedule methods; isStart
     * reads it.
     */
    private boolean started;

    /**
     * Worker-thread flag that keeps init and release from running twice in a row.
     */
    private boolean engineStarted;

    private ConnExDef.IConnExListener connExListener = new ConnExDef.IConnExListener() {

        @Override
        public void onConnExAvailable(ConnectivityMgr.ConnectivityType type, boolean isIp) {
             // Each availability event re-arms the 2 s start delay.
             scheduleStartUpnpEngine();
        }
        @Override
        public void onConnExUnavailable() {
            scheduleStopUpnpEngine();
        }
    };

    // post to main thread
    private Runnable startEngineTask = new Runnable() {
        @Override
        public void run() {
            if (started) {
                LogEx.w(logTag(), "already start");
                return;
            }

            // The connection can drop between the post and this run; in that case started stays
            // false and DlnaDevs is not notified.
            if (!ConnEx.getInst().isConnExAvailable()) {
                LogEx.w(logTag(), "entry not start");
                return;
            }

            LogEx.i(logTag(), "engine started");
            started = true;

            DlnaDevs.getInst().onDlnaEngineStarted();
        }
    };

    private DlnaEntry() {
        LogEx.i(logTag(), "hit");

        // The thread must be started first, because MyHandler's constructor takes the thread's
        // looper.
        thread.start();
        handler = new MyHandler(this);

        ConnEx.getInst().registerListener(connExListener);
    }

    public static void createInst() {
        AssertEx.logic(null == inst);
        inst = new DlnaEntry();
    }

    public static void freeInstIf() {
        if (null != inst) {
            DlnaEntry t = inst;
            inst = null;
            t.release();
        }
    }

    public static DlnaEntry getInst() {
        AssertEx.logic(null != inst);
        return inst;
    }

    public static boolean haveInst() {
        return null != inst;
    }

    private void release() {
        LogEx.i(logTag(), "hit");

        // Calling the callback directly queues an immediate engine stop, and quitSafely still
        // delivers messages already due. This step needs the main thread because
        // scheduleStopUpnpEngine asserts it.
        connExListener.onConnExUnavailable();

        ConnEx.getInst().unregisterListenerIf(connExListener);

        // handler is cleared only after the listener is unregistered, because the callbacks
        // dereference it.
        handler = null;
        thread.quitSafely();
    }

    private static class MyHandler extends Handler {

        private DlnaEntry owner;

        MyHandler(DlnaEntry owner) {
            super(owner.thread.getLooper());
            this.owner = owner;
        }

        enum MethodType {
            START_UPNP_ENGINE, STOP_UPNP_ENGINE
        }

        void cancel(MethodType m) {
            removeMessages(m.ordinal());
        }

        void schedule(MethodType m, int interval, Object... args) {
            sendMessageDelayed(obtainMessage(m.ordinal(), args), interval);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is a MethodType ordinal set by schedule.
            MethodType m = MethodType.values()[msg.what];
            LogEx.i(owner.logTag(), "message: " + m);

            if (MethodType.START_UPNP_ENGINE == m) {
                owner.startUpnpEngine();
            } else if (MethodType.STOP_UPNP_ENGINE == m) {
                owner.stopUpnpEngine();
            }
        }

    }

    @MainThread
    private void scheduleStartUpnpEngine() {
        AssertEx.logic(ThreadUtil.isMainThread());

        LogEx.i(logTag(), "hit, is start: " + started);
        // Resetting started makes isStart return false until a new startEngineTask completes.
        started = false;

        final int msDelay = 2000;

        handler.cancel(MyHandler.MethodType.START_UPNP_ENGINE);
        handler.schedule(MyHandler.MethodType.START_UPNP_ENGINE, msDelay);
    }

    @WorkerThread
    private void startUpnpEngine() {
        AssertEx.logic(!ThreadUtil.isMainThread());

        LogEx.i(logTag(), "hit, is start: " + engineStarted);
        if (engineStarted) {
            return;
        }

        // The gateway IP is passed to MultiScreen before init.
        MultiScreen.setGatewayIp(
                ConnectivityMgr.getInst().getGatewayIpOfCurrentConnectivity());
        final long t1 = System.currentTimeMillis();
        final int result = MultiScreen.init();
        final long timeCost = System.currentTimeMillis() - t1;
        LogEx.i(logTag(), "init result: " + result + ", time cost: " + timeCost);

        // NOTE: post to main thread
        LegoApp.handler().post(startEngineTask);

        // The flag is set after init whatever result it returned, so a later start is skipped
        // until a stop clears it.
        engineStarted = true;
    }

    @WorkerThread
    private void stopUpnpEngine() {
        AssertEx.logic(!ThreadUtil.isMainThread());

        LogEx.i(logTag(), "hit, is start: " + engineStarted);
        if (!engineStarted) {
            return;
        }

        // Cleared before release, so a following START message will run init again.
        engineStarted = false;

        // NOTE: cancel pending start runnable posted to main thread
        LegoApp.handler().removeCallbacks(startEngineTask);

        final long t1 = System.currentTimeMillis();
        final int result = MultiScreen.release();
        final long timeCost = System.currentTimeMillis() - t1;
        LogEx.i(logTag(), "release result: " + result + ", time cost: " + timeCost);
    }

    @MainThread
    private void scheduleStopUpnpEngine() {
        AssertEx.logic(ThreadUtil.isMainThread());

        LogEx.i(logTag(), "hit, is start: " + started);
        started = false;

        // NOTE: cancel pending start runnable posted to main thread
        LegoApp.handler().removeCallbacks(startEngineTask);

        // NOTE: cancel pending scheduled start and stop
        handler.cancel(MyHandler.MethodType.START_UPNP_ENGINE);
        handler.cancel(MyHandler.MethodType.STOP_UPNP_ENGINE);

        // The zero delay queues the stop behind any message already running on the worker thread.
        handler.schedule(MyHandler.MethodType.STOP_UPNP_ENGINE, 0);
    }

    private String logTag() {
        return LogEx.tag(this);
    }

    /**
     * Main thread only, because started is only written there.
     */
    public boolean isStart() {
        AssertEx.logic(ThreadUtil.isMainThread());

        return started;
    }
}
