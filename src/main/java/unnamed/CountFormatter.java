package unnamed;

/**
 * Buckets a count for statistics dimensions, so reports group by size class instead of exact
 * numbers: "0", "1-10", "11-50", "51-100", "101-500", "501-1000", "1000+".
 */
public final class CountFormatter {

    private CountFormatter() {
    }

    public static String format(long count) {
        if (count <= 0) {
            return "0";
        } else if (count <= 10) {
            return "1-10";
        } else if (count <= 50) {
            return "11-50";
        } else if (count <= 100) {
            return "51-100";
        } else if (count <= 500) {
            return "101-500";
        } else if (count <= 1000) {
            return "501-1000";
        }
        return "1000+";
    }
}
