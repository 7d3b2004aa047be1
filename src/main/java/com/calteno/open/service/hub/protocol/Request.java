/*
 * Describes one service call: target service and method, parameters, timeout, origin and container
 * key, plus timing recorded around the call. Each new request starts with its own random UUID
 * string as an identifier. The builder fills a single instance through the public setters, so the
 * same timeout check applies either way. Callers time a call by invoking start and then stop, and
 * useTime is only meaningful after both.
 */
package com.calteno.open.service.hub.protocol;

import com.calteno.open.service.hub.utils.Assert;

import java.util.UUID;

public class Request<T> {

    String uuid = UUID.randomUUID().toString();
    String service;
    String method;
    /**
     * Default timeout when none is set; setTimeout can only replace it with a positive value.
     */
    long timeout = 15000;
    int from;
    boolean callbackInMain = true;
    String containerKey;
    T params;
    long startTime;
    long useTime;

    public String getContainerKey() {
        return containerKey;
    }

    public int getFrom() {
        return from;
    }

    public String getMethod() {
        return method;
    }

    public T getParams() {
        return params;
    }

    public String getService() {
        return service;
    }

    public long getStarTime() {
        return startTime;
    }

    public long getTimeout() {
        return timeout;
    }

    public long getUseTime() {
        return useTime;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isCallbackInMain() {
        return callbackInMain;
    }

    public void setCallbackInMain(boolean callbackInMain) {
        this.callbackInMain = callbackInMain;
    }

    public void setContainerKey(String containerKey) {
        this.containerKey = containerKey;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(T params) {
        this.params = params;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setTimeout(long timeout) {
        // Zero and negative values are rejected: if Assert.fail returns, the early return keeps
        // the previous timeout, which is 15000 unless already changed.
        if (timeout <= 0) {
            Assert.fail("can not set timeout <= 0");
            return;
        }

        this.timeout = timeout;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void stop() {
        // Elapsed milliseconds since start; for example, start at 1000 and stop at 1250 gives 250.
        // Calling stop without start leaves startTime at 0, so useTime becomes the raw current
        // time.
        useTime = System.currentTimeMillis() - startTime;
    }


    @Override
    public String toString() {
        return "Request{" +
                "uuid='" + uuid + '\'' +
                ", mService='" + service + '\'' +
                ", mMethod='" + method + '\'' +
                ", mTimeout=" + timeout +
                ", mFrom=" + from +
                ", mCallbackInMain=" + callbackInMain +
                ", mContainerKey='" + containerKey + '\'' +
                ", mParams=" + params +
                ", mStarTime=" + startTime +
                ", mUseTime=" + useTime +
                '}';
    }

    public static class Builder<T> {
        /**
         * The builder owns one Request and build hands out that same object, so setters called
         * after build still change it.
         */
        private Request<T> request = new Request<>();

        public Request<T> build() {
            return request;
        }

        public Builder<T> setCallbackInMain(boolean callbackInMain) {
            request.setCallbackInMain(callbackInMain);
            return this;
        }

        public Builder<T> setContainerKey(String containerKey) {
            request.setContainerKey(containerKey);
            return this;
        }

        public Builder<T> setFrom(int from) {
            request.setFrom(from);
            return this;
        }

        public Builder<T> setMethod(String method) {
            request.setMethod(method);
            return this;
        }

        public Builder<T> setParams(T params) {
            request.setParams(params);
            return this;
        }

        public Builder<T> setService(String service) {
            request.setService(service);
            return this;
        }

        public Builder<T> setTimeout(long timeout) {
            request.setTimeout(timeout);
            return this;
        }
    }
}
