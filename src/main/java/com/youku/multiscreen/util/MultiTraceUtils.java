/*
 * Keeps one static ITrace; getTrace returns null until setTraceImpl runs.
 */
package com.youku.multiscreen.util;

import com.youku.multiscreen.ITrace;

public class MultiTraceUtils {
    private static ITrace sITrace;
    public static ITrace getTrace(){
        return sITrace;
    }

    public static void setTraceImpl(ITrace trace){
        sITrace =trace;
    }
}
