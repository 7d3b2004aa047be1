package com.selrovel.protocol.http;

/**
 * Resolves a host name to an address for connections the SDK opens.
 */
public interface DNS {

    /**
     * An address for the host, or null to fall back to the system resolver.
     */
    String lookup(String host);

    /**
     * The address given for the host did not answer in time.
     */
    default void requestTimeout(String host, String ip) {
    }
}
