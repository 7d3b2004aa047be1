/*
 * Declares one tracing call taking an event name with string and numeric parameter maps.
 */
package com.calteno.open.seer.port.service;

import com.calteno.open.seer.port.IService;

import java.util.Map;

/**
 * seer的运维打点
 */
public interface IAssistantTracer extends IService {
    void trace(String event, Map<String, String> strings, Map<String, Double> doubles);

}
