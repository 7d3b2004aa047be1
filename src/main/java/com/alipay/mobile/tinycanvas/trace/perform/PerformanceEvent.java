/*
 * Reports canvas performance data two ways: stub events go to the engine event tracker on the node
 * of the matching WEB engine, and first draw call costs are sent as standalone AntEvent logs.
 * getTargetNode resolves the node by instance id, falling back to the topmost WEB engine, and
 * event drops the event when neither exists.
 */
package com.alipay.mobile.tinycanvas.trace.perform;

import com.alibaba.ariver.engine.api.EngineStack;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.track.Event;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.tinycanvas.config.CanvasConfigService;
import com.alipay.mobile.tinycanvas.util.TinyCanvasConstant;
import com.alipay.mobile.tinycanvas.util.TinyLogUtils;

/**
 * Track event for Performance trace.
 */
public class PerformanceEvent {

    private static final String PERF_FIRST_DRAW_CALL_COST_EVENT_CODE = "101219";

    public static final String Attr_FIRST_DRAW_CALL_BRIDGE = "Attr_FIRST_DRAW_CALL_BRIDGE";
    public static final String Attr_FIRST_DRAW_CALL_BINDING = "Attr_FIRST_DRAW_CALL_BINDING";
    public static final String Attr_NB_RENDER_READY = "Attr_NB_RENDER_READY";
    public static final String ENGINE_TYPE="WEB";

    /**
     * Sends nothing when no node resolves; the tracker call repeats the node lookup rather than
     * reusing targetNode.
     */
    private static void event(String instanceId, Event event) {
        Node targetNode = getTargetNode(instanceId);
        if (targetNode != null) {
            EventTracker eventTracker = RVProxy.get(EventTracker.class);
            eventTracker.event(getTargetNode(instanceId), event);
        }
    }

    /**
     * Falls back to the topmost WEB engine when the instance id matches none, and returns null
     * only when no WEB engine is on the stack.
     */
    private static Node getTargetNode(String instanceId) {
        RVEngine engineProxy = EngineStack.getInstance().getByInstanceId(
                ENGINE_TYPE, instanceId);
        if (engineProxy == null) {
            engineProxy = EngineStack.getInstance().getTopProxy(ENGINE_TYPE);
            if (engineProxy == null) {
                TinyLogUtils.e("trace get engineProxy is null");
                return null;
            }
            return engineProxy.getNode();
        } else {
            return engineProxy.getNode();
        }
    }

    /**
     * only Stub
     */
    public static void stub(String instanceId, String trackId, long startTime) {
        // The stub carries the given start time and track id.
        event(instanceId, new Event.Stub(startTime).setTrackId(trackId));
    }

    /**
     * Sends event 101219 with every value converted to a string; cost goes out as time, cost2 as
     * surfaceTime, and isFirst as valid.
     */
    public static void traceFirstDrawCallCost(String appId, String canvasId, int type, long cost, long cost2, boolean isFirst) {
        AntEvent.Builder builder = new AntEvent.Builder();
        builder.setEventID(PERF_FIRST_DRAW_CALL_COST_EVENT_CODE);
        builder.setBizType("tinyapp-monitor");
        builder.setLoggerLevel(2);

        // The backend recorded is the one configured for appId when the event is sent.
        TinyCanvasConstant.CanvasBackendType backendType = CanvasConfigService.getCanvasBackendConfig(appId);
        builder.addExtParam("appId", appId);
        builder.addExtParam("canvasId", canvasId);
        builder.addExtParam("time", String.valueOf(cost));
        builder.addExtParam("surfaceTime", String.valueOf(cost2));
        builder.addExtParam("type", String.valueOf(type));
        builder.addExtParam("backend", backendType.toString());
        builder.addExtParam("valid", String.valueOf(isFirst));
        builder.build().send();
        TinyLogUtils.i("PerformanceEvent.traceFirstDrawCallCost " + cost + " " + cost2 + " " + isFirst);
    }
}
