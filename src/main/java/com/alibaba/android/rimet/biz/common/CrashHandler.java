/*
 * Holds the crash-handler settings read as JSON from the "crash_handler" Agua namespace, plus a
 * one-time flag for delayed FTS search init. getAguaConfig parses that JSON into
 * CrashHandlerConfig and falls back to defaults when parsing yields nothing. In debug or monkey
 * builds it also forces the reflection fixes and DB cleanup on. initConfig loads the settings once
 * and registers an update listener. The listener re-reads the settings, pushes them to
 * FDLeakService and closes that service when DB cleanup is off. One shared instance is reached
 * through getInstance.
 */
package com.alibaba.android.rimet.biz.common;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaUpdateInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.dingtalkbase.utils.Logger;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.biz.common.fd.FDLeakService;
import com.alibaba.doraemon.Doraemon;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.rlog.RLog;

public class CrashHandler {
    public static final String NAME_SPACE = "crash_handler";
    /**
     * null means not read yet; the first call caches the Agua dict value, which defaults to false.
     */
    private static volatile Boolean delaySearchFtsValue;
    /**
     * Set only by markSearchFtsInit and never cleared.
     */
    private boolean hasInitFtsSearch;
    private CrashHandlerConfig config;

    public static boolean delayInitSearchFts() {
        if (delaySearchFtsValue == null) {
            delaySearchFtsValue = AguaEntry.getInstance()
                    .getDictValue(NAME_SPACE, "delay_search_fts", false);
        }
        // Checked after the cache on every call, so debug builds always get false whatever was
        // cached.
        if (Foundation.isDebug()) {
            delaySearchFtsValue = false;
        }
        return delaySearchFtsValue.booleanValue();
    }

    public static CrashHandler getInstance() {
        return CrashHandlerHolder.instance;
    }

    /**
     * Writes to the error log only outside release mode, but always records the trace under the
     * "CrashHandler" category.
     */
    public static void trace(String tag, String log) {
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            Logger.e(tag, log);
        }
        TraceUtils.trace("CrashHandler", tag, log);
    }

    @NonNull
    public CrashHandlerConfig config() {
        // Re-reads and re-parses Agua on every call, so each caller sees the latest value and may
        // receive a new object.
        getAguaConfig();
        return config;
    }

    public void getAguaConfig() {
        String aguaValue = AguaEntry.getInstance().getValue(NAME_SPACE);
        // An empty or missing value leaves the previous config in place. A value that parses to
        // null is replaced by defaults on the next check.
        if (!TextUtils.isEmpty(aguaValue)) {
            config = GsonUtil.parse(aguaValue, CrashHandlerConfig.class);
        }

        if (config == null) {
            config = new CrashHandlerConfig();
        }
        // These overrides change the parsed object itself, so they apply on top of whatever Agua
        // delivered.
        if (Foundation.isDebug() || Foundation.isMonkey()) {
            config.enable_reflect_handler_fix = true;
            config.enable_reflect_ams_fix = true;
            config.enable_db_clean = true;
            config.db_close_gap = FDLeakService.DB_CHECK_CLOSE;
            config.db_white_regex = FDLeakService.WHITE_DB_REGEX;
        }
    }

    public void initConfig() {
        getAguaConfig();
        AguaEntry.getInstance().registerUpdateListener(new IDataCallback<AguaUpdateInfo>() {

            @Override
            public void onDataReceived(AguaUpdateInfo aguaUpdateInfo) {
                CrashHandler.this.getAguaConfig();

                //FD
                FDLeakService.getInstance().updateConfig(CrashHandler.this.config());
                // config() parses the settings again here, so this check reads a fresh object
                // rather than the one just sent to FDLeakService.
                if (!CrashHandler.this.config().enable_db_clean) {
                    FDLeakService.getInstance().close();
                }
            }

        });
    }

    public boolean isHasInitFtsSearch() {
        return hasInitFtsSearch;
    }

    public void markSearchFtsInit() {
        RLog.i(NAME_SPACE, "fts", "delay init search fts");
        hasInitFtsSearch = true;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, which creates the instance
     * lazily and only once.
     */
    private static final class CrashHandlerHolder {
        static final CrashHandler instance = new CrashHandler();
    }

    @Keep
    public static class CrashHandlerConfig {
        public boolean enable_reflect_handler_fix = false;
        public boolean enable_reflect_ams_fix = false;
        public boolean enable_db_clean = false;
        public long db_close_gap = FDLeakService.DB_CHECK_CLOSE;
        public String db_white_regex = FDLeakService.WHITE_DB_REGEX;
        public String db_black_regex = "";
        public boolean enable_java_cache_db_clean = false;
        public boolean enable_im_clean = false;
        public boolean delay_search_fts = false;
        public String delay_init_search_fts_activity = "";
    }

}
