package com.alibaba.lightapp.runtime.config;

/**
 * Handles a fast web config pushed as text (for example the JSON of the web fast-config index).
 */
public interface FastConfigInterface {

    void handleConfig(String config);
}
