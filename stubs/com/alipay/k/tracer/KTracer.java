/*
 * Stand-in for com.alipay.k.tracer.KTracer (the maker's K mini-app runtime SDK; a host, not served): the time marks of one app start, kept by name.
 */
package com.alipay.k.tracer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KTracer {
    private final Map<String, Long> stubs = new ConcurrentHashMap<>();

    public void stub(String name) {
        stub(name, System.currentTimeMillis());
    }

    public void stub(String name, boolean overwrite) {
        if (overwrite || !stubs.containsKey(name)) {
            stubs.put(name, System.currentTimeMillis());
        }
    }

    public void stub(String name, long timeMillis) {
        stubs.put(name, timeMillis);
    }

    public Long get(String name) {
        return stubs.get(name);
    }
}
