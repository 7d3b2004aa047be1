/*
 * Keeps Flutter call results waiting by method name until native work finishes, then answers them
 * once. Callers register a Result with addWaitResult and later call handleResult with the same
 * name; release drops every pending Result without answering it.
 */
package com.calteno.ocean_record.record_plugin;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class RecordResultHelper {

    /**
     * Holds one pending Result per method name. A second add for the same name is chained to the first,
     * so both are answered by the same reply.
     */
    private Map<String, MethodChannel.Result> waitResults = new HashMap<>();

    public void addWaitResult(String method, MethodChannel.Result result) {
        MethodChannel.Result previous = waitResults.get(method);
        if (previous != null) {
            result = chainResults(previous, result);
        }
        waitResults.put(method, result);
    }

    /**
     * Each reply goes to first, then second; repeated adds nest wrappers, so after adds A, B, C
     * one reply reaches A, B and C in that order.
     */
    private static MethodChannel.Result chainResults(final MethodChannel.Result first, final MethodChannel.Result second) {
        return new MethodChannel.Result() {
            @Override
            public void success(Object value) {
                first.success(value);
                second.success(value);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                first.error(errorCode, errorMessage, errorDetails);
                second.error(errorCode, errorMessage, errorDetails);
            }

            @Override
            public void notImplemented() {
                first.notImplemented();
                second.notImplemented();
            }
        };
    }

    public void handleResult(String method, boolean ret, Map<String, Object> args) {
        MethodChannel.Result result = waitResults.get(method);
        if (result != null) {
            // "result" holds ret and args are copied on top, so an args entry keyed "result"
            // replaces ret.
            Map<String, Object> map = new HashMap<>();
            map.put("result", ret);
            if (args != null && args.size() > 0) {
                map.putAll(args);
            }
            result.success(map);
            // After answering, the entry is removed, so a second handleResult for the same name
            // does nothing.
            waitResults.remove(method);
        }
    }

    public void release() {
        waitResults.clear();
    }
}
