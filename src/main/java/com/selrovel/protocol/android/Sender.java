package com.selrovel.protocol.android;

import com.selrovel.protocol.core.Request;

/**
 * Something that puts requests on a connection.
 */
public interface Sender {

    void send(Request request);
}
