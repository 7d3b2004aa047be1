package unnamed;

import android.content.res.ColorStateList;

/** An icon-font glyph drawn as a menu icon, in the given colours and size. */
public class IconDrawable extends IconFontDrawable {

    public IconDrawable(String glyph, ColorStateList colors) {
        super(glyph, colors);
    }
}
