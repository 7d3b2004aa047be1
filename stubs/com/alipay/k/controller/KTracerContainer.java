/*
 * Stand-in for com.alipay.k.controller.KTracerContainer (the maker's K mini-app runtime SDK; a host, not served): the tracer of each app start token.
 */
package com.alipay.k.controller;

import com.alipay.k.tracer.KTracer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KTracerContainer {
    private static final Map<Long, KTracer> TRACERS = new ConcurrentHashMap<>();

    public static KTracer getNonNull(long token) {
        return TRACERS.computeIfAbsent(token, t -> new KTracer());
    }
}
