package unnamed;

/**
 * Typefaces; see {@link TypefaceUtils}.
 */
public class FontUtils extends TypefaceUtils {

    protected FontUtils() {
    }
}
