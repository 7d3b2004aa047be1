/*
 * Pushes remotely fetched security settings into GuardAngel and registers two services it calls
 * back into. `init` installs a `ConfigPackage`, then applies traffic, security-API and target-29
 * abort settings in that order. It then re-applies all three whenever an `AguaEntry` update
 * reports FINISHED or INITIALIZED. Missing or unparseable JSON falls back to defaults, and
 * non-release builds force the security checks on. The registered services forward LWP calls to
 * `JsapiLwpCall` and upload a random sample of trace logs to APM.
 */
package com.alibaba.android.rimet.adapter.security;

import android.content.Context;
import android.text.TextUtils;

import cn.alrebex.guardangel.GuardAngel;
import cn.alrebex.guardangel.config.ConfigPackage;
import cn.alrebex.securityapimanager.config.SecurityApiConfig;
import cn.alrebex.securityapimanager.config.Target29AbortConfig;
import cn.alrebex.securityapimanager.service.IITraceLogService;
import cn.alrebex.trafficsecurity.TrafficConfig;
import cn.alrebex.trafficsecurity.service.ILwpService;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaUpdateInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.plugin.internal.JsapiLwpCall;
import com.selrovel.idl.client.RequestHandler;
import com.calteno.open.apm.ApmEntry;
import com.calteno.open.apm.customlog.CustomLogInfoBuilder;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.service.Services;
import com.calteno.open.seer.util.GsonUtil;

import java.util.Map;
import java.util.Random;

public class GuardAngelModule {

    /**
     * Package-level entry point used by the update listener; it simply re-applies every config
     * from the current remote values.
     */
    static void reloadConfigs() {
        updateAllConfigs();
    }

    /**
     * Reads two flags from the "target_29_abort_config" dictionary (defaults true and false),
     * writes them onto the shared `Target29AbortConfig.DEFAULT` object itself, and hands that same
     * object to GuardAngel.
     */
    private static void updateTarget29AbortConfig() {
        boolean enable = AguaEntry.getInstance().getDictValue("target_29_abort_config", "enable", true);
        boolean enableItraceLog = AguaEntry.getInstance().getDictValue("target_29_abort_config", "enableItraceLog", false);
        Target29AbortConfig config = Target29AbortConfig.DEFAULT;
        config.enable = enable;
        config.enableItraceLog = enableItraceLog;
        GuardAngel.instance().updateConfig(Target29AbortConfig.class, config);
    }

    /**
     * All three raw strings are read before any is applied; traffic is applied first, then the
     * security API config, then the target-29 flags.
     */
    private static void updateAllConfigs() {
        String sTrafficConfig = AguaEntry.getInstance().getValue("baxia_security_v2");
        String sSecurityConfig = AguaEntry.getInstance().getValue("security_api");
        String sSecurityOpConfig = AguaEntry.getInstance().getValue("security_op");
        updateTrafficConfig(sTrafficConfig);
        updateSecurityApiConfig(sSecurityConfig, sSecurityOpConfig);
        updateTarget29AbortConfig();
    }

    /**
     * An empty string or a null parse result keeps a fresh `SecurityApiConfig`, so remote JSON is
     * optional. The op value and the build settings are then layered on top of whichever object
     * won.
     */
    private static void updateSecurityApiConfig(String sSecurityConfig, String sSecurityOpConfig) {
        SecurityApiConfig securityApiConfig = new SecurityApiConfig();
        if (!TextUtils.isEmpty(sSecurityConfig)) {
            SecurityApiConfig parse = GsonUtil.parse(sSecurityConfig, SecurityApiConfig.class);
            if (parse != null) {
                securityApiConfig = parse;
            }
        }
        if (!TextUtils.isEmpty(sSecurityOpConfig)) {
            // The op value is treated as a base path. For example, "X" becomes
            // "X/security_privacy_control_config_android.json".
            securityApiConfig.configPath = sSecurityOpConfig + "/security_privacy_control_config_android.json";
        }
        // The signature is always set here, so any apk_sign in the parsed JSON is replaced;
        // offline builds get the second value instead.
        securityApiConfig.apk_sign = "3a70d69cf71e7f210799ab7567124889";
        if (Foundation.isOffline()) {
            securityApiConfig.apk_sign = "410dfe2c0774d210f6765a9cb2be70e8";
        }
        // In any non-release running mode, enable and both hook checks are forced on regardless of
        // the remote JSON.
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            securityApiConfig.enable = true;
            securityApiConfig.checkHookEnv = true;
            securityApiConfig.checkHookStack = true;
        }
        GuardAngel.instance().updateConfig(SecurityApiConfig.class, securityApiConfig);
    }

    private static void updateTrafficConfig(String sTrafficConfig) {
        // When `Doraemon.isMonkey()` is true, the remote value is ignored in favour of an enabled
        // config whose single pattern ".+" matches any URI.
        if (Doraemon.isMonkey()) {
            sTrafficConfig = "{\n" +
                    "  \"enable\":true,\n" +
                    "  \"uriMatch\": [\n" +
                    "        \".+\"\n" +
                    "    ]\n" +
                    "}";
        }
        // The default instance is used when the string is empty or parses to null.
        TrafficConfig trafficConfig = TrafficConfig.DEFAULT;
        if (!TextUtils.isEmpty(sTrafficConfig)) {
            TrafficConfig parse;
            parse = GsonUtil.parse(sTrafficConfig, TrafficConfig.class);
            if (parse != null) {
                trafficConfig = parse;
            }
        }
        GuardAngel.instance().updateConfig(TrafficConfig.class, trafficConfig);
    }

    /**
     * A null context returns before anything is registered, so neither listener nor services exist
     * in that case. `setConfig` must precede `updateAllConfigs` so updates land on an installed
     * package.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        ConfigPackage configPackage = ConfigPackage.init(context);
        GuardAngel.instance().setConfig(configPackage);
        updateAllConfigs();
        AguaEntry.getInstance().registerUpdateListener(new IDataCallback<AguaUpdateInfo>() {
            @Override
            public void onDataReceived(AguaUpdateInfo aguaUpdateInfo) {
                // Only FINISHED or INITIALIZED updates trigger a reload; other statuses are
                // ignored.
                if (aguaUpdateInfo.getStatus()== AguaUpdateInfo.Status.FINISHED||
                        aguaUpdateInfo.getStatus()== AguaUpdateInfo.Status.INITIALIZED)
                {
                    reloadConfigs();
                }
            }
        });
        Services.registerService(ILwpService.class, new ILwpService() {
            @Override
            public void jsApiExecute(String method, String jsonData, Map<String, String> headers, long timeout, final RequestHandler<String> callback, boolean lwpPostType) {
                // Each call builds a new `JsapiLwpCall` with all arguments passed through
                // unchanged; results reach the caller only through the given callback.
                new JsapiLwpCall(method, jsonData, headers, timeout, callback, lwpPostType).execute();
            }

            @Override
            public void bind() {
            }

            @Override
            public void unbind() {
            }
        });
        Services.registerService(IITraceLogService.class, new IITraceLogService() {
            @Override
            public void upload(String tag, String log) {
                // The rate is read on every upload, so remote changes apply without
                // re-registering; values are clamped into [0, 1].
                double sampling = AguaEntry.getInstance().getDictValue("target_29_abort_config", "itrace_log_sampling_rate", 0.1d);
                if (sampling < 0) {
                    sampling = 0;
                }
                if (sampling > 1) {
                    sampling = 1;
                }
                // `nextDouble` returns values in [0.0, 1.0), so a rate of 1 passes every log and
                // the default 0.1 passes about one in ten.
                boolean hit = new Random().nextDouble() <= sampling;
                if (!hit) {
                    return;
                }
                // A passing log goes out as a custom APM log under the caller's tag, with the text
                // in "stack_info" and immediate upload requested.
                CustomLogInfoBuilder jsLog = new CustomLogInfoBuilder(tag);
                jsLog.put("stack_info", log);
                jsLog.uploadNow(true);
                ApmEntry.getInstance().addCustomLog(jsLog);
            }

            @Override
            public void bind() {
            }

            @Override
            public void unbind() {
            }
        });
    }
}
