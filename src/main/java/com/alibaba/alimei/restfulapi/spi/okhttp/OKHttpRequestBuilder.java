/*
 * Turns a service request and an API method, for a given app key, into an OkHttp GET URL or a POST
 * Request, with the client factory passed along. The GET variant returns only the URL string, and
 * the caller builds its own request from it. There are two file-upload variants, and each takes a
 * progress listener.
 */
package com.alibaba.alimei.restfulapi.spi.okhttp;

import com.alibaba.alimei.restfulapi.request.ServiceRequest;
import com.alibaba.alimei.restfulapi.spi.FileWrapper;
import com.alibaba.alimei.restfulapi.spi.OpenApiMethods;
import com.alibaba.alimei.restfulapi.spi.http.entity.listener.OnProgressListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import okhttp3.Request;

public interface OKHttpRequestBuilder {

    String buildHttpGetUrl(String appKey, OKHttpFactory httpFactory, OpenApiMethods openApiMethod, ServiceRequest request) throws UnsupportedEncodingException;

    Request buildHttpPost(String appKey, OKHttpFactory httpFactory, OpenApiMethods openApiMethod, ServiceRequest request);

    /**
     * Files arrive as FileWrapper values keyed by name.
     */
    Request buildHttpPostWithFile(String appKey, OKHttpFactory httpFactory, OpenApiMethods openApiMethod, ServiceRequest request, Map<String, FileWrapper> wrapperFiles, OnProgressListener progressListener) throws UnsupportedEncodingException;

    /**
     * Files arrive as plain File objects keyed by name.
     */
    Request buildHttpPostWithFile2(String appKey, OKHttpFactory httpFactory, OpenApiMethods openApiMethod, ServiceRequest request, Map<String, File> files, OnProgressListener progressListener) throws UnsupportedEncodingException;

}
