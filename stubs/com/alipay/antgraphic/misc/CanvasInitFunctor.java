/*
 * Stand-in for com.alipay.antgraphic.misc.CanvasInitFunctor (native canvas graphics, the maker's SDK; not served): the functor that sets the
 * canvas up in the render thread's GL context; it has run once its handle was invoked, which
 * never happens here (no native engine).
 */
package com.alipay.antgraphic.misc;

import com.alipay.antgraphic.CanvasElement;

public class CanvasInitFunctor extends CanvasFunctor {
    public CanvasInitFunctor(CanvasElement canvas) {
        super(canvas);
    }

    public boolean hasInit() {
        return nativeHandle != 0;
    }
}
