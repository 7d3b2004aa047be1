/*
 * Feature switch lookup with no remote source, where enableFuture always returns the default it is
 * given.
 */
package com.calteno.open.seer.service;

public class DefaultRemoteConfigService implements IRemoteConfigService {

    @Override
    public boolean enableFuture(String module, String name, boolean defValue) {
        return defValue;
    }

}
