package com.alibaba.lightapp.runtime.rpc.proxy;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.lightapp.runtime.rpc.ProxyCallback2;

import java.util.List;

/**
 * 用户资料Proxy
 */
public interface UserProfileProxy {

    /**
     * Returns synchronously, unlike getUserProfile and getUserProfileList, which answer through
     * the callback.
     */
    UserProfileExtensionObject getCurrentUserProfileExtentionObject();

    UserIdentityObject getUserIdentityByContactId(String uid);

    void getUserProfile(long uid, ProxyCallback2<UserProfileObject> callback);

    /**
     * Fetches several profiles in one call, with one callback for the whole list.
     */
    void getUserProfileList(List<Long> uidList, ProxyCallback2<List<UserProfileObject>> callback);

    /**
     * The user who owns the mobile number, as an identity to call; the callback gets an identity
     * without uid when no user owns it.
     */
    void createUserByMobile(String mobile, unnamed.DataCallback<UserIdentityObject> callback);
}
