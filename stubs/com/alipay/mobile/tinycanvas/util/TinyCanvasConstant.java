/*
 * Stand-in for com.alipay.mobile.tinycanvas.util.TinyCanvasConstant (mini-app canvas, the maker's SDK;
 * not served): the canvas render back-end names the config service and isolate manager choose from.
 */
package com.alipay.mobile.tinycanvas.util;

public class TinyCanvasConstant {

    /** Back-end names as the "canvas backend" config spells them; each may hold an appId list. */
    public static final String[] CANVAS_BACKENDS = {"gcanvas", "nanovg", "skia"};

    public enum CanvasBackendType {
        CANVAS_BACKEND_GCANVAS,
        CANVAS_BACKEND_NANOVG,
        CANVAS_BACKEND_SKIA
    }
}
