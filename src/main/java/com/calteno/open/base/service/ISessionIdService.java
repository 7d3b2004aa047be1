/*
 * Service contract that supplies the current session ID as a string.
 */
package com.calteno.open.base.service;

/**
 * 获取sessionID的接口
 */
public interface ISessionIdService extends BaseService {

    String getSessionId();
}
