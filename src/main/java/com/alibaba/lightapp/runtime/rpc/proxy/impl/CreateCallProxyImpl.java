/*
 * Implements CreateCallProxy by passing each method straight to a TelConfInterface singleton
 * method, with no state and no argument checks of its own.
 */
package com.alibaba.lightapp.runtime.rpc.proxy.impl;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.lightapp.runtime.rpc.proxy.CreateCallProxy;

import java.util.List;

public class CreateCallProxyImpl implements CreateCallProxy {
    @Override
    public void createACall(Context context, UserIdentityObject object){
        TelConfInterface.getInstance().createACall(context, object);
    }

    @Override
    public void createCall(Context context, List<UserIdentityObject> objects){
        TelConfInterface.getInstance().createCall(context, objects);
    }

    @Override
    public void createSystemCall(Activity activity, String mobile){
        // The system phone call maps to createSystemPhoneCall with a null second argument; the
        // cast to String picks the overload that takes a String there.
        TelConfInterface.getInstance().createSystemPhoneCall(activity, (String)null, mobile);
    }

    @Override
    public void createBizCall(Context fromContext, String mobile, TelBizNumInfo info){
        // The business number info is passed through unchanged along with the mobile number.
        TelConfInterface.getInstance().createBizCall(fromContext, mobile, info);
    }
}
