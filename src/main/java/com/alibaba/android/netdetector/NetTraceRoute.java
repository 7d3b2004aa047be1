/*
 * Singleton front end to a native traceroute routine in the same library NetSocket loads.
 * startTraceRoute runs it for a host and returns the text collected through printTraceInfo. It
 * then clears the buffer so each trace starts empty.
 */
package com.alibaba.android.netdetector;

import com.pnf.dex2jar6;

public class NetTraceRoute {

    private static volatile NetTraceRoute instance;

    private static boolean mLoaded = false;

    private StringBuilder mTraceRouteBuilder = new StringBuilder();

    static {
        try {
            System.loadLibrary("traceroute");
            mLoaded = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking on a volatile field creates the instance once, even when threads race
     * on the first call.
     */
    public static NetTraceRoute getInstance() {
        if (instance == null) {
            synchronized (NetTraceRoute.class) {
                if (instance == null) {
                    instance = new NetTraceRoute();
                }
            }
        }
        return instance;
    }

    private NetTraceRoute() {

    }

    private native void startJNITraceRoute(String destHost);

    public String startTraceRoute(String destHost) {
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        // If the library failed to load, the call returns "load_error" instead of trace text.
        if (!mLoaded) {
            return "load_error";
        }
        try {
            startJNITraceRoute(destHost);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String traceRouteInfo = mTraceRouteBuilder.toString();
        mTraceRouteBuilder.delete(0,mTraceRouteBuilder.length());
        return traceRouteInfo;
    }

    public void printTraceInfo(String info) {
        mTraceRouteBuilder.append(info);
    }

}
