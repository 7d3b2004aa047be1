package unnamed;

/**
 * The check mark of a selectable row: an icon-font glyph in one color.
 */
public class CheckDrawable extends IconFontDrawable {

    public CheckDrawable(String glyph, int color) {
        super(glyph, color);
    }
}
