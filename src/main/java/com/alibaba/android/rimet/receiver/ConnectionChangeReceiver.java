/*
 * Passes connectivity-change broadcasts on to listeners held in a static list. onReceive checks
 * the action, then hands the work to a Runnable run by the Doraemon THREAD artifact, which asks
 * AndTools whether the network is connected and calls onNetworkOK or onNetworkException on each
 * non-null listener. Because the list is copy-on-write, listeners may be added or removed at any
 * time; a removal made during dispatch does not stop the snapshot already being iterated from
 * calling that listener.
 */
package com.alibaba.android.rimet.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    private static transient IpChange $ipChange;
    /**
     * Compared with the intent's action; any other action is logged and ignored.
     */
    public static final String ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private static final String logTag = ConnectionChangeReceiver.class.getSimpleName();
    /**
     * Process-wide and copy-on-write, so dispatch iterates a snapshot. Duplicates are kept, so a listener registered twice is
     * notified twice, and it stays held until it is unregistered.
     */
    private static List<INetworkStatusChanged> networkStatusListeners = new CopyOnWriteArrayList<ConnectionChangeReceiver.INetworkStatusChanged>();

    /**
     * Callback pair: exactly one of the two methods is called on each listener per handled
     * broadcast.
     */
    public interface INetworkStatusChanged {
        /**
         * 网络状态正常
         */
        void onNetworkOK();

        /**
         * 网络状态异常
         */
        void onNetworkException();
    }

    public static void registerChangeReceiver(INetworkStatusChanged listener) {
        if (AndroidInstantRuntime.support($ipChange, "44125")) {
            $ipChange.ipc$dispatch("44125", new Object[]{listener});
            return;
        }
        // No null or duplicate check is made; a null entry is stored but skipped at dispatch.
        networkStatusListeners.add(listener);
    }

    public static void unregisterChangeReceiver(INetworkStatusChanged listener) {
        if (AndroidInstantRuntime.support($ipChange, "44127")) {
            $ipChange.ipc$dispatch("44127", new Object[]{listener});
            return;
        }
        // remove drops only the first match, so a listener added twice needs two calls before it
        // stops being notified.
        if (networkStatusListeners.contains(listener)) {
            networkStatusListeners.remove(listener);
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (AndroidInstantRuntime.support($ipChange, "44119")) {
            $ipChange.ipc$dispatch("44119", new Object[]{this, context, intent});
            return;
        }
        RimetLog.d(logTag, "onReceive, action " + intent.getAction());
        if (ACTION.equals(intent.getAction())) {
            // This try covers only fetching the artifact and scheduling the Runnable; an exception
            // a listener throws inside run() is not caught here.
            try {
                // The connectivity check and the callbacks run inside the Runnable given to this
                // artifact, so listeners cannot assume they are called on the broadcast's thread.
                com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
                thread.start(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "43941")) {
                            $ipChange.ipc$dispatch("43941", new Object[]{this});
                            return;
                        }
                        // Connectivity is read when the Runnable runs, not when the broadcast
                        // arrived, so rapid changes are reported by the state at that later
                        // moment.
                        if (AndTools.isNetworkConnected(context)) {
                            RimetLog.d(logTag, "isNetworkConnected return true");
                            if (networkStatusListeners != null && !networkStatusListeners.isEmpty()) {
                                for (INetworkStatusChanged listener : networkStatusListeners) {
                                    if (listener != null) {
                                        listener.onNetworkOK();
                                    }
                                }
                            }
                        } else {
                            RimetLog.d(logTag, "isNetworkConnected return false");
                            if (networkStatusListeners != null && !networkStatusListeners.isEmpty()) {
                                for (INetworkStatusChanged listener : networkStatusListeners) {
                                    if (listener != null) {
                                        listener.onNetworkException();
                                    }
                                }
                            }
                        }
                    }
                });
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

}
