package unnamed;

/**
 * Typefaces; see {@link TypefaceUtils}.
 */
public class FontHelper extends TypefaceUtils {

    protected FontHelper() {
    }
}
