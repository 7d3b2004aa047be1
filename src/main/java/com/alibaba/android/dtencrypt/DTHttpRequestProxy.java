package com.alibaba.android.dtencrypt;

/**
 * Lets the encryption module send its key requests through the app's network stack.
 */
public interface DTHttpRequestProxy {
    /**
     * Posts body to url and returns the response body, or null on failure.
     */
    String request(String url, String body);
}
