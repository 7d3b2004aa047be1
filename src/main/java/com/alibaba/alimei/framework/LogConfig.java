/*
 * Plain holder of logging options. A new instance, whether from the constructor or
 * newDefaultConfig, has debug and file logging off and no perf or trace logger.
 */
package com.alibaba.alimei.framework;

import com.alibaba.alimei.framework.perf.IPerfLogger;
import com.alibaba.alimei.framework.perf.ITraceLogger;

/**
 * Logging set-up of the mail SDK: debug and file logging switches, and where performance points
 * and trace lines go.
 */
public class LogConfig {

    private boolean debugLogOn;
    private boolean fileLogOn;
    /**
     * Null unless set, and the same holds for traceLogger; readers get null when none was
     * configured.
     */
    private IPerfLogger perfLogger;
    private ITraceLogger traceLogger;

    public LogConfig() {
    }

    public static LogConfig newDefaultConfig() {
        return new LogConfig();
    }

    public boolean isDebugLogOn() {
        return debugLogOn;
    }

    public void setDebugLogOn(boolean debugLogOn) {
        this.debugLogOn = debugLogOn;
    }

    public boolean isFileLogOn() {
        return fileLogOn;
    }

    public void setFileLogOn(boolean fileLogOn) {
        this.fileLogOn = fileLogOn;
    }

    public IPerfLogger getPerfLogger() {
        return perfLogger;
    }

    public void setPerfLogger(IPerfLogger perfLogger) {
        this.perfLogger = perfLogger;
    }

    public ITraceLogger getTraceLogger() {
        return traceLogger;
    }

    public void setTraceLogger(ITraceLogger traceLogger) {
        this.traceLogger = traceLogger;
    }
}
