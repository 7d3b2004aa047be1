package com.alibaba.doraemon.impl.bluetooth;

/**
 * Connection states shared by the Bluetooth channels.
 */
public final class BluetoothService {

    /** Nothing started yet. */
    public static final int STATE_NONE = 0;
    /** A server socket is listening for connections. */
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_DISCONNECT = 4;
    public static final int STATE_CONNECTFAILED = 5;
    /** Stopped for good; no later state change is taken. */
    public static final int STATE_STOPED = 6;

    private BluetoothService() {
    }
}
