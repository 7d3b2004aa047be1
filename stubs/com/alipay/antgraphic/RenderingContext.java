/*
 * Stand-in for com.alipay.antgraphic.RenderingContext (native canvas graphics, the maker's SDK; not served): the "2d" or "webgl" context of a
 * canvas with the engine's handle of it.
 */
package com.alipay.antgraphic;

public class RenderingContext {
    private final String type;
    private final CanvasElement canvas;
    private long nativeHandle;

    public RenderingContext(String type, CanvasElement canvas) {
        this.type = type;
        this.canvas = canvas;
    }

    public void setNativeHandle(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }
}
