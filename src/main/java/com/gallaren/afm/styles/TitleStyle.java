/*
 * A chainable heading style in which fontSize can be given only through create(). sizeType later
 * decides whether resolveFontSize treats that number as pixels or as a multiple of the body size.
 * New instances default to absolute size and bold. Spacing before and after the heading is stored
 * separately.
 */
package com.gallaren.afm.styles;

/**
 * 标题样式。sizeType 为 1 时 fontSize 是像素值，为 0 时是相对正文字号的倍数
 */
public class TitleStyle {

    public static final int SIZE_TYPE_RELATIVE = 0;
    public static final int SIZE_TYPE_ABSOLUTE = 1;

    private float fontSize;
    /**
     * The absolute default lets create(pixels) work without a sizeType call.
     */
    private int sizeType = SIZE_TYPE_ABSOLUTE;
    private int fontColor;
    private boolean bold = true;
    private float paragraphSpacing;
    private float paragraphSpacingBefore;

    public static TitleStyle create(float fontSize) {
        TitleStyle style = new TitleStyle();
        style.fontSize = fontSize;
        return style;
    }

    public TitleStyle sizeType(int sizeType) {
        this.sizeType = sizeType;
        return this;
    }

    public TitleStyle fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public TitleStyle bold(boolean bold) {
        this.bold = bold;
        return this;
    }

    public TitleStyle paragraphSpacing(float spacing) {
        this.paragraphSpacing = spacing;
        return this;
    }

    public TitleStyle paragraphSpacingBefore(float spacing) {
        this.paragraphSpacingBefore = spacing;
        return this;
    }

    public float getFontSize() {
        return fontSize;
    }

    public int getSizeType() {
        return sizeType;
    }

    public int getFontColor() {
        return fontColor;
    }

    public boolean isBold() {
        return bold;
    }

    public float getParagraphSpacing() {
        return paragraphSpacing;
    }

    public float getParagraphSpacingBefore() {
        return paragraphSpacingBefore;
    }

    /**
     * 实际字号（像素）
     */
    public float resolveFontSize(float bodySize) {
        // Only 0 selects relative sizing, and any other sizeType reads as absolute. For example,
        // with fontSize 1.5, relative sizing and a 48px body size, the result is 72px; absolute
        // sizing with fontSize 60 returns 60 whatever the body size.
        return sizeType == SIZE_TYPE_RELATIVE ? bodySize * fontSize : fontSize;
    }
}
