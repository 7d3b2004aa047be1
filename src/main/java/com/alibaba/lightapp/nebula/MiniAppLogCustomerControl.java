/*
 * Decides, for the logging framework, whether each log entry is written and whether logs are
 * uploaded, and reacts to the app moving between background and foreground. Flags come from the
 * "sttiny_log_config" dictionary in AguaEntry, each defaulting to false when the entry is absent.
 * isLogWrite first mirrors matching entries to RLog unless the LOG close flag is set, then drops
 * categories on the configured filter list, always keeps a fixed set of categories, and finally
 * applies a global filter switch. The background callback notifies the log context and then
 * uploads all pending logs.
 */
package com.alibaba.lightapp.nebula;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.lightapp.config.MiniAppAguaConfigHelper;
import com.alipay.mobile.common.logging.api.BizType;
import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LogCustomerControl;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.customer.LogUploadInfo;
import com.alipay.mobile.common.logging.api.customer.LogWriteInfo;
import com.alipay.mobile.common.logging.api.customer.UploadResultInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.mpaas.mas.adapter.api.MPLogger;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.rlog.RLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class MiniAppLogCustomerControl implements LogCustomerControl {
    private static transient IpChange $ipChange;

    /**
     * One listener per control object, handed out by getAppStateListener; both callbacks go to the
     * shared log context from LoggerFactory.
     */
    private AppStateListener stateListener = new AppStateListener() {
        private static transient IpChange $ipChange;

        @Override
        public void onEnterBackground() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "28448")) {
                change.ipc$dispatch("28448", new Object[]{this});
                return;
            }
            // The background event is sent before uploadAll, so the log context learns of the
            // state change before the flush starts.
            LoggerFactory.getLogContext().notifyClientEvent("gotoBackground", null);
            MPLogger.uploadAll();
        }

        @Override
        public void onEnterForeground() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "28472")) {
                change.ipc$dispatch("28472", new Object[]{this});
                return;
            }
            LoggerFactory.getLogContext().notifyClientEvent("ClientEvent_GotoForeground", null);
        }
    };

    /**
     * The key names a boolean in "sttiny_log_config"; a missing entry reads as false, which leaves
     * the RLog mirroring in isLogWrite active.
     */
    public static boolean disableMriverTrace(String key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28498")) {
            return ((Boolean) change.ipc$dispatch("28498", new Object[]{key})).booleanValue();
        }
        return AguaEntry.getInstance().getDictValue("sttiny_log_config", key, false).booleanValue();
    }

    /**
     * Same dictionary and false default as disableMriverTrace, with the fixed key
     * "close_auto_upload".
     */
    public static boolean disableTraceAutoUpload() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28512")) {
            return ((Boolean) change.ipc$dispatch("28512", new Object[0])).booleanValue();
        }
        return AguaEntry.getInstance().getDictValue("sttiny_log_config", "close_auto_upload", false).booleanValue();
    }

    /**
     * Reads the fixed key "s_engine_2_page" from the same dictionary, false when absent.
     */
    public static boolean engineState2PageTracker() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28525")) {
            return ((Boolean) change.ipc$dispatch("28525", new Object[0])).booleanValue();
        }
        return AguaEntry.getInstance().getDictValue("sttiny_log_config", "s_engine_2_page", false).booleanValue();
    }

    /**
     * Source-only constants used as keys for disableMriverTrace; isLogWrite passes LOG to decide
     * whether entries are mirrored to RLog.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MiniAppCloseLogLevel {
        public static final String D = "d_close_append";
        public static final String DEBUG = "debug_close_append";
        public static final String E = "e_close_append";
        public static final String LOG = "log_close_append";
        public static final String W = "w_close_append";
    }

    public AppStateListener getAppStateListener() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28561")) {
            return (AppStateListener) change.ipc$dispatch("28561", new Object[]{this});
        }
        return this.stateListener;
    }

    @Override // com.alipay.mobile.common.logging.api.LogCustomerControl
    public UploadResultInfo isLogUpload(LogUploadInfo uploadInfo) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28589")) {
            return (UploadResultInfo) change.ipc$dispatch("28589", new Object[]{this, uploadInfo});
        }
        UploadResultInfo info = new UploadResultInfo();
        info.isUpload = true;
        return info;
    }

    @Override // com.alipay.mobile.common.logging.api.LogCustomerControl
    public boolean isLogWrite(LogWriteInfo writeInfo) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28596")) {
            return ((Boolean) change.ipc$dispatch("28596", new Object[]{this, writeInfo})).booleanValue();
        }
        if (!disableMriverTrace(MiniAppCloseLogLevel.LOG)) {
            try {
                // The regex needs the category to end in whitespace, then E or W, then one literal
                // backslash; a category like "tiny W\" matches and its content is sent to RLog.w.
                // Any Throwable here goes to AssertUtil.fail and the write decision still
                // continues.
                if (writeInfo.logCategory.matches(".*\\s([EW]\\\\)")) {
                    RLog.w("MiniApp", "mini_app_trace", writeInfo.logContent);
                }
            } catch (Throwable t) {
                AssertUtil.fail(t);
            }
        }
        List<String> filterLog = MiniAppAguaConfigHelper.instance().getFilterLogList();
        if (!CollectionUtil.isEmpty(filterLog)) {
            for (String name : filterLog) {
                // Exact, case-sensitive match on the whole category name.
                if (name.equals(writeInfo.logCategory)) {
                    return false;
                }
            }
        }
        boolean write = true;
        // These categories bypass the global filter below and are always written, provided they
        // were not on the filter list.
        if (LogCategory.CATEGORY_AUTOMATION.equals(writeInfo.logCategory) || BizType.TINY_APP.getDesc().equals(writeInfo.logCategory) || "uploadByEvent".equals(writeInfo.logCategory) || "H5SECURITY".equals(writeInfo.logCategory) || "TAC".equals(writeInfo.logCategory) || LogCategory.CATEGORY_CRASH.equals(writeInfo.logCategory) || writeInfo.logCategory.startsWith("TinyAppBiz")) {
            return true;
        }
        // When the global filter switch is on, every category not kept above is dropped; otherwise
        // write stays true.
        if (MiniAppAguaConfigHelper.instance().filterLog()) {
            write = false;
        }
        return write;
    }
}
