package unnamed;

/**
 * Typefaces by family name; see {@link TypefaceUtils}.
 */
public class TypefaceTools extends TypefaceUtils {

    protected TypefaceTools() {
    }
}
