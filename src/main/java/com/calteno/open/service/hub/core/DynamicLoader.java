/*
 * Receives the service name, version and implementation class that ServiceHubImpl.loadService
 * forwards after initialization.
 */
package com.calteno.open.service.hub.core;

import com.calteno.open.service.hub.protocol.IService;

public class DynamicLoader {
    DynamicLoader() {

    }

    public <K extends IService> void add(String service, String version, Class<K> implClass) {

    }
}
