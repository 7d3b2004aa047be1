package com.selrovel.protocol.android;

/**
 * Told when the connection has been idle for a while and when traffic resumes.
 */
public interface IdleObserver {

    void onIdleStart();

    void onIdleStop();
}
