/*
 * Sets up and drives the so-dynamic SDK (TOCSoDynamic) that loads native libraries. init builds a
 * TOCConfigure from Agua remote config, the security store's public key and the shared
 * SoDynamicDownload. It then registers an Agua update listener that repeats this setup when config
 * finishes or initializes. loadLibrary checks the cached "so_available" flag and, when it is on,
 * makes sure the SDK listener and logger are registered before asking the SDK to load. The SDK's
 * state callbacks feed Seer tracing and a device check, and its log calls go to both Logger and
 * the trace service.
 */
package com.alibaba.android.rimet.instantfix;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaUpdateInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.rimet.utils.DeviceSupportApkUtil;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;
import com.calteno.open.base.service.ITraceService;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.so.dynamic.sdk.api.ITOCLogger;
import com.calteno.open.so.dynamic.sdk.api.ITOCSoListener;
import com.calteno.open.so.dynamic.sdk.constant.TOCCodeEnum;
import com.calteno.open.so.dynamic.sdk.impl.TOCSoDynamic;
import com.calteno.open.so.dynamic.sdk.model.TOCConfigure;
import com.calteno.open.so.dynamic.sdk.model.TOCSoGroupConfig;
import com.calteno.open.so.dynamic.sdk.model.TOCSoStateInfo;
import com.calteno.open.so.dynamic.sdk.model.TOCVersionInfo;

public class SoDynamicHelp {

    private static transient IpChange $ipChange;

    /**
     * Set once loadSoAvailable has read the config; isEnable uses it to read the flag lazily on
     * first use.
     */
    private static volatile boolean dictLoaded = false;

    /**
     * Set true by initLoadLibrary; loadLibrary checks it so that listeners are not registered
     * again on each load.
     */
    private static volatile boolean libraryInitialized = false;

    /**
     * Cached "so_available" value from so_dynamic_center_config, false when absent; it is
     * refreshed each time initSoDynamic runs.
     */
    private static volatile boolean soAvailable = false;

    /**
     * Created lazily by getDownload; the volatile field lets the double-checked pattern publish a
     * fully built object.
     */
    private static volatile SoDynamicDownload downloader = null;

    /**
     * Forwards each SDK state change both to handleLoadFailure, which acts only on the
     * reload-failure code, and to Seer tracing.
     */
    private static ITOCSoListener soListener = new ITOCSoListener() {

        private static transient IpChange $ipChange;

        @Override
        public void onStateChange(TOCSoStateInfo soInfo, int state, String message) {
            if (AndroidInstantRuntime.support($ipChange, "42676")) {
                $ipChange.ipc$dispatch("42676", new Object[]{this, soInfo, Integer.valueOf(state), message});
            } else {
                SoDynamicHelp.handleLoadFailure(state);
                SoDynamicSeerTrace.addSeer(soInfo, state);
            }
        }
    };

    /**
     * Logger handed to the SDK. Each level sends the message, with any exception message appended,
     * to the trace service and then to Logger at the matching level.
     */
    private static ITOCLogger logger = new ITOCLogger() {

        private static transient IpChange $ipChange;

        @Override
        public void d(String tag, String msg, Throwable e) {
            if (AndroidInstantRuntime.support($ipChange, "42563")) {
                $ipChange.ipc$dispatch("42563", new Object[]{this, tag, msg, e});
                return;
            }
            SoDynamicHelp.traceLog(tag, msg, e);
            Logger.d(tag, msg, e);
        }

        @Override
        public void e(String tag, String msg, Throwable e) {
            if (AndroidInstantRuntime.support($ipChange, "42575")) {
                $ipChange.ipc$dispatch("42575", new Object[]{this, tag, msg, e});
                return;
            }
            SoDynamicHelp.traceLog(tag, msg, e);
            Logger.e(tag, msg, e);
        }

        @Override
        public void i(String tag, String msg, Throwable e) {
            if (AndroidInstantRuntime.support($ipChange, "42585")) {
                $ipChange.ipc$dispatch("42585", new Object[]{this, tag, msg, e});
                return;
            }
            SoDynamicHelp.traceLog(tag, msg, e);
            Logger.i(tag, msg, e);
        }

        @Override
        public void w(String tag, String msg, Throwable e) {
            if (AndroidInstantRuntime.support($ipChange, "42596")) {
                $ipChange.ipc$dispatch("42596", new Object[]{this, tag, msg, e});
                return;
            }
            SoDynamicHelp.traceLog(tag, msg, e);
            Logger.w(tag, msg, e);
        }
    };

    /**
     * Re-runs initSoDynamic whenever Agua reports FINISHED or INITIALIZED, so a config update
     * reaches the SDK without a restart; null updates and other statuses are ignored.
     */
    private static final IDataCallback<AguaUpdateInfo> updateListener = new IDataCallback<AguaUpdateInfo>() {

        private static transient IpChange $ipChange;

        @Override
        public void onDataReceived(AguaUpdateInfo aguaUpdateInfo) {
            if (AndroidInstantRuntime.support($ipChange, "42902")) {
                $ipChange.ipc$dispatch("42902", new Object[]{this, aguaUpdateInfo});
                return;
            }
            if (aguaUpdateInfo == null) {
                return;
            }
            if (aguaUpdateInfo.getStatus() == AguaUpdateInfo.Status.FINISHED || aguaUpdateInfo.getStatus() == AguaUpdateInfo.Status.INITIALIZED) {
                SoDynamicHelp.initSoDynamic();
            }
        }
    };

    /**
     * Only SO_LOAD_FAIL_FOR_RELOAD triggers the device check; other state codes have no effect
     * here.
     */
    private static void handleLoadFailure(int errorCode) {
        if (AndroidInstantRuntime.support($ipChange, "43642")) {
            $ipChange.ipc$dispatch("43642", new Object[]{Integer.valueOf(errorCode)});
        } else if (errorCode == TOCCodeEnum.SO_LOAD_FAIL_FOR_RELOAD.getCode()) {
            DeviceSupportApkUtil.checkDeviceSupportApkPre();
        }
    }

    /**
     * Reads the SDK public key from the security store's extra data under "dynamic_ak". A missing
     * manager or store yields "", which makes initSoDynamic stop before configuring the SDK.
     */
    private static String getDynamicAk() {
        if (AndroidInstantRuntime.support($ipChange, "43660")) {
            return (String) $ipChange.ipc$dispatch("43660", new Object[0]);
        }
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(Foundation.getApplication());
        if (securityGuardManager == null) {
            return "";
        }
        IStaticDataStoreComponent staticDataStoreComp = securityGuardManager.getStaticDataStoreComp();
        if (staticDataStoreComp == null) {
            return "";
        }
        return staticDataStoreComp.getExtraData("dynamic_ak");
    }

    private static void loadSoAvailable() {
        if (AndroidInstantRuntime.support($ipChange, "43757")) {
            $ipChange.ipc$dispatch("43757", new Object[0]);
            return;
        }
        // Because the flag is marked loaded first, isEnable does not read the dictionary again by
        // itself; later values arrive only through initSoDynamic.
        dictLoaded = true;
        soAvailable = AguaEntry.getInstance().getDictValue("so_dynamic_center_config", "so_available", Boolean.FALSE).booleanValue();
    }

    private static void registerSoListeners() {
        if (AndroidInstantRuntime.support($ipChange, "43760")) {
            $ipChange.ipc$dispatch("43760", new Object[0]);
            return;
        }
        // The listener is registered on each call, but an existing SDK logger is kept, so this
        // logger is installed only when none is set.
        TOCSoDynamic.registerListener(soListener);
        if (TOCSoDynamic.getLogger() == null) {
            TOCSoDynamic.setLogger(logger);
        }
    }

    public static SoDynamicDownload getDownload() {
        if (AndroidInstantRuntime.support($ipChange, "43651")) {
            return (SoDynamicDownload) $ipChange.ipc$dispatch("43651", new Object[0]);
        }
        // The outer check keeps later calls lock-free, and the second check inside the lock stops
        // two threads from both creating an instance.
        if (downloader == null) {
            synchronized (SoDynamicHelp.class) {
                if (downloader == null) {
                    downloader = new SoDynamicDownload();
                }
            }
        }
        return downloader;
    }

    private static void initSoDynamic() {
        if (AndroidInstantRuntime.support($ipChange, "43768")) {
            $ipChange.ipc$dispatch("43768", new Object[0]);
            return;
        }
        Logger.i("TOCSoDynamicLogger", "initSoDynamic  ");
        traceLog("TOCSoDynamicLogger", "initSoDynamic  ", null);
        // Re-reading so_available here keeps isEnable in step with the newest config.
        // initLoadLibrary puts the listener and logger in place before the SDK is configured.
        loadSoAvailable();
        initLoadLibrary();
        boolean hotfixAvailable = AguaEntry.getInstance().getDictValue("so_dynamic_center_config", "hotfix_so_available", Boolean.FALSE).booleanValue();
        boolean dynamicAvailable = AguaEntry.getInstance().getDictValue("so_dynamic_center_config", "dynamic_so_available", Boolean.FALSE).booleanValue();
        // Both reload limits default to 1 when absent and are copied onto each group config below.
        int reloadNumber = AguaEntry.getInstance().getDictValue("so_dynamic_center_config", "reload_number", 1).intValue();
        int reloadNumberMax = AguaEntry.getInstance().getDictValue("so_dynamic_center_config", "reload_number_max", 1).intValue();
        TOCSoGroupConfig hotfixConfig = null;
        // A group config is built only when its switch is on and its JSON is non-empty; otherwise
        // it stays null and the SDK receives null for that group.
        if (hotfixAvailable) {
            String json = AguaEntry.getInstance().getValue("hotfix_so_config", "");
            if (!TextUtils.isEmpty(json)) {
                hotfixConfig = GsonUtil.parse(json, TOCSoGroupConfig.class);
            }
        }
        TOCSoGroupConfig dynamicConfig = null;
        if (dynamicAvailable) {
            String json2 = AguaEntry.getInstance().getValue("dynamic_so_config", "");
            if (!TextUtils.isEmpty(json2)) {
                dynamicConfig = GsonUtil.parse(json2, TOCSoGroupConfig.class);
            }
        }
        if (hotfixConfig != null) {
            hotfixConfig.setEnable(hotfixAvailable);
            hotfixConfig.setOnceReloadMaxNumber(reloadNumber);
            hotfixConfig.setReloadMaxNumber(reloadNumberMax);
        }
        if (dynamicConfig != null) {
            dynamicConfig.setEnable(dynamicAvailable);
            dynamicConfig.setOnceReloadMaxNumber(reloadNumber);
            dynamicConfig.setReloadMaxNumber(reloadNumberMax);
        }
        // buildId stays 0 if parsing fails, so the version info can still be built.
        int buildId = 0;
        try {
            buildId = StringUtils.parseInt("54400877");
        } catch (Exception e) {
            e.printStackTrace();
        }
        TOCVersionInfo versionInfo = new TOCVersionInfo("2.71.0", 27104, buildId);
        // SDK logging is on in every running mode except release.
        TOCSoDynamic.setLoggerEnable(Doraemon.getRunningMode() != Doraemon.MODE_RELEASE);
        String publicKey = getDynamicAk();
        if (TextUtils.isEmpty(publicKey)) {
            Logger.e("TOCSoDynamicLogger", "publicKey is empty  ");
            traceLog("TOCSoDynamicLogger", "publicKey is empty", null);
            return;
        }
        TOCConfigure configure = new TOCConfigure(Foundation.getApplication(), versionInfo, publicKey, getDownload());
        // The SDK as a whole is switched by so_available, separately from the per-group hotfix and
        // dynamic switches set above.
        configure.setEnable(isEnable());
        configure.setHotSoGroupConfig(hotfixConfig);
        configure.setDynamicSoGroupConfig(dynamicConfig);
        TOCSoDynamic.initManager(configure);
    }

    private static void registerAguaListener() {
        if (AndroidInstantRuntime.support($ipChange, "43790")) {
            $ipChange.ipc$dispatch("43790", new Object[0]);
            return;
        }
        // Removing the listener before adding it means a repeated init call does not register it a
        // second time.
        AguaEntry.getInstance().unregisterUpdateListener(updateListener);
        AguaEntry.getInstance().registerUpdateListener(updateListener);
    }

    public static void init() {
        if (AndroidInstantRuntime.support($ipChange, "43672")) {
            $ipChange.ipc$dispatch("43672", new Object[0]);
            return;
        }
        // Setup first runs with the config already present; the listener registered afterwards
        // covers later config updates.
        initSoDynamic();
        registerAguaListener();
    }

    public static void initLoadLibrary() {
        if (AndroidInstantRuntime.support($ipChange, "43766")) {
            $ipChange.ipc$dispatch("43766", new Object[0]);
            return;
        }
        libraryInitialized = true;
        registerSoListeners();
    }

    public static boolean isEnable() {
        if (AndroidInstantRuntime.support($ipChange, "43775")) {
            return ((Boolean) $ipChange.ipc$dispatch("43775", new Object[0])).booleanValue();
        } else if (!dictLoaded) {
            loadSoAvailable();
            return soAvailable;
        } else {
            return soAvailable;
        }
    }

    public static boolean isInitLoadLibrary() {
        return AndroidInstantRuntime.support($ipChange, "43781") ? ((Boolean) $ipChange.ipc$dispatch("43781", new Object[0])).booleanValue() : libraryInitialized;
    }

    private static void traceLog(String tag, String log, Throwable e) {
        if (AndroidInstantRuntime.support($ipChange, "43796")) {
            $ipChange.ipc$dispatch("43796", new Object[]{tag, log, e});
            return;
        }
        // The exception message is appended with no separator; e.g. "load failed" plus "timeout"
        // gives "load failedtimeout".
        if (e != null) {
            log = log + e.getMessage();
        }
        // Tracing errors are caught and only printed, so a missing trace service cannot break SDK
        // logging.
        try {
            ServiceHub.getService(ITraceService.class).trace("so_dynamic", tag, log);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void loadLibrary(String libName) {
        if (AndroidInstantRuntime.support($ipChange, "43785")) {
            $ipChange.ipc$dispatch("43785", new Object[]{libName});
        } else if (isEnable()) {
            // Ensures the SDK listener and logger are registered even when initSoDynamic has not
            // run.
            if (!isInitLoadLibrary()) {
                initLoadLibrary();
            }
            TOCSoDynamic.loadLibrary(libName);
        }
    }
}
