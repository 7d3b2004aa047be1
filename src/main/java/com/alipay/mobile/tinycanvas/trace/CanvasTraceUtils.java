/*
 * Static entry points that report canvas errors, init failures and page-view events to the trace
 * event classes, marked @Keep so code shrinking does not strip or rename them. Each method drops
 * its report and logs an error when a required id is empty. Page-view events are chosen by the
 * binding method name and carry extra parameters built from the app's backend config and the jsi
 * flag. The last context-creating method name is kept in a shared static field.
 */
package com.alipay.mobile.tinycanvas.trace;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alipay.mobile.tinycanvas.config.CanvasConfigService;
import com.alipay.mobile.tinycanvas.trace.biz.PVBizEvent;
import com.alipay.mobile.tinycanvas.trace.error.InitFailedEvent;
import com.alipay.mobile.tinycanvas.trace.error.RenderErrorEvent;
import com.alipay.mobile.tinycanvas.util.TinyLogUtils;

import java.util.HashMap;
import java.util.Map;

public class CanvasTraceUtils {

    /**
     * Holds "undefine" until a canvas or context creation method is traced, then the latest such
     * method name; offscreen canvas creation does not change it.
     */
    public static String createContextTag = "undefine";

    /**
     * Builds a new map for each event: the backend entry is the toString of the app's configured
     * backend type, and jsi becomes "1" when true and "0" otherwise.
     */
    private static Map<String, String> getPVExtParams(boolean jsi, String appId) {
        Map<String, String> extParams = new HashMap<>();
        extParams.put("backend", CanvasConfigService.getCanvasBackendConfig(appId).toString());
        extParams.put("appx", "2.7.18");
        extParams.put("jsi", (jsi == true ? "1" : "0"));
        return extParams;
    }

    @Keep
    public static void traceErrorEvent(String appId, String pageId, String errMsg) {
        // appId and pageId must both be non-empty (TextUtils.isEmpty treats null and "" alike), or
        // nothing is traced.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pageId)) {
            TinyLogUtils.e("traceErrorEvent");
            return;
        }
        RenderErrorEvent.traceErrorEvent(appId, pageId, errMsg);
    }

    @Keep
    public static void traceInitError(String appId, String pageId, String errMsg) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pageId)) {
            TinyLogUtils.e("trace init event error");
            return;
        }
        InitFailedEvent.traceInitFailedEvent(appId, pageId, errMsg);
    }

    @Keep
    public static void tracePVEvent(String appId, String pageId, String methodName, boolean jsi) {
        // Here pageId may be empty; only appId and methodName are required.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(methodName)) {
            TinyLogUtils.e("trace pv event error");
            return;
        }

        TinyLogUtils.i(String.format("trace pv event %s, %s, %b", appId, methodName, jsi));

        // Names with a leading underscore map to binding event types and the plain
        // "createCanvasContext" maps to the bridge type; unknown names are only logged.
        switch (methodName) {
            case "_createOffscreenCanvas":
                PVBizEvent.tracePVEvent(appId, pageId, PVBizEvent.PV_TYPE.CREATE_OFFSCREEN_CANVAS_BINDING, getPVExtParams(jsi, appId));
                break;
            case "_createCanvas":
                PVBizEvent.tracePVEvent(appId, pageId, PVBizEvent.PV_TYPE.CREATE_CANVAS_BINDING, getPVExtParams(jsi, appId));
                createContextTag = methodName;
                break;
            case "_createCanvasContext":
                PVBizEvent.tracePVEvent(appId, pageId, PVBizEvent.PV_TYPE.CREATE_CANVAS_CONTEXT_BINDING, getPVExtParams(jsi, appId));
                createContextTag = methodName;
                break;
            case "createCanvasContext":
                PVBizEvent.tracePVEvent(appId, pageId, PVBizEvent.PV_TYPE.CREATE_CANVAS_CONTEXT_BRIDGE, getPVExtParams(jsi, appId));
                createContextTag = methodName;
                break;
            default:
                TinyLogUtils.e("trace pv event type not match");
                break;
        }
    }

    @Keep
    public static void traceRenderError(String appId, String pageId, String errMsg) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pageId)) {
            TinyLogUtils.e("trace init event error");
            return;
        }
        RenderErrorEvent.traceErrorEvent(appId, pageId, errMsg);
    }

    @Keep
    public static void traceRenderError(String appId, String pageId, String errMsg, String stacks) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pageId)) {
            TinyLogUtils.e("trace init event error");
            return;
        }
        RenderErrorEvent.traceErrorEvent(appId, pageId, errMsg, stacks);
    }

}
