/*
 * Stand-in for com.mpaas.mriver.api.integration.Mriver (Mriver mini-app container, the maker's SDK;
 * a host, not served). Proxies go to RVProxy (the engine's default chrome client, for a page's file
 * input, among them), config values to a container config service (used
 * when the host registered none), extension points are kept by class name, and started apps are
 * recorded in MriverApp, each run with its session id (there is no mini-app package runtime on this
 * host); the container's environment service gives the application. Once an app's engine is
 * up (posted after the start, as the engine starts it off the caller's call) the extensions
 * registered for EngineInitSuccessPoint are told, as the engine tells them. The container's own JS
 * APIs (its jsapi module: uploadFile, chooseLocation) and the canvas bundle's (its two bridge plug-ins, and its embed
 * view for a page's canvas element) are registered with the engine, its thread pools serve the
 * executor service, and its default response hook logs what an API answered. The app's engine is made by
 * the engine module's factory (MREngineFactory, for the app type), set up, started with the app's start
 * parameters (its first page then gets the engine's render on the starting screen, loading the entry
 * url with the start page as fragment) and destroyed when the app exits; requests of an engine go through the container's own
 * transport (RVTransportService.Default) unless the host registered another; events go to a logging tracker.
 */
package com.mpaas.mriver.api.integration;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.engine.EngineInitSuccessPoint;
import com.alibaba.ariver.engine.BaseRenderImpl;
import com.alibaba.ariver.engine.api.EngineFactory;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.EngineInitCallback;
import com.alibaba.ariver.engine.api.bridge.model.EngineSetupCallback;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.api.embedview.IEmbedViewManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.canvas.tinyapp.CanvasEmbedViewController;
import com.alipay.mobile.canvas.tinyapp.CanvasPreloadImagePlugin;
import com.alipay.mobile.canvas.tinyapp.PrecompileWebGLShaderPlugin;
import com.mpaas.mriver.api.app.MriverApp;
import com.mpaas.mriver.api.engine.MriverEngine;
import com.mpaas.mriver.base.view.proxy.JSBridgeResponseProxy;
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy;
import com.mpaas.mriver.engine.MREngineFactory;
import com.mpaas.mriver.engine.misc.proxy.DefaultWebChromeClientProxyImpl;
import com.mpaas.mriver.engine.misc.proxy.H5WebChromeClientProxy;
import com.mpaas.mriver.jsapi.location.ChooseLocationBridgeExtension;
import com.mpaas.mriver.jsapi.network.FileUploadBridgeExtension;
import com.mpaas.mriver.uc.MRUCInitProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Mriver {
    private static final AtomicInteger SESSIONS = new AtomicInteger();

    private static final Map<String, String> CONFIG = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> POINTS = new ConcurrentHashMap<>();

    private static final RVConfigService CONFIG_SERVICE = new RVConfigService() {
        @Override
        public String getConfig(String key, String defaultValue) {
            String value = key == null ? null : CONFIG.get(key);
            return value == null ? defaultValue : value;
        }

        @Override
        public String getConfigWithProcessCache(String key, String defaultValue) {
            return getConfig(key, defaultValue);
        }

        @Override
        public boolean getConfigBoolean(String key, boolean defaultValue) {
            String value = getConfig(key, null);
            if (value == null) {
                return defaultValue;
            }
            return "true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value);
        }

        @Override
        public JSONObject getConfigJSONObject(String key) {
            try {
                return JSON.parseObject(getConfig(key, null));
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public JSONArray getConfigJSONArray(String key) {
            try {
                return JSON.parseArray(getConfig(key, null));
            } catch (Exception e) {
                return null;
            }
        }
    };

    static {
        // the container's environment: the application it runs in
        if (RVProxy.get(RVEnvironmentService.class) == null) {
            RVProxy.set(RVEnvironmentService.class, new RVEnvironmentService() {
                @Override
                public Application getApplicationContext() {
                    return (Application) ProcessUtils.getContext().getApplicationContext();
                }

                @Override
                public Resources getResources() {
                    return getApplicationContext().getResources();
                }
            });
        }
        if (RVProxy.get(ApiPermissionConfigManagerProxy.class) == null) {
            RVProxy.set(ApiPermissionConfigManagerProxy.class, new ApiPermissionConfigManagerProxy.Default());
        }
        // the engine's own chrome client (its misc module) serves a page's file input
        if (RVProxy.get(H5WebChromeClientProxy.class) == null) {
            RVProxy.set(H5WebChromeClientProxy.class, new RVProxy.LazyGetter<H5WebChromeClientProxy>() {
                @Override
                public H5WebChromeClientProxy get() {
                    return new DefaultWebChromeClientProxyImpl();
                }
            });
        }
        if (RVProxy.get(RVExecutorService.class) == null) {
            RVProxy.set(RVExecutorService.class, type -> runnable -> ExecutorUtils.execute(type, runnable));
        }
        if (RVProxy.get(JSBridgeResponseProxy.class) == null) {
            RVProxy.set(JSBridgeResponseProxy.class, (api, request, page, result) -> RVLogger.d("Mriver", api + " " + request + " -> " + result));
        }
        MriverEngine.registerBridge(FileUploadBridgeExtension.class, ChooseLocationBridgeExtension.class);
        // the host's hook on each U4 web view the engine makes: none here
        if (RVProxy.get(MRUCInitProxy.class) == null) {
            RVProxy.set(MRUCInitProxy.class, webView -> RVLogger.d("Mriver", "U4 web view made"));
        }
        MriverEngine.registerBridge(PrecompileWebGLShaderPlugin.class, CanvasPreloadImagePlugin.class);
        IEmbedViewManager.register("canvas", CanvasEmbedViewController.class);
        if (RVProxy.get(EngineFactory.class) == null) {
            RVProxy.set(EngineFactory.class, new MREngineFactory());
        }
        if (RVProxy.get(RVTransportService.class) == null) {
            RVProxy.set(RVTransportService.class, new RVTransportService.Default());
        }
        // the host's event tracker: events of an app or page are logged
        if (RVProxy.get(EventTracker.class) == null) {
            RVProxy.set(EventTracker.class, (node, event) -> RVLogger.d("Mriver", "event " + event.getName() + " " + event.getAttrs()));
        }
    }

    public static <T> void setProxy(Class<T> type, T impl) {
        RVProxy.set(type, impl);
    }

    public static <T> void setProxy(Class<T> type, RVProxy.LazyGetter<T> getter) {
        RVProxy.set(type, getter);
    }

    public static void setConfig(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            CONFIG.remove(key);
        } else {
            CONFIG.put(key, value);
        }
        if (RVProxy.get(RVConfigService.class) == null) {
            RVProxy.set(RVConfigService.class, CONFIG_SERVICE);
        }
    }

    public static void registerPoint(String extensionClassName, List<String> pointClassNames) {
        if (extensionClassName != null && pointClassNames != null) {
            POINTS.put(extensionClassName, new ArrayList<>(pointClassNames));
        }
    }

    public static Map<String, List<String>> getRegisteredPoints() {
        return new ConcurrentHashMap<>(POINTS);
    }

    public static void startApp(final Context context, String appId, Bundle params) {
        if (appId == null || appId.length() == 0) {
            return;
        }
        if (params == null) {
            params = new Bundle();
        }
        // each run of an app is a session of the container: "session_<appId>_<n>"
        if (!params.containsKey("sessionId")) {
            params.putString("sessionId", "session_" + appId + "_" + SESSIONS.incrementAndGet());
        }
        final App app = MriverApp.push(appId, params, new Bundle());
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                startEngine(app, new EngineInitCallback() {
                    @Override
                    public void initResult(boolean success, String message) {
                        if (success) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    openFirstPage(app, context);
                                    engineStarted();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    private static void openFirstPage(App app, Context context) {
        RVEngine engine = app.getData(RVEngine.class);
        if (!(context instanceof Activity) || engine == null || app.getActivePage() != null) {
            return;
        }
        Activity activity = (Activity) context;
        Bundle startParams = app.getStartParams();
        String entry = startParams.getString("url", startParams.getString("onlineHost", "") + "index.html");
        String page = startParams.getString("page");
        String url = page == null || page.isEmpty() ? entry : entry + "#" + page;
        MriverApp.AppPage appPage = MriverApp.pushPage(app, url);
        CreateParams createParams = new CreateParams();
        createParams.containerWidth = activity.getResources().getDisplayMetrics().widthPixels;
        createParams.containerHeight = activity.getResources().getDisplayMetrics().heightPixels;
        Render render = engine.createRender(activity, appPage, createParams);
        appPage.setRender(render);
        if (render instanceof BaseRenderImpl) {
            LoadParams loadParams = new LoadParams();
            loadParams.url = url;
            ((BaseRenderImpl) render).load(loadParams);
        }
    }

    /** Makes the engine for the app's type, sets it up, then starts it with the app's start parameters. */
    private static void startEngine(App app, final EngineInitCallback callback) {
        if (app.getData(RVEngine.class) != null) {
            callback.initResult(true, null);
            return;
        }
        EngineFactory factory = RVProxy.get(EngineFactory.class);
        final RVEngine engine = factory.createEngine(factory.getEngineType(app.getAppType()), app, app.getAppId());
        app.setData(RVEngine.class, engine);
        final InitParams initParams = new InitParams();
        initParams.startParams = app.getStartParams();
        initParams.mainResourceUrl = app.getStartParams().getString("url");
        engine.setup(new Bundle(), new Bundle(), new EngineSetupCallback() {
            @Override
            public void setupResult(boolean success, String message) {
            }
        });
        engine.init(initParams, callback);
    }

    private static void engineStarted() {
        for (Map.Entry<String, List<String>> point : POINTS.entrySet()) {
            if (!point.getValue().contains(EngineInitSuccessPoint.class.getName())) {
                continue;
            }
            try {
                ((EngineInitSuccessPoint) Class.forName(point.getKey()).getDeclaredConstructor().newInstance()).onInitSuccess();
            } catch (ReflectiveOperationException | ClassCastException e) {
                // an extension that cannot be made is not told
            }
        }
    }
}
