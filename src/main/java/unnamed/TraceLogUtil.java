package unnamed;

/**
 * Error trace lines tagged with the module they come from ("im", ...), written through
 * {@link TraceLog}.
 */
public final class TraceLogUtil {

    private TraceLogUtil() {
    }

    public static void logError(String tag, String message, String module) {
        TraceLog.error(tag, module == null ? "" : "[" + module + "] ", message);
    }
}
