/*
 * Default IPageConfigService that ignores the page and returns a new, empty HashMap on each call,
 * keeping the non-null contract.
 */
package com.calteno.open.seer.service;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class DefaultPageConfigService implements IPageConfigService {

    public DefaultPageConfigService() {

    }

    @NonNull
    @Override
    public Map<String, String> getPageConfig(Object pageInfo) {
        return new HashMap<>();
    }
}
