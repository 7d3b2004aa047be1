/*
 * Implements IAssistantTracer by only writing a debug log entry tagged with the business id; the
 * tags and metric values passed to trace are ignored.
 */
package com.calteno.open.seer.service;

import com.calteno.open.seer.port.service.IAssistantTracer;
import com.calteno.open.seer.util.Log;

import java.util.Map;

public class AssistantTracerImpl implements IAssistantTracer {

    public AssistantTracerImpl() {
    }

    public void trace(String businessId, Map<String, String> tags, Map<String, Double> mpsValues) {
        Log.d(businessId, "trace");
    }
}
