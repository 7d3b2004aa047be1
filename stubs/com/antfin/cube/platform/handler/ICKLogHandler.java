/*
 * Stand-in for com.antfin.cube.platform.handler.ICKLogHandler (Cube native render engine, the maker's SDK;
 * a host, not served): where the engine sends its logs.
 */
package com.antfin.cube.platform.handler;

import android.content.Context;

public interface ICKLogHandler {
    void jsLog(Context context, String msg);

    /** level is one of the android.util.Log priorities. */
    void log(Context context, int level, String tag, String msg, Throwable t);
}
