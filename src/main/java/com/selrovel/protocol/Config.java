/*
 * Holds process-wide settings as mutable static fields, set to defaults by a static initializer
 * when the class first loads.
 */
package com.selrovel.protocol;

import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.android.BuildInfo;

public class Config {
    public static final String buildInfo;
    public static boolean consoleLogEnabled;
    public static TraceLogger.Level FILE_LOG_LEVEL;
    public static boolean FILE_LOG_PRINT_TRACE;
    public static boolean fileLogEnabled;
    public static String serverHost;
    public static String _UID;
    public static String proxyHost;
    public static String pushToken;
    public static int serverPort;
    public static String platform;

    static {
        // Read once at class load; the field is final, so it never changes afterwards.
        buildInfo = BuildInfo.get();
        consoleLogEnabled = true;
        fileLogEnabled = true;
        // The string fields start empty rather than null.
        serverHost = "";
        _UID = "";
        proxyHost = "";
        pushToken = "";
        FILE_LOG_LEVEL = TraceLogger.Level.INFO;
        FILE_LOG_PRINT_TRACE = false;
        // Default port, kept until code assigns a new value.
        serverPort = 40000;
        platform = "Android";
    }


}
