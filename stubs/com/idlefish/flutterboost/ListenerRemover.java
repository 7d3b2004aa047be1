/*
 * Stand-in for com.idlefish.flutterboost.ListenerRemover (FlutterBoost, a Flutter host library; not served here). Host stand-in: removes a listener that was added.
 */
package com.idlefish.flutterboost;

public interface ListenerRemover {
    void remove();
}
