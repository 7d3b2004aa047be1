package com.alibaba.lightapp.runtime.preload;

/**
 * Creates the preload implementation a PreloadManager works with.
 */
public interface FactoryPreload {

    PreloadInterface createPreloadImpl();
}
