/*
 * Hooks image-format caching into commonmark parsing. After a document is parsed, process hands
 * the tree to a DtImageRender registered in a NodeRendererMap. That renderer records a
 * DtImageFormat for each Image node in the shared MdParseCacher, and the tree itself is returned
 * unchanged.
 */
package com.alibaba.android.dingtalkim.mdrender.processor;

import android.content.Context;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkim.mdrender.cache.MdParseCacher;

import org.commonmark.internal.renderer.NodeRendererMap;
import org.commonmark.node.Node;
import org.commonmark.parser.PostProcessor;

public class DtImagePostProcessor implements PostProcessor {

    private MdParseCacher cacher;

    private NodeRendererMap rendererMap;

    private DtImageRender render;

    public DtImagePostProcessor(MdParseCacher cacher) {
        this.cacher = cacher;
        // With a null cacher no renderer map is built, so process does nothing and returns the
        // node as given.
        if(cacher!=null) {
            this.rendererMap = new NodeRendererMap();
            render = new DtImageRender(new DtImageRenderContext() {
                @Override
                public Context getContext() {
                    return DingtalkBase.getInstance().getApplication();
                }

                @Override
                public MdParseCacher getMdParseCacher() {
                    return DtImagePostProcessor.this.cacher;
                }
            });
            rendererMap.add(render);
        }

    }

    @Override
    public Node process(Node node) {
        if(this.rendererMap !=null) {
            rendererMap.render(node);
        }
        return node;
    }
}
