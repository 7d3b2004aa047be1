/*
 * Declares an asynchronous lookup of user identity objects for a list of strings in one corp,
 * reported through a callback.
 */
package com.alibaba.lightapp.runtime.rpc.proxy;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.List;

import unnamed.ResultCallback;

public interface OrgEmployeeProxy {

    void queryUserIdentityObjectList(String corpId, List<String> list, ResultCallback<List<UserIdentityObject>> callback);
}
