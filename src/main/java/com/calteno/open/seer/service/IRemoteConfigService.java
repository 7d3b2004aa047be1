/*
 * Service resolving a boolean switch by config and key, given a fallback default.
 */
package com.calteno.open.seer.service;

import com.calteno.open.seer.port.IService;

public interface IRemoteConfigService extends IService {

    boolean enableFuture(String config, String key, boolean defaultValue);

}
