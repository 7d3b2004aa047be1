/*
 * Creates a commonmark NodeRenderer bound to the given layout renderer context.
 */
package com.alibaba.android.dingtalkim.mdrender.layout;

import org.commonmark.renderer.NodeRenderer;

public interface LayoutNodeRendererFactory {
    NodeRenderer create(LayoutNodeRendererContext layoutNodeRendererContext);
}
