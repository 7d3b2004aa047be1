package com.calteno.ocean_record.record_plugin;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class RecordResultHelper {

    /**
     * Holds one pending Result per method name. A second add for the same name replaces the first,
     * and the first is then never answered.
     */
    private Map<String, MethodChannel.Result> waitResults = new HashMap<>();

    public void addWaitResult(String method, MethodChannel.Result result) {
        waitResults.put(method, result);
    }

    public void handleResult(String method, boolean ret, Map<String, Object> args) {
        MethodChannel.Result result = waitResults.get(method);
        if (result != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("result", ret);
            // args are added after "result", so a "result" key in args overrides ret.
            if (args != null && args.size() > 0) {
                map.putAll(args);
            }
            result.success(map);
            // Removed after replying so each Result is answered only once.
            waitResults.remove(method);
        }
    }

    public void release() {
        waitResults.clear();
    }
}
