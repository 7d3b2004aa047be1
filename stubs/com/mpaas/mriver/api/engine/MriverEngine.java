/*
 * Stand-in for com.mpaas.mriver.api.engine.MriverEngine (Mriver mini-app engine, the maker's SDK; a
 * host, not served). Keeps the registered bridge extensions and dispatches a JS-API call to the
 * @ActionFilter method of the extension that declares it, binding the annotated parameters
 * (request JSON, callback, api context). Messages to a page's render go to the registered
 * RenderSink, since there is no script engine on this host. An API that the app's permission table
 * (ApiPermissionConfigProxy) ties to a device permission runs only once the user has granted it:
 * unless a registered LocalAuthPermissionPoint lets it through or the container's permission store
 * (ApiPermissionConfigManagerProxy) holds a grant, the app's LocalPermissionDialogProxy dialog asks,
 * and its answer is stored. Parameters are bound by their annotations: the call's named parameters
 * (a required one missing answers "invalid parameter"), and the app and the page the call comes
 * from (a page of the calling screen, whose render is that screen). A page's web view gets the engine's chrome client
 * (renderChromeClient): the page's bridge script sends each AlipayJSBridge.call as a prompt with the default value
 * "AlipayJSBridge" and the call as JSON (func, param, clientId); the API runs as above and its answer goes back to the
 * page's script (AlipayJSBridge._invokeJS(clientId, answer)).
 */
package com.mpaas.mriver.api.engine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.permission.api.extension.LocalAuthPermissionPoint;
import com.alibaba.ariver.permission.view.LocalPermissionDialog;
import com.alibaba.ariver.permission.view.LocalPermissionMultiDialog;
import com.alibaba.ariver.permission.view.PermissionPermitListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.api.app.MriverApp;
import com.mpaas.mriver.api.integration.Mriver;
import com.mpaas.mriver.base.permission.Config;
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy;
import com.mpaas.mriver.base.proxy.ApiPermissionConfigProxy;
import com.mpaas.mriver.base.proxy.LocalPermissionDialogProxy;
import com.mpaas.mriver.nebula.api.webview.APJsPromptResult;
import com.mpaas.mriver.nebula.api.webview.APWebChromeClient;
import com.mpaas.mriver.nebula.api.webview.APWebView;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MriverEngine {

    /**
     * Receives what native code sends to a page's script.
     */
    public interface RenderSink {
        void onSendToRender(Page page, String event, JSONObject data, SendToRenderCallback callback);
    }

    private static final List<Class<? extends BridgeExtension>> BRIDGES = new CopyOnWriteArrayList<>();
    private static final Map<Class<?>, BridgeExtension> INSTANCES = new ConcurrentHashMap<>();
    private static volatile RenderSink sRenderSink;

    @SafeVarargs
    public static void registerBridge(Class<? extends BridgeExtension>... bridges) {
        if (bridges == null) {
            return;
        }
        for (Class<? extends BridgeExtension> bridge : bridges) {
            if (bridge != null && !BRIDGES.contains(bridge)) {
                BRIDGES.add(bridge);
            }
        }
    }

    public static List<Class<? extends BridgeExtension>> getRegisteredBridges() {
        return new ArrayList<>(BRIDGES);
    }

    public static void setRenderSink(RenderSink sink) {
        sRenderSink = sink;
    }

    public static void sendToRender(Page page, String event, JSONObject data, SendToRenderCallback callback) {
        RenderSink sink = sRenderSink;
        if (sink != null) {
            sink.onSendToRender(page, event, data, callback);
        }
    }

    /** The page whose render it is (the engine's pages are their own renders), or null. */
    public static Page pageOfRender(Object render) {
        return render instanceof Page ? (Page) render : null;
    }

    /** The engine's chrome client of a page's web view: it takes the calls of the page's bridge script. */
    public static APWebChromeClient renderChromeClient(final Page page) {
        return (APWebChromeClient) Proxy.newProxyInstance(APWebChromeClient.class.getClassLoader(), new Class<?>[]{APWebChromeClient.class},
                (proxy, method, args) -> {
                    if ("onJsPrompt".equals(method.getName()) && "AlipayJSBridge".equals(args[3])) {
                        JSONObject call = JSON.parseObject((String) args[2]);
                        APWebView view = (APWebView) args[0];
                        String clientId = call.getString("clientId");
                        Render render = page.getRender();
                        ApiContext context = new ApiContext(render == null ? null : render.getActivity(), page.getStartParams(), render,
                                page.getApp().getAppId());
                        BridgeCallback toPage = new PageCallback(view, clientId);
                        if (!dispatch(call.getString("func"), call.getJSONObject("param"), context, toPage)) {
                            toPage.sendBridgeResponse(BridgeResponse.newError(1, "invalid api"));
                        }
                        if (args[4] != null) {
                            ((APJsPromptResult) args[4]).confirm("");
                        }
                        return true;
                    }
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : null;
                });
    }

    /** Answers a call of the page's script in the page. */
    private static final class PageCallback implements BridgeCallback {
        private final APWebView view;
        private final String clientId;

        PageCallback(APWebView view, String clientId) {
            this.view = view;
            this.clientId = clientId;
        }

        public void sendJSONResponse(JSONObject data) {
            view.loadUrl("javascript:AlipayJSBridge._invokeJS(" + JSON.toJSONString(clientId) + "," + data.toJSONString() + ")");
        }

        public void sendJSONResponse(JSONObject data, boolean keep) {
            sendJSONResponse(data);
        }

        public void sendBridgeResponse(BridgeResponse response) {
            sendJSONResponse(response.get());
        }

        public void sendBridgeResponseWithKeep(BridgeResponse response, boolean keep) {
            sendBridgeResponse(response);
        }
    }

    private static String apiName(Method method) {
        ActionFilter filter = method.getAnnotation(ActionFilter.class);
        if (filter == null) {
            return null;
        }
        return filter.value().length() > 0 ? filter.value() : method.getName();
    }

    private static BridgeExtension instance(Class<? extends BridgeExtension> type) throws Exception {
        BridgeExtension extension = INSTANCES.get(type);
        if (extension == null) {
            extension = type.getDeclaredConstructor().newInstance();
            extension.onInitialized();
            INSTANCES.put(type, extension);
        }
        return extension;
    }

    /**
     * Runs the JS API named action. Returns false when no registered extension declares it.
     */
    public static boolean dispatch(String action, JSONObject params, ApiContext apiContext, BridgeCallback callback) {
        for (Class<? extends BridgeExtension> type : BRIDGES) {
            for (Method method : type.getMethods()) {
                if (!action.equals(apiName(method))) {
                    continue;
                }
                Config permission = permissionOf(action);
                String appId = apiContext != null ? apiContext.getAppId() : null;
                if (permission != null && !granted(appId, permission.getKey())) {
                    askPermission(type, method, permission, params, apiContext, callback);
                    return true;
                }
                invoke(type, method, params, apiContext, callback);
                return true;
            }
        }
        return false;
    }

    private static void invoke(Class<? extends BridgeExtension> type, Method method, JSONObject params,
                               ApiContext apiContext, BridgeCallback callback) {
        try {
            Object[] args = bindArgs(method, params, apiContext, callback);
            if (args == null) {
                if (callback != null) {
                    callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
                }
                return;
            }
            Object result = method.invoke(instance(type), args);
            if (callback != null) {
                if (result instanceof BridgeResponse) {
                    callback.sendBridgeResponse((BridgeResponse) result);
                } else if (result instanceof JSONObject) {
                    callback.sendJSONResponse((JSONObject) result);
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.sendBridgeResponse(BridgeResponse.newError(3, String.valueOf(e.getCause() != null ? e.getCause() : e)));
            }
        }
    }

    /** The app's permission-table entry for the API, or null when it needs no device permission. */
    private static Config permissionOf(String action) {
        ApiPermissionConfigProxy table = RVProxy.get(ApiPermissionConfigProxy.class);
        List<Config> configs = table != null ? table.getConfigurationList() : null;
        if (configs != null) {
            for (Config config : configs) {
                if (config != null && action.equals(config.getAction())) {
                    return config;
                }
            }
        }
        return null;
    }

    private static boolean granted(String appId, String key) {
        for (Map.Entry<String, List<String>> point : Mriver.getRegisteredPoints().entrySet()) {
            if (!point.getValue().contains(LocalAuthPermissionPoint.class.getName())) {
                continue;
            }
            try {
                LocalAuthPermissionPoint local = (LocalAuthPermissionPoint) Class.forName(point.getKey()).getDeclaredConstructor().newInstance();
                if (local.isSkipLocalAuth(appId, key) || local.hasUserPermission(appId, key)) {
                    return true;
                }
            } catch (Exception e) {
                // an extension that cannot be made grants nothing
            }
        }
        ApiPermissionConfigManagerProxy store = RVProxy.get(ApiPermissionConfigManagerProxy.class);
        Map<String, Boolean> states = store != null ? store.getAllPermissionStates(appId) : null;
        return states != null && Boolean.TRUE.equals(states.get(key));
    }

    private static void askPermission(final Class<? extends BridgeExtension> type, final Method method, final Config permission,
                                      final JSONObject params, final ApiContext apiContext, final BridgeCallback callback) {
        final String appId = apiContext != null ? apiContext.getAppId() : null;
        LocalPermissionDialogProxy dialogs = RVProxy.get(LocalPermissionDialogProxy.class);
        List<String> permissions = Collections.singletonList(permission.getKey());
        if (dialogs == null || apiContext == null || apiContext.getActivity() == null) {
            if (callback != null) {
                callback.sendBridgeResponse(BridgeResponse.newError(2001, "no permission"));
            }
            return;
        }
        if (dialogs.interceptPermission(appId, null, permission.getAction(), permission.getKey(), permissions)) {
            return;
        }
        LocalPermissionDialog dialog = dialogs.create(apiContext.getActivity());
        if (dialog instanceof LocalPermissionMultiDialog) {
            ((LocalPermissionMultiDialog) dialog).setExtData(permissions.toArray(new String[0]), null, null, permission.getAction(), null);
        }
        dialog.setPermissionPermitListener(new PermissionPermitListener() {
            @Override
            public void onSuccess() {
                ApiPermissionConfigManagerProxy store = RVProxy.get(ApiPermissionConfigManagerProxy.class);
                if (store != null) {
                    store.setPermissionState(appId, permission.getKey(), true);
                }
                invoke(type, method, params, apiContext, callback);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage, boolean userCancel) {
                ApiPermissionConfigManagerProxy store = RVProxy.get(ApiPermissionConfigManagerProxy.class);
                if (userCancel && store != null) {
                    store.setPermissionState(appId, permission.getKey(), false);
                }
                if (callback != null) {
                    callback.sendBridgeResponse(BridgeResponse.newError(errorCode, errorMessage));
                }
            }
        });
        dialog.setDialogContent(permission.getName(), apiContext.getStartParams().getString("appName"),
                apiContext.getStartParams().getString("appIcon"));
        dialog.show();
    }

    private static Object[] bindArgs(Method method, JSONObject params, ApiContext apiContext, BridgeCallback callback) {
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object value = null;
            boolean named = false;
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof BindingRequest) {
                    value = params;
                } else if (annotation instanceof BindingCallback) {
                    value = callback;
                } else if (annotation instanceof BindingApiContext) {
                    value = apiContext;
                } else if (annotation instanceof BindingParam) {
                    String name = ((BindingParam) annotation).value();
                    named = true;
                    if (params == null || params.get(name) == null) {
                        if (((BindingParam) annotation).required()) {
                            return null;
                        }
                    } else if (types[i] == int.class) {
                        value = params.getIntValue(name);
                    } else if (types[i] == boolean.class) {
                        value = params.getBooleanValue(name);
                    } else if (types[i] == String.class) {
                        value = params.getString(name);
                    } else if (types[i] == JSONObject.class) {
                        value = params.getJSONObject(name);
                    } else {
                        value = params.getObject(name, types[i]);
                    }
                } else if (annotation instanceof BindingNode) {
                    App app = apiContext == null ? null : MriverApp.findAppByAppId(apiContext.getAppId());
                    if (app != null && ((BindingNode) annotation).value() == App.class) {
                        value = app;
                    } else if (app != null && ((BindingNode) annotation).value() == Page.class) {
                        value = new CallingPage(app, apiContext.getActivity());
                    }
                }
            }
            if (value == null && (!named || types[i].isPrimitive())) {
                if (types[i] == BridgeCallback.class) {
                    value = callback;
                } else if (types[i] == ApiContext.class) {
                    value = apiContext;
                } else if (types[i] == JSONObject.class) {
                    value = params;
                } else if (types[i] == boolean.class) {
                    value = false;
                } else if (types[i] == long.class) {
                    value = 0L;
                } else if (types[i] == double.class) {
                    value = 0d;
                } else if (types[i] == float.class) {
                    value = 0f;
                } else if (types[i] == int.class) {
                    value = 0;
                }
            }
            args[i] = value;
        }
        return args;
    }

    /** The page a call comes from: a page of the app, rendered in the calling screen. */
    private static final class CallingPage implements Page, Render {
        private final App app;
        private final Activity activity;

        CallingPage(App app, Activity activity) {
            this.app = app;
            this.activity = activity;
        }

        public App getApp() {
            return app;
        }

        public Render getRender() {
            return this;
        }

        public String getPageURI() {
            return null;
        }

        public Bundle getStartParams() {
            return app.getStartParams();
        }

        public Bundle getSceneParams() {
            return app.getSceneParams();
        }

        public <T> T getData(Class<T> type) {
            return null;
        }

        public <T> void setData(Class<T> type, T data) {
        }

        public long getNodeId() {
            return app.getNodeId() + 1;
        }

        public Node getParentNode() {
            return app;
        }

        public <T extends Node> T bubbleFindNode(Class<T> type) {
            return type.isInstance(app) ? type.cast(app) : null;
        }

        public String getRenderId() {
            return "render_" + app.getAppId();
        }

        public Activity getActivity() {
            return activity;
        }

        public String getUserAgent() {
            return System.getProperty("http.agent");
        }

        public View getView() {
            return null;
        }
    }
}
