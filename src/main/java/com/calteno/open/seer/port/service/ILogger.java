/*
 * Declares a single call that records a message together with its stack text.
 */
package com.calteno.open.seer.port.service;

import com.calteno.open.seer.port.IService;

/**
 * 服务端日志记录器
 */
public interface ILogger extends IService {
    void serverLog(String message, String stack);
}
