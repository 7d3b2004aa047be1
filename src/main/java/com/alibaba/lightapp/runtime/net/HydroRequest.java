/*
 * Holds a request's URL and headers, with defaults of GET, a retry count of 1, and 5000 for both
 * connect and read timeouts.
 */
package com.alibaba.lightapp.runtime.net;

import java.util.Map;

public class HydroRequest {
    String url;
    Map<String,String> headers;
    String method = "GET";
    int retryCount = 1;
    int connectTimeout = 5000;
    int readTimeout = 5000;
    public HydroRequest(String url,Map<String,String> headers){
        this.url = url;
        this.headers = headers;
    }
}
