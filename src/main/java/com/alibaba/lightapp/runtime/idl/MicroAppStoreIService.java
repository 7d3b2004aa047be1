/*
 * Fetches an app's ISV contact details from the app store as a String-to-String map through a
 * LoadCallback.
 */
package com.alibaba.lightapp.runtime.idl;

import com.selrovel.idl.AppName;

import java.util.Map;

import unnamed.LoadCallback;
import unnamed.IdlService;

@AppName("DD")
public interface MicroAppStoreIService extends IdlService {

    /**
     * 从应用商店获取ISV联系方式
     */
    public void isvContactInfoByApp(Long appId, LoadCallback<Map<String, String>> callback);

}
