package com.alibaba.alimei.restfulapi.request;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * One request to the mail service: its form parameters (built when sent, so a refreshed token is
 * picked up), the access token, and an object handed to the response parser.
 */
public abstract class ServiceRequest {

    private String accessToken;

    private String fp;

    public abstract List<NameValuePair> buildRequestNameValuePairs();

    public abstract Object getRequestResultReference();

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Trace id of the request, shown in logs; a hash of the parameter names when none was set.
     */
    public String getFp() {
        if (fp == null) {
            List<NameValuePair> pairs = buildRequestNameValuePairs();
            if (pairs != null) {
                StringBuilder sb = new StringBuilder();
                for (NameValuePair pair : pairs) {
                    if (pair != null) {
                        sb.append(pair.getName()).append(',');
                    }
                }
                fp = Integer.toHexString(sb.toString().hashCode());
            }
        }
        return fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }
}
