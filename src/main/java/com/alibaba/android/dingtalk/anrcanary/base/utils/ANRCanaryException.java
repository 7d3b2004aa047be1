package com.alibaba.android.dingtalk.anrcanary.base.utils;

/**
 * Thrown in test builds when ANRCanary is used wrongly (missing listener, feature not enabled);
 * release builds log the problem instead.
 */
public class ANRCanaryException extends RuntimeException {

    public ANRCanaryException(String message) {
        super(message);
    }

    public ANRCanaryException(String message, Throwable cause) {
        super(message, cause);
    }
}
