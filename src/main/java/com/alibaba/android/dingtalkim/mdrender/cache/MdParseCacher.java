/*
 * Owns the parse-result caches: three node caches keyed by message id, for display text, auto
 * translation and manual translation, plus an image-format cache keyed by parsed node. Each node
 * cache is handed, together with the one shared image-format cache, to its own MdRenderCacher. All
 * caches and render cachers are created once in the constructor and never reassigned, which backs
 * the @NotNull getters, and clear() empties all four caches at once.
 */
package com.alibaba.android.dingtalkim.mdrender.cache;

import android.util.LruCache;

import com.alibaba.android.dingtalkim.mdrender.format.DtImageFormat;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.commonmark.node.Node;
import org.jetbrains.annotations.NotNull;

public class MdParseCacher {
    private MdCache<Node> messageCache;
    private MdCache<Node> autoTranslateCache;
    private MdCache<Node> menualTranslateCache;
    private LruCache<Node, DtImageFormat> imageFormatCache;

    private MdRenderCacher msgRenderCacher;
    private MdRenderCacher msgRenderAutoTranslateCacher;
    private MdRenderCacher msgRenderMenualTranslateCacher;

    /**
     * The same msgCacheSize bounds each of the three node caches separately, so up to three times
     * that many nodes can be held in total.
     */
    public MdParseCacher(int msgCacheSize){
        messageCache = new MdCache<>(msgCacheSize);
        autoTranslateCache = new MdCache<>(msgCacheSize);
        menualTranslateCache = new MdCache<>(msgCacheSize);
        // Sized at twenty times the message cache size, e.g. msgCacheSize 50 gives 50 nodes per
        // node cache and room for 1000 image formats.
        imageFormatCache = new LruCache<>(msgCacheSize * 20);

        // The caches must exist before this point because the render cachers are given these same
        // instances, and all three receive the one imageFormatCache.
        msgRenderCacher = new MdRenderCacher(messageCache, imageFormatCache);
        msgRenderAutoTranslateCacher = new MdRenderCacher(autoTranslateCache, imageFormatCache);
        msgRenderMenualTranslateCacher = new MdRenderCacher(menualTranslateCache, imageFormatCache);
    }

    public void clear() {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74263")) {
            $ipChange.ipc$dispatch("74263",new Object[]{this});
            return;
        }
        // The render cachers are not rebuilt here; they were given these same cache instances.
        messageCache.clearAll();
        autoTranslateCache.clearAll();
        menualTranslateCache.clearAll();
        imageFormatCache.evictAll();
    }

    @NotNull
    public MdCache<Node> getMessageCache() {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74272")) {
            return (MdCache) $ipChange.ipc$dispatch("74272",new Object[]{this});
        }
        return messageCache;
    }

    @NotNull
    public MdCache<Node> getAutoTranslateCache() {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74265")) {
            return (MdCache) $ipChange.ipc$dispatch("74265",new Object[]{this});
        }
        return autoTranslateCache;
    }

    @NotNull
    public MdCache<Node> getMenualTranslateCache() {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74270")) {
            return (MdCache) $ipChange.ipc$dispatch("74270",new Object[]{this});
        }
        return menualTranslateCache;
    }

    @NotNull
    public MdRenderCacher getMsgRenderCacher() {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74276")) {
            return (MdRenderCacher) $ipChange.ipc$dispatch("74276",new Object[]{this});
        }
        return msgRenderCacher;
    }

    @NotNull
    public MdRenderCacher getMsgRenderAutoTranslateCacher() {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74274")) {
            return (MdRenderCacher) $ipChange.ipc$dispatch("74274",new Object[]{this});
        }
        return msgRenderAutoTranslateCacher;
    }

    @NotNull
    public MdRenderCacher getMsgRenderMenualTranslateCacher() {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74277")) {
            return (MdRenderCacher) $ipChange.ipc$dispatch("74277",new Object[]{this});
        }
        return msgRenderMenualTranslateCacher;
    }

    public void putDtImageFormat(Node node, DtImageFormat dtImageFormat) {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74282")) {
            $ipChange.ipc$dispatch("74282",new Object[]{this, node, dtImageFormat});
            return;
        }
        // A null node is ignored because LruCache rejects null keys.
        if(node == null) return;
        imageFormatCache.put(node, dtImageFormat);
    }

    public DtImageFormat getDtImageFormat(Node node){
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74266")) {
            return (DtImageFormat) $ipChange.ipc$dispatch("74266",new Object[]{this, node});
        }
        // Null for a null node or for a node with no stored format, including one evicted from the
        // LRU.
        if(node == null) return null;
        return imageFormatCache.get(node);
    }

    public boolean hasDtImageFormat(Node node){
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74279")) {
            return ((Boolean) $ipChange.ipc$dispatch("74279",new Object[]{this, node})).booleanValue();
        }
        // Like MdCache.hasNode, this goes through get, so checking also refreshes the entry's
        // recency.
        if(node == null) return false;
        return null != imageFormatCache.get(node);
    }
    /**
     * When this static hook is set and supports a method's id, that method's call is forwarded to
     * it and its body is skipped.
     */
    private static transient IpChange $ipChange;
}
