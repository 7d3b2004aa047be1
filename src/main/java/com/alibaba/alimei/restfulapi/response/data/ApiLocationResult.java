/*
 * Groups the endpoint addresses returned for each server area: push, auth, core, web, preview and
 * stream. Each address is a UrlResult pairing an accsUrl with an originUrl. It only stores what
 * the setters are given; any area not set reads as null.
 */
package com.alibaba.alimei.restfulapi.response.data;

public class ApiLocationResult {
    private UrlResult push;
    private UrlResult auth;
    private UrlResult core;
    private UrlResult web;
    private UrlResult preview;
    private UrlResult stream;

    public UrlResult getAuth() {
        return auth;
    }

    public UrlResult getCore() {
        return core;
    }

    public UrlResult getPreview() {
        return preview;
    }

    public UrlResult getPush() {
        return push;
    }

    public UrlResult getStream() {
        return stream;
    }

    public UrlResult getWeb() {
        return web;
    }

    public void setAuth(UrlResult auth) {
        this.auth = auth;
    }

    public void setCore(UrlResult core) {
        this.core = core;
    }

    public void setPreview(UrlResult preview) {
        this.preview = preview;
    }

    public void setPush(UrlResult push) {
        this.push = push;
    }

    public void setStream(UrlResult stream) {
        this.stream = stream;
    }

    public void setWeb(UrlResult web) {
        this.web = web;
    }

    /**
     * Two alternative URLs for one endpoint; either may be null if it was never set.
     */
    public static class UrlResult {
        private String accsUrl;
        private String originUrl;

        public String getAccsUrl() {
            return accsUrl;
        }

        public String getOriginUrl() {
            return originUrl;
        }

        public void setAccsUrl(String accsUrl) {
            this.accsUrl = accsUrl;
        }

        public void setOriginUrl(String originUrl) {
            this.originUrl = originUrl;
        }
    }

}
