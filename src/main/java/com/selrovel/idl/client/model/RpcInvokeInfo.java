package com.selrovel.idl.client.model;

import com.selrovel.idl.client.RequestHandler;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A description of rpc invoke object
 */
public class RpcInvokeInfo {
    /**
     * rpc service's method description object
     */
    public Method method;
    /**
     * application name
     */
    public String appName;
    /**
     * rpc service's biz name
     */
    public String bizName;
    /**
     * rpc service's alias
     */
    public String alias;
    /**
     * rpc service's uri
     */
    public String uri;
    /**
     * the extern bundle
     */
    public Map<String, String> bundle = new HashMap<String, String>();
    /**
     * whether the invoke comes from H5
     */
    public boolean isH5Invoke;
    /**
     * whether request present authorize
     */
    public boolean authFlag;

    /**
     * rpc service's method's parameters
     */
    public Object[] args;
    /**
     * rpc service's method's response callback
     */
    public RequestHandler<String> callback;
    /**
     * rpc service's method's json style request body
     */
    public String body;
    /**
     * rpc service's method's timeout
     */
    public long timeout;
    /**
     * invoke's headers.
     */
    public Map<String, String> headers;
}
