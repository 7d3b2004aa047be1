package com.alibaba.alimei.restfulapi.spi.http;

import com.alibaba.alimei.restfulapi.spi.OpenApiMethods;

import org.apache.http.client.HttpClient;

/**
 * Makes the Apache HTTP clients used to call the mail service, and resolves hosts through
 * HTTP DNS where the host app offers it.
 */
public interface HttpClientFactory {

    /**
     * Address to use for hostName, or null to resolve it normally.
     */
    String getIpByHttpDns(String hostName, OpenApiMethods methods);

    boolean isAutoShutDownAfterConnectionExecute();

    HttpClient newHttpClient(int poolTimeout, int soTimeout, int connTimeout, int threadMax);

    HttpClient newHttpClientForAttachment(OpenApiMethods methods);

    HttpClient newHttpClientForGet(OpenApiMethods methods);

    HttpClient newHttpClientForPost(OpenApiMethods methods);
}
