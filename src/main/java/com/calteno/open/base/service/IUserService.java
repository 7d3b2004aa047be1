/*
 * Service contract exposing the user identity string and the device ID.
 */
package com.calteno.open.base.service;

public interface IUserService extends BaseService {

    /**
     * 返回用户身份标示符
     */
    String getUserIdentity();

    /**
     * 获取设备ID
     */
    String getDeviceId();

}
