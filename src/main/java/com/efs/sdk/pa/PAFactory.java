package com.efs.sdk.pa;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import com.efs.sdk.base.WPKReporter;
import com.efs.sdk.base.protocol.record.EfsJSONLog;
import com.efs.sdk.pa.config.IWPKReporter;
import com.efs.sdk.pa.config.PackageLevel;

/**
 * Builds the performance tracer: it watches the main looper's messages and reports each one
 * that runs longer than the timeout as a "patrace" log (message, cost, package level, serial).
 */
public class PAFactory {

    private final IPA pa;

    PAFactory(Builder builder) {
        this.pa = new LooperTracer(builder);
    }

    public IPA getPaInstance() {
        return pa;
    }

    public static class Builder {
        final Context context;
        final IWPKReporter reporter;
        PackageLevel packageLevel = PackageLevel.RELEASE;
        String serial;
        long timeoutTime = 2000;

        public Builder(Context context, IWPKReporter reporter) {
            this.context = context;
            this.reporter = reporter;
        }

        public Builder packageLevel(PackageLevel level) {
            if (level != null) {
                this.packageLevel = level;
            }
            return this;
        }

        public Builder serial(String serial) {
            this.serial = serial;
            return this;
        }

        /** Messages running at least this many milliseconds are reported; values below 1 keep 2000. */
        public Builder timeoutTime(long timeoutTime) {
            if (timeoutTime > 0) {
                this.timeoutTime = timeoutTime;
            }
            return this;
        }

        public PAFactory build() {
            return new PAFactory(this);
        }
    }

    private static final class LooperTracer implements IPA, Printer {
        private final Builder config;
        private volatile boolean started;
        private long dispatchStart = -1;
        private String dispatching;

        LooperTracer(Builder config) {
            this.config = config;
        }

        @Override
        public synchronized void start() {
            if (started) {
                return;
            }
            started = true;
            Looper.getMainLooper().setMessageLogging(this);
        }

        @Override
        public synchronized void stop() {
            if (!started) {
                return;
            }
            started = false;
            Looper.getMainLooper().setMessageLogging(null);
        }

        @Override
        public boolean isStarted() {
            return started;
        }

        @Override
        public void println(String x) {
            if (x == null) {
                return;
            }
            if (x.startsWith(">>>>> Dispatching")) {
                dispatchStart = SystemClock.uptimeMillis();
                dispatching = x;
            } else if (x.startsWith("<<<<< Finished") && dispatchStart >= 0) {
                long cost = SystemClock.uptimeMillis() - dispatchStart;
                dispatchStart = -1;
                if (cost >= config.timeoutTime) {
                    report(dispatching, cost);
                }
            }
        }

        private void report(String message, long cost) {
            WPKReporter reporter = config.reporter == null ? null : config.reporter.getReporter();
            if (reporter == null) {
                return;
            }
            EfsJSONLog log = new EfsJSONLog("patrace");
            log.put("pa_msg", message);
            log.put("pa_cost", cost);
            log.put("pa_timeout", config.timeoutTime);
            log.put("pa_level", String.valueOf(config.packageLevel));
            log.put("pa_serial", config.serial);
            reporter.send(log);
        }
    }
}
