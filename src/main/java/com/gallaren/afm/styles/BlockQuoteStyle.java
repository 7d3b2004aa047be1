/*
 * A chainable style for quote blocks, covering text size, text color and spacing after the block,
 * plus the vertical bar's color, width, corner radius and margin to the text. Each setter stores
 * one field and returns the same instance, so calls chain from create(). Getters read the values
 * back unchanged.
 */
package com.gallaren.afm.styles;

/**
 * 引用块样式：左侧竖线与文字
 */
public class BlockQuoteStyle {

    /**
     * Text size, color, spacing and corner radius start at 0 until a setter runs.
     */
    private float fontSize;
    private int fontColor;
    private float paragraphSpacing;
    /**
     * The bar color, width and margin defaults are raw numbers, not converted from dp.
     * getDefaultStyles replaces all three with dp-converted values.
     */
    private int lineColor = 0xFFDDDDDD;
    private float lineWidth = 4f;
    private float lineCornerRadius;
    /**
     * A margin of 16 here is 16 pixels whatever the density. By contrast,
     * lineMargin(Utils.dpToPx(16f)) gives 48 pixels at density 3.
     */
    private float lineMargin = 16f;

    public static BlockQuoteStyle create() {
        return new BlockQuoteStyle();
    }

    public BlockQuoteStyle fontSize(float fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public BlockQuoteStyle fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public BlockQuoteStyle paragraphSpacing(float paragraphSpacing) {
        this.paragraphSpacing = paragraphSpacing;
        return this;
    }

    public BlockQuoteStyle lineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public BlockQuoteStyle lineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        return this;
    }

    public BlockQuoteStyle lineCornerRadius(float radius) {
        this.lineCornerRadius = radius;
        return this;
    }

    /**
     * 竖线左侧到文字的缩进（像素）
     */
    public BlockQuoteStyle lineMargin(float lineMargin) {
        this.lineMargin = lineMargin;
        return this;
    }

    public float getFontSize() {
        return fontSize;
    }

    public int getFontColor() {
        return fontColor;
    }

    public float getParagraphSpacing() {
        return paragraphSpacing;
    }

    public int getLineColor() {
        return lineColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getLineCornerRadius() {
        return lineCornerRadius;
    }

    public float getLineMargin() {
        return lineMargin;
    }
}
