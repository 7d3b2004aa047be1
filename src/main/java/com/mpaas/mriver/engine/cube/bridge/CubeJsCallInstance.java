/*
 * Routes Cube JS API calls into the bridge of the engine found for an app instance id. A call
 * without a page id goes through the engine's bridge and targets the app's active page, or the
 * engine node when no page is active. A call with a page id goes through the bridge of that page's
 * render. Asynchronous calls hand results back through CubeBridgeResponse. Synchronous calls are
 * first checked against an allow list, then block the calling thread until the bridge answers or a
 * timeout passes. Method names in the blocked set wait for a page to become ready when the app has
 * no active page.
 */
package com.mpaas.mriver.engine.cube.bridge;

import android.os.ConditionVariable;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.antfin.cube.platform.handler.ICKJsApiHandler;
import com.mpaas.mriver.engine.cube.utils.CubeUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * Used as a single shared instance reached through getInstance. The instance caches the sync allow
 * list, and the blocked API set is static and read from config when the class loads.
 */
public class CubeJsCallInstance {
    // 可能用到获取 nxRender、bridge、engine
    // 以下两个地方 都设计到了 app、engine为null 的情况

    // 1、App 是必须存在才能转发 bridge ， 还是说 App 不存在直接抛给 app 然后 app为空再去判断业务操作

    // 2、如果上述方案存在，如果Page为null、则应该等 onPageReady 之后转发，onPageReady 是 bubble 事件，是 Page 节点抛给 App 做监听的，所以这个没问题
    private CubeJsCallInstance() {
    }

    private static CubeJsCallInstance instance;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static CubeJsCallInstance getInstance() {
        if (instance == null) {
            instance = new CubeJsCallInstance();
        }
        return instance;
    }

    private RVEngine getEngine(String appInstanceId) {
        RVEngine rvEngine = CubeUtils.getTargetEngine(appInstanceId);
        if (rvEngine == null) {
            return null;
        }
        return rvEngine;
    }

    /**
     * A null or empty page id selects the engine's top render; otherwise the render is looked up
     * by id through the engine router, and that lookup's result is returned as is. Returns null
     * when no engine matches the app id.
     */
    private Render getRender(String appInstanceId, String pageInstanceId) {
        RVEngine rvEngine = CubeUtils.getTargetEngine(appInstanceId);
        if (rvEngine == null) {
            return null;
        }
        Render render;
        if (TextUtils.isEmpty(pageInstanceId)) {
            render = rvEngine.getTopRender();
        } else {
            render = rvEngine.getEngineRouter().getRenderById(pageInstanceId);
        }
        return render;
    }

    /**
     * When the context or method name is missing, or the engine, bridge, app node or render cannot
     * be found, this only logs and returns, so the JS callback is never called.
     */
    public void callJsApi(final String appInstanceId, final String pageInstanceId,
                                final ICKJsApiHandler.JsApiContext jsApiContext) {
        if (jsApiContext == null || TextUtils.isEmpty(jsApiContext.getJsMethodName())) {
            RVLogger.d("NebulaX.AriverEngine:CubeJsCallInstance", "jsApiContext  is null");
            return;
        }
        // The Cube callback id becomes the call's id in the native call context.
        final String callbackId = jsApiContext.getCallbackId();

        // Declared final because the deferred page-ready listener fills and builds it later.
        final NativeCallContext.Builder builder = new NativeCallContext.Builder();
        // 如果允许插件直接插入到engine
        if (TextUtils.isEmpty(pageInstanceId)) {
            RVEngine engine = getEngine(appInstanceId);
            if (engine == null) {
                RVLogger.d("NebulaX.AriverEngine:CubeJsCallInstance", "async call jsApi engineProxy is null 。appInstanceId=" + appInstanceId);
                return;
            }
            final NativeBridge engineBridge = engine.getBridge();
            if (engineBridge == null) {
                RVLogger.d("NebulaX.AriverEngine:CubeJsCallInstance", "async call jsApi engineBridge is null 。appInstanceId=" + appInstanceId);
                return;
            }
            Node engineNode = engine.getNode();
            // The engine node must have an App above it, because the target page is taken from
            // that App.
            if (engineNode == null || engineNode.bubbleFindNode(App.class) == null) {
                RVLogger.d("NebulaX.AriverEngine:CubeJsCallInstance", "async call jsApi engineNode is null 。appInstanceId=" + appInstanceId);
                return;
            }
            App currentApp = engineNode.bubbleFindNode(App.class);
            // With no active page and a method name in the blocked set, nothing is sent now. The
            // listener builds the context against the page that became ready and sends it then;
            // every other case is sent at once.
            if (currentApp.getActivePage() == null && blockedApis.contains(jsApiContext.getJsMethodName())) {
                //如果请求是不允许启动page就调用的异步方法
                currentApp.addPageReadyListener(new App.PageReadyListener() {
                    @Override
                    public void onPageReady(final Page newPage) {
                        builder.name(jsApiContext.getJsMethodName())
                                .params(jsApiContext.getJsParams())
                                .node(newPage)//engine 向上找到的 App 身上没有 nxRender 塞进去
                                .id(callbackId);
                        NativeCallContext nativeCallContext = builder.build();
                        engineBridge.sendToNative(nativeCallContext, new CubeBridgeResponse(jsApiContext.getJsMethodName(),appInstanceId, pageInstanceId, jsApiContext.getJsApiCallback()));
                    }
                });
            } else {
                // The active page is the target node; when there is none, which happens here only
                // for names outside the blocked set, the engine node is used instead.
                Node activePageNode = currentApp.getActivePage();
                builder.name(jsApiContext.getJsMethodName())
                        .params(jsApiContext.getJsParams())
                        .node(activePageNode == null ? engineNode : activePageNode)//engine 向上找到的 App 身上没有 nxRender 塞进去
                        .id(callbackId);
                NativeCallContext nativeCallContext = builder.build();
                engineBridge.sendToNative(nativeCallContext, new CubeBridgeResponse(jsApiContext.getJsMethodName(),appInstanceId, pageInstanceId, jsApiContext.getJsApiCallback()));
            }
        } else {// 如果 允许直接插入 nxRender
            // With a page id, the render found for it supplies both the bridge, through its
            // engine, and the target page, and the render itself is set on the context.
            Render render = getRender(appInstanceId, pageInstanceId);
            if (render == null) {
                RVLogger.d("NebulaX.AriverEngine:CubeJsCallInstance", "async call jsApi nxview is null ,exit。appInstanceId=" + appInstanceId + ", pageInstanceId=" + pageInstanceId);
                return;
            }
            builder.name(jsApiContext.getJsMethodName())
                    .params(jsApiContext.getJsParams())
                    .render(render)
                    .node(render.getPage())
                    .id(callbackId);
            NativeCallContext nativeCallContext = builder.build();
            final NativeBridge nxBridge = render.getEngine().getBridge();
            nxBridge.sendToNative(nativeCallContext, new CubeBridgeResponse(jsApiContext.getJsMethodName(),appInstanceId, pageInstanceId, jsApiContext.getJsApiCallback()));
        }
    }

    /**
     * Allow list for synchronous calls. It stays null until the first hasPermission call and is
     * then kept for this instance's lifetime, so the config is read only once.
     */
    List<Object> syncApiList = null;

    /**
     * Fallback names, used when the configured list is missing or empty; Arrays.asList gives a
     * fixed-size list.
     */
    private List<Object> defaultSyncApiList() {
        return Arrays.asList(
                "getSystemInfo", "setAPDataStorage", "getAPDataStorage", "removeAPDataStorage", "clearAPDataStorage",
                "setTinyLocalStorage", "getTinyLocalStorage", "removeTinyLocalStorage", "clearTinyLocalStorage", "getTinyLocalStorageInfo",
                "getStartupParams", "internalAPI","measureText", "tyroRequest"
        );
    }

    /**
     * On the first call, reads config key H5_SWSYNCAPILIST (defaulting to "[]") and parses it as a
     * JSON array; a null or empty result switches to the defaults. For example, a config of
     * ["getSystemInfo"] allows only that name and ignores the defaults. Later calls only check the
     * cached list.
     */
    private boolean hasPermission(String methodName) {
        if (syncApiList != null) {
            return syncApiList.contains(methodName);
        }
        RVConfigService configProvider = RVProxy.get(RVConfigService.class);
        String pageInstanceStackConfig = configProvider.getConfig("H5_SWSYNCAPILIST", "[]");
        syncApiList = JSONUtils.parseArray(pageInstanceStackConfig);
        if (syncApiList == null || syncApiList.isEmpty()) {
            syncApiList = defaultSyncApiList();
        }
        return syncApiList.contains(methodName);
    }

    /**
     * Returns null for a missing context or a failed lookup, and the FORBIDDEN_ERROR JSON for
     * names outside the allow list. Otherwise it returns the bridge's result, or null if none
     * arrived before the timeout.
     */
    public JSONObject callJsApiSync(final String appInstanceId, final String pageInstanceId,
                                    final ICKJsApiHandler.JsApiContext jsApiContext) {
        if (jsApiContext == null || TextUtils.isEmpty(jsApiContext.getJsMethodName())) {
            RVLogger.d("NebulaX.AriverEngine:CubeJsCallInstance", "jsApiContext  is null");
            return null;
        }
        boolean hasPermission = hasPermission(jsApiContext.getJsMethodName());
        RVLogger.d("NebulaX.AriverEngine:CubeJsCallInstance", "sync hasPermission " + hasPermission);

        if (!hasPermission) {
            return BridgeResponse.FORBIDDEN_ERROR.get();
        }
        if (TextUtils.isEmpty(pageInstanceId)) {
            return callSyncOnEngine(appInstanceId, jsApiContext);
        }

        return callSyncOnRender(appInstanceId, pageInstanceId, jsApiContext);
    }

    /**
     * Method names that must not run before the app has a page, for both the async and the sync
     * engine paths.
     */
    private static Set<String> blockedApis = new HashSet<>();

    static {
        // Read once, during class initialization. A null or empty config array leaves the set
        // empty, so no call is ever deferred.
        JSONArray jsonArray = RVProxy.get(RVConfigService.class).getConfigJSONArray("nebulax_cube_blockApi");
        if (jsonArray!=null && !jsonArray.isEmpty()){
            for(Object obj:jsonArray){
                blockedApis.add((String) obj);
            }
        }
    }

    /**
     * Builds the context like the async render path, but waits on a ConditionVariable for the
     * single result instead of forwarding it.
     */
    private JSONObject callSyncOnRender(String appInstanceId, String pageInstanceId, ICKJsApiHandler.JsApiContext jsApiContext) {
        Render render = getRender(appInstanceId, pageInstanceId);
        if (render == null) {
            RVLogger.d("NebulaX.AriverEngine:CubeJsCallInstance", "sync call jsApi nxview is null 。appInstanceId=" + appInstanceId + ", pageInstanceId=" + pageInstanceId);
            return null;
        }

        DataNode node = render.getPage();
        NativeCallContext.Builder builder = new NativeCallContext.Builder();
        String callbackId = jsApiContext.getCallbackId();
        builder.name(jsApiContext.getJsMethodName())
                .params(jsApiContext.getJsParams())
                .render(render)
                .node(node)
                .id(callbackId);
        NativeCallContext nativeCallContext = builder.build();

        // Starts closed and is opened by the callback. If the bridge answers inside sendToNative,
        // block returns at once.
        final ConditionVariable done = new ConditionVariable();
        // A one-element array lets the anonymous callback store the result, since captured locals
        // must be effectively final.
        JSONObject[] resultWrapper = new JSONObject[1];
        resultWrapper[0] = null;
        final NativeBridge nxBridge = render.getEngine().getBridge();
        nxBridge.sendToNative(nativeCallContext, new SendToNativeCallback() {
            @Override
            public void onCallback(JSONObject result, boolean keepCallback) {
                try {
                    resultWrapper[0] = result;
                } catch (Exception e) {
                    RVLogger.e("NebulaX.AriverEngine:CubeJsCallInstance", " cube nx bridge sendback exception", e);
                } finally {
                    done.open();
                }
            }
        });
        // Defaults to 2000 ms, and a non-zero blockTimeout in the params overrides it. getIntValue
        // yields 0 when the key is absent, so {"blockTimeout":500} waits 500 ms while no key waits
        // 2000 ms.
        int blockTimeout = 2000;
        JSONObject jsconfig = jsApiContext.getJsParams();
        if (jsconfig != null) {
            int blockTimeout1 = jsconfig.getIntValue("blockTimeout");
            if (blockTimeout1 != 0) {
                blockTimeout = blockTimeout1;
            }
        }
        // A timeout is only logged. The method returns what the wrapper holds, normally null, and
        // a later callback still writes the wrapper but nothing reads it.
        if (!done.block(blockTimeout)) {
            RVLogger.e("NebulaX.AriverEngine:CubeJsCallInstance", "cubesynctimeout:" + jsApiContext.getJsMethodName());
        }
        return resultWrapper[0];
    }

    /**
     * Same engine and App lookups as the async engine path. Instead of a listener sending later,
     * the calling thread itself waits for a page when the method is blocked.
     */
    private JSONObject callSyncOnEngine(String appInstanceId, ICKJsApiHandler.JsApiContext jsApiContext) {
        RVEngine engine = getEngine(appInstanceId);
        if (engine == null) {
            RVLogger.d("NebulaX.AriverEngine:CubeJsCallInstance", "sync call jsApi engineProxy is null 。appInstanceId=" + appInstanceId);
            return null;
        }
        NativeBridge jsApiEngineBridge = engine.getBridge();
        if (jsApiEngineBridge == null) {
            RVLogger.d("NebulaX.AriverEngine:CubeJsCallInstance", "sync call jsApi engineBridge is null 。appInstanceId=" + appInstanceId);
            return null;
        }
        Node jsApiEngineNode = engine.getNode();
        if (jsApiEngineNode == null || jsApiEngineNode.bubbleFindNode(App.class) == null) {
            RVLogger.d("NebulaX.AriverEngine:CubeJsCallInstance", "async call jsApi engineNode is null 。appInstanceId=" + appInstanceId);
            return null;
        }
        final App currentApp = jsApiEngineNode.bubbleFindNode(App.class);
        // Waits with no timeout, holding the calling thread until some page of this app reports
        // ready.
        if (currentApp.getActivePage() == null && blockedApis.contains(jsApiContext.getJsMethodName())) {
            //如果为engine调用的话 page可能为空，但是会阻塞调用线程，并且page就绪前 不能返回判错
            final ConditionVariable lock = new ConditionVariable();
            // A new ConditionVariable is already closed; close keeps it that way so block waits
            // for the listener's open.
            lock.close();
            //如果请求是不允许启动page就调用的异步方法
            currentApp.addPageReadyListener(new App.PageReadyListener() {
                @Override
                public void onPageReady(Page newPage) {
                    lock.open();
                }
            });
            lock.block();
        }
        final NativeCallContext.Builder builder = new NativeCallContext.Builder();
        // The active page is read after any wait above. If it is still null, the engine node
        // becomes the target.
        Node activePageNode = currentApp.getActivePage();
        String callbackId = jsApiContext.getCallbackId();
        builder.name(jsApiContext.getJsMethodName())
                .params(jsApiContext.getJsParams())
                .node(activePageNode == null ? jsApiEngineNode : activePageNode)
                .id(callbackId);
        NativeCallContext nativeCallContext = builder.build();

        final ConditionVariable done = new ConditionVariable();
        // The latch records whether the callback has run at all, independent of the open or closed
        // state of done.
        final CountDownLatch latch = new CountDownLatch(1);
        final JSONObject[] resultWrapper = {null};
        jsApiEngineBridge.sendToNative(nativeCallContext, new SendToNativeCallback() {
            @Override
            public void onCallback(JSONObject result, boolean keepCallback) {
                try {
                    resultWrapper[0] = result;
                } catch (Exception e) {
                    RVLogger.e("NebulaX.AriverEngine:CubeJsCallInstance", " cube nx bridge sendback exception", e);
                } finally {
                    latch.countDown();
                    done.open();
                }
            }
        });
        // A zero count means the callback ran inside sendToNative, so the wait is skipped.
        // Otherwise done is closed and the latch checked again. A callback that ran between the
        // first check and the close had its open undone by the close, so the recheck reopens it
        // and block returns immediately.
        if (latch.getCount() > 0) {
            done.close();
            if (latch.getCount() == 0) {
                done.open();
            }
            // Same timeout rule as the render path: 2000 ms unless params carry a non-zero
            // blockTimeout.
            int blockTimeout = 2000;
            JSONObject jsconfig = jsApiContext.getJsParams();
            if (jsconfig != null) {
                int blockTimeout1 = jsconfig.getIntValue("blockTimeout");
                if (blockTimeout1 != 0) {
                    blockTimeout = blockTimeout1;
                }
            }
            if (!done.block(blockTimeout)) {
                RVLogger.e("NebulaX.AriverEngine:CubeJsCallInstance", "cubesynctimeout:" + jsApiContext.getJsMethodName());
            }
        }
        // Either the bridge's result, or null when the timeout passed first.
        return resultWrapper[0];
    }

}
