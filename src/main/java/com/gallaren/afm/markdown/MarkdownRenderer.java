/*
 * Turns Markdown text into a styled SpannableStringBuilder. The commonmark parser builds a node
 * tree, and SpanVisitor walks it, appending plain text and laying Android spans over each range it
 * has just appended. Styling comes from the MarkdownStyles given to the constructor. Link and
 * image clicks go to the optional ElementClickEventCallback, and links fall back to an ACTION_VIEW
 * intent. Block visitors keep blocks apart with single newlines through ensureNewLine and
 * blockEnd, and render trims the trailing newlines at the end. Each render call uses a fresh
 * builder and visitor, so calls share only the parser and the renderer's final fields.
 */
package com.gallaren.afm.markdown;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallaren.afm.markdown.span.BottomSpacingSpan;
import com.gallaren.afm.markdown.span.FixedLineHeightSpan;
import com.gallaren.afm.markdown.span.QuoteLineSpan;
import com.gallaren.afm.TopSpacingSpan;
import com.gallaren.afm.styles.BlockQuoteStyle;
import com.gallaren.afm.styles.MarkdownStyles;
import com.gallaren.afm.styles.ParagraphStyle;
import com.gallaren.afm.styles.TitleStyle;

import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.AsyncDrawableSpan;

import org.commonmark.node.AbstractVisitor;
import org.commonmark.node.BlockQuote;
import org.commonmark.node.BulletList;
import org.commonmark.node.Code;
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
import org.commonmark.parser.Parser;

import java.util.HashMap;
import java.util.Map;

/**
 * 用 commonmark 解析 Markdown 并生成带样式的文本：标题、段落、强调、行内代码与代码块、
 * 引用、有序 / 无序列表、链接、图片（异步加载，可点击）、分隔线
 */
public class MarkdownRenderer {

    /**
     * Built once with no extensions and shared by every renderer, so only core CommonMark syntax
     * is recognised and tables or strikethrough markup stay plain text.
     */
    private static final Parser PARSER = Parser.builder().build();

    private final MarkdownStyles styles;
    @Nullable
    private final ElementClickEventCallback clickCallback;

    /**
     * With a null clickCallback, link taps always open through an intent and image taps do
     * nothing.
     */
    public MarkdownRenderer(@NonNull MarkdownStyles styles, @Nullable ElementClickEventCallback clickCallback) {
        this.styles = styles;
        this.clickCallback = clickCallback;
    }

    @NonNull
    public SpannableStringBuilder render(@Nullable String markdown) {
        // Null or empty input returns an empty builder without parsing. Otherwise the trailing run
        // of newlines is removed after the walk: for example, "Hi" renders as "Hi\n" because of
        // the paragraph's blockEnd, and it is returned as "Hi".
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (markdown == null || markdown.isEmpty()) {
            return builder;
        }
        Node document = PARSER.parse(markdown);
        document.accept(new SpanVisitor(builder));
        // 去掉末尾多余的换行
        int end = builder.length();
        // Stops at 0, so output made only of newlines becomes empty.
        while (end > 0 && builder.charAt(end - 1) == '\n') {
            end--;
        }
        if (end < builder.length()) {
            builder.delete(end, builder.length());
        }
        return builder;
    }

    /**
     * Skips empty ranges because Android rejects zero-length SPAN_EXCLUSIVE_EXCLUSIVE spans; a
     * block that produced no text, such as an empty heading, simply gets no span. Exclusive edges
     * also mean text appended later next to the range does not take on the span.
     */
    private static void set(SpannableStringBuilder builder, Object span, int start, int end) {
        if (end > start) {
            builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Each visit notes builder.length() before visiting its children and spans from there to the
     * new end. listDepth and quoteDepth count the lists and quotes that enclose the current node.
     */
    private final class SpanVisitor extends AbstractVisitor {
        private final SpannableStringBuilder builder;
        private int listDepth;
        private int quoteDepth;

        SpanVisitor(SpannableStringBuilder builder) {
            this.builder = builder;
        }

        /**
         * Adds a newline only when the builder is non-empty and does not already end with one.
         * This keeps consecutive blocks from stacking blank lines and keeps the output from
         * starting with a newline.
         */
        private void ensureNewLine() {
            if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '\n') {
                builder.append('\n');
            }
        }

        /**
         * Attaches a BottomSpacingSpan over the block, rounded to whole pixels, only when spacing
         * is positive and the block produced text. It then always ends the block with a newline,
         * which lies outside that span.
         */
        private void blockEnd(int start, float spacing) {
            if (spacing > 0 && builder.length() > start) {
                set(builder, new BottomSpacingSpan(Math.round(spacing)), start, builder.length());
            }
            builder.append('\n');
        }

        @Override
        public void visit(Paragraph paragraph) {
            // The first paragraph of a list item must stay on the same line as the ordered-list
            // number appended just before it, so no newline is forced there. Later paragraphs in
            // the item start on a new line.
            if (!(paragraph.getParent() instanceof ListItem && paragraph.getPrevious() == null)) {
                ensureNewLine();
            }
            int start = builder.length();
            visitChildren(paragraph);
            ParagraphStyle style = styles.getParagraphStyle();
            // Inside a block quote the paragraph's size, color and line height are skipped so the
            // quote's own styling applies. A zero or negative value means the property is not set.
            if (style != null && quoteDepth == 0) {
                if (style.getFontSize() > 0) {
                    set(builder, new AbsoluteSizeSpan(Math.round(style.getFontSize())), start, builder.length());
                }
                if (style.getFontColor() != 0) {
                    set(builder, new ForegroundColorSpan(style.getFontColor()), start, builder.length());
                }
                if (style.getLineHeight() > 0) {
                    set(builder, new FixedLineHeightSpan(Math.round(style.getLineHeight())), start, builder.length());
                }
            }
            // The last paragraph of a list item ends without a newline of its own; the next item
            // or the end of the list supplies it through ensureNewLine.
            boolean inList = paragraph.getParent() instanceof ListItem;
            if (inList && paragraph.getNext() == null) {
                return;
            }
            // Paragraphs inside a list get a newline but no bottom spacing, and so does every
            // paragraph when there is no paragraph style.
            blockEnd(start, inList || style == null ? 0 : style.getParagraphSpacing());
        }

        @Override
        public void visit(Heading heading) {
            ensureNewLine();
            int start = builder.length();
            visitChildren(heading);
            // Heading levels start at 1, so a level-1 heading asks for title style index 0.
            TitleStyle style = styles.getTitleStyle(heading.getLevel() - 1);
            ParagraphStyle body = styles.getParagraphStyle();
            // resolveFontSize receives the paragraph font size, or 0 when that size is not
            // positive.
            float bodySize = body != null && body.getFontSize() > 0 ? body.getFontSize() : 0;
            if (style != null) {
                float size = style.resolveFontSize(bodySize);
                if (size > 0) {
                    set(builder, new AbsoluteSizeSpan(Math.round(size)), start, builder.length());
                }
                if (style.isBold()) {
                    set(builder, new StyleSpan(Typeface.BOLD), start, builder.length());
                }
                // The heading color falls back to the paragraph color when the title color is 0.
                // If both are 0, no color span is added.
                int color = style.getFontColor() != 0 ? style.getFontColor() : body != null ? body.getFontColor() : 0;
                if (color != 0) {
                    set(builder, new ForegroundColorSpan(color), start, builder.length());
                }
                // Top spacing is skipped for a heading at the very start of the output (start 0),
                // where nothing lies above it.
                if (style.getParagraphSpacingBefore() > 0 && start > 0) {
                    set(builder, new TopSpacingSpan(Math.round(style.getParagraphSpacingBefore())), start, builder.length());
                }
                blockEnd(start, style.getParagraphSpacing());
            } else {
                // Without a title style the heading text stays unstyled but still ends its block
                // with a newline.
                blockEnd(start, 0);
            }
        }

        @Override
        public void visit(BlockQuote blockQuote) {
            ensureNewLine();
            int start = builder.length();
            // The depth is raised only while the children are visited, so nested paragraphs skip
            // their own styling. Nested quotes raise it further.
            quoteDepth++;
            visitChildren(blockQuote);
            quoteDepth--;
            BlockQuoteStyle style = styles.getBlockQuoteStyle();
            if (style != null) {
                int end = builder.length();
                // Trailing newlines left by inner blocks stay outside the quote spans, so the bar,
                // size, color and spacing stop at the last line of text. The newlines themselves
                // remain in the builder.
                while (end > start && builder.charAt(end - 1) == '\n') {
                    end--;
                }
                set(builder, new QuoteLineSpan(style.getLineColor(), style.getLineWidth(), style.getLineCornerRadius(),
                        style.getLineMargin()), start, end);
                if (style.getFontSize() > 0) {
                    set(builder, new AbsoluteSizeSpan(Math.round(style.getFontSize())), start, end);
                }
                if (style.getFontColor() != 0) {
                    set(builder, new ForegroundColorSpan(style.getFontColor()), start, end);
                }
                if (style.getParagraphSpacing() > 0) {
                    set(builder, new BottomSpacingSpan(Math.round(style.getParagraphSpacing())), start, end);
                }
            }
            // Adds a newline only if the quote's content did not already end with one.
            ensureNewLine();
        }

        @Override
        public void visit(BulletList bulletList) {
            ensureNewLine();
            // Only tracks nesting depth here; each ListItem draws its own bullet.
            listDepth++;
            visitChildren(bulletList);
            listDepth--;
            ensureNewLine();
        }

        @Override
        public void visit(OrderedList orderedList) {
            ensureNewLine();
            listDepth++;
            // Numbering starts at the list's marker start number, or at 1 when there is none; for
            // example, a list beginning "3." numbers its items 3, 4, 5.
            int number = orderedList.getMarkerStartNumber() != null ? orderedList.getMarkerStartNumber() : 1;
            // Items are walked here instead of through visitChildren, so visit(ListItem) and its
            // bullet never run for ordered-list items; only each item's children are visited.
            for (Node item = orderedList.getFirstChild(); item != null; item = item.getNext()) {
                ensureNewLine();
                int start = builder.length();
                // The number is literal text, so it is part of the returned string and lies inside
                // the item's margin span.
                builder.append(String.valueOf(number++)).append(". ");
                visitChildren(item);
                // The indent is one listIndent for each enclosing list beyond the first, so
                // top-level items get 0. For example, listIndent 40 at depth 2 gives 40.
                int indent = Math.round(styles.getListIndent() * (listDepth - 1));
                set(builder, new LeadingMarginSpan.Standard(indent), start, builder.length());
            }
            listDepth--;
            ensureNewLine();
        }

        @Override
        public void visit(ListItem listItem) {
            ensureNewLine();
            int start = builder.length();
            visitChildren(listItem);
            // The indent is listIndent times the depth, and the bullet gap is half of that but at
            // least 8. For example, listIndent 40 at depth 1 gives a gap of 20, while listIndent
            // 10 gives 5, which is raised to 8.
            int indent = Math.round(styles.getListIndent() * listDepth);
            set(builder, new BulletSpan(Math.max(8, indent / 2)), start, builder.length());
            // Nested items also get a leading margin of listIndent per level above the first, so
            // deeper bullets move to the right.
            if (listDepth > 1) {
                set(builder, new LeadingMarginSpan.Standard(Math.round(styles.getListIndent() * (listDepth - 1))),
                        start, builder.length());
            }
        }

        @Override
        public void visit(FencedCodeBlock codeBlock) {
            appendCodeBlock(codeBlock.getLiteral());
        }

        @Override
        public void visit(IndentedCodeBlock codeBlock) {
            appendCodeBlock(codeBlock.getLiteral());
        }

        /**
         * Fenced and indented code blocks share this path; a null literal is treated as empty.
         * Only one trailing newline is dropped from the literal so that blockEnd supplies the
         * block's single closing newline. An empty block gets no spans but still ends with a
         * newline.
         */
        private void appendCodeBlock(String literal) {
            ensureNewLine();
            int start = builder.length();
            String code = literal == null ? "" : literal;
            if (code.endsWith("\n")) {
                code = code.substring(0, code.length() - 1);
            }
            builder.append(code);
            set(builder, new TypefaceSpan("monospace"), start, builder.length());
            set(builder, new BackgroundColorSpan(styles.getCodeBackgroundColor()), start, builder.length());
            set(builder, new ForegroundColorSpan(styles.getCodeTextColor()), start, builder.length());
            // Code blocks reuse the paragraph spacing, or get none when there is no paragraph
            // style.
            blockEnd(start, styles.getParagraphStyle() != null ? styles.getParagraphStyle().getParagraphSpacing() : 0);
        }

        @Override
        public void visit(ThematicBreak thematicBreak) {
            ensureNewLine();
            int start = builder.length();
            // A fixed run of six em dashes stands in for the rule. It is tinted translucent black
            // (alpha 0x33) and followed by a newline without bottom spacing.
            builder.append("\u2014\u2014\u2014\u2014\u2014\u2014");
            set(builder, new ForegroundColorSpan(0x33000000), start, builder.length());
            builder.append('\n');
        }

        @Override
        public void visit(Text text) {
            // Text is appended unchanged; its styling comes from spans set by enclosing nodes.
            builder.append(text.getLiteral());
        }

        @Override
        public void visit(Code code) {
            // Inline code gets monospace and the code background but, unlike code blocks, not the
            // code text color.
            int start = builder.length();
            builder.append(code.getLiteral());
            set(builder, new TypefaceSpan("monospace"), start, builder.length());
            set(builder, new BackgroundColorSpan(styles.getCodeBackgroundColor()), start, builder.length());
        }

        @Override
        public void visit(Emphasis emphasis) {
            int start = builder.length();
            visitChildren(emphasis);
            set(builder, new StyleSpan(Typeface.ITALIC), start, builder.length());
        }

        @Override
        public void visit(StrongEmphasis strongEmphasis) {
            int start = builder.length();
            visitChildren(strongEmphasis);
            set(builder, new StyleSpan(Typeface.BOLD), start, builder.length());
        }

        /**
         * Soft and hard breaks both become a newline, so a single line break in the source is kept
         * instead of joined with a space.
         */
        @Override
        public void visit(SoftLineBreak softLineBreak) {
            builder.append('\n');
        }

        @Override
        public void visit(HardLineBreak hardLineBreak) {
            builder.append('\n');
        }

        @Override
        public void visit(HtmlInline htmlInline) {
            String literal = htmlInline.getLiteral();
            // Only a br tag in any letter case, with or without a slash and spaces, becomes a
            // newline. Every other inline tag is dropped, while the text between tags is still
            // rendered from its own Text nodes.
            if (literal != null && literal.matches("(?i)<br\\s*/?>")) {
                builder.append('\n');
            }
        }

        @Override
        public void visit(HtmlBlock htmlBlock) {
            // 不渲染 HTML 块
        }

        @Override
        public void visit(Link link) {
            int start = builder.length();
            visitChildren(link);
            final String destination = link.getDestination();
            final String title = link.getTitle();
            final String text = builder.subSequence(start, builder.length()).toString();
            set(builder, new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // All three keys are always put, even when a value such as title is null.
                    Map<String, Object> attributes = new HashMap<>();
                    attributes.put("link", destination);
                    attributes.put("title", title);
                    attributes.put("text", text);
                    // The default intent runs only when there is no callback or the callback
                    // returns false. FLAG_ACTIVITY_NEW_TASK lets it start from a non-Activity
                    // context.
                    if (clickCallback == null || !clickCallback.onLinkClicked(attributes)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(destination));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            widget.getContext().startActivity(intent);
                        } catch (ActivityNotFoundException ignored) {
                            // 没有可处理该链接的应用
                        }
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Replaces ClickableSpan's default drawing with the configured link color and
                    // no underline.
                    ds.setColor(styles.getLinkColor());
                    ds.setUnderlineText(false);
                }
            }, start, builder.length());
        }

        @Override
        public void visit(Image image) {
            // The image's alt-text children are never visited, so alt text does not appear. One
            // object replacement character holds the image's place, and AsyncDrawableSpan covers
            // that single character.
            int start = builder.length();
            final String destination = image.getDestination();
            builder.append('\uFFFC');
            set(builder, new AsyncDrawableSpan(new AsyncDrawable(destination)), start, builder.length());
            final String title = image.getTitle();
            set(builder, new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Without a callback an image tap does nothing. The x and y passed on are the
                    // widget's position on screen, not the touch point.
                    if (clickCallback != null) {
                        int[] location = new int[2];
                        widget.getLocationOnScreen(location);
                        clickCallback.onImageClicked(destination, title, location[0], location[1]);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(styles.getLinkColor());
                    ds.setUnderlineText(false);
                }
            }, start, builder.length());
        }
    }
}
