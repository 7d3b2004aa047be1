package com.alibaba.doraemon.impl.request;

/**
 * Performs a request over the network.
 */
public interface Network {

    NetworkResponse performRequest(VolleyRequest<?> request) throws VolleyError;
}
