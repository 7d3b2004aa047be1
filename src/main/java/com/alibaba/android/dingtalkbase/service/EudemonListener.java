package com.alibaba.android.dingtalkbase.service;

import com.calteno.open.foundation.utils.service.IService;

/**
 * Registered (through Services) by the app so the keep-alive and recover service can ask about
 * it: whether a function that must not be interrupted is running, and whether the remote switch
 * turned auto recovery off.
 */
public interface EudemonListener extends IService {
    boolean isAppFuncRunning();

    boolean abResultClose();
}
