package unnamed;

/**
 * Module log of the office-device (alpha) feature: every line is kept in the app log under the
 * given tag.
 */
public final class TagLogger {

    private TagLogger() {
    }

    public static void log(String tag, String msg) {
        AppLogger2.log(tag, msg);
    }
}
