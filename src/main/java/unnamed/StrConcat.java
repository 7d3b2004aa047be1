package unnamed;

/** The name some callers use for {@link ConcatUtils}: joins the parts into one string. */
public final class StrConcat extends ConcatUtils {

    private StrConcat() {
    }
}
