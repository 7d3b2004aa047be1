/*
 * Stand-in for com.idlefish.flutterboost.FlutterBoostPlugin (FlutterBoost, a Flutter host library; not served here). Host stand-in: the native side of FlutterBoost's channel to Dart; foreground / background are tracked, and events to Flutter are sent on the engine messenger (no Dart on this host, so nothing answers).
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

    void sendEventToFlutter(String key, Map<String, Object> args) {
        Map<String, Object> event = new HashMap<>();
        event.put("key", key);
        event.put("arguments", args);
        channel.invokeMethod("sendEventToFlutter", event);
    }
}
