/*
 * Stand-in for com.alipay.antgraphic.misc.CanvasOptions (native canvas graphics, the maker's SDK; not served): the options a canvas element is
 * created with. fromMap reads the keys a caller sets by name; toStringArray hands them to the
 * engine as "key=value" pairs.
 */
package com.alipay.antgraphic.misc;

import com.alipay.antgraphic.isolate.CanvasIsolate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CanvasOptions {
    public static class CanvasBiz {
        public String canvasBizType;
        public String canvasBizId;
    }

    public CanvasBiz canvasBiz = new CanvasBiz();
    public CanvasIsolate canvasIsolate;
    public String canvasId;
    public String canvasIdPrefix;
    public String traceId;
    public String extraInfo;
    public String renderScene;
    public int canvasWidth;
    public int canvasHeight;
    public float devicePixelRatio = 1f;
    public int backgroundColor;
    public boolean asyncRender;
    public boolean offscreen;
    public boolean notifySurfaceUpdate;
    public boolean preserveBackBuffer;
    public boolean enableMsaa;
    public boolean enableTextureViewCanvasUpdate;
    public boolean postInvalidateAfterLayerUpdate;
    public boolean syncCanvasFrameVsync;
    public boolean gameMode;
    public boolean enableCanvasReuse;
    public boolean autoDestroyIsolate;
    public boolean instructionReplay;
    public boolean enableOffscreenSurface;
    public boolean useFboFor2d = true;
    public boolean useGLFunctor;
    public boolean ag_noEglTerminate;
    public boolean ag_modify_point1;
    public boolean ag_modify_point2;

    /** Fills what a caller left unset: a trace id, a biz type, a positive pixel ratio. */
    public void normalize() {
        if (traceId == null || traceId.isEmpty()) {
            traceId = UUID.randomUUID().toString();
        }
        if (canvasBiz.canvasBizType == null) {
            canvasBiz.canvasBizType = "unknown";
        }
        if (devicePixelRatio <= 0) {
            devicePixelRatio = 1f;
        }
    }

    public static CanvasOptions fromMap(Map<String, Object> map) {
        CanvasOptions options = new CanvasOptions();
        if (map == null) {
            return options;
        }
        options.canvasId = CanvasUtil.getMapStringValue(map, "canvasId");
        options.canvasWidth = CanvasUtil.getMapIntValue(map, "width");
        options.canvasHeight = CanvasUtil.getMapIntValue(map, "height");
        options.offscreen = CanvasUtil.getMapBooleanValue(map, "offscreen", false);
        Object ratio = map.get("devicePixelRatio");
        if (ratio instanceof Number) {
            options.devicePixelRatio = ((Number) ratio).floatValue();
        }
        Object isolate = map.get("canvasIsolate");
        if (isolate instanceof CanvasIsolate) {
            options.canvasIsolate = (CanvasIsolate) isolate;
        }
        return options;
    }

    public static String[] toStringArray(CanvasOptions o) {
        List<String> list = new ArrayList<>();
        list.add("canvasBizType=" + o.canvasBiz.canvasBizType);
        list.add("canvasBizId=" + o.canvasBiz.canvasBizId);
        list.add("canvasId=" + o.canvasId);
        list.add("traceId=" + o.traceId);
        list.add("width=" + o.canvasWidth);
        list.add("height=" + o.canvasHeight);
        list.add("devicePixelRatio=" + o.devicePixelRatio);
        list.add("offscreen=" + o.offscreen);
        list.add("renderScene=" + o.renderScene);
        list.add("extraInfo=" + o.extraInfo);
        return list.toArray(new String[0]);
    }

    @Override
    public String toString() {
        return String.join(",", toStringArray(this));
    }
}
