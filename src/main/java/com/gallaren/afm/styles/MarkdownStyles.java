/*
 * Gathers the style of every element the renderer styles: body paragraph, six heading levels,
 * quote block, link color, code colors and list indent. getDefaultStyles builds a full set,
 * converting each dp size to pixels through Utils.dpToPx at call time, so the pixel values depend
 * on the display metrics of that moment. The setters replace a part only when given a usable value
 * and otherwise keep what is there. getTitleStyle clamps the level, so any int reads a stored
 * entry.
 */
package com.gallaren.afm.styles;

import com.gallaren.afm.utils.Utils;

/**
 * 全部 Markdown 元素的样式：正文、六级标题、引用块、代码、链接
 */
public class MarkdownStyles {

    public static final int TITLE_LEVELS = 6;

    private ParagraphStyle paragraphStyle;
    /**
     * Index 0 holds h1 and index 5 holds h6. A plain new MarkdownStyles() leaves every entry null,
     * as it does paragraphStyle and blockQuoteStyle, until getDefaultStyles or a setter fills
     * them.
     */
    private final TitleStyle[] titleStyles = new TitleStyle[TITLE_LEVELS];
    private BlockQuoteStyle blockQuoteStyle;
    private int linkColor = 0xFF0089FF;
    private int codeTextColor = 0xFF191F25;
    private int codeBackgroundColor = 0x0F000000;
    /**
     * Stays 0 unless getDefaultStyles sets it; getListIndent treats 0 as unset.
     */
    private float listIndent;

    /**
     * 默认样式：正文 16dp，标题 24/22/20/18/16/16dp
     */
    public static MarkdownStyles getDefaultStyles() {
        MarkdownStyles styles = new MarkdownStyles();
        styles.paragraphStyle = ParagraphStyle.create()
                .fontSize(Utils.dpToPx(16f))
                .fontColor(0xFF191F25)
                .paragraphSpacing(Utils.dpToPx(8f));
        // The sizes are indexed by level. h5 and h6 both match the 16dp body size.
        float[] sizes = {24f, 22f, 20f, 18f, 16f, 16f};
        for (int i = 0; i < TITLE_LEVELS; i++) {
            // Absolute size type makes resolveFontSize return these pixel sizes directly, ignoring
            // the body size. Each heading gets 4dp before it and 6dp after it.
            styles.titleStyles[i] = TitleStyle.create(Utils.dpToPx(sizes[i]))
                    .sizeType(TitleStyle.SIZE_TYPE_ABSOLUTE)
                    .paragraphSpacing(Utils.dpToPx(6f))
                    .paragraphSpacingBefore(Utils.dpToPx(4f));
        }
        styles.blockQuoteStyle = BlockQuoteStyle.create()
                .fontColor(0xFF8F959E)
                .lineColor(0xFFDEE0E3)
                .lineWidth(Utils.dpToPx(3f))
                .lineMargin(Utils.dpToPx(16f))
                .paragraphSpacing(Utils.dpToPx(4f));
        styles.listIndent = Utils.dpToPx(20f);
        return styles;
    }

    public MarkdownStyles paragraphStyle(ParagraphStyle style) {
        if (style != null) {
            this.paragraphStyle = style;
        }
        return this;
    }

    /**
     * @param level 0 ~ 5，对应 h1 ~ h6
     */
    public MarkdownStyles setTitleStyle(int level, TitleStyle style) {
        // An out-of-range level or a null style is ignored silently, and the chain goes on with
        // the old entry in place.
        if (level >= 0 && level < TITLE_LEVELS && style != null) {
            titleStyles[level] = style;
        }
        return this;
    }

    public MarkdownStyles blockQuoteStyle(BlockQuoteStyle style) {
        if (style != null) {
            this.blockQuoteStyle = style;
        }
        return this;
    }

    public MarkdownStyles linkColor(int color) {
        this.linkColor = color;
        return this;
    }

    /**
     * Text and background colors are set together; there is no setter for only one.
     */
    public MarkdownStyles codeStyle(int textColor, int backgroundColor) {
        this.codeTextColor = textColor;
        this.codeBackgroundColor = backgroundColor;
        return this;
    }

    public ParagraphStyle getParagraphStyle() {
        return paragraphStyle;
    }

    public TitleStyle getTitleStyle(int level) {
        // Clamping maps any level into 0..5. For example, -1 reads index 0 (h1) and 9 reads index
        // 5 (h6).
        int index = Math.max(0, Math.min(TITLE_LEVELS - 1, level));
        return titleStyles[index];
    }

    public BlockQuoteStyle getBlockQuoteStyle() {
        return blockQuoteStyle;
    }

    public int getLinkColor() {
        return linkColor;
    }

    public int getCodeTextColor() {
        return codeTextColor;
    }

    public int getCodeBackgroundColor() {
        return codeBackgroundColor;
    }

    public float getListIndent() {
        // A value of 0 or less falls back to 20dp, converted again on each call. At density 3 that
        // is 60 pixels.
        return listIndent > 0 ? listIndent : Utils.dpToPx(20f);
    }
}
