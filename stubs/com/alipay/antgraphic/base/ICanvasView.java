/*
 * Stand-in for com.alipay.antgraphic.base.ICanvasView (native canvas graphics, the maker's SDK; not served): a view that shows a canvas element.
 */
package com.alipay.antgraphic.base;

import com.alipay.antgraphic.CanvasElement;
import com.alipay.antgraphic.misc.CanvasOptions;

public interface ICanvasView {
    void setCanvas(CanvasElement canvas);

    CanvasElement getCanvas();

    void initCanvas(CanvasOptions canvasOptions);

    void destroyCanvas();
}
