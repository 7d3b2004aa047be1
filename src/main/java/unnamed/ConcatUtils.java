package unnamed;

/** Joins the given parts into one string; null parts are written as "null". */
public class ConcatUtils {
    public static String concat(Object... parts) {
        return StringUtils2.concat(parts);
    }
}
