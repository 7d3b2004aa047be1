/*
 * Declares four ways for the web runtime to start a call: to one user, to a list of users, a
 * system call to a mobile number, and a business-number call described by a TelBizNumInfo.
 */
package com.alibaba.lightapp.runtime.rpc.proxy;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;

import java.util.List;

/**
 * Phone/conference calls started from web pages (impl.CreateCallProxyImpl, via ProxyFactory2).
 */
public interface CreateCallProxy {

    void createACall(Context context, UserIdentityObject object);

    void createCall(Context context, List<UserIdentityObject> objects);

    void createSystemCall(Activity activity, String mobile);

    void createBizCall(Context fromContext, String mobile, TelBizNumInfo info);
}
