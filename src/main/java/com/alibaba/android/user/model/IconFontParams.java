package com.alibaba.android.user.model;

import java.io.Serializable;

/**
 * An icon-font glyph for a result page: the string resource of the glyph, its color resource and
 * its size in pixels.
 */
public class IconFontParams implements Serializable {

    private static final long serialVersionUID = 1L;

    public int iconId;
    public int colorId;
    public int size;

    public IconFontParams() {
    }

    public IconFontParams(int iconId, int colorId, int size) {
        this.iconId = iconId;
        this.colorId = colorId;
        this.size = size;
    }
}
