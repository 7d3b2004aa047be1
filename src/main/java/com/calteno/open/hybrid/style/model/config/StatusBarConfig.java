/*
 * Stores a status bar colour as an int and a style string; the colour reads 0 until set.
 */
package com.calteno.open.hybrid.style.model.config;

public class StatusBarConfig {
    private int defineColor;

    private String style;

    public int getDefineColor() {
        return defineColor;
    }

    public String getStyle() {
        return style;
    }

    /**
     * Named setDefineBgColor, this setter writes defineColor, the same field that getDefineColor
     * reads.
     */
    public void setDefineBgColor(int defineColor) {
        this.defineColor = defineColor;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
