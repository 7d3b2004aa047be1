package unnamed;

/** System typefaces by family name for the reminder tab bars; see {@link TypefaceUtils}. */
public final class TypefaceProvider extends TypefaceUtils {

    private TypefaceProvider() {
    }
}
