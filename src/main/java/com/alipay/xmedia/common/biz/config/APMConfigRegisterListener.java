package com.alipay.xmedia.common.biz.config;

/**
 * Told each time a registered config gets a new value.
 */
public interface APMConfigRegisterListener<T> {
    void onUpdateConfig(T config);
}
