package unnamed;

import android.content.res.ColorStateList;

/**
 * An icon-font glyph drawable with a layout size; see {@link IconFontDrawable}.
 */
public class DtIconFontDrawable extends IconFontDrawable {

    public DtIconFontDrawable(String glyph, int color) {
        super(glyph, color);
    }

    public DtIconFontDrawable(String glyph, ColorStateList colors) {
        super(glyph, colors);
    }
}
