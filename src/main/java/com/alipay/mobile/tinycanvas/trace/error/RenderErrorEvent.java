package com.alipay.mobile.tinycanvas.trace.error;

import com.alipay.mobile.common.logging.api.antevent.AntEvent;

/**
 * Monitor event sent when a mini app's canvas fails while drawing (a bad image, a font, a script
 * error in a draw call).
 */
public class RenderErrorEvent {
    private static final String CANVAS_RENDER_ERROR_CODE = "102099";

    public static void traceErrorEvent(String appId, String id, String reason) {
        traceErrorEvent(appId, id, reason, "");
    }

    /**
     * @param id     the page, or the kind of failure ("3" image load, "4" font)
     * @param stacks the script stack when known, else empty
     */
    public static void traceErrorEvent(String appId, String id, String reason, String stacks) {
        AntEvent.Builder builder = new AntEvent.Builder();
        builder.setEventID(CANVAS_RENDER_ERROR_CODE);
        builder.setBizType(InitFailedEvent.BIZ_TYPE);
        builder.setLoggerLevel(2);
        builder.addExtParam("appId", appId);
        builder.addExtParam("type", id);
        builder.addExtParam("reason", reason);
        builder.addExtParam("content", stacks == null ? "" : stacks);
        builder.build().send();
    }
}
