package com.alibaba.android.dingtalkbase.tools;

/**
 * Turns a server error (code and raw message) into the text shown to the user. The app sets one
 * through DingtalkBase.setErrorConverter.
 */
public interface ErrorConverter {
    String processError(String code, String message);
}
