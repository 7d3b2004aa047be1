/*
 * Looks up the current user id through the IConfigService registry, or uses an empty string when
 * none is registered.
 */
package com.calteno.open.splashscreen.utils;

import com.calteno.open.foundation.utils.service.Services;
import com.calteno.open.splashscreen.service.IConfigService;

public class ConfigHelper {
    
    public static String getUserId() {
        IConfigService configService = Services.get(IConfigService.class);
        return configService == null ? "" : configService.getUserId();
    }
}
