package com.selrovel.lws.protocol;

/**
 * Events of the secure-channel handshake and control packets.
 */
public interface LwsListener {

    /** the handshake finished; data may flow */
    void onHandshakeDone();

    /** the server dropped the cached session; start a fresh handshake */
    void refreshSession();

    /** the server asks the client to authenticate again */
    void reAuth();

    /** a control packet with its extra data */
    void onControl(byte[] extra);

    /** the peer checks the link is alive */
    void onPing();

    /** the answer to our ping */
    void onPong();

    void onFailed(String reason);
}
