/*
 * Stand-in for com.mpaas.mriver.api.integration.Mriver (Mriver mini-app container, the maker's SDK;
 * a host, not served). Proxies go to RVProxy (the engine's default chrome client, for a page's file
 * input, among them), config values to a container config service (used
 * when the host registered none), extension points are kept by class name, and started apps are
 * recorded in MriverApp, each run with its session id (there is no mini-app package runtime on this
 * host); the container's environment service gives the application. Once an app's engine is
 * up (posted after the start, as the engine starts it off the caller's call) the extensions
 * registered for EngineInitSuccessPoint are told, as the engine tells them. The container's own JS
 * APIs (its jsapi module: uploadFile, chooseLocation) are registered with the engine, its thread pools serve the
 * executor service, and its default response hook logs what an API answered.
 */
package com.mpaas.mriver.api.integration;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.ariver.app.api.point.engine.EngineInitSuccessPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.api.app.MriverApp;
import com.mpaas.mriver.api.engine.MriverEngine;
import com.mpaas.mriver.base.view.proxy.JSBridgeResponseProxy;
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy;
import com.mpaas.mriver.engine.misc.proxy.DefaultWebChromeClientProxyImpl;
import com.mpaas.mriver.engine.misc.proxy.H5WebChromeClientProxy;
import com.mpaas.mriver.jsapi.location.ChooseLocationBridgeExtension;
import com.mpaas.mriver.jsapi.network.FileUploadBridgeExtension;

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

    public static void startApp(Context context, String appId, Bundle params) {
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
        MriverApp.push(appId, params, new Bundle());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                engineStarted();
            }
        });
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
