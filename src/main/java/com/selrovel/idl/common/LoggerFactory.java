/*
 * Serves one process-wide logger that setLogger can replace.
 */
package com.selrovel.idl.common;

public class LoggerFactory {

    private static Logger logger;

    public static Logger getLogger() {
        Logger current = logger;
        if (current != null) {
            return current;
        }

        // Until a logger is set, each call builds a new stdout logger.
        return new StdoutLogger();
    }

    public static void setLogger(Logger logger_) {
        logger = logger_;
    }
}
