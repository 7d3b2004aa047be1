/*
 * Asks for the main weex business bundle version given a bundle version, and the answer comes back
 * as an untyped Object.
 */
package com.alibaba.lightapp.runtime.idl;

import com.selrovel.idl.AppName;

import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface RECRCommonIService extends IdlService {

    /**
     * 获取weex主业务包版本
     * @param bundleVersion 业务包版本号
     */
    void getWeexMainVersion(String bundleVersion, IdlCallback<Object> callback);
}
