package unnamed;

/** The live pages' performance figures: a large live page's load time and load errors, logged. */
public final class LiveStatistics {

    private LiveStatistics() {
    }

    public static void init() {
    }

    public static void commitPageLoadTime(String url, long duration) {
        LiveLogger.log("live", "page_load_time", StringUtils.concat(url, " ", String.valueOf(duration), "ms"));
    }

    public static void commitPageLoadError(String url, String description, String failingUrl) {
        LiveLogger.log("live", "page_load_error", StringUtils.concat(url, " ", description, " ", failingUrl));
    }
}
