/*
 * Stand-in for com.alipay.antgraphic.misc.CanvasRenderFunctor (native canvas graphics, the maker's SDK; not served): the functor that draws the
 * canvas into the view's frame at the given window position; valid while its canvas is.
 */
package com.alipay.antgraphic.misc;

import android.graphics.Rect;

import com.alipay.antgraphic.CanvasElement;

public class CanvasRenderFunctor extends CanvasFunctor {
    private final Rect frame = new Rect();

    public CanvasRenderFunctor(CanvasElement canvas) {
        super(canvas);
    }

    public void setFrame(int x, int y, int width, int height) {
        frame.set(x, y, x + width, y + height);
    }

    public boolean isValid() {
        return canvas != null && canvas.isValid() && !frame.isEmpty();
    }
}
