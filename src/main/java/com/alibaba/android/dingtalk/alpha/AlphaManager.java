/*
 * Runs a Wi-Fi discovery and messaging session through native methods, as server or client, from
 * one shared lazily created instance. startAlpha checks Wi-Fi, the native library, a config
 * switch, manual mesh, network details and login. It then marks the session running, registers the
 * AlphaHandler as native callback, watches connectivity through NetworkChangeReceiver and arms a
 * 30-second timeout. reset tears the session down and is reached from the timeout task, the alone
 * task, going to background or a Wi-Fi loss. The handler holds the socket ids and pending-response
 * maps that notifyBindResult and sendCall read and fill.
 */
package com.alibaba.android.dingtalk.alpha;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.alpha.npc.ClientNpc;
import com.alibaba.android.dingtalk.alpha.npc.model.AssistActiveRequest;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.nfcprotocol.Call;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.NetworkUtils;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.TagLogger;
import unnamed.AppContextHolder;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.MainHandler;
import unnamed.StringUtils2;
import unnamed.UserInfoManager;
import unnamed.StartAlphaListener;
import unnamed.AlphaHandler;
import unnamed.AlphaUICallback;
import unnamed.DeviceInfoUtils;
import unnamed.AsyncResponse;
import unnamed.ClientNpcRespWrapper;
import unnamed.ResponseCallback;
import unnamed.BindAndActiveResponseModel;
import unnamed.ResponseStatus;
import unnamed.BindAndActiveModel;
import unnamed.BindAndActiveRespModel;
import unnamed.NpcModel;

public class AlphaManager implements AlphaInterface {
    /**
     * Set only after System.loadLibrary succeeds; startAlpha refuses to run while it is false,
     * because every native method here would throw without the library.
     */
    private static volatile boolean libraryLoaded = false;
    private static volatile AlphaManager instance;
    //网络情况广播接受者
    private BroadcastReceiver connectionReceiver;
    /**
     * Flipped by the lifecycle listener; the delayed foreground restart checks it again, so a
     * quick return to background cancels that restart.
     */
    private boolean foreground = true;
    /**
     * While true, going to background does not reset, the foreground restart is skipped and
     * unregisterNetworkReceiver leaves the receiver registered.
     */
    private boolean pageShowing;
    /**
     * Set by a successful startAlpha and cleared as the last step of reset; while true, startAlpha
     * returns true without starting again.
     */
    private boolean alphaRunning;
    private boolean server;
    AlphaHandler handler;
    Context context = AppContextHolder.getInstance().getContext();
    /**
     * SSID saved when a session starts; NetworkChangeReceiver compares the current SSID against it
     * and clears it after reporting a disconnect.
     */
    String ssid;
    private APPStateListener appStateListener;

    static {
        // Loads the library when the class is first used; a failure here is retried through
        // LibraryLoadTask from startAlpha.
        loadLibrary();
    }

    //加载alpha native库，仅在API 16及以上尝试
    static void loadLibrary() {
        if (!libraryLoaded && Build.VERSION.SDK_INT >= 16) {
            try {
                System.loadLibrary("alpha");
                libraryLoaded = true;
            } catch (Throwable e) {
                TagLogger.log("AlphaManager", StringUtils2.concat(new String[]{"load alpha exception ", e.toString()}));
                libraryLoaded = false;
            }
        }
    }

    private AlphaManager() {
        if (appStateListener == null) {
            appStateListener = new APPStateListener() {
                @Override
                public final void onEnterBackground() {
                    TagLogger.log("AlphaManager", "onEnterBackground");
                    foreground = false;

                    // A page that is still showing keeps the session alive in background.
                    if (!pageShowing) {
                        reset();
                    }
                }

                @Override
                public final void onEnterForeground() {
                    TagLogger.log("AlphaManager", "onEnterForeground");
                    foreground = true;

                    // Waits 2000 ms and then checks both flags again, so the server restarts only
                    // if the app is still in front and no page is showing.
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (foreground && !pageShowing) {
                                TagLogger.log("AlphaManager", "startAlphaServer delay when onEnterForeground");
                                startAlphaServer();
                            }
                        }
                    }, 2000);
                }
            };
            LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            lifecycleMonitor.registerAppStateListener(appStateListener);
        }
        boolean debug = Doraemon.getRunningMode() == Doraemon.MODE_DEBUG;

        // setDebug is native, so it fails when the library did not load; the failure is only
        // logged and construction continues.
        try {
            setDebug(debug);
        } catch (Throwable e) {
            TagLogger.log("AlphaManager", CommonUtils.getAppendString("setAlphaDebug exp = ", e));
        }
        // The handler receives this manager as its AlphaInterface and later sends data and error
        // reports back through it.
        this.handler = new AlphaHandler(context, this);
    }

    public static AlphaManager getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads, and the second check stops two threads from each creating one.
        if (instance == null) {
            synchronized (AlphaManager.class) {
                if (instance == null) {
                    instance = new AlphaManager();
                }
            }
        }
        return instance;
    }

    private String requestUrl;

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }


    public String getRequestUrl() {
        return requestUrl;
    }


    //将AssistActiveRequest转换为bindAndActiveModel
    public BindAndActiveModel convertTo(String corpId, AssistActiveRequest assistActiveModel) {
        // Returns null for a null request; otherwise it copies the device fields and stores corpId
        // on the new model.
        if (assistActiveModel == null) {
            return null;
        }

        BindAndActiveModel bindAndActiveModel = new BindAndActiveModel();
        bindAndActiveModel.deviceId = assistActiveModel.deviceId;
        bindAndActiveModel.deviceName = assistActiveModel.deviceName;

        // Flattens the extras map into a JSON string, for example a map with sn=1 becomes
        // {"sn":"1"}; null or empty extras leave extras unset.
        if (assistActiveModel.extras != null && !assistActiveModel.extras.isEmpty()) {
            Set<Map.Entry<String, String>> entrySet = assistActiveModel.extras.entrySet();
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry : entrySet) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            bindAndActiveModel.extras = jsonObject.toJSONString();
        }

        bindAndActiveModel.deviceType = assistActiveModel.deviceType;
        bindAndActiveModel.deviceMac = assistActiveModel.deviceMac;
        bindAndActiveModel.deviceSn = assistActiveModel.deviceSn;
        bindAndActiveModel.corpId = corpId;

        return bindAndActiveModel;
    }


    public void unregisterAppState() {
        // Clearing the field makes a second call do nothing; after this, background and foreground
        // changes no longer reset or restart the session.
        if (appStateListener != null) {
            LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            lifecycleMonitor.unregisterAppStateListener(appStateListener);
            appStateListener = null;
        }
    }

    public void setPageShowing(boolean pageShowing) {
        this.pageShowing = pageShowing;
    }

    private void unregisterNetworkReceiver() {
        // Skipped while a page is showing. On failure the reference is still dropped, so
        // startAlpha registers a fresh receiver.
        if (!pageShowing) {
            try {
                if (connectionReceiver != null) {
                    context.unregisterReceiver(connectionReceiver);
                    connectionReceiver = null;
                }
            } catch (Exception e) {
                TagLogger.log("AlphaManager", CommonUtils.getAppendString("unregister network change receiver exp = ", e));
                connectionReceiver = null;
            }
        }
    }

    public AssistActiveRequest getAssistActiveRequest() {
        // Null after reset clears it.
        return handler.serverNpc.assistActiveRequest;
    }


    private DataCallback manualMeshListener;

    public void setManualMeshListener(DataCallback callback) {
        // Raising manualMesh makes every startAlpha fail until resetManualMesh clears it.
        this.manualMesh = true;
        this.manualMeshListener = callback;
    }

    public void callbackManualMesh() {
        if (manualMeshListener != null) {
            // The listener always receives null as its data.
            manualMeshListener.onDataReceived(null);
        }
    }

    public void resetManualMesh() {
        this.manualMesh = false;
        this.manualMeshListener = null;
    }

    private boolean manualMesh;

    public boolean startAlphaClient(StartAlphaListener manualActiveCallback) {
        // Client mode reports start errors to the given listener.
        return startAlpha(false, manualActiveCallback);
    }

    //开启alpha server
    public boolean startAlphaServer() {
        // Server mode has no listener; its errors go to the registered UI callback.
        return startAlpha(true, null);
    }


    public boolean isServer() {
        return server;
    }

    //开始alpha
    public boolean startAlpha(boolean server, StartAlphaListener manualActiveCallback) {
        // A running session counts as success even when the requested role differs; the log shows
        // the role that is actually running.
        if (isAlphaRunning()) {
            TagLogger.log("AlphaManager", StringUtils2.concat(new String[]{"startAlpha stopped, discovery ongoing isServer = ", String.valueOf(this.server)}));
            return true;
        }

        if (!NetworkUtils.isWifi(context)) {
            TagLogger.log("AlphaManager", "startAlpha stopped, not wifi");
            return false;
        }

        if (!libraryLoaded) {
            TagLogger.log("AlphaManager", "Alpha so is not loaded");
            // Hands a LibraryLoadTask to a task runner to retry the load and fails this attempt; a
            // later call can pass once the load has succeeded.
            DisplayUtils.obtainTaskRunner("AlphaManager", 1).start(new LibraryLoadTask(this));
            notifyError(server, manualActiveCallback, AlphaInterface.ErrorCode.ERROR_CODE_SO_NOT_LOAD.mCode, AlphaInterface.ErrorCode.ERROR_CODE_SO_NOT_LOAD.mMsg);
            return false;
        }

        // The config switch defaults to enabled when no value is set.
        boolean enable = ContactInterface.getInterfaceImpl().getConfigBoolean("alpha_func_enabled", true);
        if (!enable) {
            TagLogger.log("AlphaManager", "Alpha func disabled");
            notifyError(server, manualActiveCallback, AlphaInterface.ErrorCode.ERROR_CODE_ALPHA_FUNC_DISABLED.mCode, AlphaInterface.ErrorCode.ERROR_CODE_ALPHA_FUNC_DISABLED.mMsg);
            return false;
        }

        // Becomes true only after every check below passes; any single failure leaves it false and
        // falls through to the generic error.
        boolean s = false;
        if (manualMesh) {
            TagLogger.log("AlphaManager", "startAlpha stopped, manualMesh is doing");
        } else {
            WifiInfo wifiInfo = SystemInfo.getWifiInfo();
            if (wifiInfo == null) {
                TagLogger.log("AlphaManager", "startAlpha stopped, wifi info is null");
            } else if (TextUtils.isEmpty(DeviceInfoUtils.formatIp(wifiInfo.getIpAddress()))) {
                TagLogger.log("AlphaManager", "startAlpha stopped, ip is null");
            } else if (server && (TextUtils.isEmpty(wifiInfo.getSSID()) || !wifiInfo.getSSID().contains("DingTalk_"))) {
                TagLogger.log("AlphaManager", "startAlpha stopped, wifi is not default DingTalk_******");
            } else {
                if (server) {
                    // The server fires a non-cacheable request in the AlphaManager group before
                    // the login check; its response is not read here.
                    Request request = (Request) Doraemon.getArtifact("REQUEST");
                    request.setCacheable(false);
                    request.addReqest2Group("AlphaManager");
                    request.setRequestUrl("http://captive.wifi.example/portal/api/temp");
                    request.start();
                }

                long userId = UserInfoManager.getInstance().getCurrentUid();
                // A user id of zero or less means no one is logged in.
                if (userId <= 0) {
                    TagLogger.log("AlphaManager", "startAlpha stopped, user not login");
                } else {
                    this.ssid = wifiInfo.getSSID();
                    s = true;
                    TagLogger.log("AlphaManager", CommonUtils.getAppendString("checkCanStartAlpha ok, ssid = ", ssid));
                }
            }
        }

        if (!s) {
            notifyError(server, manualActiveCallback, AlphaInterface.ErrorCode.ERROR_CODE_FAIL.mCode, AlphaInterface.ErrorCode.ERROR_CODE_FAIL.mMsg);
            return false;
        }

        // Role and listener are set before the native calls so that callbacks from discovery
        // already see them.
        handler.startListener = manualActiveCallback;
        alphaRunning = true;
        this.server = server;
        handler.isServer = server;
        try {
            instance.registerCallback(handler);
        } catch (Throwable e) {
            TagLogger.log("AlphaManager", CommonUtils.getAppendString("registerAlphaCallback exp = ", e));
        }
        // Drops the old receiver unless a page is showing; if the old one was kept, the null check
        // below reuses it instead of registering a second one.
        unregisterNetworkReceiver();
        if (connectionReceiver == null) {
            connectionReceiver = new NetworkChangeReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(connectionReceiver, filter);
        }

        try {
            // A native failure is only logged; the session still counts as running and the timeout
            // still fires, which then resets it.
            startDiscovery(server);
        } catch (Throwable e) {
            TagLogger.log("AlphaManager", CommonUtils.getAppendString("startAlphaDiscovery exp = ", e));
        }

        startTimeoutTask();
        return true;
    }

    private void notifyError(boolean server, StartAlphaListener callback, int code, String msg) {
        // Server errors go to the UI callback with the code only; client errors go to the listener
        // with code and message. A null target means nothing is reported.
        if (server) {
            if (uiCallback != null) {
                uiCallback.onError(code);
            }
        } else {
            if (callback != null) {
                callback.onError(code, msg);
            }
        }
    }

    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            TagLogger.log("AlphaManager", "execute timeout task");
            handler.onError(ErrorCode.ERROR_CODE_TIMEOUT.mCode, ErrorCode.ERROR_CODE_TIMEOUT.mMsg);
            reset();
        }
    };

    //开始超时任务
    public void startTimeoutTask() {
        // 30000 ms is 30 seconds; reset removes it through stopTimeoutTask, and removeCallbacks
        // drops every pending post of this runnable.
        MainHandler.getInstance().postDelayed(timeoutTask, 30000);
    }

    @Override
    //结束超时任务
    public void stopTimeoutTask() {
        MainHandler.getInstance().removeCallbacks(timeoutTask);
    }

    private Runnable aloneTask = new Runnable() {
        @Override
        public void run() {
            TagLogger.log("AlphaManager", "execute alone task");
            handler.onError(ErrorCode.ERROR_CODE_ALONE.mCode, ErrorCode.ERROR_CODE_ALONE.mMsg);
            reset();
        }
    };

    //开始alone延时任务
    @Override
    public void startAloneTask() {
        // 5 * 60 * 1000 = 300000 ms, five minutes before the alone error and reset.
        MainHandler.getInstance().postDelayed(aloneTask, 5 * 60 * 1000);
    }

    @Override
    //结束alone延时任务
    public void stopAloneTask() {
        MainHandler.getInstance().removeCallbacks(aloneTask);
    }

    @Override
    public boolean isAlphaRunning() {
        return alphaRunning;
    }

    @Override
    public boolean isForeground() {
        return foreground;
    }


    private native void startDiscovery(boolean server);

    public void registerUICallback(AlphaUICallback uiCallback) {
        // The callback is stored in three places: here for notifyError, on the handler, and on the
        // server NPC. Unregistering clears all three.
        this.uiCallback = uiCallback;
        this.handler.uiCallback = uiCallback;
        handler.serverNpc.uiCallback = uiCallback;
    }

    public void unregisterUICallback() {
        this.uiCallback = null;
        this.handler.uiCallback = null;
        handler.serverNpc.uiCallback = null;
    }

    @Override
    public void reset() {
        TagLogger.log("AlphaManager", "reset");
        // Runs even when no session is active, so a stray receiver is still removed.
        unregisterNetworkReceiver();

        if (alphaRunning) {
            // Zero socket ids mark no connection; sendCall rejects them and sendData ignores them.
            handler.clientSock = 0;
            handler.serverSock = 0;
            if (handler.asyncDeviceNpcMap != null) {
                handler.asyncDeviceNpcMap.clear();
                handler.asyncDeviceNpcMap = null;
            }
            if (handler.clientNpcRespMap != null) {
                handler.clientNpcRespMap.clear();
                handler.clientNpcRespMap = null;
            }
            handler.serverNpc.assistActiveRequest = null;
            stopTimeoutTask();
            stopAloneTask();
            try {
                // release is native; with the library missing it throws, which is logged so that
                // alphaRunning is still cleared.
                release();
            } catch (Throwable e) {
                TagLogger.log("AlphaManager", CommonUtils.getAppendString("releaseAlpha exp = ", e));
            }
            // Cleared last, so startAlpha can run again only after teardown has finished.
            alphaRunning = false;
        }
    }

    private native void setDebug(boolean debug);

    @Override
    public void sendData(int sock, final byte[] bytes) {
        // Non-positive socket ids and empty payloads are dropped with a log and never reach native
        // code.
        if (sock <= 0) {
            TagLogger.log("AlphaManager", "sendData sock <= 0");
            return;
        }

        if (bytes == null || bytes.length == 0) {
            TagLogger.log("AlphaManager", "bytes is null");
            return;
        }

        try {
            this.sendTcp(sock, bytes);
        } catch (Throwable e) {
            TagLogger.log("AlphaManager", CommonUtils.getAppendString("sendAlphaTcp exp = ", e));
        }
    }

    private native void sendTcp(int sock, byte[] pack);

    private native void registerCallback(AlphaCallback callback);

    private native void release();

    public void notifyBindResult(BindAndActiveRespModel bindAndActiveRespModel, ResponseCallback bindAndActiveResponseWrapper) {
        // A null result returns without calling back. Each other failure answers the callback with
        // -1 and an empty string. On success it fills the pending bindAndActive entry with a
        // status-200 response and the device identity and credentials, attaches the callback and
        // posts the entry to the main handler.
        AlphaHandler handler = this.handler;
        if (bindAndActiveRespModel == null) {
            return;
        }

        if (handler.asyncDeviceNpcMap == null || handler.asyncDeviceNpcMap.size() == 0) {
            TagLogger.log("AlphaHandler", "mAsyncDeviceNpcMap is null");
            if (bindAndActiveResponseWrapper != null) {
                bindAndActiveResponseWrapper.onResult(-1, "");
            }
            return;
        }

        if (!handler.asyncDeviceNpcMap.containsKey("bindAndActive")) {
            TagLogger.log("AlphaHandler", "mAsyncDeviceNpcMap not contain npc bindAndActive");
            if (bindAndActiveResponseWrapper != null) {
                bindAndActiveResponseWrapper.onResult(-1, "");
            }
            return;
        }

        AsyncResponse asyncResponse = handler.asyncDeviceNpcMap.get("bindAndActive");
        if (asyncResponse == null) {
            TagLogger.log("AlphaHandler", "bindAndActive asyncResponse is null");
            if (bindAndActiveResponseWrapper != null) {
                bindAndActiveResponseWrapper.onResult(-1, "");
            }
            return;
        }

        BindAndActiveResponseModel bindAndActiveResponseModel = new BindAndActiveResponseModel();
        bindAndActiveResponseModel.status = new ResponseStatus();
        bindAndActiveResponseModel.status.code = 200;
        bindAndActiveResponseModel.deviceId = bindAndActiveRespModel.deviceId;
        bindAndActiveResponseModel.deviceName = bindAndActiveRespModel.deviceName;
        bindAndActiveResponseModel.deviceKey = bindAndActiveRespModel.deviceKey;
        bindAndActiveResponseModel.deviceToken = bindAndActiveRespModel.deviceToken;
        asyncResponse.response = bindAndActiveResponseModel;
        asyncResponse.callback = bindAndActiveResponseWrapper;
        MainHandler.getInstance().post(asyncResponse);
    }

    public void sendAck(NpcModel model, String clz, ResponseCallback callback) {
        // Delegates to the handler, which builds and sends the acknowledgement.
        handler.sendAck(model, clz, callback);
    }

    public void sendCall(final NpcModel model, final String method, ClientNpcRespWrapper callback) {
        AlphaHandler handler = this.handler;
        // Without a positive client socket the call fails at once with -1 and an empty string.
        if (handler.clientSock <= 0) {
            TagLogger.log("AlphaHandler", StringUtils2.concat(new String[]{"sendCall sock error, client sock = ", String.valueOf(handler.clientSock)}));
            if (callback != null && callback.callback != null) {
                callback.callback.onResult(-1, "");
            }
            return;
        }

        Call call = new Call();
        call.clz(ClientNpc.class.getSimpleName());
        call.method(method);
        // A null model sends the call with no body.
        if (model != null) {
            try {
                call.body(handler.serializer.serialize(model, false));
            } catch (Exception e) {
                TagLogger.log("AlphaHandler", StringUtils2.concat(new String[]{"sendCall serialize exp = ", e.toString()}));
                if (callback != null && callback.callback != null) {
                    callback.callback.onResult(-1, "");
                }
                return;
            }
        }

        try {
            // The call is encoded and sent through the handler's AlphaInterface, which is this
            // manager's sendData.
            handler.alphaInterface.sendData(handler.clientSock, handler.codec.encode(call).array());

            if (callback != null) {
                // The map is created lazily after reset nulls it. It is keyed by method name, so a
                // second call to the same method replaces the earlier callback.
                if (handler.clientNpcRespMap == null) {
                    handler.clientNpcRespMap = new ConcurrentHashMap<>();
                }
                handler.clientNpcRespMap.put(method, callback);
            }
        } catch (Exception e) {
            TagLogger.log("AlphaHandler", StringUtils2.concat(new String[]{"sendCall model exp = ", e.toString()}));
            if (callback != null && callback.callback != null) {
                callback.callback.onResult(-1, "");
            }
        }
    }


    private AlphaUICallback uiCallback;
}
