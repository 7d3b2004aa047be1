/*
 * Service contract reporting whether a named function is enabled, optionally narrowed by a key.
 */
package com.calteno.open.base.service;

/**
 * 通用功能性开关
 */
public interface IFunctionSwitchService extends BaseService {

    boolean functionEnable(String func);

    boolean functionEnable(String func, String key);

}
