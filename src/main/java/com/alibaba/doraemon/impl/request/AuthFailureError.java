package com.alibaba.doraemon.impl.request;

/**
 * Thrown when building the request headers or body needs credentials that are not available.
 */
public class AuthFailureError extends VolleyError {

    public AuthFailureError() {
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }

    public AuthFailureError(String message) {
        super(message);
    }

    public AuthFailureError(String message, Exception reason) {
        super(message, reason);
    }
}
