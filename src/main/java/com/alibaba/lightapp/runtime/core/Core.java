/*
 * Configures and starts the UC web core and records how that start ended. init chains setup
 * options into a SetupTask and registers "switch", "exception" and "success" callbacks before
 * calling start(). The "switch" callback applies the global UCSettings values. "success" stores
 * SUCCESS and then sends trace and user data to the core, followed by the HTTP cache limit.
 * "exception" stores FAIL and may clear sPhoneCPUSupportUC. Both of these shared static fields are
 * written only from those callbacks. After the setup, init also asks UCCore to update its player
 * package unless the device check at the end skips it.
 */
package com.alibaba.lightapp.runtime.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.utils.UserTrackTools;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.webview.WebSwitchCoreConfigHelper;
import com.alibaba.lightapp.runtime.webview.WebViewAguaConfigHelper;
import com.alibaba.lightapp.runtime.webview.preload.H5PrefSwitch;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;
import com.mpaas.mriver.uc.MRUCSetupProxy;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.device.AbiUtil;
import com.calteno.open.rlog.RLog;
import com.calteno.open.security.SecurityKV;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCCore;
import com.uc.webview.export.extension.UCSettings;
import com.uc.webview.export.utility.SetupTask;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everything is static, so the core is configured once per process and every caller shares the
 * same status fields.
 */
public class Core {
    /**
     * Starts true. It is only ever set to false, in the "exception" callback of init, and nothing
     * here sets it back.
     */
    public static boolean sPhoneCPUSupportUC = true;
    /**
     * Volatile because the setup callbacks write it and other threads may read it through
     * getInitStatus. It stays UN_INIT if init returns early for lack of a Context.
     */
    private static volatile InitStatus initStatus = InitStatus.UN_INIT;
    /**
     * Each status carries a fixed int code: UN_INIT 0, FAIL 1, SUCCESS 2, UN_KNOWN -1.
     */
    public enum InitStatus {
        UN_INIT(0),
        FAIL(1),
        SUCCESS(2),
        UN_KNOWN(-1);

        private int code;

        InitStatus(int code) {
            this.code = code;
        }

        /**
         * Gives the numeric form of the status, for callers that need an int rather than the enum.
         */
        public int code() {
            return code;
        }
    }

    /**
     * Reads the remote gray flag and commits a statistic on every call: 1 when the flag is on, 2
     * when it is off. init reaches this method twice, through getDeleteCoreFlags and
     * getVerifyPolicy, so a single init commits it twice.
     */
    private static boolean isVerifyPolicyAllEnabled() {
        if (!AguaEntry.getInstance().getDictValue("cs_gray_function", "f_lightapp_enable_verify_policy_all", false)) {
            RuntimeStatistics.commitUCCoreVerifyPolicy(2);
            return false;
        }

        RuntimeStatistics.commitUCCoreVerifyPolicy(1);
        return true;
    }

    /**
     * With the flag on, the result is 1+2+4+8+16+32 = 63. With it off, the result is 0, so no
     * delete-core bits are passed to the setup.
     */
    private static int getDeleteCoreFlags() {
        // all six delete-core bits set
        if (isVerifyPolicyAllEnabled()) {
            return 1 | 1 << 1 | 1 << 2 | 1 << 3 | 1 << 4 | 1 << 5;
        }

        return 0;
    }

    /**
     * Reads the "uc_core_config" cloud setting as an int. A value of "3" gives 3. A missing
     * setting gives 0. A value that is null or not numeric makes Integer.valueOf throw, and the
     * catch also falls back to 0.
     */
    public static int checkUCCoreConfigCloudSetting() {
        CloudSetting cloudSetting = IMEngine.getIMService(CloudSettingService.class).getSetting("dt_function", "uc_core_config");
        if (cloudSetting != null) {
            String cloudSettingValue = cloudSetting.getValue();
            RuntimeTrace.trace("UCCore", null, "checkUCCoreConfigCloudSetting", "value =", cloudSettingValue);
            try {
                int streamLocalUcConfig = Integer.valueOf(cloudSettingValue);
                return streamLocalUcConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * When mix rendering is disabled, only the hybrid embed list is set, to "0". The method then
     * returns without writing the embed-surface list.
     */
    public static void configEmbedViewBusinessInfo() {
        if (WebViewAguaConfigHelper.getDisableMixRender()) {
            UCSettings.updateBussinessInfo(1, 1, "crwp_hybrid_render_embed_view_enable_list", "0");
            return;
        }

        UCSettings.updateBussinessInfo(1, 1, "crwp_hybrid_render_embed_view_enable_list", "1");

        String embedSurface = WebViewAguaConfigHelper.getMixRenderEMBSurface();
        // Non-release builds ignore the remote value and always enable the embed surface with "1".
        if (!Foundation.isRelease()) {
            embedSurface = "1";
        }

        TraceUtils.trace("LightApp", "Core", "mix render emb surface: " + embedSurface);
        UCSettings.updateBussinessInfo(1, 1, "crwp_embed_surface_embed_view_enable_list", embedSurface);
    }

    /**
     * Non-release builds always use mode 2. Release builds take the mode from the remote
     * configuration.
     */
    private static int getGpuProcessMode() {
        if (!Foundation.isRelease()) {
            return 2;
        }

        return WebViewAguaConfigHelper.getGPUMultiProcessMode();
    }

    /**
     * Non-release builds always use mode 1. Release builds take the mode from the remote
     * configuration.
     */
    private static int getWebViewMultiProcessMode() {
        if (!Foundation.isRelease()) {
            return 1;
        }

        return WebViewAguaConfigHelper.getMultiRenderProcessMode();
    }

    /**
     * With the verify-all flag on, the result is 1+2+4+8+16 = 31. Otherwise it is 3|4 = 7.
     */
    private static int getVerifyPolicy() {
        return isVerifyPolicyAllEnabled() ? (1 | 1 << 1 | 1 << 2 | 1 << 3 | 1 << 4) :                 3 | 1 << 2;
    }

    private static boolean isVideoHardwareEnabled() {
        // 视频硬解
        return WebViewAguaConfigHelper.getU4CoreVideoHardware();
    }

    /**
     * Returns UN_KNOWN instead of null, so callers can switch on the result without a null check.
     */
    @NonNull
    public static InitStatus getInitStatus() {
        return initStatus != null ? initStatus : InitStatus.UN_KNOWN;
    }

    /**
     * Builds the five-slot array that init passes as "log_conf": two true flags, a callback that
     * forwards core log lines to RLog, and "[all]" in the last two slots. If anything fails while
     * it is being filled, the slots not yet filled stay null and the array is still returned.
     */
    private static Object[] createLogConfig() {
        Object[] array = new Object[5];
        try {
            array[0] = true;
            array[1] = true;
            array[2] = new ValueCallback<Object[]>() {
                @Override
                public void onReceiveValue(Object[] args) {
                    // Callback arrays with fewer than seven entries are dropped, because indices 1
                    // through 6 are read below.
                    if (args == null || args.length < 7) {
                        return;
                    }

                    // The message is built as ":" + args[1] + ":" + args[2] + ":" + args[5], and
                    // the throwable text is appended directly after it. For example, the values a,
                    // b and c give ":a:b:c".
                    DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder()
                        .append(":").append(args[1])
                        .append(":").append(args[2])
                        .append(":").append(args[5]);
                    if (args[6] != null) {
                        builder.append("throwable=").append(((Throwable)args[6]).getMessage());
                    }

                    // args[3] picks the RLog level, compared case-insensitively. "W" becomes "w"
                    // and goes to RLog.w, "e" goes to RLog.e, and every other value goes to
                    // RLog.d. args[4] is used as the RLog second argument.
                    String level = String.valueOf(args[3]);
                    if (level != null) {
                        switch (level.toLowerCase(Locale.ROOT)) {
                            case "w":
                                RLog.w("UCCore", String.valueOf(args[4]), builder.toString());
                                break;
                            case "e":
                                RLog.e("UCCore", String.valueOf(args[4]), builder.toString());
                                break;
                            default:
                                RLog.d("UCCore", String.valueOf(args[4]), builder.toString());
                                break;
                        }
                    }
                }
            };
            array[3] = "[all]";
            array[4] = "[all]";
        } catch (Throwable t) {
            t.printStackTrace();
            RLog.e("UCCore", "initLogConfig", t.getMessage());
        }

        return array;
    }

    /**
     * Runs from the "switch" callback, once the core type is known. It installs the network
     * delegate first and then sets the global video, cache-page, media-player and input-popup
     * values.
     */
    private static void applyGlobalSettings() {
        initNetworkDelegate();

        UCSettings.setGlobalBoolValue("video_ignore_play_when_visible", true);
        UCSettings.setGlobalIntValue("CachePageNumber", 0);

        boolean enablePlayerService = WebViewAguaConfigHelper.getEnablePlayerService();
        UCSettings.setGlobalBoolValue("enable_media_player_service", enablePlayerService);

        UCSettings.setGlobalIntValue("interaction_statistic_switch", 1);

        if (WebSwitchCoreConfigHelper.disableApolloOpensles()) {
            UCSettings.setGlobalStringValue("ApolloSettings", "rw.global.use_opensles=0");
        }

        // The "*" entry applies these host-list settings to every host.
        UCSettings.updateBussinessInfo(1, 2, "video_fixed_sw_hostlist", new String[] {"*"});

        UCSettings.updateBussinessInfo(1, 2, "crsp_sp_rc", new String[] {"*"});

        UCSettings.updateBussinessInfo(1, 1, "u4_focus_auto_popup_input_list", WebViewAguaConfigHelper.getFocusAutoPopupInputWhitelist());
    }

    /**
     * Synchronized, so two callers cannot build and start setup tasks at the same time. The method
     * returns as soon as start() is called, and the final status arrives later through the
     * registered callbacks.
     */
    public static synchronized void init(Context context, MRUCSetupProxy.SetupCallback setupCallback) {
        // Falls back to the application Context. If that is also null, the method returns with
        // initStatus still UN_INIT.
        if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
            if (context == null) {
                return;
            }
        }

        RuntimeStatistics.commitUCCoreInitStatus(1);

        UCCore.setPrintLog(CoreConfig.PRINT_LOG);

        // Each option depends on the build type and the remote flags that the helpers above read.
        // getDeleteCoreFlags and getVerifyPolicy are each evaluated here, once per call.
        SetupTask setupTask = UCCore.setup("CONTEXT", context)
            .setup("MULTI_CORE_TYPE", true)
            .setup("AC", true)
            .setup("init_setup_thread", true)                                        // true：初始化独立线程
            .setup("provided_keys", Foundation.isOnline() ? CoreConfig.OPTION_PROVIDED_XUEXI_KEYS : CoreConfig.OPTION_PROVIDED_XUEXI_KEYS_OFFLINE)
            .setup("loadPolicy", "SPECIFIED_ONLY")
            .setup("WEBVIEW_POLICY", 2)
            .setup("delete_core", getDeleteCoreFlags())
            .setup("VERIFY_POLICY", getVerifyPolicy())
            .setup("VIDEO_AC", isVideoHardwareEnabled())
            .setup("disable_multi_unknown_crash", true)
            .setup("webview_multi_process", getWebViewMultiProcessMode())            // android webview 多进程
            .setup("gpu_process_mode", getGpuProcessMode())                          // gpu合成进程开关
            .setup("ucmZipFile", context.getApplicationInfo().nativeLibraryDir + CoreConfig.WEB_CORE_SO);

        // The callbacks and the optional log config are attached before start(), so they are in
        // place when setup begins.
        if (setupTask != null) {
            setupTask
                .onEvent("switch", new ValueCallback<SetupTask>() {
                    @Override
                    public void onReceiveValue(SetupTask task) {
                        if (task != null) {
                            // Core types 1, 2 and 3 each produce a log message. Any other type is
                            // not logged, but it is still traced and still reaches
                            // applyCoreSettings.
                            switch (WebView.getCoreType()){
                                case 2:
                                    logInitMessage("内核初始化完成，内核类型为系统内核 " + task.toString());
                                    break;
                                case 1:
                                    logInitMessage("内核初始化完成，内核类型为U3内核 " + task.toString());
                                    break;
                                case 3:
                                    logInitMessage("内核初始化完成，内核类型为U4内核 " + task.toString());
                                    break;
                                default:
                                    break;
                            }
                            RuntimeTrace.trace("UCCore", null, "uc_core_init", "uc_core_type=", WebView.getCoreType());
                        }

                        // Runs even when the task is null, so the global settings are applied
                        // whenever this event arrives.
                        Core.applyCoreSettings();
                    }
                })
                .onEvent("exception", new ValueCallback<SetupTask>() {
                    @Override
                    public void onReceiveValue(SetupTask uccoreSetupTask) {
                        if (uccoreSetupTask != null && uccoreSetupTask.getException() != null) {
                            String tip = uccoreSetupTask.getException().getMessage();

                            if (setupCallback != null) {
                                setupCallback.onFailed(uccoreSetupTask.getException(), tip);
                            }

                            if (!TextUtils.isEmpty(tip)) {
                                RuntimeTrace.trace("UCCore", null, "uc_core_init", "uc_core_exception", tip);
                                // these error codes mark the device as not supporting the UC core
                                if (tip.contains("9101") ||
                                    tip.contains("9102") ||
                                    tip.contains("9103") ||
                                    tip.contains("9001")) {
                                    sPhoneCPUSupportUC = false;
                                }
                            }
                        } else {
                            // When the task or its exception is missing, the callback still gets a
                            // failure, with a new IllegalStateException and the tip
                            // "uc_core_exception".
                            if (setupCallback != null) {
                                setupCallback.onFailed(new IllegalStateException(), "uc_core_exception");
                            }
                        }
                        // FAIL is stored in both branches, after the callback has been told.
                        initStatus = InitStatus.FAIL;
                    }
                })
                .onEvent("success", new ValueCallback<SetupTask>() {
                    @Override
                    public void onReceiveValue(SetupTask uccoreSetupTask) {
                        if (setupCallback != null) {
                            setupCallback.onSuccess(null, "success");
                        }
                        initStatus = InitStatus.SUCCESS;

                        initTraceConfig(DingtalkBase.getInstance().getApplication());
                    }
                });

            // The log config is attached unless the "uc_init_log_disable" gray flag is on. setup
            // returns the task, which is reassigned before start().
            boolean isInitLogDisable = AguaEntry.getInstance().getDictValue("cs_gray_function",
                    "uc_init_log_disable", false);
            if (!isInitLogDisable) {
                setupTask = setupTask.setup("log_conf", createLogConfig());
            }

            setupTask.start();
        }

        RuntimeTrace.trace("UCCore", null, "uc_core_init", "nativeLibraryDir=", context.getApplicationInfo().nativeLibraryDir);

        // Both checks must hold for the player update to be skipped: an HMD Global device on SDK
        // 26, and JNI checking enabled.
        if (isHmdSdk26Device() && isCheckJniEnabled()) {
            return;
        }

        // A final copy is needed because context may have been reassigned above, so the anonymous
        // Callable cannot capture it directly.
        final Context appContext = context;
        String ucUrl = "https://appresource.example/android/Apollo_2.17.4.109_armv7_Build211224140446_nolog.zip";
        // The default package depends on whether the process runs as 64-bit. The "u4_core_config"
        // JSON can override it through "apollo_url_64" or "apollo_url", and optString keeps the
        // default when the key is absent.
        boolean is64Bit = AbiUtil.processIs64Bit(Foundation.getApplication().getBaseContext());
        if (is64Bit) {
            ucUrl = "https://appresource.example/android/Apollo_2.17.4.109_arm64_Build211224140446_nolog.zip";
        }

        JSONObject value = AguaEntry.getInstance().getValue("u4_core_config", JSONObject.class);
        if (value != null) {
            if (is64Bit) {
                ucUrl = value.optString("apollo_url_64", ucUrl);
            } else {
                ucUrl = value.optString("apollo_url", ucUrl);
            }
        }

        // The Callable answers true only while the device is on Wi-Fi. When it is asked is decided
        // inside UCCore.
        UCCore.updateUCPlayer(
                context.getApplicationContext(), ucUrl, new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        if (AndTools.isWifi(appContext.getApplicationContext())) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
    }

    /**
     * Debug running mode counts as enabled on its own. Otherwise any one of three system
     * properties with its exact expected value ("1", "true" or "1") enables it.
     */
    private static boolean isCheckJniEnabled() {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return true;
        }

        // getSystemProperty returns null on failure, and TextUtils.isEmpty treats that the same as
        // an empty value, so the check moves on to the next property.
        String value = getSystemProperty("debug.checkjni");
        if (!TextUtils.isEmpty(value) && value.equals("1")) {
            return true;
        }

        value = getSystemProperty("dalvik.vm.checkjni");
        if (!TextUtils.isEmpty(value) && value.equals("true")) {
            return true;
        }

        value = getSystemProperty("ro.kernel.android.checkjni");
        if (!TextUtils.isEmpty(value) && value.equals("1")) {
            return true;
        }

        return false;
    }

    /**
     * Both conditions must match: the manufacturer "HMD Global", ignoring case, and SDK level
     * exactly 26.
     */
    private static boolean isHmdSdk26Device() {
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.equalsIgnoreCase("HMD Global")
                && Build.VERSION.SDK_INT == 26) {
            return true;
        }

        return false;
    }

    private static void initNetworkDelegate() {
        UCCore.setNetworkDelegate(new UCNetworkDelegate());
    }

    /**
     * Sizes outside 1 to 1024 MB are ignored. 50 becomes 52,428,800 bytes, and the 1024 maximum
     * gives 1,073,741,824, which still fits in an int.
     */
    public static void setHTTPCacheMaxSize() {
        int httpCacheSize = WebViewAguaConfigHelper.getHTTPCacheMaxSizeMB();
        if (httpCacheSize <= 0 || httpCacheSize > 1024) {
            return;
        }

        UCCore.notifyCoreEvent(10, new Object[]{httpCacheSize * 1024 * 1024});
    }

    /**
     * Shorthand that always sets the low-priority business id.
     */
    public static void setTraceBizId(WebSettings webSettings, String bizId) {
        setTraceBizId(webSettings, bizId, false);
    }

    private static void logError(String error) {
        if (CoreConfig.PRINT_LOG) {
            Log.e("RuntimeCore", error);
        }
    }

    /**
     * A null WebSettings is ignored. When ohters is true the id goes to the high-priority slot,
     * otherwise to the low-priority slot.
     */
    public static void setTraceBizId(WebSettings webSettings, String bizId, boolean ohters) {
        if (webSettings == null) {
            return;
        }

        if (ohters) {
            webSettings.setHighPriWpkBid(bizId);
        } else {
            webSettings.setLowPriWpkBid(bizId);
        }
    }

    /**
     * Routed through logError, so these messages appear only when CoreConfig.PRINT_LOG is on.
     */
    static void logInitMessage(String message) {
        logError(message);
    }

    static void applyCoreSettings() {
        applyGlobalSettings();
    }

    /**
     * Calls android.os.SystemProperties.get(String) through reflection. Any failure is traced and
     * null is returned.
     */
    private static String getSystemProperty(String key) {
        String value = null;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", String.class);
            value = (String) getMethod.invoke(null, key);
        } catch (Exception e) {
            TraceUtils.trace("LightApp", "Core", "getSystemProperty error: " + Log.getStackTraceString(e));
        }
        return value;
    }

    /**
     * Runs from the "success" callback. It sends the trace configuration to the core as event 13,
     * then the user info as event 15, and then the HTTP cache limit.
     */
    private static void initTraceConfig(Context context) {
        HashMap<String, Object> config = new HashMap<>();
        config.put("context", context);
        config.put("appid", "YOUR_APP_ID");
        config.put("app_secret", SecurityKV.getInfo("wpk_secret_key"));
        config.put("gate_way", "px-itrace.example");
        // 使用https
        config.put("gate_way_https", true);

        // Outside release mode, the config also gets "config_update_mode" 1, and after event 13 a
        // fixed local JSON configuration is sent as event 16.
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            config.put("config_update_mode", 1);
            UCCore.notifyCoreEvent(13, config);
            try {
                // If this string fails to parse, only the stack trace is printed, and event 16 is
                // not sent.
                String configStr = "{\"config_type\": \"client_core\",\"app_id\": \"YOUR_APP_ID\",\"update_tm\": 1654569853,\"cver\": 1030,\"config\": {\"common\": {\"conf_up_minutes\": 480,\"gate_way\": \"px-itrace.example\",\"gate_way_https\": true},\"app_configs\": [{\"conditions\": [{\"fld\": \"ver\",\"opc\": \">=\",\"val\": \"0.0.0.0\"}],\"actions\": [{\"opt\": \"disk_bytes\",\"set\": 10240000},{\"opt\": \"flow_day\",\"set\": 12288000},{\"net\": \"4g\",\"opt\": \"flow_day\",\"set\": 2048000},{\"net\": \"3g\",\"opt\": \"flow_day\",\"set\": 2048000},{\"net\": \"2g\",\"opt\": \"flow_day\",\"set\": 2048000},{\"net\": \"wifi\",\"opt\": \"flow_day\",\"set\": 12288000},{\"opt\": \"flow_hour\",\"set\": 3072000},{\"net\": \"wifi\",\"opt\": \"flow_hour\",\"set\": 3072000},{\"net\": \"4g\",\"opt\": \"flow_hour\",\"set\": 512000},{\"net\": \"3g\",\"opt\": \"flow_hour\",\"set\": 512000},{\"net\": \"2g\",\"opt\": \"flow_hour\",\"set\": 512000},{\"opt\": \"flow_5min\",\"set\": 102400},{\"net\": \"4g\",\"opt\": \"flow_5min\",\"set\": 102400},{\"net\": \"3g\",\"opt\": \"flow_5min\",\"set\": 102400},{\"net\": \"2g\",\"opt\": \"flow_5min\",\"set\": 102400},{\"opt\": \"record_accumulation_time\",\"lt\": \"pvuv\",\"set\": 100},{\"opt\": \"record_accumulation_time\",\"lt\": \"api\",\"set\": 100},{\"opt\": \"record_accumulation_time\",\"lt\": \"t1t3detail\",\"set\": 100},{\"opt\": \"record_accumulation_time\",\"lt\": \"bkpg\",\"set\": 100},{\"opt\": \"record_accumulation_time\",\"lt\": \"resloadfail\",\"set\": 100},{\"opt\": \"u4_t1t3detail_sampling_rate@qiangguo_android\",\"set\": 100},{\"opt\": \"u4_xhr_sampling_rate@qiangguo_android\",\"set\": 100},{\"opt\": \"u4_jserr_sampling_rate@qiangguo_android\",\"set\": 100},{\"opt\": \"u4_resloadfail_sampling_rate@qiangguo_android\",\"set\": 100},{\"opt\": \"u4_bkpg_sampling_rate@qiangguo_android\",\"set\": 100},{\"opt\": \"ucfe_wdanr_sample_rate\",\"set\": 100},{\"opt\": \"data_sampling_rate\",\"lt\": \"wa\",\"set\": 100},{\"opt\": \"u4_pv_sampling_rate@qiangguo_android\",\"set\": 100.0},{\"opt\": \"apm_patrace_switch_rate\",\"set\": 0}]}]}}";
                JSONObject jsonObject = new JSONObject(configStr);
                UCCore.notifyCoreEvent(16, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Release mode sends the same map without the update-mode entry and without the local
            // JSON.
            UCCore.notifyCoreEvent(13, config);
        }


        // The user info carries the app version, channel, current uid and the two A/B test values.
        // The uid is converted to a String first.
        HashMap<String, Object> userInfo = new HashMap<>();
        userInfo.put("bver", AndTools.getVerName(context));
        // 渠道号
        userInfo.put("bserial", UserTrackTools.getPackageTTID(context));
        // 登录后的用户 id
        userInfo.put("uid", String.valueOf(UserEngine.getInstance().getCurrentUid()));
        // ABTest 标记
        userInfo.put("c1", H5PrefSwitch.INSTANCE.getABTestStatus());
        userInfo.put("c2", H5PrefSwitch.INSTANCE.getTestName());
        // Logs the A/B status and the test name joined with no separator.
        RLog.i("h5_perf","test","name:"+H5PrefSwitch.INSTANCE.getABTestStatus()+H5PrefSwitch.INSTANCE.getTestName());
        UCCore.notifyCoreEvent(15, userInfo);


        // Done here, after the trace events, so the cache limit is applied only after a successful
        // start.
        setHTTPCacheMaxSize();
    }
}
