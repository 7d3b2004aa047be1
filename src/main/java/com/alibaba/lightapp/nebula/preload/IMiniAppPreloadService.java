package com.alibaba.lightapp.nebula.preload;

/**
 * mini app preload
 */
public interface IMiniAppPreloadService {

    /**
     * Starts listening for preload config. Downloads stay blocked until the first config arrives.
     */
    void init();

    /**
     * Asks for one download pass, gated like any other trigger.
     */
    void start();

}
