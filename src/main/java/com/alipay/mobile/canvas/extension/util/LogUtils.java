/*
 * Routes tagged log lines to the platform trace logger and reports canvas init failures as monitor
 * events: traceInitError checks its arguments, then the nested InitFailedEvent builds and sends
 * one event carrying appId, type, reason and content as extra parameters.
 */
package com.alipay.mobile.canvas.extension.util;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;

public class LogUtils {

    /**
     * Default tag for the overloads that take no tag; the two e overloads with a tag argument use
     * the caller's tag instead.
     */
    public static final String TAG = "AntCanvas:Ext";

    public static void i(String log) {
        LoggerFactory.getTraceLogger().info(TAG, log);
    }

    public static void w(String log) {
        LoggerFactory.getTraceLogger().warn(TAG, log);
    }

    public static void w(Throwable t) {
        // The stack trace is turned into text so it can go through the same string-based warn
        // call.
        LoggerFactory.getTraceLogger().warn(TAG, android.util.Log.getStackTraceString(t));
    }

    public static void e(String log) {
        LoggerFactory.getTraceLogger().error(TAG, log);
    }

    public static void e(String tag, String log) {
        LoggerFactory.getTraceLogger().error(tag, log);
    }

    public static void e(String tag, String log, Throwable t) {
        LoggerFactory.getTraceLogger().error(tag, log + "\n" + android.util.Log.getStackTraceString(t));
    }

    /**
     * monitor trace:canvas 组件初始化error事件
     *
     * @param appId   小程序ID
     * @param type    类型
     * @param reason  原因
     */
    public static void traceInitError(String appId, String type, String reason) {
        // Both appId and type must be non-empty, otherwise only a local error line is written and
        // no event is sent; an empty reason is still passed on.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(type)) {
            e("trace init event error");
        } else {
            InitFailedEvent.traceInitFailedEvent(appId, type, reason);
        }
    }

    /**
     * monitor trace event
     */
    private static class InitFailedEvent {
        private static final String CANVAS_INIT_FAILED_ERROR_CODE = "102098";

        /**
         * 挂载某id组件时，出现error
         */
        public static void traceInitFailedEvent(String appId, String id, String reason) {
            // Sends the event with an empty content string.
            traceInitFailedEvent(appId, id, reason, "");
        }

        /**
         * 挂载某id组件时，出现error
         */
        public static void traceInitFailedEvent(String appId, String id, String reason, String content) {
            AntEvent.Builder eventBuilder = new AntEvent.Builder();
            eventBuilder.setEventID(CANVAS_INIT_FAILED_ERROR_CODE);
            eventBuilder.setBizType("tinyapp-monitor");
            eventBuilder.setLoggerLevel(2);

            eventBuilder.addExtParam("appId", appId);
            // The caller's id is reported under the key "type".
            eventBuilder.addExtParam("type", id);
            eventBuilder.addExtParam("reason", reason);
            eventBuilder.addExtParam("content", content);

            AntEvent antEvent = eventBuilder.build();
            antEvent.send();
        }
    }
}
