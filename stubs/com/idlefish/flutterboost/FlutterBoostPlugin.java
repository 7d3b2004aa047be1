/*
 * Stand-in for com.idlefish.flutterboost.FlutterBoostPlugin (FlutterBoost, a Flutter host library; not served here). Host stand-in: the native side of FlutterBoost's channel to Dart; foreground / background are tracked, containers tell Dart which page to push / remove, and events to Flutter are sent on the engine messenger (no Dart on this host, so nothing answers).
 */
package com.idlefish.flutterboost;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FlutterBoostPlugin {
    private final FlutterEngine engine;
    private final MethodChannel channel;
    private boolean foreground = true;

    FlutterBoostPlugin(FlutterEngine engine) {
        this.engine = engine;
        this.channel = new MethodChannel(engine.getDartExecutor(), "flutter_boost");
    }

    public void onForeground() {
        foreground = true;
        channel.invokeMethod("onForeground", null);
    }

    public void onBackground() {
        foreground = false;
        channel.invokeMethod("onBackground", null);
    }

    public boolean isForeground() {
        return foreground;
    }

    /** Containers whose page route the Dart side has been told to show. */
    private final java.util.Set<String> pushedContainers = new java.util.HashSet<>();

    /**
     * A container comes to the front: the first time, the Dart side is told to push its page
     * ("pushRoute": uniqueId, pageName, arguments); later, that it shows again ("onContainerShow").
     */
    public void onContainerAppeared(String uniqueId, String pageName, Map<String, Object> arguments) {
        Map<String, Object> route = new HashMap<>();
        route.put("uniqueId", uniqueId);
        route.put("pageName", pageName);
        route.put("arguments", arguments);
        channel.invokeMethod(pushedContainers.add(uniqueId) ? "pushRoute" : "onContainerShow", route);
    }

    /** A container is gone: the Dart side removes its page ("removeRoute"). */
    public void onContainerDestroyed(String uniqueId) {
        if (pushedContainers.remove(uniqueId)) {
            Map<String, Object> route = new HashMap<>();
            route.put("uniqueId", uniqueId);
            channel.invokeMethod("removeRoute", route);
        }
    }

    void sendEventToFlutter(String key, Map<String, Object> args) {
        Map<String, Object> event = new HashMap<>();
        event.put("key", key);
        event.put("arguments", args);
        channel.invokeMethod("sendEventToFlutter", event);
    }
}
