/*
 * Supplies the monitoring SDK's IKnife callbacks with app, device, user and network values. The
 * constructor fills customParams once, then registers a client-IP listener and an
 * IComponentStatusCallback service that later write into that same map. getCustomExtParams
 * refreshes the foreground flag and returns that live map itself. The fixNetAnr flag, read once at
 * construction, picks which network lookup getAccess uses. The other getters return constants,
 * empty strings or null, or delegate to a single helper call.
 */
package com.alibaba.android.rimet.statistics.service;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.DDAssert;
import com.alibaba.android.dingtalkbase.utils.SecurityUtil;
import com.alibaba.android.dingtalkbase.utils.UserTrackTools;
import com.alibaba.android.rimet.init.LaunchOptGrayHelper;
import com.alibaba.android.rimet.oaid.MiitHelper;
import com.alibaba.android.rimet.profile.ProfileHelper;
import com.alibaba.android.rimet.utils.startup.StartupContext;
import com.alibaba.android.rimet.utils.startup.StartupDetectManager;
import com.alibaba.android.rimet.utils.startup.StartupGrayUtils;
import com.alibaba.android.uc.service.location.ILocationService;
import com.alibaba.android.uc.service.location.STLocation;
import com.alibaba.doraemon.utils.NetworkUtils;
import com.alibaba.lightapp.runtime.webview.preload.H5PrefSwitch;
import com.calteno.httpdns.DnsManager;
import com.calteno.httpdns.usage.IClientIpChangeListener;
import com.calteno.open.device.DeviceEvaluation;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.device.AbiUtil;
import com.calteno.open.foundation.utils.device.RomUtils;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.service.Services;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.seer.port.service.IKnife;
import com.ut.device.UTDevice;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SeerKnifeImpl implements IKnife {

    /**
     * Values for the app_scene parameter, kept only in source; getCustomExtParams writes
     * IS_FOREGROUND or IS_BACKGROUND, never IN_ACTIVE.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppState {
        String IS_FOREGROUND = "0";
        String IN_ACTIVE = "1";
        String IS_BACKGROUND = "2";
    }

    private Application application;
    /**
     * 是否建模修复Seer 网络 ANR问题
     */
    private boolean fixNetAnr;

    /**
     * Shared by the constructor, both registered callbacks and getCustomExtParams. Every value put
     * here must be non-null, since ConcurrentHashMap throws NullPointerException on a null value
     * and a null from any helper would abort construction.
     */
    private Map<String, String> customParams = new ConcurrentHashMap<>();

    public SeerKnifeImpl(Application application) {
        this.application = application;
        // Read only here, so getAccess keeps this choice for the life of the instance.
        fixNetAnr = AguaEntry.getInstance().getDictValue("crash_handler", "fix_seer_net_anr", Foundation.isDebug());

        customParams.put("os", RomUtils.isHarmonyOS() ? "HarmonyOS" : "Android");
        customParams.put("cpu_first_abi", AbiUtil.getCpuFirstAbi());
        customParams.put("launch_opt", LaunchOptGrayHelper.launchOpt() ? "1" : "0");
        boolean isFoldScreenDevice = FoldScreenUtil.isFoldingScreenDeviceReal(Foundation.getApplication());
        customParams.put("os_magic_win", isFoldScreenDevice ? "1" : "0");
        if (ProfileHelper.isProfile()) {
            // Joins the device id and the current millis, e.g. "<utdid>_<millis>", giving each
            // start in a profile build its own trace id.
            customParams.put("launch_trace_id", getDeviceId() + "_" + System.currentTimeMillis());
            customParams.put("build_id", getBuildId());
        }
        customParams.put("chipset", SystemInfo.INSTANCE.getChipsetInfo());
        customParams.put("manufacturer", Build.MANUFACTURER);
        // startup_source is "1" only when a startup context exists and came from an activity; a
        // missing context also yields "0".
        if (StartupGrayUtils.isFuncOpen()) {
            StartupContext startupContext = StartupDetectManager.getAppStartupContext();
            customParams.put("startup_source",
                    (startupContext != null && startupContext.fromActivity) ? "1" : "0");
        }
        if (UserEngine.getInstance().isSpUser()) {
            customParams.put("sp_user_tag", "1");
        }
        // Empty IPs are ignored, so client_ip keeps its last non-empty value and is absent until
        // the first non-empty change arrives.
        DnsManager.getInstance().registerClientIpChangeListener(new IClientIpChangeListener() {
            @Override
            public void onClientIpChange(String ip) {
                if (!TextUtils.isEmpty(ip)) {
                    customParams.put("client_ip", ip);
                }
            }
        });
        // Only "prefetch" and "device_level" change anything; each re-reads its value at call time
        // and ignores params, and any other type or an empty type is dropped.
        Services.registerService(IComponentStatusCallback.class, new IComponentStatusCallback() {
            @Override
            public void bind() {

            }

            @Override
            public void unbind() {

            }

            @Override
            public void onComponentStatusChange(String type, Map<String, String> params) {
                if (TextUtils.isEmpty(type)) {
                    return;
                }
                if (type.equals("prefetch")) {
                    customParams.put("h5_pref", H5PrefSwitch.INSTANCE.getABTestStatus());
                } else if (type.equals("device_level")) {
                    customParams.put("device_level_hardcode",
                            DeviceEvaluation.Companion.getInstance().getDeviceEvaluationInfo().getDeviceLevel());
                }
            }
        });
    }

    @Override
    public void assertDie(String line) {
        DDAssert.fail(new AssertionError(line));
    }

    @Override
    public String getAccess() {
        // With fixNetAnr the numeric state from NetWorkUtils is returned as text; otherwise
        // availability is checked before type, so an unavailable wifi connection still yields "0".
        if (fixNetAnr) {
            return String.valueOf(NetWorkUtils.getNetworkState());
        } else {
            String netType = NetworkUtils.getNetInfo(application);
            boolean isNetEnable = NetworkUtils.isNetWorkAvailable(application);
            if (!isNetEnable) {
                return "0";
            }
            if (TextUtils.equals(netType, "wifi")) {
                return "1";
            } else if (TextUtils.equals(netType, "2G")) {
                return "2";
            } else if (TextUtils.equals(netType, "3G")) {
                return "3";
            } else if (TextUtils.equals(netType, "4G")) {
                return "4";
            } else {
                // Any type string other than wifi, 2G, 3G or 4G, including null, falls through to
                // "5".
                return "5";
            }
        }
    }

    @Override
    public String getAdCode() {
        // Reads only the cached location; returns "" when the location service is absent or no
        // cached location exists, while a cached location may still hand back its own adCode
        // unchanged.
        ILocationService locationService = com.alibaba.android.uc.service.base.Services.get(ILocationService.class);
        if (locationService != null) {
            STLocation location = locationService.getLocationOnlyCache();
            if (location != null) {
                return location.adCode;
            }
        }
        return "";
    }

    @Override
    public String getAppKey() {
        return "qg_app_mob";
    }

    @Override
    public String getAppName() {
        return "qg_app_mob";
    }

    @Override
    public String getBuildId() {
        return "54400877";
    }

    @Override
    public String getChannel() {
        return UserTrackTools.getPackageTTID(application);
    }

    @Override
    public Map<String, String> getCustomDynamicParams() {
        return null;
    }

    @Override
    public Map<String, String> getCustomExtParams() {
        // Overwritten on each call, so app_scene reflects the foreground state at the moment of
        // the call; the returned map is the shared instance, so later listener writes also appear
        // in it.
        customParams.put("app_scene", (AppLifeCycleMonitor.isForeground() ? AppState.IS_FOREGROUND : AppState.IS_BACKGROUND));
        return customParams;
    }

    @Override
    public Map<String, String> getCustomStaticParams() {
        return null;
    }

    @Override
    public Map<String, String> getCustomUpdateStaticParams() {
        String oaid = MiitHelper.getInstance().getOAID();
        // A fresh one-entry map per call; unlike customParams, HashMap accepts a null OAID.
        Map<String, String> staticParams = new HashMap<>(1);
        staticParams.put("oaid", oaid);
        return staticParams;
    }

    @Override
    public String getDeviceId() {
        return UTDevice.getUtdid(application);
    }

    @Override
    public String getDeviceId2() {
        return SecurityUtil.getUmidSecurityToken(application);
    }

    @Override
    public String getOpenId() {
        return "";
    }

    @Override
    public String getRiskControlToken() {
        return "";
    }

    @Override
    public long getServerTimeMillion() {
        return AndTools.getLwpOrSystemTime();
    }

    @Override
    public String getUid() {
        return String.valueOf(UserEngine.getInstance().getCurrentUid());
    }

    @Override
    public String getVersionCode() {
        return String.valueOf(27104);
    }

    @Override
    public String getVersionName() {
        return "2.71.0";
    }

}
