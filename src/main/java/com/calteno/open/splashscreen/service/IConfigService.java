/*
 * Service contract supplying the splash module with server time and user id.
 */
package com.calteno.open.splashscreen.service;

import com.calteno.open.foundation.utils.service.IService;

public interface IConfigService extends IService {
    long getServerTime();

    String getUserId();
}
