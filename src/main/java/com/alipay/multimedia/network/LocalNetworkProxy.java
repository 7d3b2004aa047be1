package com.alipay.multimedia.network;

/**
 * Address of the player's local caching proxy on this device. Local play URLs are built on it.
 */
public class LocalNetworkProxy {
    private static volatile int sPort = 0;

    public static void setPort(int port) {
        sPort = port;
    }

    public static int getPort() {
        return sPort;
    }

    /** "http://127.0.0.1:<port>/proxy" (the port is 0 until the proxy has started). */
    public static String getRequestUrl() {
        return "http://127.0.0.1:" + sPort + "/proxy";
    }
}
