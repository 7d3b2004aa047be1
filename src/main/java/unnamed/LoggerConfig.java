package unnamed;

import com.alibaba.alimei.framework.LogConfig;
import com.alibaba.alimei.framework.perf.IPerfLogger;
import com.alibaba.alimei.framework.perf.ITraceLogger;

/**
 * The mail module's log set-up, written as fields; apply() (called by AccountManager.configure)
 * moves them onto the framework's LogConfig: debug switches, the performance logger and the trace
 * logger (when the given loggers are of those kinds).
 */
public class LoggerConfig extends LogConfig {

    public boolean debugEnabled;

    public boolean verboseEnabled;

    public Object rpcLogger;

    public Object traceLogger;

    public Object alarmLogger;

    public Object alarmReporter;

    public LoggerConfig apply() {
        setDebugLogOn(debugEnabled);
        setFileLogOn(verboseEnabled);
        if (rpcLogger instanceof IPerfLogger) {
            setPerfLogger((IPerfLogger) rpcLogger);
        }
        if (traceLogger instanceof ITraceLogger) {
            setTraceLogger((ITraceLogger) traceLogger);
        }
        return this;
    }

    @Override
    public boolean isDebugLogOn() {
        return debugEnabled || super.isDebugLogOn();
    }

    @Override
    public IPerfLogger getPerfLogger() {
        IPerfLogger logger = super.getPerfLogger();
        if (logger == null && rpcLogger instanceof IPerfLogger) {
            logger = (IPerfLogger) rpcLogger;
        }
        return logger;
    }

    @Override
    public ITraceLogger getTraceLogger() {
        ITraceLogger logger = super.getTraceLogger();
        if (logger == null && traceLogger instanceof ITraceLogger) {
            logger = (ITraceLogger) traceLogger;
        }
        return logger;
    }
}
