/*
 * Stand-in for the Ariver mini-app container network API (com.alibaba.ariver, the maker's mini-app
 * container SDK; a host, not served): one HTTP request.
 */
package com.alibaba.ariver.kernel.common.network.http;

public class RVHttpRequest {
    private String method;
    private byte[] requestData;
    private int timeout;
    private String url;
    private boolean useSpdy;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getMethod() {
        return method;
    }

    public byte[] getRequestData() {
        return requestData;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getUrl() {
        return url;
    }

    public boolean isUseSpdy() {
        return useSpdy;
    }

    public static class Builder {
        private final RVHttpRequest request = new RVHttpRequest();

        public Builder method(String method) {
            request.method = method;
            return this;
        }

        public Builder requestData(byte[] data) {
            request.requestData = data;
            return this;
        }

        public Builder timeout(int timeout) {
            request.timeout = timeout;
            return this;
        }

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        public Builder useSpdy(boolean useSpdy) {
            request.useSpdy = useSpdy;
            return this;
        }

        public RVHttpRequest build() {
            return request;
        }
    }
}
