package com.selrovel.protocol.android;

public interface HeartBeatListener {

    /**
     * Called each time a heartbeat is due on the connection.
     */
    void onHeartBeat();
}
