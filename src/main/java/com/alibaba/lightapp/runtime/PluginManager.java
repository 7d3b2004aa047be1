/*
 * Routes calls from page script to Java plugin objects and reports how each call ends. exec builds
 * an ActionRequest from the JSON arguments and stores it by callback id, then doExec finds or
 * lazily creates the plugin through the registry, picks the @PluginAction method by reflection and
 * runs it. A synchronous call returns its response string. An asynchronous call returns "" and
 * later delivers its result through callbackToJs, which relies on the subclass's doCallbackToJs
 * and then reports and forgets the stored request. When a PermissionService is set, both paths
 * wait for its verdict first; the synchronous path blocks its caller on a SyncActionLock until
 * that verdict arrives. Several lifecycle handlers forward host events to every cached plugin or
 * turn them into script events via dispatchEvent, and back-button interception is copied along the
 * mNext chain.
 */
package com.alibaba.lightapp.runtime;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.runtime.cache.RuntimeAppInfoCacheMananger;
import com.alibaba.lightapp.runtime.monitor.AlarmManager;
import com.alibaba.lightapp.runtime.monitor.JSAPIPointMonitorProxy;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.plugin.bridge.JsPluginBridge;
import com.alibaba.lightapp.runtime.util.LightLogUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.rlog.RLog;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.notify.NotifyData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PluginManager {
    public static final String STATUS_WIN = "1";
    public static final String STATUS_FAIL = "2";
    public static final String STATUS_NO_RESULT = "0";
    public static final String TAG = "PluginManager";

    /**
     * Public navigation event names. handleBackPressed and handleKeyDown dispatch backbutton
     * followed by goBack when interception is on.
     */
    public static final String EVENT_BACK_BUTTON = "backbutton";
    public static final String EVENT_HOME = "navHome";
    public static final String EVENT_MENU = "navMenu";
    public static final String EVENT_GO_BACK = "goBack";
    public static final String EVENT_ACTION = "navActions";
    public static final String EVENT_TITLE = "navTitle";
    public static final String EVENT_HELP_ICON = "navHelpIcon";
    public static final String EVENT_RIGHT_BUTTON = "navRightButton";

    /**
     * Event names raised by the lifecycle handlers. The network receiver raises online or offline,
     * and the pause, resume, becomeActive and keepAlive handlers raise the matching event.
     */
    private static final String EVENT_OFFLINE = "offline";
    private static final String EVENT_ONLINE = "online";
    private static final String EVENT_PAUSE = "pause";
    private static final String EVENT_RESUME = "resume";
    private static final String EVENT_BECOME_ACTIVE = "becomeActive";
    private static final String EVENT_ORIENTATION = "deviceOrientationChanged";
    private static final String EVENT_KEEP_ALIVE = "keepAlive";

    /**
     * Message and code that reportInvokeSuccess passes to both the monitor and the debug notifier
     * for every successful call.
     */
    private static final String JSAPI_CALL_SUCCESS = "callSuccess";
    private static final String JSAPI_CALL_SUCCESS_CODE = "0";

    /**
     * Request code 1025, passed to PermissionCompat when invokeAction asks the OS for runtime
     * permissions.
     */
    private static final int PERMISSION_REQUEST_CODE = 1024 + 1;

    // hold references to all tool classes
    private ConcurrentHashMap<String, PluginEntry> mEntries = new ConcurrentHashMap<String, PluginEntry>();

    // hold references to all jsapi requests
    private Map<String, ActionRequest> mRequests = new ConcurrentHashMap<String, ActionRequest>();

    // plugin registry
    private PluginRegistry mRegistry;

    // plugin manager context
    /*参数描述：运行时插件管理器的上下文*/
    protected final IPluginManagerContext mPluginManagerContext;

    /*成员变量：Activity上下文，控件父布局，统计、许可证，下一个插件管理器*/
    private Context mContext;
    /**
     * Set only when the context object is itself a View; handleDestroy clears it.
     */
    private View mContainerView;
    private Statistics mStatistics;
    /**
     * When non-null, each doExec call goes through requestAction before the action runs, whether
     * the call is synchronous or asynchronous; it is set through setPermissionService.
     */
    PermissionService mPermissionService;
    /**
     * Next manager in a chain built by bindNextPluginManager; setInterceptBackButton copies its
     * flag down this link.
     */
    private PluginManager mNext;

    /*描述：是否拦截返回键*/
    private boolean mShouldInterceptBackButton = false;

    // execute async actions in thread pool
    private Executor mExecutorService = Executors.newCachedThreadPool();

    /**
     * The registry must exist before registerRuntimePlugins runs, because that call stores the
     * built-in plugin instances that getPlugin later falls back to.
     */
    public PluginManager(IPluginManagerContext context) {
        this.mPluginManagerContext = context;
        // Prefers the Activity so that permission prompts in invokeAction, which require an
        // Activity, are possible; getContext recomputes this if it is later null.
        this.mContext = mPluginManagerContext.getActivity() != null ? mPluginManagerContext.getActivity() : mPluginManagerContext.getContext();
        this.mRegistry = new PluginRegistry();

        /*判断：是否为View类型，如果是强转进入*/
        if (context instanceof View) {
            mContainerView = (View) context;
        }
        mStatistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        // Registers the inner Runtime and Message instances under "runtime" and "runtime.message";
        // handleDestroy removes them again.
        registerRuntimePlugins();
    }

    /**
     * Subclasses deliver a result to the script callback. Code in this class goes through
     * callbackToJs instead, so that monitoring and request cleanup also run.
     */
    public abstract void doCallbackToJs(ActionResponse result, String callbackId);

    /**
     * Subclasses raise a named event in the page; every call made in this class passes null data.
     */
    public abstract void dispatchEvent(String eventName, JSONObject data);

    /*若插件为Component，则为其绑定NuvaContext提供的代理模型*/
    private void bindComponentWithDelegate(Plugin plugin) {
        if (plugin instanceof Component) {
            // Without a NuvaContext no binding call is made; getPlugin and handleResume call this
            // again on each lookup or resume, so a component is rebound once a context appears.
            INuvaContext nuvaContext = mPluginManagerContext.getNuvaContext();
            if (nuvaContext != null) {
                ((Component) plugin).bindDelegateModel(nuvaContext.provideDelegateModel(((Component) plugin).getDelegateModelType()));
            }
        }
    }

    /**
     * 具体异常结构
     */
    final ActionResponse buildExceptionResult(final Exception e) {
        // The exception message becomes the ERROR payload and may be null when the exception
        // carries none.
        ActionResponse actionResponse = new ActionResponse(ActionResponse.Status.ERROR, e.getMessage());
        return actionResponse;
    }

    /**
     * Outside release mode, sends a JSON summary of one call (name, code, message, page url, time)
     * to the "service.jsapi_debug" notify service. Release mode returns before anything is built.
     */
    private void debug(String name, String code, String msg, String url) {
        if(Doraemon.getRunningMode() == Doraemon.MODE_RELEASE) {
            return;
        }

        JSONObject event = new JSONObject();
        try {
            event.put("jsapi", name);
            event.put("code", code);
            event.put("msg", msg);
            event.put("url", url);
            event.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
        }

        /*非release模式下通知调试服务*/
        ServiceHub.getNotifyService().notifyEvent(new NotifyData.Builder().setService("service.jsapi_debug").setEvent(event.toString()).build());
    }

    /**
     * 真正Plugin的执行，结果一般通过callbackToJs回调给JS
     *
     * @param request
     * @return
     */
    private String doExec(final ActionRequest request) {
        try {
            // find actionHandler
            final Plugin plugin = getPlugin(request.service);
            if (plugin == null) {
                throw new Exception("cannot find plugin: " + request.service);
            }
            Class<? extends Plugin> mPluginClass = plugin.getClass();

            /*反射机制获取自定义方法*/
            Method actionMethod = JsPluginBridge.getCommonProxyMethod(request.service, mPluginClass);
            if (actionMethod == null) {
                try {
                    actionMethod = mPluginClass.getMethod(request.action,
                            Plugin.ACTION_PARAMTYPES);
                } catch (NoSuchMethodException e) {
                    throw new Exception(StringUtils.getAppendString(request.service, ".",
                            request.action, " is invalid"));
                }
            }
            // Only methods carrying @PluginAction may be called from script, so any other public
            // method on a plugin is refused even if its signature matches.
            if (!actionMethod.isAnnotationPresent(PluginAction.class)) {
                throw new Exception("Illegal action");
            }

            /*读取注解，判断是否异步执行*/
            PluginAction action = actionMethod.getAnnotation(PluginAction.class);
            // Runs asynchronously if either the caller or the annotation asks. For example, a
            // request with async=false hitting @PluginAction(async = true) still returns "" and
            // answers through callbackToJs.
            if (request.async || action.async()) {
                if (mPermissionService != null) {
                    final Method method = actionMethod;
                    // The verdict arrives through ActionContext. Only onPermit schedules the
                    // action on the executor; denial and errors answer the callback at once.
                    mPermissionService.requestAction(request, new ActionContext() {
                        @Override
                        public void onPermit() {
                            execAsync(method, plugin, request);
                        }

                        @Override
                        public void onDeny() {
                            AlarmManager.getInstance().warnUnauthorized();
                            // Denial is reported to script as error code 7 built by
                            // Plugin.buildErrorResult.
                            ActionResponse result = new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(7, "Not authorized"));
                            callbackToJs(result, request.callbackId);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            AlarmManager.getInstance().warnUnauthorized(String.valueOf(errorCode), errorMsg);
                            ActionResponse result = new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(errorCode, errorMsg));
                            callbackToJs(result, request.callbackId);
                        }
                    });
                } else {
                    execAsync(actionMethod, plugin, request);
                }
                // The empty string tells the caller that the real result will come later through
                // callbackToJs.
                return "";
            } else {
                try {
                    if (mPermissionService != null) {
                        final Method method = actionMethod;
                        // For a synchronous call with a permission service, requestAction runs on
                        // the executor while this thread blocks in lock.await. Each ActionContext
                        // callback must set lock.response and then release, or await never
                        // returns.
                        final SyncActionLock lock = new SyncActionLock();
                        doExecAsync(new Runnable() {
                            @Override
                            public void run() {
                                mPermissionService.requestAction(request, new ActionContext() {
                                    @Override
                                    public void onPermit() {
                                        try {
                                            // invokeAction may return furtherResponse when an OS
                                            // permission prompt is shown; that placeholder is what
                                            // the synchronous caller then receives.
                                            lock.response = invokeAction(method, plugin, request);
                                            reportInvokeActionResponse(lock.response, request);
                                        } catch (Exception e) {
                                            lock.response = buildExceptionResult(e);
                                            reportInvokeActionResponse(lock.response, request);
                                            e.printStackTrace();
                                        } finally {
                                            lock.release();
                                        }
                                    }

                                    @Override
                                    public void onDeny() {
                                        AlarmManager.getInstance().warnUnauthorized();
                                        // The monitor gets a plain "Not authorized" message, while
                                        // the caller gets the structured code-7 error.
                                        reportInvokeActionResponse(new ActionResponse(ActionResponse.Status.ERROR, "Not authorized"), request);
                                        lock.response = new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(7, "Not authorized"));
                                        lock.release();
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMsg) {
                                        reportInvokeActionResponse(new ActionResponse(ActionResponse.Status.ERROR, errorMsg), request);
                                        lock.response = new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(errorCode, errorMsg));
                                        lock.release();
                                    }
                                });
                            }
                        });
                        // await keeps waiting until release clears the flag; interrupts are
                        // printed and then ignored.
                        lock.await();
                        return lock.response.toString();
                    } else {
                        // Without a permission service the action runs on the calling thread, and
                        // its response is reported before it is turned into a string.
                        ActionResponse response = invokeAction(actionMethod, plugin, request);
                        reportInvokeActionResponse(response, request);
                        return response.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reportInvokeActionResponse(buildExceptionResult(e), request);
                    return buildExceptionResult(e).toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (request.async) {
                callbackToJs(buildExceptionResult(e), request.callbackId);
                return "";
            } else {
                reportInvokeActionResponse(buildExceptionResult(e), request);
                return buildExceptionResult(e).toString();
            }
        }
    }

    /**
     * Tasks go to the executor set by setExecutorService; if that was set to null, the task is
     * dropped without running.
     */
    private void doExecAsync(Runnable task) {
        if (mExecutorService != null) {
            mExecutorService.execute(task);
        }
    }

    /**
     * A null result is treated as NO_RESULT. NO_RESULT together with keepCallback means the plugin
     * will answer later itself, so nothing is sent now. Thrown exceptions become an error
     * callback.
     */
    private void execAsync(final Method method, final Plugin plugin, final ActionRequest request) {
        doExecAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionResponse result = invokeAction(method, plugin, request);
                    if (result == null) {
                        result = new ActionResponse(ActionResponse.Status.NO_RESULT);
                    }
                    if (ActionResponse.Status.NO_RESULT == result.getStatus() && result.getKeepCallback()) {
                        return;
                    }
                    callbackToJs(result, request.callbackId);
                } catch (Exception e) {
                    e.printStackTrace();
                    //Plugin Action执行失败后，Result的回调结构
                    ActionResponse result = buildExceptionResult(e);
                    callbackToJs(result, request.callbackId);
                }
            }
        });
    }

    final ActionResponse invokeAction(final Method method, final Plugin plugin, final ActionRequest request)
            throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        if (Build.VERSION.SDK_INT < 23) {
            return (ActionResponse) method.invoke(plugin, request);
        } else {
            if (getContext() instanceof Activity) {
                final NeedsPermission permissionAnnotation = method.getAnnotation(NeedsPermission.class);
                if (permissionAnnotation != null) {
                    String[] permissions = permissionAnnotation.value();
                    if (permissions.length > 0) {
                        // grant invokes the action and sends its result unless it is NO_RESULT
                        // with keepCallback. A refusal or a never-ask answer sends error 445 with
                        // a message saying which case occurred.
                        PermissionCompat.checkRequestPermissions((Activity) getContext(),
                                PERMISSION_REQUEST_CODE, permissions,
                                new PermissionCallbackAdapter() {
                                    @Override
                                    public void grant() {
                                        try {
                                            ActionResponse result = (ActionResponse) method.invoke(plugin, request);
                                            if (ActionResponse.Status.NO_RESULT == result.getStatus() && result.getKeepCallback()) {
                                                return;
                                            }
                                            plugin.callback(result, request.callbackId);
                                        } catch (Exception e) {
                                            plugin.callback(buildExceptionResult(e), request.callbackId);
                                        }
                                    }

                                    @Override
                                    public void onDenied() {
                                        super.onDenied();
                                        ActionResponse result = new ActionResponse(ActionResponse.Status.ERROR,
                                                Plugin.buildErrorResult(445, "permission onDenied"));
                                        plugin.callback(result, request.callbackId);
                                    }

                                    @Override
                                    public void onNeverAsk() {
                                        super.onNeverAsk();
                                        ActionResponse result = new ActionResponse(ActionResponse.Status.ERROR,
                                                Plugin.buildErrorResult(445, "permission onNeverAsk"));
                                        plugin.callback(result, request.callbackId);
                                    }
                                });
                        // Returned at once while the prompt is pending, so callers treat the real
                        // answer as coming through the plugin callback.
                        return ActionResponse.furtherResponse();
                    }
                }
            }
            // Reached when there is no Activity, no annotation or an empty permission list.
            return (ActionResponse) method.invoke(plugin, request);
        }
    }

    /**
     * Runs after every callbackToJs. It reports the stored request's outcome and removes the
     * entry, so later callbacks on the same id (keepCallback) find no request and are not
     * reported.
     */
    private void jsApiInvokeMonitor(ActionResponse resp, String callbackId) {
        /*非空判断标准：不为null，不为""*/
        if (mRequests != null && !TextUtils.isEmpty(callbackId)) {
            ActionRequest curRequest = mRequests.get(callbackId);
            if (curRequest != null) {
                reportInvokeActionResponse(resp, curRequest);
            }
            mRequests.remove(callbackId);
        }
    }

    /*根据注册信息注册的信息查找插件类，*/
    private String lookupPluginClass(String service) {
        // The registry maps a service name to a class; the name is returned so getPlugin can load
        // it by name.
        Class<?> clz = mRegistry.lookupClass(service);
        return (clz == null) ? null : clz.getName();
    }

    /**
     * Always this manager's own class loader; the service argument is not consulted.
     */
    private ClassLoader lookupPluginLoader(String service) {
        return this.getClass().getClassLoader();
    }

    private void registerRuntimePlugins() {
        registerPlugin(RUNTIME_PLUGIN, new Runtime());
        registerPlugin(MESSAGE_PLUGIN, new Message());
    }

    private static final String RUNTIME_PLUGIN = "runtime";
    private static final String MESSAGE_PLUGIN = "runtime.message";

    /**
     * 上报JSAPI调用结果
     */
    final void reportInvokeActionResponse(ActionResponse response, ActionRequest request) {
        if (null != response && null != request) {
            ActionResponse.Status status = response.getStatus();
            if (ActionResponse.Status.OK == status) {
                reportInvokeStatus(request, true, "");
            } else if (ActionResponse.Status.ERROR == status) {
                String errMsg = "";
                if (response.getMessage() != null) {
                    errMsg = response.getMessage().toString();
                }
                reportInvokeStatus(request, false, errMsg);
            }
            RLog.i("JsApi", "resp", "req=" + RuntimeTrace.formatJsapiReq(request) + " result=" + response.toString());
        }
    }

    /**
     * The monitored name joins service and action, so "runtime" and "info" give "runtime.info".
     * Requests with fromType 2 are not reported; AssertUtil.fail is raised with their url instead.
     * reqUri is the "uri" argument, which optString turns into "" when it is absent.
     */
    private void reportInvokeStatus(ActionRequest request, boolean success, String message) {
        if (request != null) {
            String service = StringUtils.getAppendString(request.service, ".", request.action);
            if (request.fromType != 2) {
                String url = request.url;
                JSONObject args = request.args;
                String reqUri = args != null ? args.optString("uri") : "";
                if (success) {
                    reportInvokeSuccess("JsApi", service, url, reqUri);
                } else {
                    reportInvokeFail("JsApi", service, message, url, reqUri);
                }
            } else {
                AssertUtil.fail("request dd mini app: " + request.url);
            }
        }
    }

    /*作用：上报JSAPI调用监控点*/
    private void reportJSAPIStatus(String name, String url, String reqUri, boolean result, String code, String msg) {
        // The query string is dropped before monitoring, so "page.html?x=1" is reported as
        // "page.html"; urls without "?" pass unchanged.
        String actualUrl = url;
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            actualUrl = url.substring(0, url.indexOf("?"));
        }
        JSAPIPointMonitorProxy jsapiProxy = JSAPIPointMonitorProxy
                .Builder
                .create()
                .setName(name)
                .setUrl(actualUrl)
                .setReqUri(reqUri)
                .setResult(String.valueOf(result))
                .setCode(code)
                .setMsg(msg)
                .build();
        Seer.getMonitorTracker().monitor(jsapiProxy);
    }

    /**
     * Sets this manager's flag and then recurses into mNext, so every manager down the chain takes
     * the same value.
     */
    private void setInterceptBackButton(boolean shouldCancel) {
        this.mShouldInterceptBackButton = shouldCancel;
        if (mNext != null) {
            mNext.setInterceptBackButton(shouldCancel);
        }
    }

    private void unregisterRuntimePlugins() {
        unregisterPlugin(RUNTIME_PLUGIN);
        unregisterPlugin(MESSAGE_PLUGIN);
    }

    public void bindNextPluginManager(PluginManager next) {
     /*不是自身时才绑定下一个插件管理器*/
        if (this != next) {
            mNext = next;
        }
    }

    /*说明：将结果回调给JS，具体的回调由其子类提供*/
    /*参数：结果和回调id*/
    public void callbackToJs(ActionResponse result, String callbackId) {
        // Delivers first, then reports and removes the stored request, which is why subclasses
        // should not be called directly.
        doCallbackToJs(result, callbackId);
        jsApiInvokeMonitor(result, callbackId);
    }

    /*描述：获取控制台*/
    IPluginManagerContext.IConsole console() {
        // Returns null when there is no manager context.
        if (this.mPluginManagerContext != null) {
            return this.mPluginManagerContext.console();
        }
        return null;
    }

    /**
     * 外部调用入口，外部一般直接调用exec来执行Plugin里面的代码
     *
     * @param url
     * @param service
     * @param action
     * @param argsJson
     * @param callbackId
     * @param async
     * @return
     */
    public String exec(String url, String service, String action, String argsJson,
                       String callbackId, boolean async, int fromType) {
        // Passing null makes the other overload create a fresh AppInfo.
        return exec(url, service, action, argsJson, callbackId, async, fromType, null);
    }

    /** As above, for a caller that knows the app the call comes from (a mini app's page). */
    public String exec(String url, String service, String action, String argsJson,
                       String callbackId, boolean async, int fromType, ActionRequest.AppInfo knownApp) {
        // Created before the try so the catch blocks can report it, even when only some fields are
        // filled.
        ActionRequest request = new ActionRequest();
        try {
            request.service = service;
            request.action = action;
            request.async = async;
            request.url = url;
            request.callbackId = callbackId;
            // Malformed argsJson throws here. Fields set above stay, but args and appInfo remain
            // unset, so reporting sees a request without arguments.
            request.args = new JSONObject(argsJson);
            // A supplied knownApp is used directly, not copied, so the cache lookup below
            // overwrites the caller's appId, agentId and corpId when the url has a cached entry.
            request.appInfo = knownApp != null ? knownApp : new ActionRequest.AppInfo();
            request.fromType = fromType;
            request.containerId = getIPluginManagerContext() != null ? getIPluginManagerContext().getContainerId() : "";
            // Cached mini-app identity for this url, when present, takes priority over whatever
            // appInfo held.
            RuntimeAppInfoCacheMananger.TempMicroAppInfo appInfo = RuntimeAppInfoCacheMananger.getInstance().getTempMicroAppInfo(url);

            if (appInfo != null) {
                request.appInfo.appId = appInfo.appId;
                request.appInfo.agentId = appInfo.agentId;
                request.appInfo.corpId = appInfo.corpId;
            }
            // Stored by callbackId for jsApiInvokeMonitor, and a repeated id replaces the earlier
            // entry. A null callbackId makes ConcurrentHashMap throw, which the generic catch
            // turns into a returned error string even for async calls.
            mRequests.put(request.callbackId, request);
            RLog.i("JsApi", "req", RuntimeTrace.formatJsapiReq(request));
            return doExec(request);
        } catch (JSONException e) {
            e.printStackTrace();
            // JSON errors follow the caller's async flag: async calls get a callback, sync calls
            // get the error string.
            if (async) {
                callbackToJs(buildExceptionResult(e), callbackId);
                return "";
            } else {
                reportInvokeActionResponse(buildExceptionResult(e), request);
                return buildExceptionResult(e).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportInvokeActionResponse(buildExceptionResult(e), request);
            return buildExceptionResult(e).toString();
        }
    }

    /**
     * Refills mContext lazily and unwraps a MutableContextWrapper to its base context, so
     * invokeAction's Activity check sees the real Activity. After handleDestroy this returns the
     * application context.
     */
    Context getContext() {
        if (mContext == null && this.mPluginManagerContext != null) {
            this.mContext = mPluginManagerContext.getActivity() != null ? mPluginManagerContext.getActivity() : mPluginManagerContext.getContext();
        }
        return (mContext instanceof MutableContextWrapper) ? ((MutableContextWrapper) mContext)
                .getBaseContext() : mContext;
    }

    String getCurrentUrl() {
        return this.mPluginManagerContext.getCurrentUrl();
    }

    Bundle getExtras() {
        // Always returns a Bundle; the NuvaContext extras are nested under
        // "extras_activity_intent" only when that context exists, otherwise the bundle is empty.
        Bundle bundle = new Bundle();
        /*根据是否为空，调取BunDle*/
        if (mPluginManagerContext != null && mPluginManagerContext.getNuvaContext() != null) {
            bundle.putBundle("extras_activity_intent", mPluginManagerContext.getNuvaContext().getExtras());
        }
        return bundle;
    }

    public IPluginManagerContext getIPluginManagerContext() {
        return mPluginManagerContext;
    }

    String getOriginalUrl(String url) {
        return this.mPluginManagerContext.getRealUrl(url);
    }

    /*描述：获取容器View*/
    public View getParentView() {
        return mContainerView;
    }

    /*
     * 根据服务名获取插件实例，如果还没有实例化，需要创建实例并缓存
     * */
    public Plugin getPlugin(String service) {
        // Marks a plugin created in this call, so the delegate binding done during creation is not
        // repeated below.
        boolean found = false;
        PluginEntry pe = (mEntries.keySet().contains(service)) ? mEntries.get(service) : null;
        if (pe == null) {
            ClassLoader loader = lookupPluginLoader(service);
            String className = lookupPluginClass(service);
            if (className == null)
                return null;
            try {
                /*字段描述：根据名字，boolean值以及类加载器，生成插件的类*/
                Class<?> c = Class.forName(className, false, loader);
                Plugin plugin = null;
                try {
                    // The inner classes Runtime and Message have no no-argument constructor
                    // because they need the enclosing manager, so newInstance throws
                    // InstantiationException and the instance registered in the constructor is
                    // used instead.
                    plugin = (Plugin) c.newInstance();
                } catch (IllegalAccessException e) {
                    /*根据服务字段去找到注册过的实例*/
                    plugin = mRegistry.lookupInstance(service);
                } catch (InstantiationException e) {
                    plugin = mRegistry.lookupInstance(service);
                }
                // Order matters: the plugin gets its manager first, then its delegate, and
                // onCreate runs last. If no registered instance exists, the NullPointerException
                // is caught and the lookup returns null.
                plugin.setup(this);
                bindComponentWithDelegate(plugin);
                plugin.onCreate();
                // Cached by service name, so later calls skip creation and lifecycle handlers
                // reach this plugin.
                mEntries.put(service, new PluginEntry(service, plugin));
                found = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                found = false;
            } catch (Exception e) {
                e.printStackTrace();
                found = false;
            }
        }
        pe = mEntries.get(service);
        if (pe != null) {
            Plugin plugin = pe.getPlugin();
            // Cached plugins are rebound on every lookup so components see the NuvaContext's
            // current delegate model.
            if (!found) {
                bindComponentWithDelegate(plugin);
            }
            return plugin;
        } else {
            return null;
        }
    }

    /*以下为插件管理的生命周期*/
    void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        for (String name : mEntries.keySet()) {
            PluginEntry pe = mEntries.get(name);
            if (pe != null) {
                Plugin plugin = pe.getPlugin();
                if (plugin != null) {
                    plugin.onActivityResult(requestCode, resultCode, intent);
                }
            }
        }
    }

    /**
     * When interception is on, the page receives backbutton then goBack, and true tells the host
     * the press was consumed.
     */
    boolean handleBackPressed() {
        LightLogUtil.d(TAG, "handleBackPressed " + mShouldInterceptBackButton);
        if (this.mShouldInterceptBackButton) {
            this.dispatchEvent(EVENT_BACK_BUTTON, null);
            this.dispatchEvent(EVENT_GO_BACK, null);
            return true;
        }
        return false;
    }

    void handleBecomeActive() {
        this.dispatchEvent(EVENT_BECOME_ACTIVE, null);
    }

    void handleCreate() {

    }

    /**
     * Destroys every cached plugin and unregisters the built-ins. It then swaps mContext for the
     * application context and clears the view, so this manager stops holding the Activity through
     * these fields.
     */
    void handleDestroy() {
        for (String name : mEntries.keySet()) {
            PluginEntry pe = mEntries.get(name);
            if (pe != null) {
                Plugin plugin = pe.getPlugin();
                if (plugin != null) {
                    plugin.onDestroy();
                }
            }
        }
        unregisterRuntimePlugins();
        if (this.mContext != null) {
            this.mContext = mContext.getApplicationContext();
        }
        mContainerView = null;
    }

    void handleKeepALive() {
        this.dispatchEvent(EVENT_KEEP_ALIVE, null);
    }

    boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event counts; repeats from a held key pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (this.mShouldInterceptBackButton) {
                this.dispatchEvent(EVENT_BACK_BUTTON, null);
                this.dispatchEvent(EVENT_GO_BACK, null);
                return true;
            }
        }
        return false;
    }

    void handlePageFinished(String url) {
        for (String name : mEntries.keySet()) {
            PluginEntry pe = mEntries.get(name);
            if (pe != null) {
                Plugin plugin = pe.getPlugin();
                if (plugin != null) {
                    plugin.onPageFinished(url);
                }
            }
        }
    }

    /**
     * Each new page resets interception along the whole chain, so a page must call
     * runtime.interceptBackButton again. A plugin that throws is traced and asserted without
     * stopping the others.
     */
    void handlePageStarted(String url, Bitmap icon) {
        this.setInterceptBackButton(false);
        for (String name : mEntries.keySet()) {
            PluginEntry pe = mEntries.get(name);
            if (pe != null) {
                Plugin plugin = pe.getPlugin();
                if (plugin != null) {
                    try {
                        plugin.onPageStarted(url);
                    } catch (Exception e) {
                        String msg = StringUtils.getAppendString("name = ", name, " plugin = ", plugin.getClass().getName(), "Exception = ", e.toString());
                        TraceUtils.trace("lightapp", TAG, msg);
                        AssertUtil.fail(msg);
                    }
                }
            }
        }
    }

    void handlePause() {
        // The pause event goes first, then the network receiver is unregistered, then plugins
        // pause. The field is cleared only if unregistering succeeded.
        this.dispatchEvent(EVENT_PAUSE, null);
        if (mNetworkReceiver != null) {
            try {
                getContext().unregisterReceiver(mNetworkReceiver);
                mNetworkReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (String name : mEntries.keySet()) {
            PluginEntry pe = mEntries.get(name);
            if (pe != null) {
                Plugin plugin = pe.getPlugin();
                if (plugin != null) {
                    plugin.onPause();
                }
            }
        }
    }

    /**
     * Non-null from handleResume until a successful unregister in handlePause.
     */
    private BroadcastReceiver mNetworkReceiver;

    void handleResume() {
        // A receiver is created only when none is held, so repeated resumes do not register twice.
        if (mNetworkReceiver == null) {
            mNetworkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        try {
                            ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                            // Online whenever the system reports an active network, offline when
                            // it reports none; errors while asking are printed and no event is
                            // sent.
                            if (connectivityManager.getActiveNetworkInfo() != null) {
                                dispatchEvent(EVENT_ONLINE, null);
                            } else {
                                dispatchEvent(EVENT_OFFLINE, null);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.setPriority(Integer.MAX_VALUE);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            try {
                getContext().registerReceiver(mNetworkReceiver, intentFilter);
            } catch (Throwable e) {
                TraceUtils.trace("lightapp", "H5", CommonUtils.getStackMsg(e));
            }
        }
        // Plugins are rebound and resumed before the resume event, so they are ready when the page
        // reacts to it.
        for (String name : mEntries.keySet()) {
            PluginEntry pe = mEntries.get(name);
            if (pe != null) {
                Plugin plugin = pe.getPlugin();
                if (plugin != null) {
                    bindComponentWithDelegate(plugin);
                    plugin.onResume();
                }
            }
        }
        this.dispatchEvent(EVENT_RESUME, null);
    }

    /**
     * Package-level entry point to the private setter; it also copies the flag down the chain.
     */
    void inappropriateSetInterceptBackButton(boolean shouldCancel) {
        this.setInterceptBackButton(shouldCancel);
    }

    void refreshWebView() {
        // The reload is posted to run on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPluginManagerContext != null) {
                    mPluginManagerContext.reload();
                }
            }
        });
    }

    void registerPlugin(String service, Plugin plugin) {
        // The registry takes the plugin first and the service name second.
        mRegistry.register(plugin, service);
    }

    void reportInvokeFail(String category, String jsapi, String url, String reqUri) {
        // The overloads fill missing values with "". A four-argument call ends with message "" and
        // code "", and category is not passed on to the monitor.
        reportInvokeFail(category, jsapi, "", url, reqUri);
    }

    void reportInvokeFail(String category, String jsapi, String message, String url, String reqUri) {
        reportInvokeFail(category, jsapi, "", message, url, reqUri);
    }

    void reportInvokeFail(String category, String jsapi, String code, String message, String url, String reqUri) {
        reportJSAPIStatus(jsapi, url, reqUri, false, code, message);
        debug(jsapi, code, message, url);
    }

    void reportInvokeSuccess(String category, String jsapi, String url) {
        // Success without a request uri reports reqUri as null.
        reportInvokeSuccess(category, jsapi, url, null);
    }

    void reportInvokeSuccess(String category, String jsapi, String url, String reqUri) {
        reportJSAPIStatus(jsapi, url, reqUri, true, JSAPI_CALL_SUCCESS_CODE, JSAPI_CALL_SUCCESS);
        debug(jsapi, JSAPI_CALL_SUCCESS_CODE, JSAPI_CALL_SUCCESS, url);
    }

    void runOnUiThread(Runnable runnable) {
        MainLooperHandler.instance().post(runnable);
    }

    public void setExecutorService(Executor executorServie) {
        // Affects every later async action and every synchronous call that waits on a permission
        // service.
        this.mExecutorService = executorServie;
    }

    public void setPermissionService(PermissionService service) {
        this.mPermissionService = service;
    }

    void unregisterPlugin(String service) {
        mRegistry.unregister(service);
    }

    /**
     * Inner plugin registered as "runtime.message"; its four actions run synchronously against the
     * NuvaContext's navigation message queue.
     */
    public class Message extends Plugin {

        /**
         * 用于消费消息的特殊 API
         *
         * @param request
         * @return
         */
        @PluginAction(async = false)
        public ActionResponse _consume(ActionRequest request) {

            if (mPluginManagerContext != null && mPluginManagerContext.getNuvaContext() != null) {
                // A missing or zero "mid" argument gives error 2.
                long mid = request.args.optLong("mid", 0);
                if (mid == 0) {
                    return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "invalid args"));
                }
                mPluginManagerContext.getNuvaContext().consumeMessage(mid);
                return new ActionResponse(ActionResponse.Status.OK);
            } else {
                // Without a NuvaContext the result is error 3.
                return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "app view or nuva context is null"));
            }
        }

        /**
         * Returns OK whether or not a NuvaContext exists; the trigger happens only when it does.
         */
        @PluginAction(async = false)
        public ActionResponse _register(ActionRequest request) {
            /*nuvaContext：Nuva微应用的上下文*/
            if (mPluginManagerContext != null && mPluginManagerContext.getNuvaContext() != null) {
                mPluginManagerContext.getNuvaContext().triggerMessage();
            }

            return new ActionResponse(ActionResponse.Status.OK);
        }


        @PluginAction(async = false)
        public ActionResponse fetch(ActionRequest request) {
            if (mPluginManagerContext != null && mPluginManagerContext.getNuvaContext() != null) {
                INuvaContext nuvaContext = mPluginManagerContext.getNuvaContext();

                // Messages are fetched for the current navigation id, and each one is turned into
                // JSON in list order.
                String navId = nuvaContext.getCurrentNavId();
                /*描述：获取当前导航的消息*/
                List<NavMessageQueue.NavMessage> messages = nuvaContext.fetchMessage(navId);

                if (messages != null) {
                    JSONArray array = new JSONArray();
                    for (NavMessageQueue.NavMessage message : messages) {
                        array.put(message.toJSON());
                    }
                    return new ActionResponse(ActionResponse.Status.OK, array);
                } else {
                    // A null list gives error 3 naming the navigation id.
                    return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "cannot fetch message from id: " + navId));
                }
            } else {
                return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "app view or nuva context is null"));
            }
        }


        @PluginAction(async = false)
        public ActionResponse post(ActionRequest request) {
            try {
                if (mPluginManagerContext != null && mPluginManagerContext.getNuvaContext() != null) {
                    // getJSONArray and getJSONObject throw when "to" or "content" is missing or of
                    // the wrong type, which the catch turns into error 2.
                    JSONArray tos = request.args.getJSONArray("to");
                    JSONObject content = request.args.getJSONObject("content");
                    List<String> tos_array = new ArrayList<String>();
                    if (tos != null) {
                        int len = tos.length();
                        for (int i = 0; i < len; i++) {
                            try {
                                tos_array.add(tos.getString(i));
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    /*描述：向NuvaContext中进行postMsg的操作*/
                    INuvaContext nuvaContext = mPluginManagerContext.getNuvaContext();
                    // The message is stamped with the sender's current navigation id. Without a
                    // NuvaContext nothing is posted, yet OK is still returned.
                    nuvaContext.postMessage(tos_array, NavMessageQueue.NavMessage.create(nuvaContext.getCurrentNavId(), content));
                }
                return new ActionResponse(ActionResponse.Status.OK);
            } catch (JSONException e) {
                e.printStackTrace();
                return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "invalid args"));
            }
        }
    }

    /**
     * Inner plugin registered as "runtime": lists registry mappings, reports the runtime ability
     * version, and turns back-button interception on.
     */
    public class Runtime extends Plugin {
        @PluginAction(async = false)
        public ActionResponse getModules(ActionRequest req) {
            return new ActionResponse(ActionResponse.Status.OK, mRegistry.getMappings());
        }

        @PluginAction(async = false)
        public ActionResponse info(ActionRequest req) {
            JSONObject obj = new JSONObject();
            try {
                // Fixed ability version string that runtime.info returns to pages.
                obj.put("ability", "0.1.2"); // runtime.info

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ActionResponse(ActionResponse.Status.OK, obj);
        }

        @PluginAction(async = false)
        public ActionResponse interceptBackButton(ActionRequest request) {
            // Stays on for this manager and its chain until the next handlePageStarted resets it.
            setInterceptBackButton(true);
            return new ActionResponse(ActionResponse.Status.OK);
        }
    }

    /**
     * One-shot latch between a synchronous exec caller and the executor thread running the
     * permission callback. response is written before release and read after await, and both
     * methods synchronize on the lock, so the value is visible to the waiter.
     */
    public class SyncActionLock {
        volatile boolean locked = true;

        ActionResponse response;

        SyncActionLock() {
        }

        /**
         * Loops on the flag, so a spurious wakeup waits again; once released, later calls return
         * at once.
         */
        synchronized void await() {
            while (locked) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Clears the flag before notify; one notify is enough because the single exec caller is
         * the only waiter.
         */
        synchronized void release() {
            locked = false;
            notify();
        }
    }
}
