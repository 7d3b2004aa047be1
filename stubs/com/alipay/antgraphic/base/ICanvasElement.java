/*
 * Stand-in for com.alipay.antgraphic.base.ICanvasElement (native canvas graphics, the maker's SDK; not served): a canvas element as the engine sees it.
 */
package com.alipay.antgraphic.base;

import com.alipay.antgraphic.RenderingContext;

import java.util.Map;

public interface ICanvasElement {
    RenderingContext getContext(String contextId, Map<String, Object> options);

    long getNativeHandle();

    void setDimension(int width, int height);

    void setHeight(int height);

    void setWidth(int width);
}
