/*
 * Pairs a node cache keyed by message id with an LruCache of DtImageFormat keyed by parsed Node,
 * so a render can look up both a tree and its image formatting.
 */
package com.alibaba.android.dingtalkim.mdrender.cache;

import android.util.LruCache;

import com.alibaba.android.dingtalkim.mdrender.format.DtImageFormat;

import org.commonmark.node.Node;
import org.jetbrains.annotations.NotNull;

public class MdRenderCacher {
    private MdCache<Node> nodeCache;
    private LruCache<Node, DtImageFormat> formatCache;

    /**
     * Both caches are required; a null one makes construction throw.
     */
    public MdRenderCacher(MdCache<Node> nodeCache, LruCache<Node, DtImageFormat> formatCache) {
        if (nodeCache == null || formatCache == null) {
            throw new RuntimeException("MdRenderCacher params cannot be null");
        }
        this.nodeCache = nodeCache;
        this.formatCache = formatCache;
    }

    /**
     * Empties both caches together.
     */
    public void clear() {
        nodeCache.clearAll();
        formatCache.evictAll();
    }

    /**
     * Returns null for a null node, because LruCache does not accept null keys.
     */
    public DtImageFormat getDtImageFormat(Node node) {
        if (node == null) {
            return null;
        }
        return formatCache.get(node);
    }

    @NotNull
    public Node getNode(long messageId) {
        return nodeCache.getNode(messageId);
    }

    public boolean hasDtImageFormat(Node node) {
        return formatCache.get(node) != null;
    }

    public boolean hasNode(long messageId) {
        return nodeCache.hasNode(messageId);
    }

    /**
     * A null node is ignored, but a null format would make LruCache.put throw.
     */
    public void putDtImageFormat(Node node, DtImageFormat format) {
        if (node == null) {
            return;
        }
        formatCache.put(node, format);
    }

    public void putNode(long messageId, Node node) {
        nodeCache.putNode(messageId, node);
    }
}
