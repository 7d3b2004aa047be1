/*
 * Placeholder IConfigService: getConfig always returns null, and a listener passed to
 * setConfigListener is not stored.
 */
package com.calteno.open.seer.service;

import com.calteno.open.seer.port.service.IConfigService;

public class ConfigService implements IConfigService {

    public ConfigService() {
    }

    public String getConfig() {
        return null;
    }

    public void setConfigListener(IConfigService.IConfigListener configListener) {
    }
}
