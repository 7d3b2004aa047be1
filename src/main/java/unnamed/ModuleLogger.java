package unnamed;

import android.util.Log;

/**
 * Writes a line of a module's log to the Android log. The three parts are the names and text the
 * caller gives (a tag, the message and the module); all are written, joined in the given order.
 */
public final class ModuleLogger {

    private ModuleLogger() {
    }

    public static void log(String first, String second, String third) {
        Log.i(first == null ? "ModuleLogger" : first, "[" + second + "] " + third);
    }
}
