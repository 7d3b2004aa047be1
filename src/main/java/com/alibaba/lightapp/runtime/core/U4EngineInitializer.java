/*
 * Starts the U4 web engine and, once it succeeds, sets up WPK reporting for it. init picks a local
 * compressed-core initializer when the Agua core URL is empty, and a download initializer
 * otherwise. It attaches a CoreInitClient and starts the initializer. The client's outcome
 * callbacks lead into onInitSuccess or onInitFailed, which update the shared static initStatus,
 * notify the caller's callback and report to U4CoreTracker. On success, initWpkSettings installs
 * UCNetworkDelegate, initialises WPK and fills sGlobalWpkHeaders; refreshWpkCommonHeaders later
 * copies that map and adds network and DNS fields to the copy.
 */
package com.alibaba.lightapp.runtime.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.UserTrackTools;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.core.config.U4CoreAguaConfigHelper;
import com.alibaba.lightapp.runtime.core.util.U4CoreDnsRecord;
import com.alibaba.lightapp.runtime.core.util.U4CoreHttpCacheUtil;
import com.alibaba.lightapp.runtime.webview.RetryHelper;
import com.alibaba.lightapp.runtime.webview.preload.H5PrefSwitch;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.base.service.ILocationService;
import com.calteno.open.base.service.INetWorkService;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.rlog.RLog;
import com.calteno.open.security.SecurityKV;
import com.calteno.open.service.hub.ServiceHub;
import com.uc.webview.base.UCKnownException;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.GlobalSettings;
import com.uc.webview.export.extension.INetworkDelegate;
import com.uc.webview.export.extension.IRunningCoreInfo;
import com.uc.webview.export.extension.SettingKeys;
import com.uc.webview.export.extension.U4Engine;
import com.uc.webview.export.extension.UCPlayer;
import com.uc.webview.export.extension.WpkUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class U4EngineInitializer {
    /**
     * When AndroidInstantRuntime.support reports a handler for a method's key, that method
     * forwards its arguments through ipc$dispatch and does none of its own work; each method body
     * here starts with this check.
     */
    private static transient IpChange $ipChange;
    /**
     * Only onInitFailed and onInitSuccess assign this field. init reports the current value to the
     * tracker before each start, so a second init call first records the outcome of the previous
     * one.
     */
    private static U4Core.InitStatus initStatus = U4Core.InitStatus.UN_INIT;
    /**
     * Stays empty until onInitSuccess runs with a non-null callback; a successful start without a
     * callback leaves it empty.
     */
    private static String libPath = "";
    /**
     * initWpkSettings fills this shared, mutable map in place after a successful start.
     * refreshWpkCommonHeaders does not change it; each refresh starts from a copy of it.
     */
    public static final Map<String, String> sGlobalWpkHeaders = new HashMap<>();

    /**
     * Client handed to the engine initializer in init. It keeps the caller's context, the
     * local/download flag and the callback, so the engine's outcome callbacks reach onInitSuccess
     * or onInitFailed with the same mode that the start was tracked with.
     */
    public static class CoreInitClient extends U4Engine.InitializerClient {
        private static transient IpChange $ipChange;
        private final U4Core.U4CoreInitCallBack callback;
        private final Context context;
        private final boolean local;

        public CoreInitClient(Context context2, boolean local2, U4Core.U4CoreInitCallBack callback2) {
            this.context = context2;
            this.local = local2;
            this.callback = callback2;
        }

        @Override
        public void onCoreTypeReady(int currentType, int startType) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "56383")) {
                ipChange2.ipc$dispatch("56383", new Object[]{this, currentType, startType});
                return;
            }
            // Only logs the core type that WebView reports; the two type arguments are not read.
            RLog.w("UCCore", "u4Engine", "uc_core_init type=" + WebView.getCoreType());
        }

        @Override
        public void onDexReady(ClassLoader dexClassLoader) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "56391")) {
                ipChange2.ipc$dispatch("56391", new Object[]{this, dexClassLoader});
            }
        }

        @Override
        public void onDownloadFinish(String md5, File core) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "56398")) {
                ipChange2.ipc$dispatch("56398", new Object[]{this, md5, core});
            }
        }

        @Override
        public void onDownloadProgress(int progress) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "56406")) {
                ipChange2.ipc$dispatch("56406", new Object[]{this, progress});
            }
        }

        @Override
        public boolean onDownloadStart(String url, U4Engine.IDownloadHandle handle) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "56413")) {
                return ((Boolean) ipChange2.ipc$dispatch("56413", new Object[]{this, url, handle})).booleanValue();
            }
            // Without a patch handler, this returns true for every download URL.
            return true;
        }

        @Override
        public void onExtractFinish(File path) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "56419")) {
                ipChange2.ipc$dispatch("56419", new Object[]{this, path});
            }
        }

        @Override
        public boolean onExtractStart(File source, File dest) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "56426")) {
                return ((Boolean) ipChange2.ipc$dispatch("56426", new Object[]{this, source, dest})).booleanValue();
            }
            // Without a patch handler, this returns true for every source and destination.
            return true;
        }

        @Override
        public void onFailed(IRunningCoreInfo error) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "56430")) {
                ipChange2.ipc$dispatch("56430", new Object[]{this, error});
                return;
            }
            // A null error still counts as a failure, with the fixed message "core error", so the
            // caller's callback still gets onFailed.
            String msg = "core error";
            if (error != null) {
                msg = error.toString();
            }
            U4EngineInitializer.onInitFailed(msg, this.local, this.callback);
        }

        @Override
        public void onInitStart(IRunningCoreInfo coreInfo) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "56437")) {
                ipChange2.ipc$dispatch("56437", new Object[]{this, coreInfo});
                return;
            }
            // Only the start notification is forwarded; the core info is not inspected here.
            U4Core.U4CoreInitCallBack u4CoreInitCallBack = this.callback;
            if (u4CoreInitCallBack != null) {
                u4CoreInitCallBack.onInitStart();
            }
        }

        @Override
        public void onNativeReady(File path) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "56445")) {
                ipChange2.ipc$dispatch("56445", new Object[]{this, path});
            }
        }

        @Override
        public void onSuccess(IRunningCoreInfo coreInfo) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "56449")) {
                ipChange2.ipc$dispatch("56449", new Object[]{this, coreInfo});
            } else if (coreInfo == null) {
                U4EngineInitializer.onInitFailed("core info is empty", this.local, this.callback);
            } else {
                U4EngineInitializer.onInitSuccess(this.context, this.local, this.callback, coreInfo);
            }
        }
    }

    /**
     * Returns the current start state and maps a null field to UN_KNOWN. Before any init call it
     * returns UN_INIT.
     */
    public static U4Core.InitStatus getInitStatus() {
        U4Core.InitStatus initStatus2;
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "56481")) {
            return (U4Core.InitStatus) ipChange2.ipc$dispatch("56481", new Object[0]);
        }
        if (initStatus == null) {
            initStatus2 = U4Core.InitStatus.UN_KNOWN;
        } else {
            initStatus2 = initStatus;
        }
        return initStatus2;
    }

    public static String getU4CoreLibPath() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "56490")) {
            return (String) ipChange2.ipc$dispatch("56490", new Object[0]);
        }
        return libPath;
    }

    /**
     * Chooses the initializer, configures it and starts it, then starts the player updater. For
     * example, with an empty Agua core URL, local is true and the core comes from the engine's
     * inner compressed file; with a non-empty URL, the core is downloaded.
     */
    public static void init(@NonNull Context context, @NonNull U4Core.U4CoreInitCallBack callBack) {
        U4Engine.Initializer initializer;
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "56496")) {
            ipChange2.ipc$dispatch("56496", new Object[]{context, callBack});
            return;
        }
        // TextUtils.isEmpty treats both null and "" as empty, so either value selects the bundled
        // compressed core; any other value selects download.
        boolean local = TextUtils.isEmpty(U4CoreAguaConfigHelper.getU4CoreImplUrl());
        // Records the state from before this attempt (UN_INIT on the first call) together with the
        // chosen mode.
        U4CoreTracker.statCoreInitState(initStatus, local);
        if (local) {
            initializer = getLocalInitializer(context, callBack);
        } else {
            initializer = getDownloadInitializer(context, callBack);
        }
        try {
            // The engine gets the application context. CoreInitClient keeps the context that was
            // passed in, and onInitSuccess later hands that context to initWpkSettings.
            initializer.setContext(context.getApplicationContext());
            initializer.setProvidedKeys(new String[]{U4CoreConfig.getAuthKey()});
            initializer.setClient(new CoreInitClient(context, local, callBack));
            initializer.start();
        } catch (Throwable throwable) {
            onInitFailed(throwable.getMessage(), local, callBack);
        }
        // Runs on both the normal and the exception path of the try block, so the player updater
        // is started whatever the core start did.
        initApolloPlayer(context);
    }

    /**
     * Writes the Agua apollo switch into GlobalSettings first, so a disabled switch is also
     * recorded there. Only when the switch is enabled does it track UN_INIT, build an updater for
     * U4CoreConfig's apollo URL, attach the client and start it.
     */
    private static void initApolloPlayer(@NonNull Context context) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "56503")) {
            ipChange2.ipc$dispatch("56503", new Object[]{context});
            return;
        }
        boolean u4CorePlayerEnabled = U4CoreAguaConfigHelper.enableApollo();
        GlobalSettings.set(SettingKeys.SdkUseUCPlayer, u4CorePlayerEnabled);
        if (u4CorePlayerEnabled) {
            U4CoreTracker.statApolloInitState(U4Core.InitStatus.UN_INIT);
            String apolloUrl = U4CoreConfig.getApolloUrl();
            UCPlayer.Updater updater = UCPlayer.createUpdater().setContext(context.getApplicationContext()).setUrl(apolloUrl);
            updater.setClient(new UCPlayer.UpdaterClient() {
                private static transient IpChange $ipChange;

                @Override // com.uc.webview.export.extension.UCPlayer.UpdaterClient
                public void onDownloadFinish(String md5, File core) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "56341")) {
                        ipChange2.ipc$dispatch("56341", new Object[]{this, md5, core});
                    }
                }

                @Override // com.uc.webview.export.extension.UCPlayer.UpdaterClient
                public void onDownloadProgress(int progress) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "56345")) {
                        ipChange2.ipc$dispatch("56345", new Object[]{this, Integer.valueOf(progress)});
                    }
                }

                @Override // com.uc.webview.export.extension.UCPlayer.UpdaterClient
                public boolean onDownloadStart(String url, U4Engine.IDownloadHandle handle) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "56352")) {
                        return ((Boolean) ipChange2.ipc$dispatch("56352", new Object[]{this, url, handle})).booleanValue();
                    }
                    return true;
                }

                @Override // com.uc.webview.export.extension.UCPlayer.UpdaterClient
                public void onFailed(UCKnownException error) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "56361")) {
                        ipChange2.ipc$dispatch("56361", new Object[]{this, error});
                        return;
                    }
                    U4CoreTracker.statApolloInitState(U4Core.InitStatus.FAIL);
                }

                @Override // com.uc.webview.export.extension.UCPlayer.UpdaterClient
                public void onSuccess(String path) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "56370")) {
                        ipChange2.ipc$dispatch("56370", new Object[]{this, path});
                        return;
                    }
                    // The player library path is handed to UCPlayer before SUCCESS is tracked.
                    UCPlayer.setLibPath(path);
                    U4CoreTracker.statApolloInitState(U4Core.InitStatus.SUCCESS);
                }
            });
            try {
                // A throw from start is only logged; unlike the client's onFailed, it tracks no
                // FAIL state.
                updater.start();
            } catch (Throwable throwable) {
                RLog.w("UCCore", "u4Engine", "u4 core apollo init error", throwable);
            }
        }
    }

    /**
     * Rebuilds the WPK common fields from a copy of sGlobalWpkHeaders plus live network data. This
     * runs only when the itrace_config enable_refresh_header flag is on, and the flag defaults to
     * false here. Because it works on a copy, values set per refresh, such as the retry flag, stay
     * out of the shared map; the init-time c1 remains the base for the next refresh.
     */
    public static void refreshWpkCommonHeaders() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "56528")) {
            ipChange2.ipc$dispatch("56528", new Object[0]);
        } else if (AguaEntry.getInstance().getDictValue("itrace_config", "enable_refresh_header", (Boolean) false).booleanValue()) {
            Map<String, String> headers = new HashMap<>(sGlobalWpkHeaders);
            if (RetryHelper.enable()) {
                // Replaces the copied c1 with "1" while retrying and "0" otherwise. When
                // RetryHelper is disabled, the init-time c1 is kept.
                headers.put("c1", RetryHelper.isRetrying() ? "1" : "0");
            }
            headers.put("c3", ServiceHub.getService(INetWorkService.class).getClientIp());
            String administrativeCode = ServiceHub.getService(ILocationService.class).getAdCode();
            if (!TextUtils.isEmpty(administrativeCode)) {
                headers.put("c4", administrativeCode);
                // Zeroes the last four digits through integer division followed by string
                // concatenation. Example: "110105" parses to 110105, dividing by 10000 gives 11,
                // and 11 + "0000" yields "110000".
                headers.put("c5", String.valueOf((StringUtil.parseInt(administrativeCode) / 10000) + "0000"));
            }
            // The DNS server list is added as a JSON array only when it is non-empty; an empty
            // list leaves w_bl1 unset.
            List<String> localDnsServerIp = NetworkUtil.getLocalDNSServerIp();
            if (!CollectionUtil.isEmpty(localDnsServerIp)) {
                headers.put("w_bl1", GsonUtil.toJson(localDnsServerIp));
            }
            // Carries the DNS cache string that UCNetworkDelegate fills through recordDns from
            // response headers.
            headers.put("w_bl2", U4CoreDnsRecord.Companion.getInstance().getCacheString());
            WpkUtils.setWpkCommonCustomFields(headers);
        }
    }

    /**
     * Notifies the callback before setting FAIL, so a getInitStatus call made inside onFailed
     * still sees the previous state. It then logs the failure and tracks it with the mode the
     * start used.
     */
    private static void onInitFailed(String error, boolean local, U4Core.U4CoreInitCallBack callback) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "56511")) {
            ipChange2.ipc$dispatch("56511", new Object[]{error, Boolean.valueOf(local), callback});
            return;
        }
        if (callback != null) {
            callback.onFailed();
        }
        initStatus = U4Core.InitStatus.FAIL;
        RLog.e("UCCore", "u4Engine", "u4 core init fail:" + error);
        U4CoreTracker.statCoreInitState(initStatus, local);
    }

    private static void onInitSuccess(Context context, boolean local, U4Core.U4CoreInitCallBack callback, IRunningCoreInfo coreInfo) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "56515")) {
            ipChange2.ipc$dispatch("56515", new Object[]{context, Boolean.valueOf(local), callback, coreInfo});
            return;
        }
        // libPath is stored only when there is a non-null callback. Both reads of
        // coreInfo.libPath() rely on CoreInitClient.onSuccess having rejected a null coreInfo.
        if (callback != null) {
            libPath = coreInfo.libPath();
            callback.onSuccess(coreInfo.libPath());
        }
        initStatus = U4Core.InitStatus.SUCCESS;
        RLog.w("UCCore", "u4Engine", "u4 core init success");
        // WPK setup runs after SUCCESS is set and the callback is notified, but before the success
        // is tracked. An exception thrown from initWpkSettings would skip the tracker call.
        initWpkSettings(context);
        U4CoreTracker.statCoreInitState(initStatus, local);
    }

    /**
     * Installs UCNetworkDelegate as the engine's network delegate. It then initialises WPK with an
     * app id, a secret from SecurityKV and a gateway, stores the version, package TTID, user id
     * and AB test status in sGlobalWpkHeaders, and publishes them. It ends by applying the HTTP
     * cache size limit.
     */
    private static void initWpkSettings(@NonNull Context context) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "56522")) {
            ipChange2.ipc$dispatch("56522", new Object[]{context});
            return;
        }
        INetworkDelegate.Instance.set(3, new UCNetworkDelegate());
        HashMap<String, Object> wpkConfig = new HashMap<>();
        wpkConfig.put("context", context);
        wpkConfig.put("appid", "YOUR_WPK_APP_ID");
        wpkConfig.put("app_secret", SecurityKV.getInfo("wpk_secret_key"));
        wpkConfig.put("gate_way", "itrace-gateway.example");
        wpkConfig.put("gate_way_https", true);
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE || U4CoreAguaConfigHelper.enableU4CoreH5FullSampleRate()) {
            // Non-release or full sampling: report quickly and apply a local full-sampling config
            wpkConfig.put("record_accumulation_time", 2);
            wpkConfig.put("config_update_mode", 1);
            // In this branch, initWpk is called first and the inline config is set on it
            // afterwards.
            WpkUtils.initWpk(wpkConfig);
            try {
                // The inline JSON sets disk and per-network traffic quotas, accumulation times,
                // and sampling rates of 100 for several log types. If parsing fails, the error is
                // only logged and WPK keeps running with the map-based config.
                WpkUtils.setWpkConfigs(new JSONObject("{\"config_type\":\"client_core\",\"app_id\":\"YOUR_WPK_APP_ID\",\"update_tm\":1654569853,\"cver\":1030,\"config\":{\"common\":{\"conf_up_minutes\":480,\"gate_way\":\"itrace-gateway.example\",\"gate_way_https\":true},\"app_configs\":[{\"conditions\":[{\"fld\":\"ver\",\"opc\":\">=\",\"val\":\"0.0.0.0\"}],\"actions\":[{\"opt\":\"disk_bytes\",\"set\":10240000},{\"opt\":\"flow_day\",\"set\":12288000},{\"net\":\"4g\",\"opt\":\"flow_day\",\"set\":2048000},{\"net\":\"3g\",\"opt\":\"flow_day\",\"set\":2048000},{\"net\":\"2g\",\"opt\":\"flow_day\",\"set\":2048000},{\"net\":\"wifi\",\"opt\":\"flow_day\",\"set\":12288000},{\"opt\":\"flow_hour\",\"set\":3072000},{\"net\":\"wifi\",\"opt\":\"flow_hour\",\"set\":3072000},{\"net\":\"4g\",\"opt\":\"flow_hour\",\"set\":512000},{\"net\":\"3g\",\"opt\":\"flow_hour\",\"set\":512000},{\"net\":\"2g\",\"opt\":\"flow_hour\",\"set\":512000},{\"opt\":\"flow_5min\",\"set\":102400},{\"net\":\"4g\",\"opt\":\"flow_5min\",\"set\":102400},{\"net\":\"3g\",\"opt\":\"flow_5min\",\"set\":102400},{\"net\":\"2g\",\"opt\":\"flow_5min\",\"set\":102400},{\"opt\":\"record_accumulation_time\",\"lt\":\"pvuv\",\"set\":100},{\"opt\":\"record_accumulation_time\",\"lt\":\"api\",\"set\":100},{\"opt\":\"record_accumulation_time\",\"lt\":\"t1t3detail\",\"set\":100},{\"opt\":\"record_accumulation_time\",\"lt\":\"bkpg\",\"set\":100},{\"opt\":\"record_accumulation_time\",\"lt\":\"resloadfail\",\"set\":100},{\"opt\":\"u4_t1t3detail_sampling_rate@qiangguo_android\",\"set\":100},{\"opt\":\"u4_xhr_sampling_rate@qiangguo_android\",\"set\":100},{\"opt\":\"u4_jserr_sampling_rate@qiangguo_android\",\"set\":100},{\"opt\":\"u4_resloadfail_sampling_rate@qiangguo_android\",\"set\":100},{\"opt\":\"u4_bkpg_sampling_rate@qiangguo_android\",\"set\":100},{\"opt\":\"ucfe_wdanr_sample_rate\",\"set\":100},{\"opt\":\"data_sampling_rate\",\"lt\":\"wa\",\"set\":100},{\"opt\":\"u4_pv_sampling_rate@qiangguo_android\",\"set\":100.0},{\"opt\":\"apm_patrace_switch_rate\",\"set\":0}]}]}}"));
            } catch (JSONException e) {
                RLog.e("UCCore", "u4Engine", "u4 core prepare config fail:" + e.getMessage());
            }
        } else {
            // A release build with the full-sample switch off starts WPK with only the map-based
            // settings.
            WpkUtils.initWpk(wpkConfig);
        }
        // customFields refers to the static map itself, so these puts change sGlobalWpkHeaders,
        // and later refreshes copy them. A repeated success overwrites the same keys.
        Map<String, String> customFields = sGlobalWpkHeaders;
        customFields.put("bver", AndTools.getVerName(context));
        customFields.put("bserial", UserTrackTools.getPackageTTID(context));
        customFields.put("uid", String.valueOf(UserEngine.getInstance().getCurrentUid()));
        H5PrefSwitch h5PrefSwitch = H5PrefSwitch.INSTANCE;
        // Here c1 holds the AB test status; refreshWpkCommonHeaders may replace it with the retry
        // flag in its own copy.
        customFields.put("c1", h5PrefSwitch.getABTestStatus());
        RLog.i("h5_perf", "test", "name:" + h5PrefSwitch.getABTestStatus() + h5PrefSwitch.getTestName());
        WpkUtils.setWpkCommonCustomFields(customFields);
        U4CoreHttpCacheUtil.setHTTPCacheMaxSize();
    }

    public static U4Engine.Initializer getLocalInitializer(@NonNull Context context, @NonNull U4Core.U4CoreInitCallBack callBack) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "56486")) {
            return (U4Engine.Initializer) ipChange2.ipc$dispatch("56486", new Object[]{context, callBack});
        }
        // Uses the compressed core file that the engine reports inside the app, resolved through
        // the application context.
        File compressFile = U4Engine.getInnerCompressedFilePath(context.getApplicationContext());
        U4Engine.Initializer initializer = U4Engine.createInitializer();
        initializer.setCompressedFile(compressFile);
        return initializer;
    }

    public static U4Engine.Initializer getDownloadInitializer(@NonNull Context context, @NonNull U4Core.U4CoreInitCallBack callBack) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "56473")) {
            return (U4Engine.Initializer) ipChange2.ipc$dispatch("56473", new Object[]{context, callBack});
        }
        U4Engine.Initializer initializer = U4Engine.createInitializer();
        // Takes the download URL from U4CoreConfig.
        initializer.setUrl(U4CoreConfig.getU4CoreImplUrl());
        return initializer;
    }
}
