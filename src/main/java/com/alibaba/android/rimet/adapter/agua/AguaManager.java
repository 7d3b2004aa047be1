/*
 * Connects the host app's services to the AguaEntry SDK singleton and manages when that SDK is
 * started, updated and released. register installs a set of adapters the first time it runs
 * (stats, network state, signature checks, user info, remote index requests, environment, trace
 * log and background state), then initializes the SDK, adds probe observers and sets the
 * registered flag; later calls only push the new config. checkUpdate and logout do nothing until
 * registration has happened, and unregister releases the SDK and clears the flag. Two lifecycle
 * callbacks hook into activity events: a one-shot forced update when HomeActivity first starts,
 * and a login recheck that re-registers with the current uid when the active config has no user or
 * its token is not valid.
 */
package com.alibaba.android.rimet.adapter.agua;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaConfig;
import com.alibaba.android.agua.export.base.AguaEnv;
import com.alibaba.android.agua.export.base.AguaUpdateType;
import com.alibaba.android.agua.export.base.adapter.IEnvironmentGetter;
import com.alibaba.android.agua.export.base.adapter.ILifecycleAdapter;
import com.alibaba.android.agua.export.base.adapter.INetWorkStatusAdapter;
import com.alibaba.android.agua.export.base.adapter.IRemoteIndexRequester;
import com.alibaba.android.agua.export.base.adapter.IRequestCallbackHandler;
import com.alibaba.android.agua.export.base.adapter.IUserInfoGetter;
import com.alibaba.android.agua.export.base.adapter.IVerifyAdapter;
import com.alibaba.android.agua.export.base.adapter.stat.ITraceLog;
import com.alibaba.android.agua.export.base.adapter.stat.IUtStat;
import com.alibaba.android.agua.operate.RequestLimit;
import com.alibaba.android.agua.util.Md5Utils;
import com.alibaba.android.agua.util.NetworkHelper;
import com.alibaba.android.agua.util.StringUtil;
import com.alibaba.android.agua.util.TraceUtil;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalkbase.security.SignHelper;
import com.alibaba.android.dingtalkbase.utils.DDAssert;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.rimet.adapter.agua.stat.AguaStatProbeObserver;
import com.alibaba.android.rimet.adapter.lwp.probe.ProbeDispatcher;
import com.alibaba.android.rimet.biz.common.abtest.ABTest;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.wukong.WKManager;
import com.google.gson.reflect.TypeToken;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;
import com.calteno.open.base.service.ISeerService;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.SimpleActivityLifecycleCallback;
import com.calteno.open.foundation.utils.system.VersionUtil;
import com.calteno.open.rlog.RLog;
import com.calteno.open.service.hub.ServiceHub;
import com.ut.device.UTDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Singleton reached through instance(); the private constructor means the holder's single object
 * is the only one.
 */
public class AguaManager implements IAguaManager {
    /**
     * Dictionary group name passed to getDictValue for every remote switch in this class except
     * the A/B test flag.
     */
    protected static final String AGUA_CONFIG = "agua_config";
    /**
     * Set true only at the end of a full register and false in unregister; it decides whether
     * register does a full init or only updateConfig.
     */
    private boolean registered;

    /**
     * Reads "recheck_login_status"; when the dictionary has no value, the default is the debug
     * flag, so debug builds recheck and release builds do not.
     */
    private boolean shouldRecheckLogin() {
        boolean debug = Foundation.isDebug();
        return AguaEntry.getInstance()
            .getDictValue(AGUA_CONFIG, "recheck_login_status", debug); // 线上配置管控开关
    }

    /**
     * 环境参数获取
     */
    private void setupEnvironmentGetter(final Context context) {
        // Supplies time, OS version, app version and platform name to the SDK; the context is
        // captured for version lookup.
        AguaEntry.getInstance().setService(IEnvironmentGetter.class, new IEnvironmentGetter() {
            @Override
            public long getCurrentTimeStamp() {
                long timestamp = LWP.currentServerTime();
                // A server time of zero or below is replaced with the device clock, so callers
                // always get a positive epoch value.
                return timestamp <= 0 ? System.currentTimeMillis() : timestamp;
            }

            @Override
            public String getOsVersion() {
                return Build.VERSION.RELEASE;
            }

            @Override
            public String getVersion() {
                return String.valueOf(VersionUtil.getVerName(context));
            }

            @Override
            public String getSystem() {
                return "android";
            }
        });
    }

    private void setupLifecycleAdapter() {
        AguaEntry.getInstance().setService(ILifecycleAdapter.class, new ILifecycleAdapter() {
            @Override
            public boolean isBackground() {
                // Background state comes from the Doraemon "LIFECYCLE" artifact, cast to
                // LifecycleMonitor on each call.
                return ((LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE")).isBackground();
            }
        });
    }

    /**
     * 打点适配器
     */
    private void setupStatAdapter() {
        // Only commitStatEvent forwards anything; a Throwable from the monitor service is handed
        // to AssertUtil.fail instead of propagating into the SDK.
        AguaEntry.getInstance().setService(IUtStat.class, new IUtStat() {
            @Override
            public void commitStatEvent(final String arg, String arg2, Map<String, String> ar,
                                        Map<String, Double> ar1) {
                try {
                    ServiceHub.getService(ISeerService.class).monitor(arg, arg2, ar, ar1);
                } catch (Throwable throwable) {
                    AssertUtil.fail(throwable);
                }
            }

            @Override
            public void commitRateFail(String s, String s1, String s2, String s3) {

            }

            @Override
            public void commitRateSuccess(String s, String s1) {

            }

            @Override
            public void register(String s, String s1, List<String> list, List<String> list1) {

            }
        });
    }

    /**
     * 设置网络状态适配器
     */
    private void setupNetworkAdapter() {
        // Connectivity is read from WKManager, while change events come from LWP listeners.
        AguaEntry.getInstance().setService(INetWorkStatusAdapter.class, new INetWorkStatusAdapter() {
            @Override
            public boolean isConnected() {
                return WKManager.isConnected();
            }

            @Override
            public void registerNetworkStateChangedReceiver(final Context context, final NetworkHelper.NetworkStateChangedListener listener) {
                // Each call adds a new LWP listener and none is removed, so repeated calls forward
                // every event more than once.
                LWP.addNetworkListener(new NetworkListener.NetworkListenerAdapter() {
                    @Override
                    public void onConnected() {
                        super.onConnected();
                        // super runs first, then the SDK listener gets true on connect and false
                        // on disconnect.
                        listener.onNetworkStateChanged(true);
                    }

                    @Override
                    public void onDisconnected(Exception e) {
                        super.onDisconnected(e);
                        listener.onNetworkStateChanged(false);
                    }
                });
            }
        });
        // Only the exact code string "140000" counts as a request-limit error; msg is ignored and
        // a null code yields false.
        AguaEntry.getInstance().setService(IRequestCallbackHandler.class, new IRequestCallbackHandler() {
            @Override
            public boolean isRequestLimitError(String code, String msg) {
                return TextUtils.equals(code, "140000");
            }
        });
    }

    private void setupRemoteIndexRequester() {
        // Index requests go through AguaRemoteLwpApi, whose lastResponseTime is also what the home
        // callback compares against.
        AguaEntry.getInstance().setService(IRemoteIndexRequester.class, new AguaRemoteLwpApi());
    }

    /** HOLDER **/
    private final static class SingletonHolder {
        final static AguaManager INSTANCE = new AguaManager();
    }

    public static IAguaManager instance() {
        return SingletonHolder.INSTANCE;
    }

    private void setupTraceAdapter() {
        AguaEntry.getInstance().setService(ITraceLog.class, new ITraceLog() {
            @Override
            public void trace(String key, String... values) {
                // All trace values are joined into one string under the "AguaModel" tag.
                RLog.i("AguaModel", key,
                        StringUtils.getAppendString(values));
            }
        });
    }

    /**
     * 用户信息获取
     */
    private void setupUserInfoGetter() {
        AguaEntry.getInstance().setService(IUserInfoGetter.class, new IUserInfoGetter() {
            @Override
            public String deviceId() {
                return UTDevice.getUtdid(Foundation.getApplication());
            }

            @Nullable
            @Override
            public List<Long> groupIds() {
                // Collects the orgId of each employee record, then appends the current org id, so
                // the list always has at least one element. For example, records in orgs 11 and 22
                // with current org 22 give [11, 22, 22]; duplicates are kept.
                List<Long> groupIds = new ArrayList<>();
                if (UserEngine.getInstance().getCurrentUserProfileExtentionObject() != null
                        && UserEngine.getInstance().getCurrentUserProfileExtentionObject().orgEmployees != null) {
                    for (OrgEmployeeExtensionObject object : UserEngine.getInstance().getCurrentUserProfileExtentionObject().orgEmployees) {
                        groupIds.add(object.orgId);
                    }
                }
                //组织id放到最后
                groupIds.add(UserEngine.getInstance().getOrgId());

                return groupIds;
            }

            @Override
            public long userId() {
                return UserEngine.getInstance().getCurrentUid();
            }
        });
    }

    /**
     * 校验适配器
     */
    private void setupVerifyAdapter() {
        AguaEntry.getInstance().setService(IVerifyAdapter.class, new IVerifyAdapter() {
            @Override
            public boolean checkSign(String data, String signature) {
                // Both string and byte signature checks assert they run off the UI thread.
                DDAssert.mustInNonUiThread();
                return SignHelper.checkSign(data, signature);
            }

            @Override
            public boolean checkSign(byte[] data, String sign) {
                DDAssert.mustInNonUiThread();
                // An empty or null signature is passed as null; otherwise the bytes use the
                // platform default charset.
                return SignHelper.checkSign(data, !TextUtils.isEmpty(sign) ? sign.getBytes() : null);
            }

            @Override
            public boolean checkSignOfFile(String fileName, String remoteSig) {
                // File check: Base64 of the file's MD5 digest must equal remoteSig, or the result
                // is false.
                com.alibaba.android.agua.util.AssertUtil.mustInNonUiThread();
                boolean result = false;
                if (StringUtil.isNotEmpty(fileName)) {
                    byte[] localSigBytes = Md5Utils.getMD5Byte(new File(fileName));
                    if (null != localSigBytes) {
                        // Base64.DEFAULT ends the output with a newline, so trim is needed or the
                        // comparison with the remote signature would always fail.
                        String rb64 = Base64.encodeToString(localSigBytes, Base64.DEFAULT).trim();
                        result = StringUtil.equals(rb64, remoteSig);
                        if (!result) {
                            TraceUtil.error("verify_failed",
                                    "fileName:" + fileName + " remoteSign:" + remoteSig + " localSign:" + rb64);
                        }
                    } else {
                        // A null digest means the file could not be hashed; the file size is
                        // logged to help tell a missing file from an empty or unreadable one.
                        TraceUtil.errorAndMonitor("verify_failed",
                                "fileName:" + fileName + " remoteSign:" + remoteSig + " length:" + FileUtils.sizeOf(new File(fileName)),
                                new IllegalStateException("md5 is null!"));
                    }
                } else {
                    // An empty file name skips hashing and returns false.
                    TraceUtil.errorAndMonitor("verify_failed", new IllegalStateException("fileName is null"));
                }
                return result;
            }
        });
    }

    /**
     * One-shot: acts on the first HomeActivity start, then removes itself whichever branch runs.
     */
    private final Application.ActivityLifecycleCallbacks homeLifecycleCallback = new SimpleActivityLifecycleCallback() {
        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            if (activity instanceof HomeActivity) {
                long updateInternal = AguaEntry.getInstance().getDictValue(AGUA_CONFIG, "init_force_update_interval", 10 * 1000);
                // Forces an update only if more than the interval (default 10000 ms) has passed
                // since the last remote response. For example, last response at uptime 5000 and
                // home start at 12000 gives 7000, which is ignored; home start at 20000 gives
                // 15000, which forces an update.
                if (SystemClock.uptimeMillis() - AguaRemoteLwpApi.lastResponseTime > updateInternal) {
                    logMessage("home force update");
                    AguaManager.instance().checkUpdate(true, "init_enter_page");
                } else {
                    logMessage("ignore home force update");
                }
                Foundation.getApplication().unregisterActivityLifecycleCallbacks(homeLifecycleCallback);
            }
        }
    };

    /**
     * Armed only when "enable_init_force_update" is true; it defaults to false.
     */
    private void registerHomeLifecycleCallback() {
        boolean enable = AguaEntry.getInstance()
            .getDictValue(AGUA_CONFIG, "enable_init_force_update", false);

        if (enable) {
            Foundation.getApplication().registerActivityLifecycleCallbacks(homeLifecycleCallback);
        }
    }

    static void logMessage(String msg) {
        RLog.i("AguaModel", AguaManager.class.getSimpleName(), msg);
    }

    /**
     * Returns true when no further check is needed, so the caller can drop the login callback;
     * returns false only when no valid uid exists yet.
     */
    private boolean reinitOnHomeIfNeeded() {
        if (!shouldRecheckLogin()) {
            return true;
        }
        AguaConfig config = AguaEnv.getInstance().getAguaConfig();
        // Nothing to redo if there is no config, the SDK is not registered, or the config already
        // has a user id with a valid token.
        if (config == null || !registered || (!TextUtils.isEmpty(config.getUserId()) && config.isTokenValid())) {
            return true;
        }

        long uid = UserEngine.getInstance().getCurrentUid();
        RLog.w("AguaModel", "init", "re init agua on HomeActivity uid:" + uid);
        if (uid > 0) {
            TraceUtil.errorAndMonitor("init_illegal",
                    new IllegalStateException("re init agua on HomeActivity"));
            // Because registered is true here, this register call takes the updateConfig path and
            // only pushes a config with the current uid, with no update check on init.
            instance().register(Foundation.getApplication(), new AguaConfig.Builder()
                    .setAppKey("study-android")
                    .setUserId(String.valueOf(uid))
                    .setIsDebug(Doraemon.isDebugMode())
                    .setLogable(Doraemon.isDebugMode())
                    .setIsTokenValid(true)
                    .setCheckUpdateOnInit(false)
                    .build());
        } else {
            // Returning false keeps the login callback in place, so the next activity creation
            // retries.
            AssertUtil.fail("uid is null on HomeActivity!");
            return false;
        }
        return true;
    }

    private final Application.ActivityLifecycleCallbacks loginLifecycleCallback = new SimpleActivityLifecycleCallback() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            // The check runs on a worker thread for every activity created until
            // reinitOnHomeIfNeeded returns true.
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    if (AguaManager.this.reinitOnHomeIfNeeded()) {
                        Foundation.getApplication().unregisterActivityLifecycleCallbacks(loginLifecycleCallback);
                    }
                }
            });
        }
    };

    private AguaManager() {
    }

    @Override
    public void checkUpdate(boolean enforce, String scene) {
        // Requests an incremental update tagged with the scene; it is ignored before registration.
        if (registered) {
            logMessage("checkUpdate: " + enforce);
            AguaEntry.getInstance().checkUpdate(enforce, AguaUpdateType.INCREMENTAL.updateType, scene);
        }
    }

    @Deprecated
    @Override
    public void checkUpdate(boolean enforce) {
        if (registered) {
            logMessage("checkUpdate: " + enforce);
            AguaEntry.getInstance().checkUpdate(enforce, AguaUpdateType.INCREMENTAL.updateType);
        }
    }

    @Override
    public void login() {
        // The recheck callback is armed only when the remote switch allows it; otherwise login
        // does nothing.
        if (shouldRecheckLogin()) {
            Foundation.getApplication().registerActivityLifecycleCallbacks(loginLifecycleCallback);
        }
    }

    @Override
    public void logout() {
        // Skips when not registered, so AguaEntry.logout is only reached after init.
        if (!registered) {
            return;
        }
        AguaEntry.getInstance().logout();
    }

    @Override
    public void register(Context context, @NonNull AguaConfig config) {
        logMessage("init: " + registered + ", monkey: " + Doraemon.isMonkey());

        // Outside release mode, request limits are shortened: a 1 s single gap and steps of 1 to 5
        // minutes. These static SDK fields are overwritten on every register call.
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            RequestLimit.ONE_GAP_TIME = 1000;
            RequestLimit.LIMIT_GAP = new long[] {
                    1000 * 60,
                    1000 * 60 * 2,
                    1000 * 60 * 3,
                    1000 * 60 * 4,
                    1000 * 60 * 5
            };
        }

        // 场景化的升级触发配置
        String configTrigger = AguaEntry.getInstance().getDictValue(AGUA_CONFIG, "trigger_update_config", "");
        // An empty dictionary value (the default) leaves the trigger config untouched; otherwise
        // the JSON is parsed into a list of TriggerConfig.
        if (!TextUtils.isEmpty(configTrigger)) {
            config.configTrigger(GsonUtil.<List<AguaConfig.TriggerConfig>>parse(configTrigger, new TypeToken<ArrayList<AguaConfig.TriggerConfig>>() {
            }.getType()));
        }
        // Request limiting defaults to on and auto recover defaults to off; both are set before
        // either the update path or the init path uses the config.
        config.setEnableRequestLimit(AguaEntry.getInstance().getDictValue(AGUA_CONFIG, "limit_request_enable", true));
        config.setEnableAutoRecover(AguaEntry.getInstance().getDictValue(AGUA_CONFIG, "enable_auto_recover", false));

        logMessage("init currentUid: " + config.getUserId());
        // Re-registration only updates the config: adapters, probe observers and the home callback
        // are not installed again.
        if (registered) {
            AguaEntry.getInstance().updateConfig(context, config);
            return;
        }
        // Adapters are installed before init so the SDK can use them during initialization.
        setupStatAdapter();
        setupNetworkAdapter();
        setupVerifyAdapter();
        setupUserInfoGetter();
        setupRemoteIndexRequester();
        setupEnvironmentGetter(context);
        setupTraceAdapter();
        setupLifecycleAdapter();

        // 测试
        AguaMonkeyHelper.test(config);
        // Observers are added after init, so probe events reach an SDK that is already
        // initialized.
        AguaEntry.getInstance().init(context, config);
        ProbeDispatcher.getInstance().register(new AguaProbeObserver());
        ProbeDispatcher.getInstance().register(new RegularProbeObserver());
        ProbeDispatcher.getInstance().register(new AguaStatProbeObserver());


        // The flag is set before the home callback is armed, so a forced checkUpdate from that
        // callback is not ignored.
        registered = true;
        registerHomeLifecycleCallback();
        logMessage("init Done");
        // The A/B test switch uses its own "ab_test" group and defaults to enabled.
        boolean enableAbTest = AguaEntry.getInstance().getDictValue("ab_test", "enable", true);
        if (enableAbTest) {
            ABTest.initAbTest();
        }
    }

    @Override
    public void unregister() {
        // Unregister is a no-op when not registered; after it runs, the next register performs a
        // full init again, including adapter setup.
        logMessage("unregister : " + registered);
        if (!registered) {
            return;
        }
        logMessage("unregister...");
        AguaEntry.getInstance().release();
        AguaMonkeyHelper.stopTest();
        registered = false;
        logMessage("unregister Done");
    }
}
