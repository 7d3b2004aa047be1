package com.selrovel.protocol.android.lws;

/**
 * Reasons a transfer lane is given up.
 */
public abstract class AbsConfigDelegate {

    public static final int NORMAL = 0;
    public static final int CANCELED = 1;
    public static final int TIMEOUT = 2;
    public static final int ERROR = 3;
}
