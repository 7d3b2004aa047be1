/*
 * Read-only accessors for a host's name, IP list, port and ttl.
 */
package com.calteno.httpdns.model;

import java.util.List;

public interface IDnsBean {
    String host();

    List<String> ip();

    long port();

    long ttl();
}
