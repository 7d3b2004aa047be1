package com.alibaba.android.dingtalkbase.service;

/**
 * Registered (through Services) by the app so the keep-alive and recover service can ask about
 * it: whether a function that must not be interrupted is running, and whether the remote switch
 * turned auto recovery off.
 */
public interface EudemonListener {
    boolean isAppFuncRunning();

    boolean abResultClose();
}
