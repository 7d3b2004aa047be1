/*
 * Process-wide scheduler that runs TimerTask objects as plain Runnables on a two-thread
 * ScheduledExecutorService. getInstance lazily builds the single instance. schedule and
 * scheduleAtFixedRate submit work, and cancelTasks tears the executor down. The three instance
 * methods synchronize on the instance, and a cancelled executor is rebuilt on the next submit, so
 * the tool stays usable after cancelling.
 */
package com.alibaba.android.teleconf.utils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TimerTool {
    private static transient IpChange $ipChange;
    /**
     * volatile so that the double-checked locking in getInstance never publishes a partly
     * constructed object.
     */
    private static volatile TimerTool instance;
    /**
     * One pool serves every task, so at most two tasks run at the same time and later ones wait.
     */
    private ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);

    private TimerTool() {
    }

    public static TimerTool getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63815")) {
            return (TimerTool) change.ipc$dispatch("63815", new Object[0]);
        }
        if (instance == null) {
            synchronized (TimerTool.class) {
                if (instance == null) {
                    instance = new TimerTool();
                }
            }
        }
        return instance;
    }

    public synchronized void cancelTasks() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63806")) {
            change.ipc$dispatch("63806", new Object[]{this});
        } else if (this.executor != null) {
            // shutdownNow interrupts running tasks and drops queued ones, repeating tasks
            // included; nulling the field lets the next submit create a fresh pool.
            this.executor.shutdownNow();
            this.executor = null;
        }
    }

    public synchronized ScheduledFuture<?> schedule(TimerTask task, long delay) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63830")) {
            return (ScheduledFuture) change.ipc$dispatch("63830", new Object[]{this, task, delay});
        } else if (task == null) {
            return null;
        } else {
            if (this.executor == null) {
                this.executor = Executors.newScheduledThreadPool(2);
            }
            // delay is in milliseconds; e.g. 1500 runs the task once about 1.5 seconds later.
            return this.executor.schedule(task, delay, TimeUnit.MILLISECONDS);
        }
    }

    public synchronized ScheduledFuture<?> scheduleAtFixedRate(TimerTask task, long initialDelay, long period) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63840")) {
            return (ScheduledFuture) change.ipc$dispatch("63840", new Object[]{this, task, initialDelay, period});
        } else if (task == null) {
            return null;
        } else {
            if (this.executor == null) {
                this.executor = Executors.newScheduledThreadPool(2);
            }
            // e.g. initialDelay 0 and period 1000 run the task at 0, 1000, 2000 ms and on, until
            // cancelTasks or the returned future is cancelled; a run that throws stops later runs.
            return this.executor.scheduleAtFixedRate(task, initialDelay, period, TimeUnit.MILLISECONDS);
        }
    }
}
