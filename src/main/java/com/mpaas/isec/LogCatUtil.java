/*
 * Thin static facade over the default LoggerManager bean: each method prefixes the tag with
 * mpaas-isec_ and forwards to the matching logger call, so a tag of TLS is logged as
 * mpaas-isec_TLS. The logger is fetched from the factory on every call rather than kept.
 * isDebugger separately reads the app's debuggable flag and caches it.
 */
package com.mpaas.isec;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alipay.mobile.common.netsdkextdependapi.logger.LoggerManager;
import com.alipay.mobile.common.netsdkextdependapi.logger.LoggerManagerFactory;

public final class LogCatUtil {
    private static LoggerManager getLogger() {
        return LoggerManagerFactory.getInstance().getDefaultBean();
    }

    /**
     * Null means not yet determined; only a successful lookup in isDebugger fills it.
     */
    private static Boolean debugFlag = null;

    public static final void debug(String tag, String message) {
        getLogger().debug("mpaas-isec_" + tag, message);
    }

    public static final void error(String tag, String message) {
        getLogger().error("mpaas-isec_" + tag, message);
    }

    public static final void info(String tag, String message) {
        getLogger().info("mpaas-isec_" + tag, message);
    }

    /**
     * Returns the cached flag once it is set. A null context or a failed package lookup returns
     * false without caching, so a later call tries again.
     */
    public static final boolean isDebugger(Context application) {
        if (debugFlag != null) {
            return debugFlag;
        }

        if (application == null) {
            return false;
        }

        try {
            PackageManager packageManager = application.getPackageManager();

            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    application.getPackageName(), 0);

            // Masking leaves a nonzero value only when the debuggable bit is set in the app's
            // flags.
            boolean debug = ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            debugFlag = debug;
            return debugFlag;
        } catch (Throwable t) {
            error("ISEC##LOGCAT", "isDebugger error, default return false.", t);
        }

        return false;
    }

    public static final void printError(String tag, Throwable t) {
        getLogger().printError("mpaas-isec_" + tag, t);
    }

    public static final void printInfo(String tag, String message) {
        getLogger().printInfo("mpaas-isec_" + tag, message);
    }

    public static final void verbose(String tag, String message) {
        getLogger().verbose("mpaas-isec_" + tag, message);
    }

    public static final void warn(String tag, String message) {
        getLogger().warn("mpaas-isec_" + tag, message);
    }

    public static final void error(String tag, Throwable t) {
        getLogger().error("mpaas-isec_" + tag, t);
    }

    public static final void warn(String tag, Throwable t) {
        getLogger().warn("mpaas-isec_" + tag, t);
    }

    public static final void error(String tag, String message, Throwable t) {
        getLogger().error("mpaas-isec_" + tag, message, t);
    }

    public static final void warn(String tag, String message, Throwable t) {
        getLogger().warn("mpaas-isec_" + tag, message, t);
    }
}
