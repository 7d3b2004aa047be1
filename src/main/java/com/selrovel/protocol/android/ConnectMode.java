package com.selrovel.protocol.android;

/**
 * How the connection that carries a request was opened.
 */
public enum ConnectMode {
    /** the long-lived main connection */
    MAIN,
    /** a short connection opened for one transfer */
    SHORT,
    /** a plain HTTP fallback */
    HTTP
}
