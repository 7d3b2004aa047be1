package com.alibaba.doraemon.impl.request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Sends one HTTP request and returns the raw response.
 */
public interface HttpStack {

    /**
     * @param request the request to send
     * @param additionalHeaders headers added on top of {@link VolleyRequest#getHeaders()}
     */
    HttpResponse performRequest(VolleyRequest<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;
}
