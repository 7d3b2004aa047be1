package com.alibaba.poplayer.track.module;

/**
 * What is recorded about one popup while it lives: how long its content took to load and why it
 * was closed.
 */
public class OnePopModule {

    /**
     * Why a popup left the page.
     */
    public enum OnePopLoseReasonCode {
        /**
         * The popup's own content (its page script or buttons) closed it.
         */
        OnViewJSClose
    }

    /**
     * Load time of the content in milliseconds, as a string.
     */
    public String loadTime;
    public OnePopLoseReasonCode loseReasonCode;
    public String loseReason;
    public String closeErrorMessage;
    public String errorInfo;
}
