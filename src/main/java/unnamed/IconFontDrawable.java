package unnamed;

import android.content.res.ColorStateList;

/**
 * An icon-font glyph drawn as a drawable, with the size it asks for in layouts ({@link #width},
 * {@link #height}; 0 for none). Drawing is done by the base icon-font drawable.
 */
public class IconFontDrawable extends com.alibaba.android.dingtalkbase.iconfont.IconFontDrawable {

    public int width;
    public int height;

    public IconFontDrawable(String glyph, int color) {
        super(glyph, color);
    }

    public IconFontDrawable(String glyph, ColorStateList colors) {
        super(glyph, colors);
    }

    @Override
    public int getIntrinsicWidth() {
        return width > 0 ? width : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return height > 0 ? height : -1;
    }
}
