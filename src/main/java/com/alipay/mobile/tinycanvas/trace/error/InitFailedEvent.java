package com.alipay.mobile.tinycanvas.trace.error;

import com.alipay.mobile.common.logging.api.antevent.AntEvent;

/**
 * Monitor event sent when a canvas component of a mini app fails to start.
 */
public class InitFailedEvent {
    static final String BIZ_TYPE = "tinyapp-monitor";
    private static final String CANVAS_INIT_FAILED_ERROR_CODE = "102098";

    /**
     * @param appId  the mini app
     * @param id     the component (or the failure kind) that failed
     * @param reason why
     */
    public static void traceInitFailedEvent(String appId, String id, String reason) {
        AntEvent.Builder builder = new AntEvent.Builder();
        builder.setEventID(CANVAS_INIT_FAILED_ERROR_CODE);
        builder.setBizType(BIZ_TYPE);
        builder.setLoggerLevel(2);
        builder.addExtParam("appId", appId);
        builder.addExtParam("type", id);
        builder.addExtParam("reason", reason);
        builder.addExtParam("content", "");
        builder.build().send();
    }
}
