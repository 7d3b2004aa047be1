/*
 * Service contract exposing the server's current time in milliseconds.
 */
package com.calteno.open.base.service;

/**
 * 系统时间
 */
public interface ITimeService extends BaseService {

    long currentServerTimeMillis();

}
