/*
 * HostnameVerifier that returns true for every hostname and session; its package-private
 * constructor limits creation to this package.
 */
package com.calteno.open.prefetcher;

import android.annotation.SuppressLint;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class TrustAllHostnames implements HostnameVerifier {

    TrustAllHostnames() {}

    @SuppressLint("BadHostnameVerifier")
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
