package com.alibaba.doraemon.request;

/**
 * Global hook that may rewrite request urls and protocols (for example to route through the
 * long connection) and is told of timeouts.
 */
public interface UrlRewriter {
    String rewriteUrl(String url);

    String rewriteProtocol(String protocol);

    void requestTimeout(String requestId, String lwpId);
}
