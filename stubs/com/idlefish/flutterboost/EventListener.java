/*
 * Stand-in for com.idlefish.flutterboost.EventListener (FlutterBoost, a Flutter host library; not served here). Host stand-in: receives events sent to native code.
 */
package com.idlefish.flutterboost;

import java.util.Map;

public interface EventListener {
    void onEvent(String key, Map<String, Object> args);
}
