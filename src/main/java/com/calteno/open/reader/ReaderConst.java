/*
 * Holds the default colours, the display density used as base zoom, and the font size that
 * setFontSize divides by.
 */
package com.calteno.open.reader;

import android.content.res.Resources;
import android.graphics.Color;

public final class ReaderConst {
    public static final int DEFAULT_FRONT_COLOR = Color.BLACK;
    public static final int DEFAULT_BG_COLOR = Color.parseColor("#FFF6F6F8");
    public static final float DEFAULT_BASE_ZOOM = Resources.getSystem().getDisplayMetrics().density;
    public static final int DEFAULT_BASE_FONT_SIZE = 20;
}
