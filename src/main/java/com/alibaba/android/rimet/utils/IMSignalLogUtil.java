/*
 * Sends diagnostic messages to logcat and to TraceUtils, either directly through e and trace or by
 * filling a Builder from obtainBuilder and calling build. The Builder holds the five strings set
 * by its chained setters. On build it passes the logcat pair to e and the trace triple to trace,
 * skipping any part whose strings are missing. Logcat output is written only when
 * Foundation.isDebug reports a debug build, while trace output goes to TraceUtils regardless.
 */
package com.alibaba.android.rimet.utils;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;

public class IMSignalLogUtil {
    private static transient IpChange $ipChange;

    /**
     * Each setter stores its value and returns the same instance for chaining, and calling a
     * setter twice keeps the last value. build does not clear the fields, so a reused Builder
     * repeats its earlier output.
     */
    public static class Builder {
        private static transient IpChange $ipChange;
        private String logMsg;
        private String logTag;
        private String moduleName;
        private String traceMsg;
        private String traceTag;

        public Builder() {
        }

        public Builder logcatTag(String tag) {
            if (AndroidInstantRuntime.support($ipChange, "24697")) {
                return (Builder) $ipChange.ipc$dispatch("24697", new Object[]{this, tag});
            }
            this.logTag = tag;
            return this;
        }

        public Builder logcatMsg(String msg) {
            if (AndroidInstantRuntime.support($ipChange, "24675")) {
                return (Builder) $ipChange.ipc$dispatch("24675", new Object[]{this, msg});
            }
            this.logMsg = msg;
            return this;
        }

        public Builder module(String module) {
            if (AndroidInstantRuntime.support($ipChange, "24739")) {
                return (Builder) $ipChange.ipc$dispatch("24739", new Object[]{this, module});
            }
            this.moduleName = module;
            return this;
        }

        public Builder traceTag(String tag) {
            if (AndroidInstantRuntime.support($ipChange, "24780")) {
                return (Builder) $ipChange.ipc$dispatch("24780", new Object[]{this, tag});
            }
            this.traceTag = tag;
            return this;
        }

        public Builder traceMsg(String msg) {
            if (AndroidInstantRuntime.support($ipChange, "24773")) {
                return (Builder) $ipChange.ipc$dispatch("24773", new Object[]{this, msg});
            }
            this.traceMsg = msg;
            return this;
        }

        /**
         * The two outputs are independent. e runs only if both logcat strings are non-empty, and
         * trace runs only if module, tag and message all are. A Builder with only logcatTag and
         * logcatMsg set therefore writes to logcat alone.
         */
        public void build() {
            if (!AndroidInstantRuntime.support($ipChange, "24638")) {
                if (!TextUtils.isEmpty(this.logTag) && !TextUtils.isEmpty(this.logMsg)) {
                    IMSignalLogUtil.e(this.logTag, this.logMsg);
                }
                if (!TextUtils.isEmpty(this.moduleName) && !TextUtils.isEmpty(this.traceTag) && !TextUtils.isEmpty(this.traceMsg)) {
                    IMSignalLogUtil.trace(this.moduleName, this.traceTag, this.traceMsg);
                }
            } else {
                $ipChange.ipc$dispatch("24638", new Object[]{this});
            }
        }
    }

    /**
     * Writes at error level, and only when Foundation.isDebug() is true; otherwise the message is
     * dropped.
     */
    public static void e(@NonNull String tag, @NonNull String msg) {
        if (AndroidInstantRuntime.support($ipChange, "23879")) {
            $ipChange.ipc$dispatch("23879", new Object[]{tag, msg});
        } else if (Foundation.isDebug()) {
            Log.e(tag, msg);
        }
    }

    public static Builder obtainBuilder() {
        if (AndroidInstantRuntime.support($ipChange, "23884")) {
            return (Builder) $ipChange.ipc$dispatch("23884", new Object[0]);
        }
        return new Builder();
    }

    public static void trace(@NonNull String moduleTrace, @NonNull String tag, @NonNull String content) {
        if (AndroidInstantRuntime.support($ipChange, "23889")) {
            $ipChange.ipc$dispatch("23889", new Object[]{moduleTrace, tag, content});
        } else {
            TraceUtils.trace(moduleTrace, tag, content);
        }
    }
}
