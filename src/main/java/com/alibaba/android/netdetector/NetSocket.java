/*
 * Singleton front end to a native connection test in the traceroute library. startConnect runs the
 * native call against port 80 and returns whatever text has built up in a shared buffer through
 * printSocketInfo. It then empties that buffer for the next call.
 */
package com.alibaba.android.netdetector;

import com.pnf.dex2jar6;

public class NetSocket {

    private static volatile NetSocket instance;

    private static boolean sLoaded = false;

    private StringBuilder mSocketBuilder = new StringBuilder();

    static {
        try {
            System.loadLibrary("traceroute");
            // Set only when loading succeeded; otherwise startConnect returns "load_error" without
            // touching native code.
            sLoaded = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static NetSocket getInstance() {
        if (instance == null) {
            synchronized (NetSocket.class) {
                if (instance == null) {
                    instance = new NetSocket();
                }
            }
        }
        return instance;
    }

    private NetSocket() {

    }

    private native void startJNITelnet(String host, String port);

    public String startConnect(String destHost) {
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        if (!sLoaded) {
            return "load_error";
        }
        try {
            startJNITelnet(destHost, "80");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Output gathered before a native failure is still returned, because the exception is
        // caught above.
        String socketInfo = mSocketBuilder.toString();
        mSocketBuilder.delete(0, mSocketBuilder.length());
        return socketInfo;

    }

    public void printSocketInfo(String info) {
        mSocketBuilder.append(info);
    }

}
