/*
 * Installs its own Printer on a Looper through setMessageLogging and turns the looper's dispatch
 * log lines into start and end callbacks for listeners. start installs the printer, resetPrinter
 * reinstalls it after someone replaced it, and stop puts back the wrapped printer only while this
 * monitor's printer is still the current one. The current printer is read reflectively from the
 * Looper's mLogging field so the monitor can tell its own printer from others and chain to the
 * earlier one.
 */
package com.alibaba.android.dingtalk.anrcanary.base.monitor;

import android.os.Looper;
import android.util.Printer;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.reflect.ReflectUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the messages a Looper dispatches through its message-logging printer: the looper
 * prints "&gt;&gt;&gt;&gt;&gt; Dispatching to ..." before and "&lt;&lt;&lt;&lt;&lt; Finished to ..."
 * after each message. A printer set earlier by someone else keeps receiving every line.
 */
public class LooperMonitor {

    public interface LooperDispatchListener {
        void dispatchStart(String message);

        void dispatchEnd(String message);
    }

    /**
     * Built lazily with double-checked locking; volatile makes the finished instance visible to
     * other threads.
     */
    private static volatile LooperMonitor sMainMonitor;

    private final Looper looper;
    /**
     * Copy-on-write, so dispatch can iterate on the looper thread while other threads add or
     * remove listeners.
     */
    private final CopyOnWriteArrayList<LooperDispatchListener> listeners = new CopyOnWriteArrayList<LooperDispatchListener>();
    private volatile boolean started;
    /**
     * Replaced on each reinstall; a LooperPrinter that is no longer this value stops sending
     * callbacks.
     */
    private volatile LooperPrinter printer;

    public static LooperMonitor getMainMonitor() {
        if (sMainMonitor == null) {
            synchronized (LooperMonitor.class) {
                if (sMainMonitor == null) {
                    sMainMonitor = new LooperMonitor(Looper.getMainLooper());
                }
            }
        }
        return sMainMonitor;
    }

    public LooperMonitor(Looper looper) {
        this.looper = looper;
    }

    public void addListener(LooperDispatchListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(LooperDispatchListener listener) {
        listeners.remove(listener);
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        resetPrinter();
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        LooperPrinter current = printer;
        printer = null;
        // When another printer has replaced ours since, it is left in place instead of being
        // overwritten by our origin.
        if (current != null && getCurrentPrinter() == current) {
            looper.setMessageLogging(current.origin);
        }
    }

    /**
     * Puts the monitor's printer back in place when another printer replaced it.
     */
    public synchronized void resetPrinter() {
        if (!started) {
            return;
        }
        Printer current = getCurrentPrinter();
        if (current != null && current == printer) {
            return;
        }
        if (current instanceof LooperPrinter) {
            // A printer of another monitor instance: chain to what it wrapped.
            current = ((LooperPrinter) current).origin;
        }
        printer = new LooperPrinter(current);
        looper.setMessageLogging(printer);
        ACLog.i("LooperMonitor, reset printer, origin = " + current);
    }

    private Printer getCurrentPrinter() {
        // Null both when no printer is set and when the field can't be read, and resetPrinter
        // treats the two alike.
        return (Printer) ReflectUtils.getWithoutThrow(Looper.class, "mLogging", looper);
    }

    private void dispatch(boolean start, String line) {
        for (LooperDispatchListener listener : listeners) {
            try {
                if (start) {
                    listener.dispatchStart(line);
                } else {
                    listener.dispatchEnd(line);
                }
            } catch (Throwable t) {
                ACLog.e("LooperMonitor dispatch fail: " + t.getLocalizedMessage(), t);
            }
        }
    }

    private class LooperPrinter implements Printer {
        final Printer origin;
        /**
         * Set on a start line and cleared on the matching finish line, so a finish is reported
         * only after a start this printer saw; a message already running when the printer was
         * installed gets no end callback.
         */
        private boolean dispatching;

        LooperPrinter(Printer origin) {
            this.origin = origin;
        }

        @Override
        public void println(String x) {
            if (origin != null) {
                origin.println(x);
            }
            // origin is called before these checks, so the wrapped printer gets every line even
            // from a stale printer or a stopped monitor.
            if (x == null || !started || printer != this) {
                return;
            }
            if (x.startsWith(">>>>> Dispatching")) {
                dispatching = true;
                dispatch(true, x);
            } else if (x.startsWith("<<<<< Finished") && dispatching) {
                dispatching = false;
                dispatch(false, x);
            }
        }
    }
}
