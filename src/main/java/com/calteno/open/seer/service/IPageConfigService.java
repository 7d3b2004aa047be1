/*
 * Service for per-page string settings, whose implementations must return a map and never null, as
 * NonNull declares.
 */
package com.calteno.open.seer.service;

import androidx.annotation.NonNull;

import com.calteno.open.seer.port.IService;

import java.util.Map;

public interface IPageConfigService extends IService {

    @NonNull
    Map<String, String> getPageConfig(Object page);
}
