package ali.mmpc.pwp;

/**
 * Sink for the log lines of the pwp client; PwpClient is the default one.
 */
public interface LogCallback {

    enum LogLevel {
        LOG_LEVEL_DEBUG,
        LOG_LEVEL_INFO,
        LOG_LEVEL_WARNING,
        LOG_LEVEL_ERROR
    }

    void LogPrint(LogLevel loglevel, String logtag, String description);
}
