/*
 * Starts mini apps on the mPaaS runtime. init() brings up MP and Mriver, and startApp,
 * startDebugApp and startReviewApp all lead into doStartApp. doStartApp checks remote config, the
 * Activity context, the network and the init state, then launchApp builds the launch params and
 * hands off to MiniAppDebugger, Mriver or MPNebula. Init progress travels as strings through
 * notifyStateChange into onStateChange, because the instance is its own listener; onStateChange
 * records initState and replays the one start saved while init was running. When a status check is
 * asked for and config demands it, the app's server status decides whether to launch, open a page
 * or show a toast.
 */
package com.alibaba.lightapp.nebula;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtilsV2;
import com.alibaba.android.dingtalkbase.utils.ReflectionUtils;
import com.alibaba.android.dingtalkbase.utils.VersionUtil;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.lightapp.config.MiniAppAguaConfigHelper;
import com.alibaba.lightapp.nebula.listener.MiniAppStateListener;
import com.alibaba.lightapp.nebula.mriver.ProxyManager;
import com.alibaba.lightapp.nebula.plugin.PluginManager;
import com.alibaba.lightapp.nebula.preload.IMiniAppPreloadService;
import com.alibaba.lightapp.nebula.preload.MiniAppPreloadServiceImpl;
import com.alibaba.lightapp.nebula.stat.MiniAppStateManager;
import com.alibaba.lightapp.nebula.stat.MiniAppTracker;
import com.alibaba.lightapp.nebula.utils.MiniAppDebugger;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.nebula.utils.MiniAppUtils;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.idl.model.CheckMiniAppResponseModel;
import com.alibaba.lightapp.runtime.idl.model.MiniAppStatusModel;
import com.alibaba.lightapp.runtime.idl.model.MiniAppStatusProcessModel;
import com.alibaba.lightapp.runtime.model.BaseUrlResult;
import com.alibaba.lightapp.runtime.model.MiniAppInfo;
import com.alibaba.lightapp.runtime.util.MiniAppPackageMagician;
import com.alibaba.mpaasdb.MPDBUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.nebulaappproxy.api.config.H5PresetDefaultConfig;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.mpaas.core.MP;
import com.mpaas.core.MPInitParam;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.mriver.api.init.MriverInitParam;
import com.mpaas.mriver.api.integration.Mriver;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

import java.util.HashMap;
import java.util.Map;

public class MiniAppRuntime implements MiniAppStateListener {

    /**
     * Shared by every method here. When AndroidInstantRuntime.support accepts it for a method's
     * string key, that method forwards its receiver and arguments to ipChange.ipc$dispatch and
     * returns the result, unboxed where needed, instead of running the body below.
     */
    private static transient IpChange $ipChange;
    /**
     * Created once in the constructor. init() calls its init() from the MP callback, and preload()
     * calls its start().
     */
    private final IMiniAppPreloadService preloadService;
    /**
     * Holds one start request made before init completed. A newer request overwrites an older one,
     * and onStateChange clears the slot once INIT_COMPLETE arrives.
     */
    private volatile PendingStartApp pendingStart;
    /**
     * Last state string passed to onStateChange. Only the exact value INIT_COMPLETE lets starts
     * proceed, so null or INIT_ING both count as not ready.
     */
    private volatile String initState;
    /**
     * Receives every notifyStateChange call; the constructor points it at this instance, so state
     * changes land in onStateChange.
     */
    private MiniAppStateListener stateListener;

    /**
     * Private, so the only instance is the one SingletonHolder builds.
     */
    private MiniAppRuntime() {
        preloadService = new MiniAppPreloadServiceImpl();
        // Without this, notifyStateChange would find no listener, initState would never reach
        // INIT_COMPLETE and every start would be deferred.
        setStateListener(this);
    }

    /**
     * if init is not complete yet, then start the app after init complete.
     *
     * @return true if init is not complete
     */
    private boolean deferIfNotInitialized(final Context context, final BaseUrlResult result, final boolean checkStatus) {
        // Returns false only when initState is INIT_COMPLETE. Otherwise it traces the URL, shows
        // the loading toast and stores the request in pendingStart; the true result tells the
        // caller to stop, because onStateChange will rerun doStartApp later.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28838")) {
            return ((Boolean) ipChange.ipc$dispatch("28838", new Object[]{this, context, result, Boolean.valueOf(checkStatus)})).booleanValue();
        } else if ("INIT_COMPLETE".equals(initState)) {
            return false;
        } else {
            MiniAppTrace.traceError("MiniAppRuntime", "mini app not init complete when startapp " + result.originUrl);
            MiniAppRuntime.showToast(context, context.getString(com.alibaba.lightapp.runtime.R.string.st_tinyapp_startup_loading));
            savePendingStart(context, result, checkStatus);
            return true;
        }
    }

    /**
     * Returns the one shared instance, built lazily by SingletonHolder.
     */
    public static MiniAppRuntime getInstance() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "28894") ? (MiniAppRuntime) ipChange.ipc$dispatch("28894", new Object[0]) : SingletonHolder.INSTANCE;
    }

    /**
     * delete the local package when the saved version is newer than the given one
     */
    private boolean checkPackageVersion(String str, String str2) {
        // Reads the version stored under the app id in mini_app_prefs, using the given version as
        // the default, so with nothing stored the two are equal and nothing is deleted. The local
        // package info is dropped only when compareVersion puts the given version below the stored
        // one. The result is false only for an empty version.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28850")) {
            return ((Boolean) ipChange.ipc$dispatch("28850", new Object[]{this, str, str2})).booleanValue();
        } else if (TextUtils.isEmpty(str2)) {
            return false;
        } else {
            String string = PreferenceUtilsV2.getString("mini_app_prefs", str, str2);
            if (VersionUtil.compareVersion(str2, string) < 0) {
                MiniAppPackageMagician.deleteMiniAppInfo(str);
                MiniAppTrace.traceError("MiniAppRuntime", "delete package: " + str + " v: " + str2 + " lv: " + string);
            }
            return true;
        }
    }

    /**
     * report startapp error
     *
     * @param i 0：接口异常, 1：网络异常
     */
    private void reportStartError(String str, int i, String str2) {
        // Sends a failed-call record holding the app id and the numeric error type as a string.
        // The free-text message is traced separately and never enters the tracker map.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28871")) {
            ipChange.ipc$dispatch("28871", new Object[]{this, str, Integer.valueOf(i), str2});
            return;
        }
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("mini_id", str);
        hashMap.put("result_type", String.valueOf(i));
        MiniAppTracker.callState(false, hashMap);
        MiniAppTrace.traceError("MiniAppRuntime", str2);
    }

    private void setupLogControl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28940")) {
            ipChange.ipc$dispatch("28940", new Object[]{this});
            return;
        }
        // The same control object is installed in the logging context. Only in the main process is
        // its app-state listener also registered with AppLifeCycleMonitor, so other processes get
        // the control but no lifecycle callbacks.
        MiniAppLogCustomerControl miniAppLogCustomerControl = new MiniAppLogCustomerControl();
        LoggerFactory.getLogContext().setLogCustomerControl(miniAppLogCustomerControl);
        if (DingtalkBase.getInstance().getBaseDDContext().isMainProcess()) {
            AppLifeCycleMonitor.registerAppStateListener(miniAppLogCustomerControl.getAppStateListener());
        }
    }

    private void notifyStateChange(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28970")) {
            ipChange.ipc$dispatch("28970", new Object[]{this, str});
            return;
        }
        // The listener is copied into a local before the null check; a null listener silently
        // drops the state.
        MiniAppStateListener miniAppStateListener = this.stateListener;
        if (miniAppStateListener != null) {
            miniAppStateListener.onStateChange(str);
        }
    }

    private void savePendingStart(Context context, BaseUrlResult baseUrlResult, boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28994")) {
            ipChange.ipc$dispatch("28994", new Object[]{this, context, baseUrlResult, Boolean.valueOf(z)});
            return;
        }
        // Replaces any earlier pending request instead of queuing it.
        this.pendingStart = new PendingStartApp(context, baseUrlResult, z);
    }

    private void setStateListener(MiniAppStateListener miniAppStateListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29024")) {
            ipChange.ipc$dispatch("29024", new Object[]{this, miniAppStateListener});
        } else {
            this.stateListener = miniAppStateListener;
        }
    }

    private static void showToast(Context context, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29049")) {
            ipChange.ipc$dispatch("29049", new Object[]{context, str});
            return;
        }
        // The context argument is not used here; AndTools.showToast gets only the text.
        AndTools.showToast(str);
    }

    /**
     * 开启状态校验时只允许打开意见反馈小程序
     */
    private boolean isAppAllowed(String appId) {
        // Returns true whenever the status-check switch in config is off, and doStartApp then
        // skips the server query. With the switch on, only the id equal to getFeedbackId() passes.
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "29072") ? (((Boolean) ipChange.ipc$dispatch("29072", new Object[]{this, appId})).booleanValue()) : 
                !MiniAppAguaConfigHelper.instance().checkStatus() || MiniAppAguaConfigHelper.instance().getFeedbackId().equals(appId);
    }

    /**
     * Checks run in a fixed order: the config enable switch, the Activity context, the debugger
     * URL rewrite, the network, the init state, then the status check. Each failure ends the start
     * with a trace and usually a toast.
     */
    private void doStartApp(final Context context, final BaseUrlResult result, final boolean checkStatus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29169")) {
            ipChange.ipc$dispatch("29169", new Object[]{this, context, result, Boolean.valueOf(checkStatus)});
            return;
        }
        if (!MiniAppAguaConfigHelper.instance().enable()) {
            MiniAppTrace.traceError("MiniAppRuntime", "mini app disabled: " + result.originUrl);
            showToast(context, context.getString(com.alibaba.lightapp.runtime.R.string.st_tinyapp_disable_text));
        } else if (!(context instanceof Activity)) {
            // A non-Activity context ends the start here with a trace only and no toast.
            MiniAppTrace.traceError("MiniAppRuntime", "startApp context error: " + result.originUrl);
        } else {
            // Later steps use the rewritten result, but deferral stores the original result, so a
            // replayed start passes through checkUrlSettings again.
            final BaseUrlResult checkUrlSettings = MiniAppDebugger.checkUrlSettings(result);
            // When offline, the error is reported as type 1. Only in debug builds does the start
            // still try to launch, without status data, and even then a runtime that is not yet
            // initialized defers instead.
            if (!AndTools.isNetworkConnected(context)) {
                showToast(context, context.getString(com.alibaba.lightapp.runtime.R.string.st_mini_app_check_no_connection));
                reportStartError(checkUrlSettings.appId, 1, "startApp network not connected: " + result.originUrl);
                if (Foundation.isDebug() && !deferIfNotInitialized(context, result, checkStatus)) {
                    launchApp(checkUrlSettings, null);
                }
            } else if (deferIfNotInitialized(context, result, checkStatus)) {
            } else {
                // When checkStatus is false (debug and review starts) or the app is allowed, the
                // app launches at once with null status data, and no package version check
                // happens.
                if (!checkStatus || isAppAllowed(checkUrlSettings.appId)) {
                    launchApp(checkUrlSettings, null);
                } else {
                    // Otherwise the server status decides the outcome asynchronously; context and
                    // checkUrlSettings are captured for the callbacks.
                    MiniAppStateManager.getMiniAppState(checkUrlSettings, new ApiEventListener<CheckMiniAppResponseModel>() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onDataReceived(CheckMiniAppResponseModel checkMiniAppResponseModel) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "28718")) {
                                ipChange.ipc$dispatch("28718", new Object[]{this, checkMiniAppResponseModel});
                            } else if (checkMiniAppResponseModel != null && checkMiniAppResponseModel.data != null) {
                                // The gray flag defaults to false when absent and takes precedence
                                // over status. A gray app launches after the same support check as
                                // status 0, but the package check compares against gray_version
                                // instead of version.
                                if (ConvertVoUtil.convertBoolean(checkMiniAppResponseModel.data.gray, false)) {
                                    MiniAppTrace.traceInfo("MiniAppRuntime", "MiniApp gray check pass, appid:" + checkUrlSettings.appId);
                                    // If this client does not meet the app-version requirement,
                                    // the data goes to MiniAppUtils.navigate and the launch is
                                    // skipped.
                                    if (!MiniAppUtils.miniAppVersionSupported(checkMiniAppResponseModel.data.support_app_version)) {
                                        MiniAppUtils.navigate(context, checkMiniAppResponseModel.data);
                                        return;
                                    }
                                    MiniAppRuntime.this.checkPackageVersion(checkUrlSettings.appId, checkMiniAppResponseModel.data.gray_version);
                                    MiniAppRuntime.this.launchApp(checkUrlSettings, checkMiniAppResponseModel.data);
                                    return;
                                }
                                // Status is parsed with -1 as the fallback, so a missing or
                                // unparseable value takes the -1 branch. Values other than -1, 0
                                // and 1 match no branch, so status 2, for example, gives neither a
                                // launch nor a toast.
                                int convertInteger = ConvertVoUtil.convertInteger(checkMiniAppResponseModel.data.status, -1);
                                if (convertInteger == -1) {
                                    MiniAppTrace.traceError("MiniAppRuntime", "MiniApp status is null, appid:" + checkUrlSettings.appId);
                                    MiniAppRuntime.showToast(context, context.getString(com.alibaba.lightapp.runtime.R.string.st_tinyapp_disable_text));
                                } else if (convertInteger == 0) {
                                    MiniAppTrace.traceInfo("MiniAppRuntime", "MiniApp status normal, appid:" + checkUrlSettings.appId);
                                    if (!MiniAppUtils.miniAppVersionSupported(checkMiniAppResponseModel.data.support_app_version)) {
                                        MiniAppUtils.navigate(context, checkMiniAppResponseModel.data);
                                        return;
                                    }
                                    MiniAppRuntime.this.checkPackageVersion(checkUrlSettings.appId, checkMiniAppResponseModel.data.version);
                                    MiniAppRuntime.this.launchApp(checkUrlSettings, checkMiniAppResponseModel.data);
                                } else if (convertInteger == 1 && checkMiniAppResponseModel.data.process != null) {
                                    // show_method defaults to 1, so a missing value opens
                                    // process.page_url in a web view with the options menu hidden.
                                    // Any other value shows process.message, or the disabled text
                                    // when that message is empty.
                                    if (ConvertVoUtil.convertInteger(checkMiniAppResponseModel.data.process.show_method, 1) == 1) {
                                        MiniAppTrace.traceInfo("MiniAppRuntime", "MiniApp status invalid nav2 page, appid:" + checkUrlSettings.appId);
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("show_options_menu", false);
                                        WebViewInterface.getInterfaceImpl().nav2WebView(context, checkMiniAppResponseModel.data.process.page_url, null, bundle);
                                    } else {
                                        MiniAppTrace.traceInfo("MiniAppRuntime", "MiniApp status invalid nav2 tips, appid:" + checkUrlSettings.appId);
                                        if (TextUtils.isEmpty(checkMiniAppResponseModel.data.process.message)) {
                                            Context context2 = context;
                                            MiniAppRuntime.showToast(context2, context2.getString(com.alibaba.lightapp.runtime.R.string.st_tinyapp_disable_text));
                                        } else {
                                            MiniAppRuntime.showToast(context, checkMiniAppResponseModel.data.process.message);
                                        }
                                    }
                                } else if (convertInteger == 1) {
                                    MiniAppTrace.traceError("MiniAppRuntime", "MiniApp invalid while process is null, appid:" + checkUrlSettings.appId);
                                    Context context3 = context;
                                    MiniAppRuntime.showToast(context3, context3.getString(com.alibaba.lightapp.runtime.R.string.st_tinyapp_disable_text));
                                }
                            } else {
                                // A null response or null data counts as an interface error (type
                                // 0) and shows the disabled text.
                                MiniAppRuntime.this.reportStartError(checkUrlSettings.appId, 0, "data is null, appid:" + checkUrlSettings.appId);
                                Context context4 = context;
                                MiniAppRuntime.showToast(context4, context4.getString(com.alibaba.lightapp.runtime.R.string.st_tinyapp_disable_text));
                            }
                        }

                        @Override
                        public void onException(String str, String str2) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "28752")) {
                                ipChange.ipc$dispatch("28752", new Object[]{this, str, str2});
                                return;
                            }
                            // Every failure is reported as type 0. The code string is then parsed
                            // with -1 as the fallback: "404" or "408" shows the fetch-failure
                            // text, while anything else, such as "500" or a non-number, shows the
                            // disabled text.
                            MiniAppRuntime.this.reportStartError(checkUrlSettings.appId, 0, "getMiniAppState exception, reason:" + str + "=" + str2);
                            int convertInt = ConvertVoUtil.toInt(str, -1);
                            if (convertInt == 404 || convertInt == 408) {
                                MiniAppRuntime.showToast(context, context.getString(com.alibaba.lightapp.runtime.R.string.dt_im_education_get_tag_entity_fail));
                                return;
                            }
                            Context context2 = context;
                            MiniAppRuntime.showToast(context2, context2.getString(com.alibaba.lightapp.runtime.R.string.st_tinyapp_disable_text));
                        }

                        @Override
                        public void onProgress(Object obj, int i) {
                            // Progress updates are ignored apart from the dispatch check.
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "28771")) {
                                ipChange.ipc$dispatch("28771", new Object[]{this, obj, Integer.valueOf(i)});
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds the MiniAppInfo that is pushed onto MiniAppStackManager from the status data, which
     * is null on paths that skip the status check, then overwrites id, qgStatus, originUrl,
     * originScene and launcherType from the request. Launch flags are written into the request's
     * params object in place before it is handed to a container.
     */
    private void launchApp(BaseUrlResult baseUrlResult, MiniAppStatusModel miniAppStatusModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29180")) {
            ipChange.ipc$dispatch("29180", new Object[]{this, baseUrlResult, miniAppStatusModel});
            return;
        }
        MiniAppInfo convertModel = MiniAppInfo.convertModel(miniAppStatusModel);
        convertModel.id = baseUrlResult.appId;
        convertModel.qgStatus = baseUrlResult.qgStatus;
        convertModel.originUrl = baseUrlResult.originUrl;
        convertModel.originScene = baseUrlResult.originScene;
        convertModel.launcherType = baseUrlResult.launcherType;
        // Multi-app mode sets appClearTop to false and startMultApp to YES.
        if (MiniAppAguaConfigHelper.instance().multiAppEnable()) {
            baseUrlResult.params.putBoolean("appClearTop", false);
            baseUrlResult.params.putString("startMultApp", "YES");
        }
        // These two flags are set on every launch, whatever the config says.
        baseUrlResult.params.putBoolean("needAnimInTiny", true);
        baseUrlResult.params.putBoolean("ignoreWebViewDomainCheck", true);
        // appxRouteFramework is forced to NO only when the AppX2 switch is off; with the switch
        // on, the key stays as the caller set it.
        if (!MiniAppAguaConfigHelper.instance().enableAppX2()) {
            baseUrlResult.params.putString("appxRouteFramework", "NO");
        }
        // Launcher type 2 adds nbupdate=synctry; other types leave the key untouched.
        if (2 == baseUrlResult.launcherType) {
            baseUrlResult.params.putString("nbupdate", "synctry");
        }
        // For this one id, the stack entry's id comes from the appId query parameter of the scheme
        // param, so a scheme ending in ?appId=123 gives id 123. MiniAppDebugger.debugApp then
        // opens it instead of either container.
        if ("20001101".equals(baseUrlResult.appId)) {
            String string = baseUrlResult.params.getString("scheme");
            String queryParameter = Uri.parse(string).getQueryParameter("appId");
            if (queryParameter != null) {
                convertModel.id = queryParameter;
            }
            MiniAppDebugger.debugApp(string, baseUrlResult.params);
        } else if (MiniAppAguaConfigHelper.instance().enableMriver()) {
            Mriver.startApp(AppLifeCycleMonitor.getTopActivity(), baseUrlResult.appId, baseUrlResult.params);
        } else {
            MPNebula.startApp(baseUrlResult.appId, baseUrlResult.params);
        }
        // The app is pushed after the container call on every branch, including the debugger one.
        MiniAppStackManager.getInstance().pushMiniApp(convertModel);
        // The tracked map carries the app id, origin scene, launcher type and the AppX2 switch as
        // 1 or 0.
        Map<String, String> hashMap = new HashMap<>(2);
        hashMap.put("appId", baseUrlResult.appId);
        hashMap.put("origin_scene", baseUrlResult.originScene);
        hashMap.put("launcher_type", String.valueOf(baseUrlResult.launcherType));
        hashMap.put("enable_appx2", MiniAppAguaConfigHelper.instance().enableAppX2() ? "1" : "0");
        MiniAppTracker.trackLaunch(hashMap);
        MiniAppTrace.traceInfo("MiniAppRuntime", "start app inner url: " + convertModel.originUrl);
    }

    /**
     * Synchronized, so concurrent calls run one at a time. The encrypted-DB switch is applied
     * before the MP.hasInit() guard, so it runs on every call, and a reflection failure is only
     * traced.
     */
    public synchronized void init(Application context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28903")) {
            ipChange.ipc$dispatch("28903", new Object[]{this, context});
            return;
        }
        try {
            if (MiniAppAguaConfigHelper.instance().closeEncryptDB()) {
                // MPDBUtil.a is read and discarded before the static hasInitAlibabaSQLite field is
                // set to true by reflection.
                int ignored = MPDBUtil.a;
                ReflectionUtils.getField(MPDBUtil.class, "hasInitAlibabaSQLite").setBoolean(null, true);
            }
        } catch (Exception e) {
            MiniAppTrace.traceError("MiniAppRuntime", "MPDBUtil hasInitAlibabaSQLite false");
        }
        // A second init after MP is up only traces and returns, so state is not reported again and
        // the callbacks are not registered again.
        if (MP.hasInit()) {
            MiniAppTrace.traceError("MiniAppRuntime", "runtime repeat error...");
            return;
        }
        // INIT_ING goes into initState, so starts from here on are deferred until the MP callback
        // reports INIT_COMPLETE.
        notifyStateChange("INIT_ING");
        try {
            // A failure to set this preset switch is swallowed and does not stop init.
            H5PresetDefaultConfig.mSwitchMap.put("mp_h5_qiangguo_custom_code", "yes");
        } catch (Throwable e) {
        }
        // Mriver is set to initialize itself and UC, with logging only in debug builds. Its
        // callback registers the proxy and bridge once Mriver is up, and its errors are ignored.
        MriverInitParam componentCallback = MriverInitParam.getDefault().setAutoInitMriver(true).setEnableLog(Foundation.isDebug()).setAutoInitUc(true).setMriverInitCallback(new MriverInitParam.MriverInitCallback() {
            private static transient IpChange $ipChange;

            @Override // com.mpaas.mriver.api.init.MriverInitParam.MriverInitCallback
            public void onInit() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "28668")) {
                    ipChange.ipc$dispatch("28668", new Object[]{this});
                    return;
                }
                ProxyManager.registerProxy(context);
                PluginManager.registerBridge();
            }

            @Override
            public void onError(Exception exc) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "28656")) {
                    ipChange.ipc$dispatch("28656", new Object[]{this, exc});
                }
            }
        });
        // MP.init receives the Mriver parameter and its own callback. Only that callback sets
        // INIT_COMPLETE, after setVHost, provider and plugin registration and preload init, so a
        // pending start replays with all of these in place.
        MP.init(context, MPInitParam.obtain().addComponentInitParam(componentCallback).setCallback(new MPInitParam.MPCallback() {
            private static transient IpChange $ipChange;

            @Override // com.mpaas.core.MPInitParam.MPCallback
            public void onInit() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "28693")) {
                    ipChange.ipc$dispatch("28693", new Object[]{this});
                    return;
                }
                MiniAppDebugger.setVHost();
                ProxyManager.registerProvider();
                PluginManager.registerPlugin();
                MiniAppRuntime.this.preloadService.init();
                MiniAppRuntime.this.notifyStateChange("INIT_COMPLETE");
            }
        }));
        // These two run right after MP.init returns, without waiting for its callback.
        setMiniAppUserId();
        setupLogControl();
    }

    /**
     * Every state string is stored and traced. Only INIT_COMPLETE with a saved request replays
     * that request through doStartApp with its original checkStatus. A saved request whose context
     * is not an Activity is dropped without a start, and the slot is cleared in both cases.
     */
    @Override // com.alibaba.lightapp.nebula.listener.MiniAppStateListener
    public void onStateChange(final String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28976")) {
            ipChange.ipc$dispatch("28976", new Object[]{this, str});
            return;
        }
        this.initState = str;
        MiniAppTrace.traceInfo("MiniAppRuntime", "mini app init state:" + str);
        if ("INIT_COMPLETE".equals(str) && this.pendingStart != null) {
            if (this.pendingStart.context instanceof Activity) {
                doStartApp(this.pendingStart.context, this.pendingStart.result, this.pendingStart.checkStatus);
            }
            this.pendingStart = null;
        }
    }

    public void preload() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29017")) {
            ipChange.ipc$dispatch("29017", new Object[]{this});
        } else {
            // Starts the preload service, whose init() runs in the MP callback.
            this.preloadService.start();
        }
    }

    public void setMiniAppUserId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29042")) {
            ipChange.ipc$dispatch("29042", new Object[]{this});
        } else {
            // The logger gets the current uid converted with String.valueOf.
            MPLogger.setUserId(String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()));
        }
    }

    public void startApp(Context context, BaseUrlResult baseUrlResult) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29159")) {
            ipChange.ipc$dispatch("29159", new Object[]{this, context, baseUrlResult});
        } else {
            // The public starts differ only in checkStatus: startApp passes true, so the server
            // status may be queried.
            doStartApp(context, baseUrlResult, true);
        }
    }

    public void startDebugApp(Context context, BaseUrlResult baseUrlResult) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29195")) {
            ipChange.ipc$dispatch("29195", new Object[]{this, context, baseUrlResult});
        } else {
            // Debug and review starts pass false, so they launch without the status query or the
            // package version check.
            doStartApp(context, baseUrlResult, false);
        }
    }

    public void startReviewApp(Context context, BaseUrlResult baseUrlResult) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29199")) {
            ipChange.ipc$dispatch("29199", new Object[]{this, context, baseUrlResult});
        } else {
            doStartApp(context, baseUrlResult, false);
        }
    }

    /**
     * The JVM builds INSTANCE when getInstance first touches this class, so construction is lazy
     * and happens once.
     */
    private static class SingletonHolder {
        static final MiniAppRuntime INSTANCE = new MiniAppRuntime();

        private SingletonHolder() {
        }
    }

    private static class PendingStartApp {
        public boolean checkStatus;
        public Context context;
        public BaseUrlResult result;

        /**
         * Holds one deferred start and keeps a strong reference to the caller's Context until
         * onStateChange clears the slot.
         */
        public PendingStartApp(Context context2, BaseUrlResult baseUrlResult, boolean z) {
            this.context = context2;
            this.result = baseUrlResult;
            this.checkStatus = z;
        }
    }
}
