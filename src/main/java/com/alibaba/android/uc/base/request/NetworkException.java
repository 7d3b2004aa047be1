/*
 * Unchecked exception carrying no message, cause or extra data.
 */
package com.alibaba.android.uc.base.request;

public class NetworkException extends RuntimeException {
    public NetworkException() {
        super();
    }
}
