package unnamed;

/**
 * Records a statistic line (module, tag and message) in the app log.
 */
public class StatLogger {

    private StatLogger() {
    }

    public static void record(String module, String tag, String message) {
        AppLogger2.log(module, tag, message);
    }
}
