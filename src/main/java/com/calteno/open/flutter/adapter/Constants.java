/*
 * Shared string keys; FLUTTER is the first argument TraceUtils passes to the trace service.
 */
package com.calteno.open.flutter.adapter;

public interface Constants {
    String FLUTTER = "flutter";
    String METHOD_CALL = "call";
}
