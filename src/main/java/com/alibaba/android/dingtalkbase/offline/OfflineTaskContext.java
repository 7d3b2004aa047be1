/*
 * Holds process-wide state for the offline task engine: whether LWP is connected, which database
 * file the current group uses, and the executor that tasks run on. A single instance is reached
 * through getInstance(). init() registers one network listener, whose callbacks set the connected
 * flag and resume or pause OfflineTaskExecutor. OfflineTask reads isConnected() to choose its
 * request timeout, and resetState() stops the executor and then switches the database name.
 */
package com.alibaba.android.dingtalkbase.offline;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;
import com.calteno.open.foundation.utils.io.Md5Utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class OfflineTaskContext {
    /**
     * Makes init() register the network listener only once.
     */
    private boolean initialized = false;
    /**
     * Starts as false, so requests sent before the first onConnected callback get the 1 s timeout.
     */
    private boolean connected = false;
    private String databaseName = null;
    private Executor executor = null;

    /**
     * The instance is created when this holder class is first loaded; Java class initialization
     * makes that lazy and thread-safe.
     */
    private static class AbsConfigDelegate {
        static final OfflineTaskContext instance = new OfflineTaskContext();
    }

    private static final String TAG = "OfflineTaskContext";
    private static transient IpChange $ipChange;

    private OfflineTaskContext() {
    }

    private void registerNetworkListener() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "40190")) {
            $ipChange.ipc$dispatch("40190", new Object[]{this});
        } else {
            LWP.addNetworkListener(new NetworkListener.NetworkListenerAdapter() {
                private static transient IpChange $ipChange;

                @Override
                public void onConnected() {
                    if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "40070")) {
                        $ipChange.ipc$dispatch("40070", new Object[]{this});
                        return;
                    }
                    String tag = OfflineTaskContext.TAG;
                    // The flag is set before resuming, so tasks that run again already see the 30
                    // s timeout.
                    OfflineTaskContext.this.connected = true;
                    OfflineTaskExecutor.getInstance().resume();
                }

                @Override
                public void onDisconnected(Exception e) {
                    if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "40087")) {
                        $ipChange.ipc$dispatch("40087", new Object[]{this, e});
                        return;
                    }
                    String str = OfflineTaskContext.TAG;
                    OfflineTaskContext.this.connected = false;
                    // The flag is cleared and the executor is paused; tasks started after this get
                    // the 1 s timeout.
                    OfflineTaskExecutor.getInstance().pause();
                }
            });
        }
    }

    public static OfflineTaskContext getInstance() {
        return ($ipChange == null || !AndroidInstantRuntime.support($ipChange, "40144")) ? AbsConfigDelegate.instance : (OfflineTaskContext) $ipChange.ipc$dispatch("40144", new Object[0]);
    }

    public String getDatabase() {
        return ($ipChange == null || !AndroidInstantRuntime.support($ipChange, "40121")) ? this.databaseName : (String) $ipChange.ipc$dispatch("40121", new Object[]{this});
    }

    public Executor getExecutor() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "40131")) {
            return (Executor) $ipChange.ipc$dispatch("40131", new Object[]{this});
        } else {
            synchronized (this) {
                // A fixed pool of 2 threads is created only when no executor was set before the
                // first call.
                if (this.executor == null) {
                    this.executor = Executors.newFixedThreadPool(2);
                }
            }
            return this.executor;
        }
    }

    public synchronized void init() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "40156")) {
            $ipChange.ipc$dispatch("40156", new Object[]{this});
        } else if (!this.initialized) {
            registerNetworkListener();
            this.initialized = true;
        }
    }

    public boolean isConnected() {
        return ($ipChange == null || !AndroidInstantRuntime.support($ipChange, "40183")) ? this.connected : ((Boolean) $ipChange.ipc$dispatch("40183", new Object[]{this})).booleanValue();
    }

    public void resetState(String group) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "40200")) {
            $ipChange.ipc$dispatch("40200", new Object[]{this, group});
            return;
        }
        // The executor is stopped before the database name changes.
        OfflineTaskExecutor.getInstance().stop();
        if (TextUtils.isEmpty(group)) {
            this.databaseName = null;
        } else {
            // For example, group "42" gives the MD5 of "OfflineTask42" followed by ".db". A null
            // or empty group clears the name to null.
            this.databaseName = Md5Utils.getMD5(StringUtils.getAppendString("OfflineTask", group)) + ".db";
        }
    }

    public void setExecutor(Executor executor) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "40208")) {
            $ipChange.ipc$dispatch("40208", new Object[]{this, executor});
            return;
        }
        synchronized (this) {
            // A null argument is ignored, so the current executor, or the lazily created default,
            // stays in use.
            if (executor != null) {
                this.executor = executor;
            }
        }
    }
}
