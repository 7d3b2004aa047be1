/*
 * A chainable body-text style holding font size, color, line height and spacing after a paragraph.
 * Every field starts at 0 until a setter runs, and each setter returns the same instance so calls
 * chain from create(). The getters return the stored values without conversion.
 */
package com.gallaren.afm.styles;

/**
 * 正文样式；尺寸单位为像素，0 表示沿用控件自身设置
 */
public class ParagraphStyle {

    private float fontSize;
    private int fontColor;
    /**
     * Left at 0 unless lineHeight is called.
     */
    private float lineHeight;
    private float paragraphSpacing;

    public static ParagraphStyle create() {
        return new ParagraphStyle();
    }

    public ParagraphStyle fontSize(float fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public ParagraphStyle fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    /**
     * 行高（像素）
     */
    public ParagraphStyle lineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        return this;
    }

    /**
     * 段落之后的间距（像素）
     */
    public ParagraphStyle paragraphSpacing(float paragraphSpacing) {
        this.paragraphSpacing = paragraphSpacing;
        return this;
    }

    public float getFontSize() {
        return fontSize;
    }

    public int getFontColor() {
        return fontColor;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public float getParagraphSpacing() {
        return paragraphSpacing;
    }
}
