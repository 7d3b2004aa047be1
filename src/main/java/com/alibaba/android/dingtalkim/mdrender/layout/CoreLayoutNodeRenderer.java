/*
 * Builds Android views from a commonmark node tree, adding them in document order to the root
 * layout supplied by a LayoutNodeRendererContext. Inline content collects as styled text, either
 * in textBuilder or in the builder of the NodeHandler on top of handlerStack. Popping a handler
 * merges its handleNode output into the handler below it, or into textBuilder once the stack is
 * empty. Block quotes, thematic breaks, block images and the end of the document flush that text
 * into a new text frame tagged with the current quote depth. The margin helpers share the isFirst
 * flag, so they depend on views being added in order, and visit(Document) must end with
 * flushAllText to emit the last text and close any open handlers.
 */
package com.alibaba.android.dingtalkim.mdrender.layout;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.EmotionConversionUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.mdrender.cache.MdRenderCacher;
import com.alibaba.android.dingtalkim.mdrender.format.DtImageFormat;
import com.alibaba.android.dingtalkim.mdrender.handler.EmphasisNodeHandler;
import com.alibaba.android.dingtalkim.mdrender.handler.HeaderNodeHandler;
import com.alibaba.android.dingtalkim.mdrender.handler.HtmlColorNodeHandler;
import com.alibaba.android.dingtalkim.mdrender.handler.LinkNodeHandler;
import com.alibaba.android.dingtalkim.mdrender.handler.ListItemNodeHandler;
import com.alibaba.android.dingtalkim.mdrender.handler.NodeHandler;
import com.alibaba.android.dingtalkim.mdrender.handler.StrongEmphasisNodeHandler;
import com.alibaba.android.dingtalkim.mdrender.style.ImageSpanAdapter;
import com.alibaba.android.dingtalkim.mdrender.style.ScaleHeightSpan;
import com.alibaba.android.dingtalkim.mdrender.util.DtImageParseUtils;
import com.alibaba.android.dingtalkim.mdrender.util.ImageCaculateUtils;
import com.alibaba.android.dingtalkim.mdrender.util.SpannableStringUtils;
import com.alibaba.android.dingtalkim.mdrender.view.LevelFrameLayout;
import com.alibaba.android.dingtalkim.mdrender.view.LevelImageFrameLayout;
import com.alibaba.android.dingtalkim.mdrender.view.LevelLineFrameLayout;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;

import org.commonmark.node.AbstractVisitor;
import org.commonmark.node.BlockQuote;
import org.commonmark.node.BulletList;
import org.commonmark.node.Code;
import org.commonmark.node.Document;
import org.commonmark.node.Emphasis;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.HardLineBreak;
import org.commonmark.node.Heading;
import org.commonmark.node.HtmlBlock;
import org.commonmark.node.HtmlInline;
import org.commonmark.node.Image;
import org.commonmark.node.IndentedCodeBlock;
import org.commonmark.node.Link;
import org.commonmark.node.ListItem;
import org.commonmark.node.Node;
import org.commonmark.node.OrderedList;
import org.commonmark.node.Paragraph;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.Text;
import org.commonmark.node.ThematicBreak;
import org.commonmark.renderer.NodeRenderer;
import org.jetbrains.annotations.NotNull;

/**
 * Each visit overload handles one commonmark node type, and children are routed back through the
 * context. The fields hold per-render state: imageCount, isFirst and imageUrls are only ever
 * advanced or appended and are never reset in this class, so one instance fits one document pass.
 */
public class CoreLayoutNodeRenderer extends AbstractVisitor implements NodeRenderer {
    /**
     * Checked at the start of every method: when AndroidInstantRuntime.support reports a handler
     * for that method's id, the call goes to ipc$dispatch and the body below is skipped.
     */
    private static transient IpChange $ipChange;
    public static final String SINGLE_LINE_SEPERATOR = "---------------";
    /**
     * Null outside an ordered list. visit(OrderedList) sets it to the list's start number and
     * visit(ListItem) increments it after each item, so a list starting at 3 numbers its items 3,
     * 4, 5. The old value is restored when the list ends, so nested lists keep their own count.
     */
    private Integer orderedListNumber;
    /**
     * Set from the current ordered list's delimiter and restored to the enclosing list's value
     * when that list ends.
     */
    private Character orderedListDelimiter;
    /**
     * Non-null while inside a bullet list. visit(ListItem) consults it only when orderedListNumber
     * is null.
     */
    private Character bulletMarker;
    /**
     * Block-quote nesting depth. visit(BlockQuote) raises it around its children, and every text,
     * line and image frame records it through setLevel.
     */
    private int level;
    /**
     * Collects text produced while no handler is open. After a flush it is replaced by a new
     * builder, so text after a block boundary starts a new frame.
     */
    private SpannableStringBuilder textBuilder;
    /**
     * One entry per open heading, link, list item, emphasis or font colour span. Text and inline
     * images are appended to the builder of the top entry.
     */
    private Stack<NodeHandler> handlerStack;
    private final LayoutNodeRendererContext context;
    /**
     * Captured once from context.getRootLayout() in the constructor. Every view built here is
     * added to it in visit order.
     */
    private ViewGroup container;
    /**
     * Destinations of the block images added so far, in document order. The same list object is
     * handed to every image click, so by the time a user clicks it also holds images added after
     * the clicked one.
     */
    private List<String> imageUrls;
    /**
     * True until the first margin helper runs. That helper treats its view as the first view of
     * the message.
     */
    private boolean isFirst;
    /**
     * Counts images that passed the limit check, inline and block alike, including block images
     * that later fail URL parsing. Once it reaches 20, further images become a text notice.
     */
    private int imageCount;

    /**
     * Fails fast on a null context. Every later method dereferences the context without a check.
     */
    public CoreLayoutNodeRenderer(LayoutNodeRendererContext context) {
        super();
        this.context = context;
        if (context == null) {
            throw new RuntimeException("LayoutNodeRendererContext cannot be null when CoreLayoutNodeRenderer construct");
        }
        this.textBuilder = new SpannableStringBuilder();
        this.handlerStack = new Stack<>();
        this.container = context.getRootLayout();
        this.imageUrls = new ArrayList<>();
        this.isFirst = true;
        this.imageCount = 0;
    }


    /**
     * Attached to every block image frame. It returns false, which reports the long press as not
     * handled.
     */
    private View.OnLongClickListener imageLongClickListener = new View.OnLongClickListener() {
        private static transient IpChange $ipChange;

        @Override
        public boolean onLongClick(View view) {
            if (AndroidInstantRuntime.support(this.$ipChange, "74714")) {
                return ((Boolean) this.$ipChange.ipc$dispatch("74714", new Object[]{
                        this, view
                })).booleanValue();
            }
            return false;
        }
    };

    /**
     * Applies margins to block image frames. The first view added in the message only clears
     * isFirst and keeps its margins. Later views, when the text style has margins, get the side
     * padding dimension and a top margin of TEXT_PADDING_BOTTOM. Nothing changes unless the view's
     * layout params are MarginLayoutParams, so this must run after addView.
     */
    private void applyMargin(LevelFrameLayout v, TextStyle style) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74874")) {
            this.$ipChange.ipc$dispatch("74874", new Object[]{
                    this, v, style
            });
            return;
        }
        if (v == null || style == null) {
            return;
        }

        if (isFirst) {
            isFirst = false;
        } else {
            if (TextStyle.hasMargin(style)) {
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                if (lp != null && lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
                    params.leftMargin = params.rightMargin = DingtalkBase.getInstance().getApplication().getResources().getDimensionPixelOffset(R.dimen.chat_item_md_text_padding);
                    params.topMargin = LayoutFactory.TEXT_PADDING_BOTTOM;
                }
            }
        }
    }

    /**
     * Applies margins to text frames. Unlike applyMargin, the first view also gets side margins,
     * and it is the only one given a top margin. Every margin-styled text frame also gets a bottom
     * margin of TEXT_PADDING_TOP.
     */
    private void applyBlockMargin(int loc, LevelFrameLayout v, TextStyle style) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74882")) {
            this.$ipChange.ipc$dispatch("74882", new Object[]{
                    this, loc, v, style
            });
            return;
        }
        if (v == null || style == null) {
            return;
        }

        boolean isFisrtMsg = false;
        if (isFirst) {
            isFirst = false;
            isFisrtMsg = true;
        }

        if (TextStyle.hasMargin(style)) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp != null && lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
                params.leftMargin = params.rightMargin = DingtalkBase.getInstance().getApplication().getResources().getDimensionPixelOffset(R.dimen.chat_item_md_text_padding);
                if (isFisrtMsg) {
                    params.topMargin = LayoutFactory.TEXT_PADDING_BOTTOM;
                }

                params.bottomMargin = LayoutFactory.TEXT_PADDING_TOP;
            }
        }
    }

    /**
     * Applies margins to thematic-break frames. It consumes isFirst without treating the first
     * view specially, and picks one of two fixed margin sets depending on whether the style has
     * margins.
     */
    private void applyLineMargin(LevelLineFrameLayout v, TextStyle style) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74885")) {
            this.$ipChange.ipc$dispatch("74885", new Object[]{
                    this, v, style
            });
            return;
        }
        if (v == null || style == null) {
            return;
        }

        if (isFirst) {
            isFirst = false;
        }

        if (TextStyle.hasMargin(style)) {
            v.setImageMargin(10, 7, 10, 8);
        } else {
            v.setImageMargin(0, 10, 0, 5);

        }
    }

    /**
     * Turns a soft line break into a single space in the active builder: the top handler's builder
     * if any handler is open, otherwise textBuilder. If the top handler has no builder yet,
     * nothing is appended.
     */
    private void appendSpace() {
        if (AndroidInstantRuntime.support(this.$ipChange, "74890")) {
            this.$ipChange.ipc$dispatch("74890", new Object[]{
                    this
            });
            return;
        }
        SpannableStringBuilder builder = null;
        if (!this.handlerStack.isEmpty()) {
            builder = this.handlerStack.peek().getSpannableStringBuilder();
        } else {
            builder = this.textBuilder;
        }

        if (builder != null) {
            builder.append(" ");
        }
    }

    /**
     * Adds at most one newline, and only after existing content. "abc" becomes "abc\n", while
     * "abc\n" and "" stay as they are. Repeated calls therefore never stack blank lines, and a
     * block at the start of a builder gets no leading newline.
     */
    private void ensureNewline(SpannableStringBuilder builder) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74893")) {
            this.$ipChange.ipc$dispatch("74893", new Object[]{
                    this, builder
            });
            return;
        }
        if (builder != null) {
            String literal = builder.toString();
            if (!literal.isEmpty() && literal.charAt(literal.length() - 1) != '\n') {
                builder.append("\n");
            }
        }
    }

    /**
     * Targets the same builder that appendSpace would. A null top-handler builder is passed on and
     * ignored by ensureNewline.
     */
    private void breakLine() {
        if (AndroidInstantRuntime.support(this.$ipChange, "74898")) {
            this.$ipChange.ipc$dispatch("74898", new Object[]{
                    this
            });
            return;
        }
        if (!this.handlerStack.isEmpty()) {
            ensureNewline(this.handlerStack.peek().getSpannableStringBuilder());
        } else {
            ensureNewline(this.textBuilder);
        }

    }

    /**
     * Closes the innermost handler: handleNode turns its collected text into styled output, which
     * is appended to the next handler down or to textBuilder once the stack is empty. A parent
     * with no builder yet takes the child's result as its builder, and a null result is dropped.
     * Does nothing on an empty stack.
     */
    private void popAndAttachNode() {
        if (AndroidInstantRuntime.support(this.$ipChange, "74900")) {
            this.$ipChange.ipc$dispatch("74900", new Object[]{
                    this
            });
            return;
        }
        if (!this.handlerStack.isEmpty()) {
            SpannableStringBuilder spannableBuilder = this.handlerStack.pop().handleNode(); // pop 出元素后执行 handleNode
            if (!this.handlerStack.isEmpty()) {
                NodeHandler parent = this.handlerStack.peek();
                if (parent.getSpannableStringBuilder() == null) {
                    parent.setSpannableStringBuilder(spannableBuilder);
                } else {
                    if (spannableBuilder != null) {
                        parent.setSpannableStringBuilder(parent.getSpannableStringBuilder().append(spannableBuilder));
                    }
                }
            } else {
                if (spannableBuilder != null) {
                    this.textBuilder.append(spannableBuilder);
                }
            }
        }
    }

    /**
     * Gives each ImageSpanAdapter in the view's text a reference to the TextView that displays it.
     * Spans are read back from getText(), so this must run after setText. Views with empty or
     * non-Spanned text are skipped.
     */
    private void bindImageSpans(TextView v) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74904")) {
            this.$ipChange.ipc$dispatch("74904", new Object[]{
                    this, v
            });
            return;
        }
        if (v == null || TextUtils.isEmpty(v.getText()) || (!(v.getText() instanceof Spanned))) {
            return;
        }

        ImageSpanAdapter[] spans = ((Spanned) v.getText()).getSpans(0, v.getText().length(), ImageSpanAdapter.class);
        for (ImageSpanAdapter imageSpanAdapter : spans) {
            if (imageSpanAdapter != null) {
                imageSpanAdapter.setContentView(v);
            }
        }
    }

    /**
     * Falls back to RenderStyle.NORMAL when the context has no style. It is looked up on every use
     * rather than cached.
     */
    private RenderStyle currentRenderStyle() {
        if (AndroidInstantRuntime.support(this.$ipChange, "74906")) {
            return (RenderStyle) this.$ipChange.ipc$dispatch("74906", new Object[]{
                    this
            });
        }
        if (context.getRenderStyle() == null) {
            return RenderStyle.NORMAL;
        }

        return context.getRenderStyle();
    }

    /**
     * Runs emotion conversion on the literal using the root layout's Android context. Empty input
     * and a null conversion result both yield an empty SpannableString, so callers can append the
     * result without checking it.
     */
    private SpannableString createEmotionText(String text) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74912")) {
            return (SpannableString) this.$ipChange.ipc$dispatch("74912", new Object[]{
                    this, text
            });
        }
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        SpannableString emotionTxt = EmotionConversionUtil.getInstance().handleEmotions(context.getRootLayout().getContext(), text, 21.0f);
        if (emotionTxt == null) {
            return new SpannableString("");
        }
        return emotionTxt;
    }

    /**
     * Emits textBuilder as one text frame at the current level; does nothing when it is empty. It
     * leaves handlerStack alone, so text still held by open handlers is not included.
     */
    private void flushText() {
        if (AndroidInstantRuntime.support(this.$ipChange, "74913")) {
            this.$ipChange.ipc$dispatch("74913", new Object[]{
                    this
            });
            return;
        }
        String text = this.textBuilder.toString();
        if (!text.isEmpty()) {
            LevelFrameLayout v = LayoutFactory.makeTextFrameLayoutContainer(context.getTextViewOnTouchListener(), context.getRootLayout().getContext(), currentRenderStyle().getTextStyle(),
                    currentRenderStyle().getTextColorProvider(), LayoutFactory.isShowDeleteLine(context.getDisplayAuthMessage()));
            v.setLevel(level);
            // The text container's first child is expected to be the TextView; anything else gets
            // no text set.
            View sub = v.getChildAt(0);
            if (sub != null && sub instanceof TextView) {
                TextView tv = (TextView) sub;

                // text is the snapshot taken before the delete, so for "hi\n" (length 3) the range
                // 2..3 is removed, leaving "hi". Only one trailing newline is removed.
                if (text.endsWith("\n")) {// 去掉结尾多余的换行
                    this.textBuilder.delete(text.length() - 1, text.length());
                }
                tv.setText(SpannableStringUtils.increaseLinkPriority(this.textBuilder));

                if (context.getTextViewOnTouchListener() != null) {
                    // Installed only when the context has a listener. Each touch re-reads that
                    // listener and forwards the event together with the attached message id.
                    tv.setOnTouchListener(new View.OnTouchListener() {
                        private static transient IpChange $ipChange;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (AndroidInstantRuntime.support(this.$ipChange, "74698")) {
                                return ((Boolean) this.$ipChange.ipc$dispatch("74698", new Object[]{
                                        this, v, event
                                })).booleanValue();
                            }
                            return context.getTextViewOnTouchListener().onTouchEvent(v, event, context.getAttachedMessageId());
                        }
                    });
                }

                // The view is added before applyBlockMargin, because that helper edits the layout
                // params the view holds after addView.
                container.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                applyBlockMargin(level, v, currentRenderStyle().getTextStyle());
                bindImageSpans(tv);
            }

            // Starting a fresh builder makes any following text go into a new frame below the
            // views added in between.
            this.textBuilder = new SpannableStringBuilder();
        }
    }

    @NotNull
    private DtImageFormat parseImageFormat(Image image, String str) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74916")) {
            return (DtImageFormat) this.$ipChange.ipc$dispatch("74916", new Object[]{
                    this, image, str
            });
        }
        if (context.getMdRenderCacher() == null || image == null) {
            return DtImageFormat.buildDefault(null);
        } else {
            return DtImageParseUtils.parse2DtImageFormat(str);
        }
    }

    /**
     * Runs once, at the end of the document. It first pops every handler still open, merging each
     * into the one below it just as popAndAttachNode does, so an unclosed font tag or similar
     * still contributes its text to textBuilder. It then emits textBuilder the same way flushText
     * does.
     */
    private void flushAllText() {
        if (AndroidInstantRuntime.support(this.$ipChange, "74921")) {
            this.$ipChange.ipc$dispatch("74921", new Object[]{
                    this
            });
            return;
        }
        if (!this.handlerStack.isEmpty()) {// 把所有没有出栈的元素全部出栈
            while (!this.handlerStack.isEmpty()) {
                SpannableStringBuilder spannableBuilder = this.handlerStack.pop().handleNode(); // pop 出元素后执行 handleNode
                if (!this.handlerStack.isEmpty()) {
                    NodeHandler parent = this.handlerStack.peek();
                    if (parent.getSpannableStringBuilder() == null) {
                        parent.setSpannableStringBuilder(spannableBuilder);
                    } else {
                        if (spannableBuilder != null) {
                            parent.setSpannableStringBuilder(parent.getSpannableStringBuilder().append(spannableBuilder));
                        }
                    }
                } else {
                    if (spannableBuilder != null) {
                        this.textBuilder.append(spannableBuilder);
                    }
                }
            }
        }

        String text = this.textBuilder.toString();
        if (!text.isEmpty()) {
            LevelFrameLayout v = LayoutFactory.makeTextFrameLayoutContainer(context.getTextViewOnTouchListener(), context.getRootLayout().getContext(), currentRenderStyle().getTextStyle(),
                    currentRenderStyle().getTextColorProvider(), LayoutFactory.isShowDeleteLine(context.getDisplayAuthMessage()));
            v.setLevel(level);
            View sub = v.getChildAt(0);
            if (sub != null && sub instanceof TextView) {
                TextView tv = (TextView) sub;

                if (text.endsWith("\n")) {// 去掉结尾多余的换行
                    this.textBuilder.delete(text.length() - 1, text.length());
                }
                tv.setText(SpannableStringUtils.increaseLinkPriority(this.textBuilder));

                if (context.getTextViewOnTouchListener() != null) {
                    tv.setOnTouchListener(new View.OnTouchListener() {
                        private static transient IpChange $ipChange;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (AndroidInstantRuntime.support(this.$ipChange, "74687")) {
                                return ((Boolean) this.$ipChange.ipc$dispatch("74687", new Object[]{
                                        this, v, event
                                })).booleanValue();
                            }
                            return context.getTextViewOnTouchListener().onTouchEvent(v, event, context.getAttachedMessageId());
                        }
                    });
                }

                container.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                applyBlockMargin(level, v, currentRenderStyle().getTextStyle());
                bindImageSpans(tv);
            }

            this.textBuilder = new SpannableStringBuilder();
        }
        // The loop above has already emptied the stack when it ran. This clear covers the case
        // where the stack was already empty.
        this.handlerStack.clear();
    }

    /**
     * Appends a code literal after emotion conversion. Inside a handler, a block literal is always
     * wrapped in newlines: "item" plus "x=1" gives "item\nx=1\n". Outside any handler,
     * ensureNewline is used, so "Intro" gives "Intro\nx=1\n" and no blank line is added before an
     * empty builder. Empty literals are ignored.
     */
    private void appendLiteral(String text, boolean isBlock) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74926")) {
            this.$ipChange.ipc$dispatch("74926", new Object[]{
                    this, text, isBlock
            });
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (!handlerStack.isEmpty()) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (isBlock) {
                builder.append("\n");
            }

            builder.append(createEmotionText(text));
            if (isBlock) {
                builder.append("\n");
            }

            NodeHandler parent = handlerStack.peek();
            if (parent.getSpannableStringBuilder() == null) {
                parent.setSpannableStringBuilder(builder);
            } else {
                parent.setSpannableStringBuilder(parent.getSpannableStringBuilder().append(builder));
            }
        } else {// 如果栈为空，就追加在textBuilder里面
            if (isBlock) {
                ensureNewline(textBuilder);
            }

            textBuilder.append(createEmotionText(text));
            if (isBlock) {
                ensureNewline(textBuilder);
            }
        }
    }


    @Override
    public Set<Class<? extends Node>> getNodeTypes() {
        if (AndroidInstantRuntime.support(this.$ipChange, "74910")) {
            return (Set) this.$ipChange.ipc$dispatch("74910", new Object[]{
                    this
            });
        }
        return new HashSet<>(Arrays.asList(Document.class, Heading.class, Paragraph.class, BlockQuote.class, BulletList.class,
                FencedCodeBlock.class, HtmlBlock.class, ThematicBreak.class, IndentedCodeBlock.class, Link.class,
                ListItem.class, OrderedList.class, Image.class, Emphasis.class, StrongEmphasis.class, Text.class,
                Code.class, HtmlInline.class, SoftLineBreak.class, HardLineBreak.class));
    }

    @Override
    public void render(Node node) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74923")) {
            this.$ipChange.ipc$dispatch("74923", new Object[]{
                    this, node
            });
            return;
        }
        if (node != null) {
            node.accept(this);
        }
    }

    @Override
    public void visit(Document document) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74931")) {
            this.$ipChange.ipc$dispatch("74931", new Object[]{
                    this, document
            });
            return;
        }
        visitChildren(document);
        flushAllText();
    }

    @Override
    protected void visitChildren(Node parent) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74992")) {
            this.$ipChange.ipc$dispatch("74992", new Object[]{
                    this, parent
            });
            return;
        }
        Node node = parent.getFirstChild();
        while (node != null) {
            // A subclass of this visitor might modify the node, resulting in getNext returning a different node or no
            // node after visiting it. So get the next node before visiting.
            Node next = node.getNext();
            context.render(node);
            node = next;
        }
    }

    @Override
    public void visit(BlockQuote blockQuote) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74933")) {
            this.$ipChange.ipc$dispatch("74933", new Object[]{
                    this, blockQuote
            });
            return;
        }
        flushText();// visit 之前要把textBuilder里面的数据flush出来，生成view，并且把textBuilder置空
        ++level;// 缩进递增
        visitChildren(blockQuote);
        flushText();// 最后把所有的字符在重新flush一下
        --level;
    }

    @Override
    public void visit(BulletList bulletList) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74934")) {
            this.$ipChange.ipc$dispatch("74934", new Object[]{
                    this, bulletList
            });
            return;
        }
        Character previousBulletMarker = bulletMarker;
        bulletMarker = bulletList.getBulletMarker();
        this.visitChildren(bulletList);
        bulletMarker = previousBulletMarker;
    }

    @Override
    public void visit(Code code) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74935")) {
            this.$ipChange.ipc$dispatch("74935", new Object[]{
                    this, code
            });
            return;
        }
        appendLiteral(code.getLiteral(), false);
    }

    @Override
    public void visit(FencedCodeBlock fencedCodeBlock) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74938")) {
            this.$ipChange.ipc$dispatch("74938", new Object[]{
                    this, fencedCodeBlock
            });
            return;
        }
        appendLiteral(fencedCodeBlock.getLiteral(), true);
    }

    @Override
    public void visit(Heading heading) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74940")) {
            this.$ipChange.ipc$dispatch("74940", new Object[]{
                    this, heading
            });
            return;
        }
        breakLine();
        // In the header-margin style, when textBuilder already has content, a single space scaled
        // by ScaleHeightSpan plus a newline is inserted before the heading. The check looks at
        // textBuilder even when a handler is open.
        if (currentRenderStyle().getTextStyle() == TextStyle.WITH_MARGIN_HEADER) {
            if (this.textBuilder != null && this.textBuilder.length() > 0) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(" ");
                builder.setSpan(new ScaleHeightSpan(0.1f), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.textBuilder.append(builder);
                ensureNewline(this.textBuilder);
            }
        }
        this.handlerStack.push(new HeaderNodeHandler(heading, currentRenderStyle().getTextColorProvider()));
        this.visitChildren(heading);
        // The newline is added while the heading handler is still on top, so it becomes part of
        // the heading's own text before popAndAttachNode merges it outward.
        breakLine();
        popAndAttachNode();
    }

    @Override
    public void visit(ThematicBreak thematicBreak) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74945")) {
            this.$ipChange.ipc$dispatch("74945", new Object[]{
                    this, thematicBreak
            });
            return;
        }
        flushText();
        LevelLineFrameLayout v = LayoutFactory.makeLevelLineFrameLayout(context.getRootLayout().getContext());
        if (v != null) {
            v.setLevel(level);
            container.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            applyLineMargin(v, currentRenderStyle().getTextStyle());
        }
    }

    @Override
    public void visit(HtmlBlock htmlBlock) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74951")) {
            this.$ipChange.ipc$dispatch("74951", new Object[]{
                    this, htmlBlock
            });
        }
    }

    @Override
    public void visit(HtmlInline htmlInline) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74948")) {
            this.$ipChange.ipc$dispatch("74948", new Object[]{
                    this, htmlInline
            });
            return;
        }
        if (TextUtils.isEmpty(htmlInline.getLiteral())) {
            return;
        }
        String html = htmlInline.getLiteral();
        Matcher matcher = HtmlColorNodeHandler.START_FONT_PATTERN_MATCHER.reset(html);
        if (matcher.find()) {
            // Requires more than seven capture groups and reads group 7 as the colour. A value
            // without "#" is prefixed, so "ff0000" becomes "#ff0000".
            if (matcher.groupCount() > 7) {
                String colorText = matcher.group(7);
                if (!TextUtils.isEmpty(colorText)) {
                    if (!colorText.startsWith("#")) {
                        colorText = StringUtils.getAppendString("#", colorText);
                    }
                    // If Color.parseColor rejects the value, the provider's normal text colour is
                    // kept and the failure is traced, so a bad colour still opens a handler.
                    int color = currentRenderStyle().getTextColorProvider().getTextColor();
                    try {
                        color = Color.parseColor(colorText);
                    } catch (Exception e) {
                        e.printStackTrace();
                        TraceUtils.trace("im", null, StringUtils.getAppendString("[CoreLayoutNodeRenderer]", " parseColor:", colorText, ", exception:", e.toString()));
                    }
                    handlerStack.push(new HtmlColorNodeHandler(htmlInline, color, currentRenderStyle().getTextColorProvider()));
                }
            }
        } else {
            Matcher endmatcher = HtmlColorNodeHandler.END_FONT_PATTERN_MATCHER.reset(html);
            if (endmatcher.find()) {
                if (!handlerStack.empty() && handlerStack.peek() instanceof HtmlColorNodeHandler) {
                    popAndAttachNode();
                }
            }
        }
    }

    @Override
    public void visit(Image image) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74957")) {
            this.$ipChange.ipc$dispatch("74957", new Object[]{
                    this, image
            });
            return;
        }
        if (imageCount >= 20) {
            appendLiteral(DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_md_picuture_over_limit), true);
            return;
        }
        ++imageCount;

        MdRenderCacher mdRenderCacher = context.getMdRenderCacher();
        DtImageFormat dtImageFormat = null;
        // The format comes from the cacher, or is parsed from the first Text child (the alt text)
        // and stored back. Without a cacher the format stays null, and the image is then rendered
        // as a block.
        if (mdRenderCacher != null) {
            dtImageFormat = context.getMdRenderCacher().getDtImageFormat(image);
            if (dtImageFormat == null && image != null) {
                if (image.getFirstChild() instanceof Text) {
                    dtImageFormat = parseImageFormat(image, ((Text) image.getFirstChild()).getLiteral());
                } else {
                    dtImageFormat = parseImageFormat(image, null);
                }
                context.getMdRenderCacher().putDtImageFormat(image, dtImageFormat);
            }
        }

        // An inline image becomes a single space carrying an ImageSpanAdapter. It is appended to
        // the active builder like text, so it flows inside the surrounding line.
        if (dtImageFormat != null && dtImageFormat.isInlineImage()) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            ImageSpanAdapter span = new ImageSpanAdapter(context.getRootLayout().getContext(), context.getImageMagician(),
                    image.getDestination(), context.getDisplayAuthMessage(), context.getAuthMediaParamMap(), context.getListView());

            builder.append(" ");
            builder.setSpan(span, 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (!handlerStack.isEmpty()) {
                NodeHandler parent = handlerStack.peek();
                if (parent.getSpannableStringBuilder() == null) {
                    parent.setSpannableStringBuilder(builder);
                } else {
                    parent.setSpannableStringBuilder(parent.getSpannableStringBuilder().append(builder));
                }
            } else {
                textBuilder.append(builder);
            }
        } else {
            // A block image first flushes pending text so it appears below it. A missing
            // destination, or info that is null or invalid, adds no view.
            flushText();
            if (!TextUtils.isEmpty(image.getDestination())) {
                ImageCaculateUtils.MDImageInfo info = ImageCaculateUtils.parseMDImageUrl(image.getDestination(), context.getDisplayAuthMessage(),
                        context.getAuthMediaParamMap(), currentRenderStyle().getImageStyle());
                if (info != null && info.isValid()) {
                    final LevelImageFrameLayout v = LayoutFactory.makeLevelImageFrameLayout(context.getRootLayout().getContext());
                    if (v != null) {
                        v.setLevel(level);
                        v.setOnClickListener(new View.OnClickListener() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onClick(View view) {
                                if (AndroidInstantRuntime.support(this.$ipChange, "74707")) {
                                    this.$ipChange.ipc$dispatch("74707", new Object[]{
                                            this, view
                                    });
                                    return;
                                }
                                if (context.getImageClickListener() != null) {
                                    // Passes the shared imageUrls list along with this image's
                                    // destination, so the listener receives every block image
                                    // destination collected so far.
                                    context.getImageClickListener().onImageClickListener(view, context.getDisplayAuthMessage(),
                                            imageUrls, image.getDestination(), context.getAuthMediaParamMap());
                                }
                            }
                        });
                        v.setOnLongClickListener(imageLongClickListener);
                        v.setImageInfo(info, context, context.isLeft());// 设置具体的图片
                        imageUrls.add(image.getDestination());
                        container.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        applyMargin(v, currentRenderStyle().getTextStyle());
                    }
                }
            }
        }
    }

    @Override
    public void visit(IndentedCodeBlock indentedCodeBlock) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74960")) {
            this.$ipChange.ipc$dispatch("74960", new Object[]{
                    this, indentedCodeBlock
            });
            return;
        }
        appendLiteral(indentedCodeBlock.getLiteral(), true);
    }

    @Override
    public void visit(Link link) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74963")) {
            this.$ipChange.ipc$dispatch("74963", new Object[]{
                    this, link
            });
            return;
        }
        handlerStack.push(new LinkNodeHandler(link, context.getAttachedMessageId(), context.getLinkClickListener(), currentRenderStyle().getTextColorProvider()));
        visitChildren(link);
        popAndAttachNode();
    }

    @Override
    public void visit(ListItem listItem) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74966")) {
            this.$ipChange.ipc$dispatch("74966", new Object[]{
                    this, listItem
            });
            return;
        }
        if (this.orderedListNumber != null) {
            handlerStack.push(new ListItemNodeHandler(listItem, this.orderedListNumber, null, currentRenderStyle().getTextColorProvider()));
            visitChildren(listItem);
            this.orderedListNumber = this.orderedListNumber + 1;
        } else if (bulletMarker != null) {
            handlerStack.push(new ListItemNodeHandler(listItem, 0, null, currentRenderStyle().getTextColorProvider()));
            visitChildren(listItem);
        }

        // Merging the item handler outward before breakLine means the newline lands in the parent
        // builder, so the next item starts on its own line.
        popAndAttachNode();

        breakLine();
    }

    @Override
    public void visit(OrderedList orderedList) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74972")) {
            this.$ipChange.ipc$dispatch("74972", new Object[]{
                    this, orderedList
            });
            return;
        }
        Integer previousListNumber = this.orderedListNumber;
        Character previousListDelimiter = this.orderedListDelimiter;
        this.orderedListNumber = orderedList.getStartNumber();
        this.orderedListDelimiter = orderedList.getDelimiter();
        this.visitChildren(orderedList);
        this.orderedListNumber = previousListNumber;
        this.orderedListDelimiter = previousListDelimiter;
    }

    @Override
    public void visit(Paragraph paragraph) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74975")) {
            this.$ipChange.ipc$dispatch("74975", new Object[]{
                    this, paragraph
            });
            return;
        }
        ensureNewline(textBuilder);
        visitChildren(paragraph);
    }

    @Override
    public void visit(SoftLineBreak softLineBreak) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74977")) {
            this.$ipChange.ipc$dispatch("74977", new Object[]{
                    this, softLineBreak
            });
            return;
        }
        appendSpace();
    }

    @Override
    public void visit(HardLineBreak hardLineBreak) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74979")) {
            this.$ipChange.ipc$dispatch("74979", new Object[]{
                    this, hardLineBreak
            });
            return;
        }
        breakLine();
    }

    @Override
    public void visit(Text text) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74983")) {
            this.$ipChange.ipc$dispatch("74983", new Object[]{
                    this, text
            });
            return;
        }
        if (!handlerStack.isEmpty()) {
            NodeHandler parentNodeHandler = handlerStack.peek();
            if (parentNodeHandler.getSpannableStringBuilder() == null) {
                if (text.getLiteral() != null) {
                    parentNodeHandler.setSpannableStringBuilder(new SpannableStringBuilder().append(createEmotionText(text.getLiteral())));
                }
            } else {
                if (text.getLiteral() != null) {
                    parentNodeHandler.setSpannableStringBuilder(parentNodeHandler.getSpannableStringBuilder().append(createEmotionText(text.getLiteral())));
                }
            }

        } else {
            if (text.getLiteral() != null) {
                textBuilder.append(createEmotionText(text.getLiteral()));// 如果栈为空，就追加在textBuilder里面
            }
        }
    }

    @Override
    public void visit(StrongEmphasis strongEmphasis) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74987")) {
            this.$ipChange.ipc$dispatch("74987", new Object[]{
                    this, strongEmphasis
            });
            return;
        }
        handlerStack.push(new StrongEmphasisNodeHandler(strongEmphasis, currentRenderStyle().getTextColorProvider()));
        visitChildren(strongEmphasis);
        popAndAttachNode();
    }

    @Override
    public void visit(Emphasis emphasis) {
        if (AndroidInstantRuntime.support(this.$ipChange, "74989")) {
            this.$ipChange.ipc$dispatch("74989", new Object[]{
                    this, emphasis
            });
            return;
        }
        handlerStack.push(new EmphasisNodeHandler(emphasis, currentRenderStyle().getTextColorProvider()));
        visitChildren(emphasis);
        popAndAttachNode();
    }
}
