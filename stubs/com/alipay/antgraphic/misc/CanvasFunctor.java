/*
 * Stand-in for com.alipay.antgraphic.misc.CanvasFunctor (native canvas graphics, the maker's SDK; not served): a GL functor the view hands to the
 * hardware renderer by its native handle; none is made here (no native engine), so the handle is
 * 0 and the view invokes nothing.
 */
package com.alipay.antgraphic.misc;

import com.alipay.antgraphic.CanvasElement;

public abstract class CanvasFunctor {
    protected final CanvasElement canvas;
    protected long nativeHandle;

    protected CanvasFunctor(CanvasElement canvas) {
        this.canvas = canvas;
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    public void destroy() {
        nativeHandle = 0;
    }
}
