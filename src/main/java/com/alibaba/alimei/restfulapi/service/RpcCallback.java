package com.alibaba.alimei.restfulapi.service;

import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.exception.ServiceException;

/**
 * Result of one call to the mail service: onSuccess then onPostExecute with the parsed result, or
 * one of the two exception methods.
 */
public interface RpcCallback<T> {

    void onSuccess(T result);

    void onPostExecute(T result);

    void onServiceException(ServiceException exception);

    void onNetworkException(NetworkException exception);

    /**
     * Result type of calls that answer nothing but success.
     */
    final class Void {

        public static final Void INSTANCE = new Void();

        public Void() {
        }

        public static Void instance() {
            return INSTANCE;
        }
    }
}
