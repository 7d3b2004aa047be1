/*
 * Turns a CommonMark node tree into an Android LinearLayout of views. A Builder collects node
 * renderer factories, either directly or through TextContentRendererExtension extensions. build()
 * copies those factories, together with the Android context, the ListView and the click and touch
 * listeners, into a LayoutRender. render() builds a RendererContext around a new root layout, asks
 * every factory for a renderer, registers the renderers in a NodeRendererMap, renders the tree and
 * returns that root. The core factory is appended after all client factories, and the context
 * registers the factories in reverse, so client renderers take precedence over the core one for
 * any node type both handle.
 */
package com.alibaba.android.dingtalkim.mdrender.layout;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.android.dingtalkim.mdrender.cache.MdRenderCacher;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.commonmark.Extension;
import org.commonmark.internal.renderer.NodeRendererMap;
import org.commonmark.node.Node;
import org.commonmark.renderer.NodeRenderer;

@SuppressWarnings("UnusedReturnValue")
public class LayoutRender {
    /**
     * Hook checked at the start of the methods that read it: when AndroidInstantRuntime.support
     * accepts the method's string key, the arguments (primitives boxed) go to ipc$dispatch, and
     * its return value is used instead of running the rest of the body.
     */
    private static transient IpChange $ipChange;

    /**
     * Builder.extensions() calls extend() on each extension of this type so it can register its
     * own factories on the Builder; extensions of any other type are skipped.
     */
    public interface TextContentRendererExtension extends Extension {
        void extend(Builder rendererBuilder);
    }

    /**
     * Factories in registration order, with the core factory appended last; this order decides
     * which renderer handles a node type, and the earliest entry takes precedence.
     */
    private final List<LayoutNodeRendererFactory> nodeRendererFactories;
    private final boolean stripNewlines;
    /**
     * These listeners and view objects are fixed at build time and handed to every RendererContext
     * that render() creates.
     */
    private LayoutNodeRendererContext.LinkClickListener linkClickListener;
    private LayoutNodeRendererContext.TextTouchListener textTouchListener;
    private LayoutNodeRendererContext.ImageClickListener imageClickListener;
    private Context context;
    private ImageMagician imageMagician;
    private ListView listView;

    private LayoutRender(Builder builder, Context context, ImageMagician imageMagician, ListView listView, LayoutNodeRendererContext.LinkClickListener linkClickListener, LayoutNodeRendererContext.ImageClickListener imageClickListener, LayoutNodeRendererContext.TextTouchListener textTouchListener) {
        this.context = context;
        this.imageMagician = imageMagician;
        this.listView = listView;
        this.stripNewlines = builder.stripNewlines;
        this.linkClickListener = linkClickListener;
        this.imageClickListener = imageClickListener;
        this.textTouchListener = textTouchListener;

        // The list is copied, so later Builder calls cannot change this renderer; the extra slot
        // is for the core factory added below.
        this.nodeRendererFactories = new ArrayList<>(builder.nodeRendererFactories.size() + 1);
        this.nodeRendererFactories.addAll(builder.nodeRendererFactories);

        // Add as last. This means clients can override the rendering of core nodes if they want.
        this.nodeRendererFactories.add(new LayoutNodeRendererFactory() {
            private static transient IpChange $ipChange;

            // Called once for each RendererContext, so each render gets its own
            // CoreLayoutNodeRenderer bound to that render's context.
            @Override
            public NodeRenderer create(LayoutNodeRendererContext context) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "75061")) {
                    return (NodeRenderer) ipChange.ipc$dispatch("75061", new Object[]{this, context});
                }
                return new CoreLayoutNodeRenderer(context);
            }
        });
    }

    /**
     * Each call returns an independent Builder with no factories and stripNewlines off.
     */
    public static Builder builder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75113")) {
            return (Builder) ipChange.ipc$dispatch("75113", new Object[0]);
        }
        return new Builder();
    }


    /**
     * Builds a fresh RendererContext around a new root view from LayoutFactory.makeRootView, so no
     * root layout or renderer instance is shared between calls.
     */
    private LinearLayout renderToLayout(Node node, Context context, long attachedMsgId,
                                        Message displayAuthMessage,
                                        RenderStyle renderStyle, Map<String, AuthMediaParam> coverAuthParams,
                                        boolean left, MdRenderCacher mdRenderCacher) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75116")) {
            return (LinearLayout) ipChange.ipc$dispatch("75116", new Object[]{this, node, context, new Long(attachedMsgId), displayAuthMessage, renderStyle, coverAuthParams, new Boolean(left), mdRenderCacher});
        }
        RendererContext context_ =
                new RendererContext(LayoutFactory.makeRootView(context), imageMagician, listView, attachedMsgId, displayAuthMessage, linkClickListener, imageClickListener, renderStyle, left, coverAuthParams, textTouchListener, mdRenderCacher);
        // A null node renders nothing, and the root comes back exactly as makeRootView created it.
        context_.render(node);
        return context_.getRootLayout();
    }


    /**
     * Render the tree of nodes to LinearLayout
     *
     * @param node the root node
     */
    public LinearLayout render(Node node,
                               long attachedMsgId,
                               Message displayAuthMessage,
                               Map<String, AuthMediaParam> coverAuthParams,
                               RenderStyle renderStyle,
                               boolean left,
                               MdRenderCacher mdRenderCacher
    ) {
        // Renders with the Context given to build(). coverAuthParams becomes the context's auth
        // media parameter map, and renderStyle may be null, in which case RendererContext falls
        // back to RenderStyle.NORMAL.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75120")) {
            return (LinearLayout) ipChange.ipc$dispatch("75120", new Object[]{this, node, new Long(attachedMsgId), displayAuthMessage, coverAuthParams, renderStyle, new Boolean(left), mdRenderCacher});
        }
        return renderToLayout(node, context, attachedMsgId, displayAuthMessage, renderStyle, coverAuthParams, left, mdRenderCacher);
    }


    /**
     * Collects configuration before a LayoutRender exists. build() copies the factory list, so
     * factories added after a build do not reach the LayoutRender already returned.
     */
    public static class Builder {
        private static transient IpChange $ipChange;
        private boolean stripNewlines = false;
        /**
         * Client factories in the order they were added; for a shared node type, the first one
         * registered wins over later ones and over the core renderer.
         */
        private List<LayoutNodeRendererFactory> nodeRendererFactories;

        public Builder() {
            this.nodeRendererFactories = new ArrayList<>();
        }

        /**
         * @return the configured {@link LayoutRender}
         */
        public LayoutRender build(Context context, ImageMagician imageMagician, ListView listView,
                                  LayoutNodeRendererContext.LinkClickListener linkClickListener,
                                  LayoutNodeRendererContext.ImageClickListener imageClickListener,
                                  LayoutNodeRendererContext.TextTouchListener textViewOnTouchListener) {
            // Combines the collected factories and the stripNewlines flag with the given context,
            // ImageMagician, ListView and listeners; all of these are stored as given, nulls
            // included.
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "75066")) {
                return (LayoutRender) ipChange.ipc$dispatch("75066", new Object[]{this, context, imageMagician, listView, linkClickListener, imageClickListener, textViewOnTouchListener});
            }
            return new LayoutRender(this, context, imageMagician, listView, linkClickListener, imageClickListener, textViewOnTouchListener);
        }

        /**
         * Whether newlines should be stripped or not. Default is false.
         *
         * @param stripNewLines true if newlines should be stripped
         * @return {@code this}
         */
        public Builder stripNewlines(boolean stripNewLines) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "75073")) {
                return (Builder) ipChange.ipc$dispatch("75073", new Object[]{this, new Boolean(stripNewLines)});
            }
            this.stripNewlines = stripNewLines;
            return this;
        }

        /**
         * @param extensions Extensions to use on this text content renderer
         * @return {@code this}
         */
        public Builder extensions(Iterable<? extends Extension> extensions) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "75070")) {
                return (Builder) ipChange.ipc$dispatch("75070", new Object[]{this, extensions});
            }
            // Extensions that are not TextContentRendererExtension are ignored. The others may
            // call nodeRendererFactory on this Builder, so their factories are appended in
            // iteration order. Passing a null Iterable throws NullPointerException here.
            for (Extension extension : extensions) {
                if (extension instanceof TextContentRendererExtension) {
                    TextContentRendererExtension rendererExtension = (TextContentRendererExtension) extension;
                    rendererExtension.extend(this);
                }
            }
            return this;
        }

        /**
         * @param nodeRendererFactory a factory for creating node renderers
         * @return {@code this}
         */
        public Builder nodeRendererFactory(LayoutNodeRendererFactory nodeRendererFactory) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "75072")) {
                return (Builder) ipChange.ipc$dispatch("75072", new Object[]{this, nodeRendererFactory});
            }
            // Duplicates are not filtered: adding the same factory twice makes it create two
            // renderers per render, and the earlier position decides precedence.
            this.nodeRendererFactories.add(nodeRendererFactory);
            return this;
        }
    }


    /**
     * Per-render state passed to every node renderer. As an inner class it reads the enclosing
     * LayoutRender's factory list and stripNewlines flag, so one LayoutRender can back many
     * contexts.
     */
    public class RendererContext implements LayoutNodeRendererContext {
        private static transient IpChange $ipChange;
        /**
         * Maps each node type to the renderer that handles it; it is filled once in the
         * constructor and then used by render().
         */
        private final NodeRendererMap nodeRendererMap = new NodeRendererMap();
        private final ImageMagician imageMagician;
        private final ListView listView;
        private final long attachedMessageId;
        private final Message displayAuthMessage;
        /**
         * Exposed to renderers through getRootLayout() and returned by renderToLayout once
         * rendering ends.
         */
        private final LinearLayout rootLayout;
        private final Map<String, AuthMediaParam> authMediaParamMap;
        private final LayoutNodeRendererContext.LinkClickListener linkClickListener;
        private final LayoutNodeRendererContext.ImageClickListener imageClickListener;
        private final LayoutNodeRendererContext.TextTouchListener textTouchListener;
        private final RenderStyle renderStyle;
        private final boolean left;
        private final MdRenderCacher mdRenderCacher;

        private RendererContext(LinearLayout rootLayout, ImageMagician imageMagician, ListView listView,
                                long attachedMessageId, Message displayAuthMessage, LayoutNodeRendererContext.LinkClickListener linkClickListener,
                                LayoutNodeRendererContext.ImageClickListener imageClickListener, RenderStyle renderStyle, boolean left,
                                Map<String, AuthMediaParam> authMediaParams,
                                LayoutNodeRendererContext.TextTouchListener textTouchListener, MdRenderCacher mdRenderCacher) {
            this.rootLayout = rootLayout;
            this.imageMagician = imageMagician;
            this.listView = listView;
            this.attachedMessageId = attachedMessageId;
            this.displayAuthMessage = displayAuthMessage;
            this.authMediaParamMap = authMediaParams;
            this.linkClickListener = linkClickListener;
            // Walks the factories from last to first because NodeRendererMap keeps the renderer
            // added last for a node type. With [A, B, core], core registers first, then B, then A,
            // so A wins any type it shares with B or core.
            int size = nodeRendererFactories.size();
            for (int i = size - 1; i >= 0; i--) {
                LayoutNodeRendererFactory nodeRendererFactory = nodeRendererFactories.get(i);
                // Factories receive this context before the fields assigned below are set. During
                // create(), getImageClickListener(), getTextViewOnTouchListener(),
                // getRenderStyle() and getMdRenderCacher() still return null, and isLeft() returns
                // false; values read later, during render(), are complete.
                nodeRendererMap.add(nodeRendererFactory.create(this));
            }
            this.imageClickListener = imageClickListener;
            this.textTouchListener = textTouchListener;
            // Once construction finishes, getRenderStyle() never returns null, because a null
            // argument becomes NORMAL.
            this.renderStyle = renderStyle == null ? RenderStyle.NORMAL : renderStyle;
            this.left = left;
            this.mdRenderCacher = mdRenderCacher;
        }

        @Override
        public long getAttachedMessageId() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "75081")) {
                return (long) ipChange.ipc$dispatch("75081", new Object[]{this});
            }
            return attachedMessageId;
        }

        @Override
        public Map<String, AuthMediaParam> getAuthMediaParamMap() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "75083")) {
                return (Map<String, AuthMediaParam>) ipChange.ipc$dispatch("75083", new Object[]{this});
            }
            return authMediaParamMap;
        }

        @Override
        public Message getDisplayAuthMessage() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "75085")) {
                return (Message) ipChange.ipc$dispatch("75085", new Object[]{this});
            }
            return displayAuthMessage;
        }

        @Override
        public LayoutNodeRendererContext.ImageClickListener getImageClickListener() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "75086")) {
                return (LayoutNodeRendererContext.ImageClickListener) ipChange.ipc$dispatch("75086", new Object[]{this});
            }
            return imageClickListener;
        }

        @Override
        public ImageMagician getImageMagician() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "75088")) {
                return (ImageMagician) ipChange.ipc$dispatch("75088", new Object[]{this});
            }
            return imageMagician;
        }

        @Override
        public LayoutNodeRendererContext.LinkClickListener getLinkClickListener() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "75089")) {
                return (LayoutNodeRendererContext.LinkClickListener) ipChange.ipc$dispatch("75089", new Object[]{this});
            }
            return linkClickListener;
        }

        @Override
        public ListView getListView() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "75092")) {
                return (ListView) ipChange.ipc$dispatch("75092", new Object[]{this});
            }
            return listView;
        }

        @Override
        public MdRenderCacher getMdRenderCacher() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "75094")) {
                return (MdRenderCacher) ipChange.ipc$dispatch("75094", new Object[]{this});
            }
            return mdRenderCacher;
        }

        @Override
        public RenderStyle getRenderStyle() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "75095")) {
                return (RenderStyle) ipChange.ipc$dispatch("75095", new Object[]{this});
            }
            return renderStyle;
        }

        @Override
        public LinearLayout getRootLayout() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "75097")) {
                return (LinearLayout) ipChange.ipc$dispatch("75097", new Object[]{this});
            }
            return rootLayout;
        }

        @Override
        public LayoutNodeRendererContext.TextTouchListener getTextViewOnTouchListener() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "75098")) {
                return (LayoutNodeRendererContext.TextTouchListener) ipChange.ipc$dispatch("75098", new Object[]{this});
            }
            return textTouchListener;
        }

        @Override
        public boolean isLeft() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "75100")) {
                return ((Boolean) ipChange.ipc$dispatch("75100", new Object[]{this})).booleanValue();
            }
            return left;
        }

        @Override
        public void render(Node node) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "75102")) {
                ipChange.ipc$dispatch("75102", new Object[]{this, node});
                return;
            }
            // Non-null nodes go to the renderer the map holds for their class, and a node type
            // that no renderer claims is skipped.
            if (node != null) {
                nodeRendererMap.render(node);
            }
        }

        @Override
        public boolean stripNewlines() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "75104")) {
                return ((Boolean) ipChange.ipc$dispatch("75104", new Object[]{this})).booleanValue();
            }
            // This value comes from the Builder at build time and is the same for every render
            // done by this LayoutRender.
            return stripNewlines;
        }

    }
}
