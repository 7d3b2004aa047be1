/*
 * Stand-in for com.idlefish.flutterboost.FlutterBoostDelegate (FlutterBoost, a Flutter host library; not served here). Host stand-in: opens native and Flutter pages for FlutterBoost.
 */
package com.idlefish.flutterboost;

public interface FlutterBoostDelegate {
    void pushNativeRoute(FlutterBoostRouteOptions options);

    void pushFlutterRoute(FlutterBoostRouteOptions options);

    default boolean popRoute(FlutterBoostRouteOptions options) {
        return false;
    }
}
