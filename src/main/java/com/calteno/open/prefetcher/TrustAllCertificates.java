/*
 * X509TrustManager whose client and server checks return without inspecting the chain, so no chain
 * is rejected, and which reports an empty accepted-issuer list; only this package can construct
 * it.
 */
package com.calteno.open.prefetcher;

import android.annotation.SuppressLint;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public final class TrustAllCertificates implements X509TrustManager {

    TrustAllCertificates() {}

    @SuppressLint("TrustAllX509TrustManager")
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {}

    @SuppressLint("TrustAllX509TrustManager")
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {}

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // A fresh zero-length array on each call.
        return new X509Certificate[0];
    }
}
