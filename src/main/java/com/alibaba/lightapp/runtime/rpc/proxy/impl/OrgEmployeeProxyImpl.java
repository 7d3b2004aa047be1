/*
 * Adapts the contact lookup to the ResultCallback interface: the request goes to ContactInterface,
 * whose listener forwards received data to onSuccess and errors to onException.
 */
package com.alibaba.lightapp.runtime.rpc.proxy.impl;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.lightapp.runtime.rpc.proxy.OrgEmployeeProxy;

import java.util.List;

import unnamed.DataCallback;
import unnamed.ResultCallback;

public class OrgEmployeeProxyImpl implements OrgEmployeeProxy {
    @Override
    public void queryUserIdentityObjectList(String corpId, List<String> list, final ResultCallback<List<UserIdentityObject>> callback) {
        ContactInterface.getInstance().queryUserIdentityObjectList(corpId, list, new com.alibaba.android.dingtalkbase.rpc.ApiEventListener<List<UserIdentityObject>>() {
            @Override
            public void onDataReceived(List<UserIdentityObject> userIdentityObjectList) {
                // callback is used without a null check, so callers must pass one.
                callback.onSuccess(userIdentityObjectList);
            }

            // Progress updates are dropped; callers see only the final list or the error.
            @Override
            public void onProgress(Object o, int i) {

            }

            @Override
            public void onException(String code, String reason) {
                // The error code and reason are passed on unchanged.
                callback.onException(code, reason);
            }
        });
    }
}
