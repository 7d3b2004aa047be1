package unnamed;

import android.util.Log;

/**
 * Writes a module log line (module, tag and text) to the device log.
 */
public class LogWriter {

    private LogWriter() {
    }

    public static void write(String module, String tag, String value) {
        Log.i(module == null ? "LogWriter" : module, (tag == null ? "" : tag + ": ") + value);
    }
}
