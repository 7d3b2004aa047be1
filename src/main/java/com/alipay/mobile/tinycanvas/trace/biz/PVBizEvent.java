/*
 * Sends one page-view event per call, with a fixed event ID and biz type, carrying appId, pageId,
 * the creation kind and any extra pairs the caller passes.
 */
package com.alipay.mobile.tinycanvas.trace.biz;

import com.alipay.mobile.common.logging.api.antevent.AntEvent;

import java.util.Map;

/**
 * Usage (page view) event of the mini-app canvas: which way a page made its canvas or context.
 */
public class PVBizEvent {
    private static final String CANVAS_PV_CODE = "102100";
    private static final String BIZ_TYPE = "tinyapp-canvas";

    public enum PV_TYPE {
        CREATE_OFFSCREEN_CANVAS_BINDING,
        CREATE_CANVAS_BINDING,
        CREATE_CANVAS_CONTEXT_BINDING,
        CREATE_CANVAS_CONTEXT_BRIDGE
    }

    public static void tracePVEvent(String appId, String pageId, PV_TYPE type, Map<String, String> extParams) {
        AntEvent.Builder builder = new AntEvent.Builder();
        builder.setEventID(CANVAS_PV_CODE);
        builder.setBizType(BIZ_TYPE);
        builder.setLoggerLevel(2);
        builder.addExtParam("appId", appId);
        builder.addExtParam("pageId", pageId);
        // The enum constant's name is what gets logged, for example CREATE_CANVAS_BINDING, so
        // renaming a constant changes the logged value.
        builder.addExtParam("type", type.name());
        // A null extParams map is allowed and adds nothing.
        if (extParams != null) {
            for (Map.Entry<String, String> entry : extParams.entrySet()) {
                builder.addExtParam(entry.getKey(), entry.getValue());
            }
        }
        builder.build().send();
    }
}
